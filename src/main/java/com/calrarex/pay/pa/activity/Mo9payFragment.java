package com.calrarex.pay.pa.activity;

import com.calrarex.pay.R;

/**
 * 先玩后付 (mo9) 需要的 fragment; 付款在 H5 页面 (ShareWebActivity) 完成
 */
public class Mo9payFragment extends IconPayFragment {

    public Mo9payFragment() {
        super("确认无误后进入先玩后付页面付款", R.drawable.papasdk_mo9_back_image, 4);
    }
}

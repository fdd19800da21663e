/*
 * JD Pay page: the IconPayFragment layout with a JD prompt, the JD icon and ad slot 6.
 */
package com.calrarex.pay.pa.activity;

import com.calrarex.pay.R;

/**
 * 京东支付需要的 fragment; 付款在 H5 页面 (ShareWebActivity) 完成
 */
public class JingdongpayFragment extends IconPayFragment {

    public JingdongpayFragment() {
        super("确认无误后进入京东支付页面付款", R.drawable.papasdk_jingdong_pay_icon, 6);
    }
}

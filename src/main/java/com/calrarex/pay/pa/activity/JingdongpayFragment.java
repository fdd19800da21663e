package com.calrarex.pay.pa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.core.ImageLoader;
import com.calrarex.pay.core.IntentUtil;
import com.calrarex.pay.pa.Utile.AdUtil;
import com.calrarex.pay.pa.dto.AdverPayErrorInfo;

/**
 * 京东支付需要的 fragment; 付款在 H5 页面 (ShareWebActivity) 完成
 */
public class JingdongpayFragment extends Fragment {

    /** AdUtil 里这种支付方式的广告编号 */
    static final int PAY_INTERFACE = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.papasdk_pay_show_icon, null);
        ImageView image_icon = (ImageView) view.findViewById(R.id.image_icon);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("确认无误后进入京东支付页面付款");
        image_icon.setImageResource(R.drawable.papasdk_jingdong_pay_icon);
        final ImageView adview = (ImageView) view.findViewById(R.id.adview);
        final AdverPayErrorInfo info = AdUtil.getadverInfo(PAY_INTERFACE, getActivity());
        if (info != null) {
            adview.setVisibility(View.VISIBLE);
            ImageLoader.load(adview, info.getImg());
            adview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.getInstance(view.getContext()).start(view.getContext(), info.getJump_url());
                }
            });
        }
        return view;
    }
}

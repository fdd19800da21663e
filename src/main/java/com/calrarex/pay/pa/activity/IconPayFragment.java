/*
 * Shared base for payment pages that show only an icon, a prompt and the ad for their payment
 * method. Subclasses pass the three values through the constructor, and onCreateView places them
 * into the icon layout.
 */
package com.calrarex.pay.pa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.pa.Utile.AdUtil;

/**
 * 只显示图标和提示语的支付方式 (付款在 H5 页面完成): 图标, 提示语, 这种支付方式的广告
 */
abstract class IconPayFragment extends Fragment {

    private final String message;
    private final int icon;
    /** AdUtil 里这种支付方式的广告编号 */
    private final int payInterface;

    /**
     * Package-private: subclasses must still expose a public no-argument constructor so the
     * framework can recreate them.
     */
    IconPayFragment(String message, int icon, int payInterface) {
        this.message = message;
        this.icon = icon;
        this.payInterface = payInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Retained across configuration changes; the final fields are set once and reused on every
        // view rebuild.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.papasdk_pay_show_icon, null);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        ((ImageView) view.findViewById(R.id.image_icon)).setImageResource(icon);
        AdUtil.showAdverInfo(payInterface, (ImageView) view.findViewById(R.id.adview));
        return view;
    }
}

/*
 * Builds the credit-card payment page: a grid of supported bank logos and names, plus the ad slot
 * for this payment method. The bank list lives in a field of a retained fragment and is rebuilt on
 * each onCreateView, then handed to UnionAdapter for display.
 */
package com.calrarex.pay.pa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrarex.pay.R;
import com.calrarex.pay.adapter.UnionAdapter;
import com.calrarex.pay.adapter.UnionItem;
import com.calrarex.pay.pa.Utile.AdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用卡支付 (银联控件, action upmpmobilekongjian1): 支持信用卡的银行
 */
public class CreditCardFragment extends Fragment {

    /** AdUtil 里这种支付方式的广告编号 */
    static final int PAY_INTERFACE = 5;

    /**
     * Owned by this fragment and passed to UnionAdapter; because it is refilled in place, any
     * adapter that holds it sees the current contents.
     */
    private List<UnionItem> unionItems = new ArrayList<UnionItem>(0);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With setRetainInstance, the fragment object survives configuration changes while
        // onCreateView runs again for each new view.
        setRetainInstance(true);
        // Clearing first stops the twelve banks from being appended again on every view rebuild,
        // which would show duplicates.
        unionItems.clear();
        unionItems.add(new UnionItem(R.drawable.papasdk_gsyh_papa, "工商银行"));
        unionItems.add(new UnionItem(R.drawable.papasdk_zgyh_papa, "中国银行"));
        unionItems.add(new UnionItem(R.drawable.papasdk_jsyh_papa, "建设银行"));
        unionItems.add(new UnionItem(R.drawable.papasdk_zsyh_papa, "招商银行"));
        unionItems.add(new UnionItem(R.drawable.papasdk_gfyh_papa, "广发银行"));
        unionItems.add(new UnionItem(R.drawable.papasdk_pfyh_papa, "浦发银行"));
        unionItems.add(new UnionItem(R.drawable.papasdk_xyyh_papa, "兴业银行"));
        unionItems.add(new UnionItem(R.drawable.papasdk_msyh_papa, "民生银行"));
        unionItems.add(new UnionItem(R.drawable.papasdk_gdyh_papa, "光大银行"));
        unionItems.add(new UnionItem(R.drawable.papasdk_zxyh_papa, "中信银行"));
        unionItems.add(new UnionItem(R.drawable.papasdk_payh_papa, "平安银行"));
        unionItems.add(new UnionItem(R.drawable.papasdk_hxyh_papa, "华夏银行"));
        // Inflating with a null parent means the root's layout_* attributes are not applied
        // against the container.
        View view = inflater.inflate(R.layout.papasdk_unionpay_fragment_layout, null);
        GridView gridView = (GridView) view.findViewById(R.id.grideView);
        // Spacing values are raw pixels, so the visual gap varies with screen density.
        gridView.setVerticalSpacing(25);
        gridView.setHorizontalSpacing(25);
        // Replaces the default item press highlight with the SDK's own drawable.
        gridView.setSelector(R.drawable.papasdk_alph_drawable);
        gridView.setAdapter(new UnionAdapter(getActivity(), unionItems));
        // The layout must contain an ImageView with id adview, since the result is cast without a
        // check.
        AdUtil.showAdverInfo(PAY_INTERFACE, (ImageView) view.findViewById(R.id.adview));
        return view;
    }
}

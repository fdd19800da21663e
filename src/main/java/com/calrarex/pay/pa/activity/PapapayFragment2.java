/*
 * Lets the player choose how to spend wallet funds: one balance type (wallet or red envelope) plus
 * a set of coupon ids, both held in fields and drawn by bind(). setCouponData() replaces the data
 * and resets the choice to the wallet balance with no coupons. Clicks go through chooseBalance()
 * or toggleCoupon(), which apply the mix rule, redraw and notify the host activity. The host then
 * reads the choice with getPayType(), getCouponPay() and getCardID(). bind() returns early until
 * the view exists, so data set before onCreateView() appears once the view is inflated.
 */
package com.calrarex.pay.pa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.pa.dto.AdInfo;
import com.calrarex.pay.pa.dto.CouponsData;
import com.calrarex.pay.pa.dto.WalletData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 钱包支付: 啪币 (wallet), 红包 (red_envelope), 代金券 (coupon).
 * 金额单位都是分. mixPay 时代金券可以和啪币或红包一起用, 否则三者只能选一种.
 * 选择变化时通知 PaayActivity.pabipaySelected().
 */
public class PapapayFragment2 extends Fragment {

    public static final String TYPE_WALLET = "wallet";
    public static final String TYPE_RED_ENVELOPE = "red_envelope";
    public static final String TYPE_COUPON = "coupon";

    /**
     * Starts as an empty list so bind() can call isEmpty() before setCouponData() arrives.
     */
    private List<CouponsData> coupons = new ArrayList<CouponsData>(0);
    private WalletData walletData;
    private boolean mixPay;

    /** 选中的余额类型: wallet / red_envelope / "" */
    private String balanceType = TYPE_WALLET;
    /**
     * LinkedHashSet keeps click order for getCardID() and ignores a repeated id.
     */
    private final Set<String> selectedCoupons = new LinkedHashSet<String>();

    private View root;
    private CheckBox walletCheck;
    private CheckBox redCheck;
    private TextView walletMoney;
    private TextView redMoney;
    private TextView couponTitle;
    private LinearLayout couponBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retained across configuration changes, so the selection and wallet data survive while
        // the views are rebuilt here.
        setRetainInstance(true);
        root = inflater.inflate(R.layout.papasdk_papapay_fragment2_layout, null);
        walletCheck = (CheckBox) root.findViewById(R.id.pay_wallet_check);
        redCheck = (CheckBox) root.findViewById(R.id.pay_red_check);
        walletMoney = (TextView) root.findViewById(R.id.pay_wallet_money);
        redMoney = (TextView) root.findViewById(R.id.pay_red_money);
        couponTitle = (TextView) root.findViewById(R.id.pay_coupon_title);
        couponBox = (LinearLayout) root.findViewById(R.id.pay_coupon_box);

        View.OnClickListener walletClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBalance(TYPE_WALLET);
            }
        };
        View.OnClickListener redClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBalance(TYPE_RED_ENVELOPE);
            }
        };
        root.findViewById(R.id.pay_wallet_item).setOnClickListener(walletClick);
        walletCheck.setOnClickListener(walletClick);
        root.findViewById(R.id.pay_red_item).setOnClickListener(redClick);
        redCheck.setOnClickListener(redClick);
        // Draws whatever data and selection are already held, including data set before the view
        // existed.
        bind();
        return root;
    }

    /** PaayActivity 取到钱包数据后调用 */
    public void setCouponData(List<CouponsData> couponsDatas, WalletData wallet, boolean mixPay, AdInfo ad) {
        this.coupons = couponsDatas;
        this.walletData = wallet;
        this.mixPay = mixPay;
        // A new data set starts from the wallet balance alone; coupon ids from the previous list
        // are dropped.
        selectedCoupons.clear();
        balanceType = TYPE_WALLET;
        bind();
        notifyChanged();
    }

    /** wallet / red_envelope; 只选了代金券时为 coupon; 什么都没选为 "" */
    public String getPayType() {
        // The balance type wins, so with mixPay a wallet-plus-coupon choice reports "wallet";
        // getCouponPay() tells the caller that coupons are also in use.
        if (StringUtils.isNotEmpty(balanceType)) {
            return balanceType;
        }
        return selectedCoupons.isEmpty() ? "" : TYPE_COUPON;
    }

    /** 是否用了代金券 */
    public boolean getCouponPay() {
        return !selectedCoupons.isEmpty();
    }

    /** 选中的代金券 id, 逗号分隔 */
    public String getCardID() {
        StringBuilder sb = new StringBuilder();
        for (String id : selectedCoupons) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    private void chooseBalance(String type) {
        // Clicking the checked balance again clears it to "", so the two balances can never both
        // be selected.
        if (type.equals(balanceType)) {
            balanceType = "";
        } else {
            balanceType = type;
            // Without mixPay, a balance and coupons are exclusive, so picking a balance drops
            // every selected coupon.
            if (!mixPay) {
                selectedCoupons.clear();
            }
        }
        bind();
        notifyChanged();
    }

    private void toggleCoupon(String id) {
        if (selectedCoupons.contains(id)) {
            selectedCoupons.remove(id);
        } else {
            selectedCoupons.add(id);
            // Mirror rule: without mixPay, picking a coupon clears the balance; several coupons
            // can still be held together.
            if (!mixPay) {
                balanceType = "";
            }
        }
        bind();
        notifyChanged();
    }

    private void notifyChanged() {
        // Only a PaayActivity host is told; any other host, or a detached fragment whose
        // getActivity() is null, gets no callback.
        if (getActivity() instanceof PaayActivity) {
            ((PaayActivity) getActivity()).pabipaySelected();
        }
    }

    private static String yuan(String fen) {
        try {
            // Converts fen to yuan with two decimals in the US locale so the separator is a dot,
            // e.g. "1250" becomes "12.50"; null or non-numeric input shows "0.00".
            return String.format(Locale.US, "%.2f", Integer.parseInt(fen) / 100.0);
        } catch (Exception e) {
            return "0.00";
        }
    }

    /** 把数据和选择状态显示出来 */
    private void bind() {
        if (root == null) {
            return;
        }
        walletCheck.setChecked(TYPE_WALLET.equals(balanceType));
        redCheck.setChecked(TYPE_RED_ENVELOPE.equals(balanceType));
        if (walletData != null) {
            walletMoney.setText("啪币余额: " + yuan(walletData.getMoney()) + "元");
            redMoney.setText("红包余额: " + yuan(walletData.getRed_envelope()) + "元");
        } else {
            walletMoney.setText("啪币余额: --");
            redMoney.setText("红包余额: --");
        }
        couponTitle.setText(coupons.isEmpty() ? "没有可用的代金券"
                : (mixPay ? "代金券 (可与啪币或红包同时使用)" : "代金券"));
        // Coupon boxes are rebuilt on every bind, and each box's check state is taken from
        // selectedCoupons by id.
        couponBox.removeAllViews();
        for (final CouponsData coupon : coupons) {
            CheckBox box = new CheckBox(getActivity());
            box.setText("代金券 " + yuan(String.valueOf(coupon.getMoney())) + "元");
            box.setChecked(selectedCoupons.contains(coupon.getId()));
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each box toggles by id, so the stored set, not the box's own check state, is
                    // what counts; bind() then redraws every box from it.
                    toggleCoupon(coupon.getId());
                }
            });
            couponBox.addView(box);
        }
    }
}

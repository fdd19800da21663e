/*
 * Collects phone recharge card details: the carrier type from the radio group, a face value from
 * the spinner, and the card number and password. The face values offered are the carrier's fixed
 * list, filtered to those not below the payment amount. That amount is the "pay_rmb" argument
 * rounded up to whole yuan. fillAmounts() rebuilds the parallel lists values and amounts behind
 * the spinner, both on creation and from updateStatus(). updateStatus() also tells a PaayActivity
 * host the card type and whether to show the pay button. getData() reads the current choice into a
 * RechargeCardData.
 */
package com.calrarex.pay.pa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.pa.dto.RechargeCardData;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机充值卡 (action oneninemobilepay): 卡类型 (1 移动, 2 联通, 3 电信), 面额, 卡号, 密码.
 * 面额不能小于支付金额 (参数 "pay_rmb"); 没有可用面额时隐藏支付按钮.
 */
public class RechargeCardFragment extends Fragment {

    public static final int TYPE_CMCC = 1;
    public static final int TYPE_UNICOM = 2;
    public static final int TYPE_TELECOM = 3;

    /**
     * Face values in yuan for each carrier; amountsOf() falls back to the CMCC list for an unknown
     * type.
     */
    private static final int[] CMCC_AMOUNTS = {10, 20, 30, 50, 100, 200, 300, 500};
    private static final int[] UNICOM_AMOUNTS = {20, 30, 50, 100, 300, 500};
    private static final int[] TELECOM_AMOUNTS = {10, 20, 30, 50, 100, 200, 300, 500};

    private int cardType = TYPE_CMCC;
    /** 可选面额 (元) 和显示的文字 */
    private final List<Integer> values = new ArrayList<Integer>();
    /**
     * Display texts kept index-aligned with values, because getData() uses the spinner position as
     * an index into values.
     */
    private final List<String> amounts = new ArrayList<String>();

    private RadioGroup typeGroup;
    private Spinner amountSpinner;
    private EditText cardId;
    private EditText cardPass;
    private TextView tip;
    private ArrayAdapter<String> amountAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.papasdk_papa_recharge_freagment_layout, null);
        typeGroup = (RadioGroup) view.findViewById(R.id.pay_card_type);
        amountSpinner = (Spinner) view.findViewById(R.id.pay_card_amount);
        cardId = (EditText) view.findViewById(R.id.pay_card_id);
        cardPass = (EditText) view.findViewById(R.id.pay_card_pass);
        tip = (TextView) view.findViewById(R.id.pay_card_tip);

        // The adapter wraps the amounts list itself, so refilling that list and calling
        // notifyDataSetChanged() updates the spinner without a new adapter.
        amountAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, amounts);
        amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        amountSpinner.setAdapter(amountAdapter);
        // The type is checked before the listener is attached, so restoring it here does not
        // trigger updateStatus().
        typeGroup.check(idOfType(cardType));
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                cardType = typeOfId(checkedId);
                updateStatus();
            }
        });
        fillAmounts();
        return view;
    }

    /** 支付金额 (元, 整数向上取) */
    private int payYuan() {
        Bundle args = getArguments();
        String rmb = args == null ? null : args.getString("pay_rmb");
        try {
            // Rounded up, so a payment of 19.5 needs at least a 20 yuan card; a missing argument
            // or unparseable text gives 0, which lets every face value through.
            return (int) Math.ceil(Double.parseDouble(rmb));
        } catch (Exception e) {
            return 0;
        }
    }

    private static int[] amountsOf(int type) {
        switch (type) {
            case TYPE_UNICOM:
                return UNICOM_AMOUNTS;
            case TYPE_TELECOM:
                return TELECOM_AMOUNTS;
            default:
                return CMCC_AMOUNTS;
        }
    }

    private static int idOfType(int type) {
        switch (type) {
            case TYPE_UNICOM:
                return R.id.pay_card_unicom;
            case TYPE_TELECOM:
                return R.id.pay_card_telecom;
            default:
                return R.id.pay_card_cmcc;
        }
    }

    private static int typeOfId(int id) {
        if (id == R.id.pay_card_unicom) {
            return TYPE_UNICOM;
        } else if (id == R.id.pay_card_telecom) {
            return TYPE_TELECOM;
        }
        return TYPE_CMCC;
    }

    /** 当前卡类型下不小于支付金额的面额 */
    private void fillAmounts() {
        values.clear();
        amounts.clear();
        int pay = payYuan();
        for (int a : amountsOf(cardType)) {
            // Keeps face values at or above the payment; for example, a payment of 25 with UNICOM
            // leaves 30, 50, 100, 300 and 500.
            if (a >= pay) {
                values.add(a);
                amounts.add(a + "元");
            }
        }
        // Guards calls made before onCreateView() has created the adapter and spinner.
        if (amountAdapter != null) {
            amountAdapter.notifyDataSetChanged();
            if (!amounts.isEmpty()) {
                // Resets to the smallest fitting value, because the old position may point to a
                // different amount in the new list.
                amountSpinner.setSelection(0);
            }
        }
        showTip();
    }

    private void showTip() {
        if (tip == null) {
            return;
        }
        if (amounts.isEmpty()) {
            tip.setText("该类充值卡没有不小于支付金额的面额, 请选择其他支付方式");
        } else {
            tip.setText("请确认充值卡面额与所选面额一致, 面额大于支付金额时多出部分不退还");
        }
    }

    /** 切换到充值卡或更换卡类型时刷新面额和支付按钮 */
    public void updateStatus() {
        fillAmounts();
        if (getActivity() instanceof PaayActivity) {
            PaayActivity activity = (PaayActivity) getActivity();
            activity.setPayCardType(cardType);
            // An empty list means no card of this carrier covers the amount, so the pay button is
            // hidden rather than letting an empty amount be sent.
            if (amounts.isEmpty()) {
                activity.setPayButnGone();
            } else {
                activity.setPayButnVisible();
            }
        }
    }

    /** 卡类型, 所选面额 ("10.00", 未选为 ""), 卡号, 密码 (未填为 "") */
    public RechargeCardData getData() {
        RechargeCardData data = new RechargeCardData();
        data.setPay_type(cardType);
        String money = "";
        if (amountSpinner != null) {
            int position = amountSpinner.getSelectedItemPosition();
            // Position is range-checked because the spinner reports -1 when the list is empty, and
            // the amount then stays ""; a selected 50 becomes "50.00".
            if (position >= 0 && position < values.size()) {
                money = values.get(position) + ".00";
            }
        }
        data.setMoneyRMB(money);
        data.setCard_id(JunwangpayFragment.text(cardId));
        data.setCard_pass(JunwangpayFragment.text(cardPass));
        return data;
    }
}

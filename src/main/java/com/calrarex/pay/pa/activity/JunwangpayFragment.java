/*
 * Card payment input page: two fields for card number and password, read back through getData when
 * the payment is submitted. getData must run after onCreateView; before that both fields read as
 * "".
 */
package com.calrarex.pay.pa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calrarex.pay.R;
import com.calrarex.pay.pa.dto.RechargeCardData;

/**
 * 骏网一卡通 (action heepaymobile): 卡号和密码
 */
public class JunwangpayFragment extends Fragment {

    private EditText cardId;
    private EditText cardPass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.papasdk_papa_junwang_freagment_layout, null);
        cardId = (EditText) view.findViewById(R.id.pay_card_id);
        cardPass = (EditText) view.findViewById(R.id.pay_card_pass);
        return view;
    }

    /** 填写的卡号和密码 (去掉空格; 未填为 "") */
    public RechargeCardData getData() {
        // pay_type is fixed at 0 for this card type.
        RechargeCardData data = new RechargeCardData();
        data.setCard_id(text(cardId));
        data.setCard_pass(text(cardPass));
        data.setPay_type(0);
        return data;
    }

    /**
     * A missing field gives "". All spaces are removed and the ends are trimmed, so "1234 5678 \n"
     * becomes "12345678".
     */
    static String text(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().replace(" ", "").trim();
    }
}

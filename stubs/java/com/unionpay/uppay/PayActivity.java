// Stand-in for the UnionPay SDK's pay screen: finishes at once with extra "pay_result"
// ("cancel" unless a test sets "success" or "fail").
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static volatile String nextPayResult;

    /** Tests only: "success", "fail" or "cancel" for the next payment. */
    public static void setNextPayResult(String payResult) {
        nextPayResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = nextPayResult;
        nextPayResult = null;
        Intent data = new Intent();
        data.putExtra("pay_result", answer == null ? "cancel" : answer);
        setResult(RESULT_OK, data);
        finish();
    }
}

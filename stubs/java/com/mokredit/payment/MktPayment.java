// Stand-in for the Mo9 (mokredit) SDK's pay screen com.mokredit.payment.MktPayment: finishes at
// once with result code 10 (paid) only if a test set it, else RESULT_CANCELED.
package com.mokredit.payment;

import android.app.Activity;
import android.os.Bundle;

public class MktPayment extends Activity {

    public static final int RESULT_PAID = 10;

    private static volatile boolean nextPaid;

    /** Tests only: the next payment is paid. */
    public static void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MktPluginSetting setting = (MktPluginSetting) getIntent().getSerializableExtra("mokredit_android");
        boolean paid = nextPaid && setting != null;
        nextPaid = false;
        setResult(paid ? RESULT_PAID : RESULT_CANCELED);
        finish();
    }
}

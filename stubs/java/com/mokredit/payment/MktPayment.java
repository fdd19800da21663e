// Stand-in for the Mo9 (mokredit) SDK's pay screen com.mokredit.payment.MktPayment: finishes at
// once with RESULT_CANCELED (10 would be paid).
package com.mokredit.payment;

import android.app.Activity;
import android.os.Bundle;

public class MktPayment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

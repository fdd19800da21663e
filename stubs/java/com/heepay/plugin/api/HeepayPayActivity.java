// Stand-in for the Heepay SDK's pay screen: finishes at once with result code 4128 and extra
// "respCode" = "-1" (cancelled; "01" would be paid).
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HeepayPayActivity extends Activity {

    public static final int RESULT_CODE = 4128;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CODE, new Intent().putExtra("respCode", "-1"));
        finish();
    }
}

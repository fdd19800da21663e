// Stand-in for the SwiftPass SDK's H5 pay screen: finishes at once with extra "resultCode"
// ("cancel" unless a test sets "success").
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WapPayActivity extends Activity {

    private static volatile String nextResultCode;

    /** Tests only: "success" or "fail" for the next payment. */
    public static void setNextResultCode(String resultCode) {
        nextResultCode = resultCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = nextResultCode;
        nextResultCode = null;
        Intent data = new Intent();
        data.putExtra("resultCode", code == null ? "cancel" : code);
        setResult(RESULT_OK, data);
        finish();
    }
}

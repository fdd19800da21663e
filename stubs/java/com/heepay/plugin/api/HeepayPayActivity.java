// Stand-in for the Heepay SDK's pay screen: finishes at once with result code 4128 and
// extras "respCode" ("01" paid, "00" failed, "-1" cancelled; "-1" unless a test sets another).
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HeepayPayActivity extends Activity {

    public static final int RESULT_CODE = 4128;

    private static volatile String nextRespCode;

    /** Tests only: respCode for the next payment. */
    public static void setNextRespCode(String respCode) {
        nextRespCode = respCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = nextRespCode;
        nextRespCode = null;
        Intent data = new Intent();
        data.putExtra("respCode", code == null ? "-1" : code);
        data.putExtra("respMessage", "");
        setResult(RESULT_CODE, data);
        finish();
    }
}

// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx (not served by any registry).
// startPay opens the stand-in pay screen (com.unionpay.uppay.PayActivity), which returns
// extra "pay_result" = "cancel" unless a test sets another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;
    public static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        if (activity == null || tn == null || tn.length() == 0) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }
}

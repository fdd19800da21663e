// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx (not served by any registry).
// startPay opens the stand-in pay screen (com.unionpay.uppay.PayActivity), which returns
// extra "pay_result" = "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    /**
     * All five arguments are ignored here, tn included, so no order reaches the pay screen; the
     * UnionPay SDK instead starts payment for the order that tn names.
     */
    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class), REQUEST_CODE);
    }
}

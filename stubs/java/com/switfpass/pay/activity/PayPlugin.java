// Stand-in for the SwiftPass SDK's com.switfpass.pay.activity.PayPlugin (not served by any registry).
// unifiedH5Pay opens the stand-in pay screen, which answers extra "resultCode" = "cancel".
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    public static final int REQUEST_CODE = 11;

    /**
     * The msg argument is ignored, so its token id and trade type go nowhere; the SwiftPass SDK
     * instead starts paying the order they name.
     */
    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        activity.startActivityForResult(new Intent(activity, WapPayActivity.class), REQUEST_CODE);
    }
}

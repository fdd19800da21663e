// Stand-in for the Heepay SDK's com.heepay.plugin.api.HeepayPlugin (not served by any registry).
// pay opens the stand-in pay screen, which answers with result code 4128 and respCode "-1"
// (cancelled).
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;

public class HeepayPlugin {

    public static final int REQUEST_CODE = 4128;

    /** params: "tokenId,agentId,billNo,payType" (30 WeChat, 22 Alipay). */
    public static void pay(Activity activity, String params) {
        // params goes unused here; the real plugin pays with it.
        activity.startActivityForResult(new Intent(activity, HeepayPayActivity.class), REQUEST_CODE);
    }
}

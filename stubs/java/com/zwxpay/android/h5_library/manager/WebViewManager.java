// Stand-in for the zwxpay H5 library's WebViewManager: opens the prepay page (here in the
// system browser); the result is read later through CheckOderManager.
package com.zwxpay.android.h5_library.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebViewManager {

    private final Activity activity;

    public WebViewManager(Activity activity) {
        this.activity = activity;
    }

    public void showWebView(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

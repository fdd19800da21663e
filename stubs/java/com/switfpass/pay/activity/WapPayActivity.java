// Stand-in for the SwiftPass SDK's H5 pay screen: finishes at once with extra "resultCode" =
// "cancel" ("success" would be paid).
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WapPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", "cancel"));
        finish();
    }
}

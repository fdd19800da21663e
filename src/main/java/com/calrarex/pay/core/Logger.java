/*
 * Writes debug messages under the tag "PapaSdk"; a null message is logged as "null".
 */
package com.calrarex.pay.core;

import android.util.Log;

/**
 * SDK 调试日志
 */
public class Logger {

    private static final String TAG = "PapaSdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

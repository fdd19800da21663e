/*
 * Writes SDK log lines. Errors go under the caller's tag, or the shared tag when it is null;
 * verbose lines always use the shared tag. String.valueOf turns a null message into "null".
 */
package com.calrarex.pay.pa.Utile;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtil_ {

    private static final String TAG = "PapaSdk";

    public static void logError(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void logVerbos(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}

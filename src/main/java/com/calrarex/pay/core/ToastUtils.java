/*
 * Keeps one shared holder of a Context and shows short system toasts from any thread. getInstance
 * must be called at least once with a non-null Context before showToastSystem shows anything. Each
 * such call replaces the stored context with its application context, falling back to the given
 * context only when that is null.
 */
package com.calrarex.pay.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 系统 Toast 单例; 非主线程调用时转到主线程显示
 */
public class ToastUtils {

    private static ToastUtils instance;
    private Context context;

    private ToastUtils() {
    }

    /** 每次调用都换成传入的 (应用) Context */
    public static synchronized ToastUtils getInstance(Context context) {
        // Lazily created under the class lock, so concurrent first calls still get the same
        // instance.
        if (instance == null) {
            instance = new ToastUtils();
        }
        if (context != null) {
            Context app = context.getApplicationContext();
            instance.context = app != null ? app : context;
        }
        return instance;
    }

    public void showToastSystem(final String msg) {
        final Context context = this.context;
        if (StringUtils.isEmpty(msg) || context == null) {
            return;
        }
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper, because Toast needs a looper thread to be shown from.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

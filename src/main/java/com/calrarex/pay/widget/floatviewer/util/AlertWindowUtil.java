/*
 * Picks the WindowManager window type for the floating view from the running API level, and
 * useToast opts into the toast type on the range that allows it.
 */
package com.calrarex.pay.widget.floatviewer.util;

import android.os.Build;
import android.view.WindowManager;

/**
 * 悬浮窗的窗口类型
 */
public class AlertWindowUtil {

    /**
     * 8.0 起只能用 TYPE_APPLICATION_OVERLAY; 4.4 - 7.0 可用不需要权限的 TYPE_TOAST
     * (useToast 为 true 时); 其余用 TYPE_PHONE.
     */
    @SuppressWarnings("deprecation")
    public static int getFloatViewType(boolean useToast) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // The upper bound is exclusive, so N_MR1 and later fall to TYPE_PHONE even when useToast
        // is true.
        if (useToast && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return WindowManager.LayoutParams.TYPE_TOAST;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}

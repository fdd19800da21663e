package com.calrarex.pay.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks the floating-window permission, using the user's overlay grant and a system property on
 * newer releases and the granted-permission table on older ones.
 */
public class PermissionUtils {

    /**
     * 检测是否有悬浮窗权限，并用提示显示结果
     */
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean granted = (packageManager.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (granted) {
            ToastUtils.getInstance(context).showToastSystem("有这个权限");
        } else {
            ToastUtils.getInstance(context).showToastSystem("木有这个权限");
        }
        return granted;
    }


    /**
     * 是否有权限
     *
     * @param context
     * @param permName
     * @return
     */
    public static boolean hasPermission(Context context, String permName) {
        boolean result = false;
        // A null context or empty permission name gives false without querying.
        if (context != null && !StringUtils.isEmpty(permName)) {
            PackageManager packageManager = context.getPackageManager();
            result = (packageManager.checkPermission(permName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    /**
     * 检测设备有无浮窗权限
     *
     * @param context
     * @return
     */
    public static boolean hasFloatWindowPermission(Context context) {
        boolean ret = true;

        // From API 19 to 24 the floating view is a TYPE_TOAST window (AlertWindowUtil), which needs no
        // grant; from 25 it needs the overlay permission the user grants (Settings.canDrawOverlays).
        // Either way the result is false when the device check matches and ro.debuggable is "1".
        // The manifest permission is only consulted below 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ret = Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || Settings.canDrawOverlays(context);
            if (SystemInfoUtils.isXiaomi() && "1".equals(SystemInfoUtils.getSystemProperty("ro.debuggable"))) {
                // 小米设备且 ro.debuggable 为 1 时视为无浮窗权限
                ret = false;
            }
        } else {
            ret = hasPermission(context, "android.permission.SYSTEM_ALERT_WINDOW");
        }
        return ret;
    }

}

/*
 * Reads device and app details: model, OS release and maker from Build, the app version from
 * PackageManager, and system properties through reflection. getInstance replaces the stored
 * Context with the newest application Context on every call. getVersionCode and getVersionName
 * rely on that Context, so getInstance must have run with a context first. The static methods need
 * no Context.
 */
package com.calrarex.pay.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 设备与应用信息
 */
public class SystemInfoUtils {

    private static SystemInfoUtils instance;
    private Context context;

    private SystemInfoUtils() {
    }

    /** 每次调用都换成传入的 (应用) Context */
    public static synchronized SystemInfoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SystemInfoUtils();
        }
        if (context != null) {
            Context app = context.getApplicationContext();
            // Falls back to the given context when getApplicationContext returns null.
            instance.context = app != null ? app : context;
        }
        return instance;
    }

    /** 手机型号 */
    public static String getMobileMODEL() {
        return Build.MODEL;
    }

    /** 系统版本 */
    public String getMobileSystenmVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 厂商 */
    public String getVendor() {
        return Build.MANUFACTURER;
    }

    /** 应用版本号, 读不到时为 0 */
    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** 应用版本名, 读不到时为 "" */
    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for basic package info only. Any failure, including no context before
            // getInstance, gives null, so the callers fall back to 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读系统属性 (android.os.SystemProperties), 读不到时为 ""
     */
    public static String getSystemProperty(String name) {
        try {
            // android.os.SystemProperties is not part of the public SDK, so its get method is
            // found by reflection. "" is passed as the value for a missing key, and any reflection
            // failure is logged and also gives "".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, name, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            Log.e("SystemInfoUtils", "getSystemProperty " + name + ": " + e);
            return "";
        }
    }

    public static boolean isXiaomi() {
        // The comparison ignores case, so "XIAOMI" and "xiaomi" also match.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

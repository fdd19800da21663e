/*
 * Holds the application Context and caches the device id. getInstance must have been called with a
 * non-null context before getImei; otherwise getImei returns "".
 */
package com.calrarex.pay.core;

import android.content.Context;

/**
 * 请求公共参数; getImei 需先调 getInstance(context)
 */
public class RequestBeanUtil {

    private static RequestBeanUtil instance;
    private static Context context;
    private static String imei;

    private RequestBeanUtil() {
    }

    public static synchronized RequestBeanUtil getInstance(Context ctx) {
        if (instance == null) {
            instance = new RequestBeanUtil();
        }
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            // Falls back to the given context when getApplicationContext returns null.
            context = app != null ? app : ctx;
        }
        return instance;
    }

    /**
     * 设备号 (MetaUtils.getIMEI), 第一次读到后缓存; 未取得 context 时为 ""
     */
    public static synchronized String getImei() {
        // An empty result is not cached, so the next call reads MetaUtils.getIMEI again until a
        // value is found.
        if (StringUtils.isEmpty(imei) && context != null) {
            imei = MetaUtils.getIMEI(context);
        }
        return imei == null ? "" : imei;
    }
}

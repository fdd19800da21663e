/*
 * Wraps one shared Gson to turn JSON text into objects, by Class or by generic Type, and to turn
 * objects back into JSON. Empty input and parse errors both return null, and parse errors are
 * logged, so callers check for null rather than catching exceptions.
 */
package com.calrarex.pay.core;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson 单例; 解析失败时返回 null
 */
public class JsonMapper {

    private static final String TAG = "JsonMapper";
    private static JsonMapper instance;
    private final Gson gson;

    private JsonMapper() {
        gson = new Gson();
    }

    /**
     * Synchronized, so threads calling at the same time on first use still share a single
     * instance.
     */
    public static synchronized JsonMapper getInstance() {
        if (instance == null) {
            instance = new JsonMapper();
        }
        return instance;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e(TAG, "fromJson " + clazz.getName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Use this overload for generic targets such as a list of beans, which a Class object cannot
     * describe.
     */
    public <T> T fromJson(String json, Type type) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e(TAG, "fromJson " + type + ": " + e.getMessage());
            return null;
        }
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }
}

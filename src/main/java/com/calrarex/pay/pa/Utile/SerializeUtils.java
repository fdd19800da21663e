/*
 * Stores Java objects as text by writing them with Java serialization and Base64-encoding the
 * bytes. The typed wrappers for the account map and the main-page list add a runtime check of the
 * top-level type only. Element types are never checked, so a wrong element type shows up later as
 * a ClassCastException where the elements are used.
 */
package com.calrarex.pay.pa.Utile;

import android.util.Base64;

import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.SdkMainBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Java 对象序列化与字符串互转: ObjectOutputStream 的字节, Base64 文本 (NO_WRAP).
 * null 对象序列化为 "" (PrefUtil 不写入空串); "" 或 null 反序列化为 null.
 */
public class SerializeUtils {

    private static String serialize(Object obj) throws IOException {
        if (obj == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream must be closed (and so flushed) before toByteArray, because
        // ObjectOutputStream buffers data and the bytes would otherwise be cut short.
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            out.writeObject(obj);
        } finally {
            out.close();
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static Object deSerialize(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.length() == 0) {
            return null;
        }
        byte[] data;
        try {
            // Invalid Base64 throws IllegalArgumentException, which is wrapped so callers only
            // have to handle IOException and ClassNotFoundException.
            data = Base64.decode(str, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("not a serialized object", e);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            // Throws ClassNotFoundException if the stored class is no longer present, for example
            // after a class rename.
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static String serializeAccount(Map<String, AccountBean> map) throws IOException {
        return serialize(map);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, AccountBean> deSerializationAccount(String str) throws IOException, ClassNotFoundException {
        Object obj = deSerialize(str);
        // A null result (from empty input) passes through, so callers get null for "nothing
        // stored".
        if (obj != null && !(obj instanceof Map)) {
            throw new IOException("not an account map: " + obj.getClass().getName());
        }
        return (Map<String, AccountBean>) obj;
    }

    public static String serializeList(List<SdkMainBean> list) throws IOException {
        return serialize(list);
    }

    @SuppressWarnings("unchecked")
    public static List<SdkMainBean> deSerializeList(String str) throws IOException, ClassNotFoundException {
        Object obj = deSerialize(str);
        // Checks only that the object is a List; its elements are not checked to be SdkMainBean.
        if (obj != null && !(obj instanceof List)) {
            throw new IOException("not a list: " + obj.getClass().getName());
        }
        return (List<SdkMainBean>) obj;
    }
}

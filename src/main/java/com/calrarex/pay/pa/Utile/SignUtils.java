/*
 * Builds the signed query string for an H5 payment order. The parameters are listed by hand in
 * sorted key order. One pass builds two strings: the raw text that is hashed, and the URL-encoded
 * text that is returned. The signature uses the app private key from PPayCenter, so that key must
 * be set before signing.
 */
package com.calrarex.pay.pa.Utile;

import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AlipayH5Order;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * H5 支付订单签名.
 * 参数按键名字母顺序排成 k1=v1&k2=v2 (null 记作 ""), sign = MD5(未编码的参数串 + 应用私钥),
 * 32 位小写十六进制; 返回的串中各值按 UTF-8 做 URL 编码, 最后接 &sign=...
 */
public class SignUtils {

    public static String signAlipayH5Order(AlipayH5Order order) {
        // Keep this array sorted by key: the signature is taken over the parameters in this exact
        // order, so a new parameter must go in its alphabetical place.
        String[][] params = {
                {"app_callback_url", order.getApp_callback_url()},
                {"app_extra1", order.getApp_extra1()},
                {"app_extra2", order.getApp_extra2()},
                {"app_key", order.getApp_key()},
                {"app_name", order.getApp_name()},
                {"app_order_id", order.getApp_order_id()},
                {"app_user_name", order.getApp_user_name()},
                {"imei", order.getImei()},
                {"openuid", String.valueOf(order.getOpenuid())},
                {"pay_rmb", order.getPay_rmb()},
                {"product_id", order.getProduct_id()},
                {"product_name", order.getProduct_name()},
                {"resource_id", order.getResource_id()},
                {"sid", String.valueOf(order.getSid())},
                {"token", order.getToken()},
                {"uid", order.getUid()},
        };
        StringBuilder raw = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (String[] param : params) {
            // Null values become empty strings, so a missing field is still signed as "key=".
            String value = param[1] == null ? "" : param[1];
            if (raw.length() > 0) {
                raw.append('&');
                encoded.append('&');
            }
            raw.append(param[0]).append('=').append(value);
            // The hash covers the raw value while the output carries the encoded one; for example,
            // "a b&c" is signed as-is but sent as "a+b%26c".
            encoded.append(param[0]).append('=').append(urlEncode(value));
        }
        String privateKey = PPayCenter.getAppPrivateKey();
        // A null private key counts as "", so the hash covers just the parameter string.
        String sign = md5(raw.toString() + (privateKey == null ? "" : privateKey));
        return encoded.append("&sign=").append(sign).toString();
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this exception cannot normally
            // occur.
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff stops negative bytes from being sign-extended, and %02x pads
                // each byte to two digits; for example, byte 0x0a gives "0a" and -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

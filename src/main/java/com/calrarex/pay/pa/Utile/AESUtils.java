/*
 * Encrypts and decrypts short strings for local account storage with one fixed AES key and IV,
 * giving Base64 text without line breaks. encrypt and decrypt must use the same transformation,
 * key, IV and Base64 flags, or stored data can no longer be read back.
 */
package com.calrarex.pay.pa.Utile;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的账号数据加密: AES/CBC/PKCS5Padding, SDK 固定密钥, 密文为 Base64 文本 (NO_WRAP)
 */
public class AESUtils {

    private static final String TAG = "AESUtils";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /** 16 字节密钥 (AES-128) 和 16 字节向量 */
    private static final byte[] KEY = "Calrarex#PaySdk1".getBytes(UTF8);
    private static final byte[] IV = "Papa@Account#iv0".getBytes(UTF8);

    /**
     * 加密; null 或 "" 原样返回 "", 失败时返回 ""
     */
    public static String encrypt(String plain) {
        // Empty input maps to "" in both directions, so "" round-trips without touching the
        // cipher.
        if (plain == null || plain.length() == 0) {
            return "";
        }
        try {
            // A new Cipher is built on every call because Cipher objects keep state and are not
            // meant for sharing between threads.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] out = cipher.doFinal(plain.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encrypt: " + e);
            return "";
        }
    }

    /**
     * 解密; null 或 "" 返回 "", 密文损坏或密钥不符时返回 null
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.length() == 0) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            // Plaintext is read as UTF-8, matching the bytes encrypt produced.
            return new String(cipher.doFinal(in), UTF8);
        } catch (Exception e) {
            Log.e(TAG, "decrypt: " + e);
            // Unlike encrypt, failure returns null rather than "", so callers can tell corrupt
            // data apart from an empty value.
            return null;
        }
    }
}

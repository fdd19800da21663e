/*
 * Encrypts and decrypts order signature strings with DESede in CBC mode using a fixed key and IV,
 * with Base64 text as the outer form. Both directions build the cipher through the shared cipher
 * helper, so changing the key or IV there affects decode and encode together.
 */
package com.calrarex.pay.pa.Utile;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 订单签名串 (alipay_sign) 的 3DES 加解密: DESede/CBC/PKCS5Padding, SDK 固定的 24 字节密钥,
 * 密文为 Base64 文本. decode 供支付页使用, encode 供后台 (及其替身) 生成这种串.
 */
public class Crypto3DES {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    private static final byte[] KEY = "calrarex.pay.3des.key.24".getBytes(UTF8);
    private static final byte[] IV = "papa3des".getBytes(UTF8);

    /**
     * Builds a new key and Cipher on every call; nothing is cached between calls, so concurrent
     * callers never share cipher state.
     */
    private static Cipher cipher(int mode) throws Exception {
        // DESedeKeySpec reads the first 24 bytes of KEY and throws if fewer are present.
        SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(IV));
        return cipher;
    }

    /**
     * 解密 Base64 密文; 格式或密钥不符时抛出异常
     */
    public static String decode(String encrypted) throws Exception {
        if (encrypted == null) {
            throw new IllegalArgumentException("encrypted text is null");
        }
        // DEFAULT decoding also accepts line-wrapped Base64, so decode reads both wrapped text and
        // encode's NO_WRAP output.
        byte[] in = Base64.decode(encrypted, Base64.DEFAULT);
        // A wrong key or damaged text normally fails here with a padding exception, which
        // propagates to the caller.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), UTF8);
    }

    /**
     * 加密为 Base64 文本 (NO_WRAP), decode 的逆运算
     */
    public static String encode(String plain) throws Exception {
        if (plain == null) {
            throw new IllegalArgumentException("plain text is null");
        }
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}

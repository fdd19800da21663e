/*
 * saveAccountData encrypts the bean's JSON with AESUtils into preferences, writes the uid
 * separately and upserts the bean, keyed by account name, into two maps. getAccountData, getToken
 * and getUid decrypt and parse again on every call, with nothing cached. The file copy is written
 * and read independently of the preferences. Every method depends on the Context stored by
 * getInstance, so a non-null Context must reach getInstance before anything else runs.
 */
package com.calrarex.pay.pa.dto;

import android.content.Context;
import android.util.Log;

import com.calrarex.pay.core.JsonMapper;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.pa.Utile.AESUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 当前登录账号: 加密的 JSON 存在 PrefUtil (pa_open_accountdata), uid 同时写入 pa_open_uid,
 * 账号并入账号列表和历史列表; 另在应用的外部文件目录保留一份加密副本.
 */
public class AccountUtil {

    private static final String TAG = "AccountUtil";
    /** 外部文件目录下的账号副本文件名 */
    public static final String SDCARD_FILE = "papa_account.dat";

    /**
     * Lazily created and shared by all callers; synchronized getInstance prevents two threads from
     * creating two instances.
     */
    private static AccountUtil instance;
    /**
     * Stays null if every getInstance call so far passed null; pref() and sdcardFile() need it
     * set.
     */
    private Context context;

    private AccountUtil() {
    }

    /**
     * 每次调用都换成传入的 (应用) Context, 单例不会留着一个已销毁的 Activity
     */
    public static synchronized AccountUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AccountUtil();
        }
        // A null argument keeps the previously stored Context instead of clearing it.
        if (context != null) {
            Context app = context.getApplicationContext();
            instance.context = app != null ? app : context;
        }
        return instance;
    }

    private PrefUtil pref() {
        return PrefUtil.getInstance(context);
    }

    /**
     * Returns null when the input is empty or decrypts to empty text; otherwise it returns
     * whatever the JSON mapper produces.
     */
    private static AccountBean parse(String encrypted) {
        if (StringUtils.isEmpty(encrypted)) {
            return null;
        }
        String json = AESUtils.decrypt(encrypted);
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        return JsonMapper.getInstance().fromJson(json, AccountBean.class);
    }

    /**
     * 当前登录的账号; 未登录或数据损坏时为 null
     */
    public AccountBean getAccountData() {
        return parse(pref().getAccountData());
    }

    /**
     * 保存当前登录的账号, 并按账号名记入账号列表和历史列表
     */
    public void saveAccountData(AccountBean accountBean) {
        if (accountBean == null) {
            return;
        }
        // The whole bean, including pass and token, is serialized and then encrypted, so only
        // ciphertext reaches preferences.
        String json = JsonMapper.getInstance().toJson(accountBean);
        pref().setAccountData(AESUtils.encrypt(json));
        // The uid is stored as decimal text, e.g. uid 123 becomes "123", the same form getUid
        // returns.
        pref().setUid(String.valueOf(accountBean.getUid()));
        // A bean with no account name still becomes the current account, but it is kept out of
        // both maps because they are keyed by name.
        if (StringUtils.isNotEmpty(accountBean.getAccount())) {
            Map<String, AccountBean> all = pref().getAllAccount();
            if (all == null) {
                // A fresh map is a LinkedHashMap, which keeps insertion order; putting an existing
                // name replaces its bean without moving its position.
                all = new LinkedHashMap<String, AccountBean>();
            }
            all.put(accountBean.getAccount(), accountBean);
            pref().setAllAccount(all);

            Map<String, AccountBean> history = pref().getAllAccountHistory();
            if (history == null) {
                history = new LinkedHashMap<String, AccountBean>();
            }
            history.put(accountBean.getAccount(), accountBean);
            pref().setAllAccountHistory(history);
        }
    }

    /**
     * 当前账号的 token, 未登录时为 ""
     */
    public String getToken() {
        // Each call decrypts and parses again, so a caller that needs several fields should call
        // getAccountData once and reuse the result.
        AccountBean bean = getAccountData();
        if (bean == null || bean.getToken() == null) {
            return "";
        }
        return bean.getToken();
    }

    /**
     * 当前账号的 uid, 未登录时为 ""
     */
    public String getUid() {
        AccountBean bean = getAccountData();
        // A record whose uid was never set yields "0", not "".
        return bean == null ? "" : String.valueOf(bean.getUid());
    }

    /**
     * 退出登录: 清除当前登录的账号和外部副本; 账号列表、历史和最后账号保留
     */
    public void accountLoginOut(Context context) {
        // Empty strings are what parse() treats as no account, so getAccountData returns null
        // afterwards.
        pref().setAccountData("");
        pref().setUid("");
        File file = sdcardFile();
        // A failed delete is only logged, and the method returns normally.
        if (file != null && file.exists() && !file.delete()) {
            Log.e(TAG, "cannot delete " + file);
        }
    }

    private File sdcardFile() {
        // getExternalFilesDir returns null when shared storage is unavailable; callers treat a
        // null File as "no copy".
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : new File(dir, SDCARD_FILE);
    }

    /**
     * 把账号加密写到外部文件目录; 目录不可用时不写
     */
    public void setAccountToSdcard(AccountBean accountBean) {
        File file = sdcardFile();
        if (accountBean == null || file == null) {
            return;
        }
        // Encryption happens before any file I/O, so a serialization failure throws before the
        // file is touched.
        String data = AESUtils.encrypt(JsonMapper.getInstance().toJson(accountBean));
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            // The result of mkdirs is not checked; if it fails, the FileOutputStream below throws
            // and the catch logs it.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Opens without append, so any earlier copy is overwritten.
            out = new FileOutputStream(file);
            out.write(data.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "setAccountToSdcard: " + e);
        } finally {
            // Closing in finally releases the file handle even when write throws.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 外部文件目录中的账号; 没有或读不出时为 null
     */
    public AccountBean getAccountFromeSdcard() {
        File file = sdcardFile();
        // isFile is false for a missing path and also for a directory with this name.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads in 1024-byte chunks until read returns -1 at end of file.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            // Decodes as UTF-8 to match the write side, then goes through the same parse as the
            // preferences data, so empty or undecryptable content gives null.
            return parse(bytes.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "getAccountFromeSdcard: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

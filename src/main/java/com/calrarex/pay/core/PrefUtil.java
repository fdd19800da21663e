/*
 * Persists account, payment and badge settings for the SDK, mostly in one private
 * SharedPreferences file behind a lazily created singleton. Simple values are written directly.
 * Account maps and the main-menu list go through SerializeUtils, and the buoy and last account are
 * stored as JSON through JsonMapper. The account history and the last account are also
 * AES-encrypted, so each getter must undo its matching setter's steps in reverse order. Every
 * setter uses commit, and the static helpers open preference files by name so they work without an
 * instance.
 */
package com.calrarex.pay.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrarex.pay.pa.Utile.AESUtils;
import com.calrarex.pay.pa.Utile.LogUtil_;
import com.calrarex.pay.pa.Utile.SerializeUtils;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.BuoyBean;
import com.calrarex.pay.pa.dto.SdkMainBean;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class PrefUtil {

    /**
     * The single shared instance. It is created on first use with no locking, so two threads
     * calling getInstance at the same time could each create one.
     */
    static PrefUtil prefUtil;
    /**
     * The Context from the first getInstance call; contexts passed later are not used.
     */
    Context context;
    SharedPreferences mSharedPreferences;

    private PrefUtil(Context context) {
        this.context = context;
        // The same file name is opened directly by the static unread-count helpers, so they read
        // and write the same store as this instance.
        mSharedPreferences = context.getSharedPreferences("papa_paay_shared_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's Context is used; every later call returns the same instance whatever
     * it is passed.
     */
    public static PrefUtil getInstance(Context context) {
        if (prefUtil == null) {
            prefUtil = new PrefUtil(context);
        }
        return prefUtil;
    }

    public String getUid() {
        return mSharedPreferences.getString("pa_open_uid", "");
    }

    public void setUid(String uid) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("pa_open_uid", uid);
        // commit writes synchronously before returning; its boolean result is ignored here and by
        // the other setters.
        mEditor.commit();
    }

    public String getUserLocalIcon() {
        return mSharedPreferences.getString("pa_open_usericon", "");
    }

    public void setUserLocalIcon(String icon) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("pa_open_usericon", icon);
        mEditor.commit();
    }

    public boolean isShowPapaGift() {
        // Defaults to false, so the gift is hidden until it is set.
        return mSharedPreferences.getBoolean("pa_show_papa_gift", false);
    }

    public void setShowPapaGift(boolean isShow) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("pa_show_papa_gift", isShow);
        mEditor.commit();
    }

    public String getAccountData() {
        return mSharedPreferences.getString("pa_open_accountdata", "");
    }

    public void setAccountData(String accountData) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("pa_open_accountdata", accountData);
        mEditor.commit();
    }

    /**
     * 获取当前登录注册账号列表信息
     *
     * @return
     */
    public Map<String, AccountBean> getAllAccount() {
        // Stored as plain serialized text, unlike the history key, which is encrypted; the two
        // formats must not be swapped.
        String papa = mSharedPreferences.getString("pa_open_all_account", "");
        Map<String, AccountBean> map = null;
        try {
            map = SerializeUtils.deSerializationAccount(papa);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Null when deserialization throws IOException or ClassNotFoundException.
        return map;
    }

    /**
     * 存储当前登录注册账号列表信息
     *
     * @param papa
     */
    public void setAllAccount(Map<String, AccountBean> papa) {
        String val = "";
        try {
            val = SerializeUtils.serializeAccount(papa);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If serialization fails or yields empty text, nothing is written and the previously
        // stored map stays.
        if (!StringUtils.isEmpty(val)) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString("pa_open_all_account", val);
            mEditor.commit();
        }
    }

    /**
     * 获取历史登录注册账号列表信息
     *
     * @return
     */
    public Map<String, AccountBean> getAllAccountHistory() {
        String papa = mSharedPreferences.getString("pa_open_all_account_History", "");
        // Logs the stored text, which is still encrypted at this point.
        LogUtil_.logError("getAllAccountHistory", papa);
        Map<String, AccountBean> map = null;
        try {
            // Decrypts before deserializing, the reverse of setAllAccountHistory, which serializes
            // and then encrypts.
            map = SerializeUtils.deSerializationAccount(AESUtils.decrypt(papa));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 存储历史登录注册账号列表信息
     *
     * @param papa
     */
    public void setAllAccountHistory(Map<String, AccountBean> papa) {
        String val = "";
        try {
            val = SerializeUtils.serializeAccount(papa);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(val)) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            // Only non-empty serialized text is encrypted and written, so a failed serialization
            // keeps the old history.
            mEditor.putString("pa_open_all_account_History", AESUtils.encrypt(val));
            mEditor.commit();
        }
    }

    /**
     * 是否自动登陆
     *
     * @return
     */
    public boolean getAutoLogin() {
        // Defaults to true, so auto-login is on until it is turned off.
        return mSharedPreferences.getBoolean("account_auto_login", true);
    }

    /**
     * 是否自动登陆
     *
     * @param isAutoLogin
     */
    public void setAutoLogin(boolean isAutoLogin) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("account_auto_login", isAutoLogin);
        mEditor.commit();
    }

    public static String getAd(Context context) {
        // Uses a separate preference file from the instance's, so these values are not visible
        // through getString.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.papalogin.token", Context.MODE_PRIVATE);

        // "-1" means the value has never been set.
        return sharedPreferences.getString("x_ad", "-1");
    }

    public static void setAd(Context context, String ad) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.papalogin.token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("x_ad", ad);
        editor.commit();
    }

    public static String getUnread_count(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("papa_paay_shared_preferences", Context.MODE_PRIVATE);

        // Same file as the instance, read without needing getInstance; "-1" means the count has
        // never been set.
        return sharedPreferences.getString("Unread_count", "-1");
    }

    public static void setUnread_count(Context context, String count) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("papa_paay_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Unread_count", count);
        editor.commit();
    }

    public void setBuoy(BuoyBean buoy) {
        // Stored as JSON. It is read back by getBuoy and, through that, by both isShowUnreadIcon
        // checks.
        String s = JsonMapper.getInstance().toJson(buoy);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("pa_buoy", s);
        mEditor.commit();
    }

    public BuoyBean getBuoy() {
        String s = mSharedPreferences.getString("pa_buoy", "");
        BuoyBean buoy = null;
        try {
            // An empty stored value or a JSON parse failure both give null.
            if (StringUtils.isNotEmpty(s)) {
                buoy = JsonMapper.getInstance().fromJson(s, BuoyBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buoy;
    }

    public void setSdkMain(List<SdkMainBean> papa) {
        String val = "";
        try {
            val = SerializeUtils.serializeList(papa);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // As with setAllAccount, a failed or empty serialization keeps the previous list.
        if (!StringUtils.isEmpty(val)) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString("pa_open_sdk_main", val);
            mEditor.commit();
        }
    }

    public List<SdkMainBean> getSdkMain() {
        String papa = mSharedPreferences.getString("pa_open_sdk_main", "");
        List<SdkMainBean> map = null;
        try {
            // Every exception is caught, so a corrupt or empty stored value returns null.
            map = SerializeUtils.deSerializeList(papa);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public boolean getPapaNoticeFirst() {
        // Defaults to true until setPapaNoticeFirst stores false.
        return mSharedPreferences.getBoolean("pa_first_login", true);
    }

    public void setPapaNoticeFirst(boolean isFirst) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("pa_first_login", isFirst);
        mEditor.commit();
    }

    public boolean getPapaFirstInit() {
        // Defaults to true until setPapaFirstInit stores false.
        return mSharedPreferences.getBoolean("pa_first_init", true);
    }

    public void setPapaFirstInit(boolean isFirst) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("pa_first_init", isFirst);
        mEditor.commit();
    }

    public AccountBean getLastAccount() {
        String ac = mSharedPreferences.getString("pa_last_account", "");
        AccountBean accountBean = null;
        try {
            if (StringUtils.isNotEmpty(ac)) {
                // Holds encrypted JSON written by setLastAccount; a decryption or parse failure
                // gives null.
                accountBean = JsonMapper.getInstance().fromJson(AESUtils.decrypt(ac), AccountBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountBean;
    }

    public void setLastAccount(AccountBean accountBean) {
        String acc = JsonMapper.getInstance().toJson(accountBean);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("pa_last_account", AESUtils.encrypt(acc));
        mEditor.commit();
    }

    public void putString(String key, String value) {
        // An empty key is ignored without writing anything.
        if (StringUtils.isNotEmpty(key)) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString(key, value);
            mEditor.commit();
        }
    }

    public String getString(String key, String value) {
        String res = "";
        // An empty key returns "" rather than the caller's default: getString("", "x") returns "".
        if (StringUtils.isNotEmpty(key)) {
            res = mSharedPreferences.getString(key, value);
        }
        return res;
    }

    public void putWechatPayType(int number) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("WechatPayType", number);
        mEditor.commit();
    }

    public int getWechatPaytype() {
        // Defaults to 0 when never stored; the union pay type below defaults to 1 instead.
        return mSharedPreferences.getInt("WechatPayType", 0);
    }

    public void putAliPayType(int number) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("AliPayType", number);
        mEditor.commit();
    }

    public int getAliPaytype() {
        return mSharedPreferences.getInt("AliPayType", 0);
    }

    public void putunionPayType(int number) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("unionPayType", number);
        mEditor.commit();
    }

    public int getunionPayType() {
        // Default 1, unlike the other two pay types, which default to 0.
        return mSharedPreferences.getInt("unionPayType", 1);
    }

    public void putAliPayH5(String account) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("AliPayH5", account);
        mEditor.commit();
    }

    public String getAliPayH5() {
        return mSharedPreferences.getString("AliPayH5", "");
    }

    public void putWeichatH5(String account) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // Written under the key that getWeichatH5 reads.
        mEditor.putString("weixinpayH5URL", account);
        mEditor.commit();
    }

    public String getXwhfH5() {
        // Has a fixed non-empty default, unlike the other H5 getters, which default to "".
        return mSharedPreferences.getString("XwhfH5URL", "https://pay.example/pay/payment/playbeforepay");
    }

    public void putXwhfH5(String account) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("XwhfH5URL", account);
        mEditor.commit();
    }

    public String getjdpayH5() {
        return mSharedPreferences.getString("jdpayH5URL", "");
    }

    public void putjdpayH5(String account) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("jdpayH5URL", account);
        mEditor.commit();
    }

    public String getunionPayH5() {
        return mSharedPreferences.getString("unionPayH5URL", "");
    }

    public void putunionPayH5(String account) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("unionPayH5URL", account);
        mEditor.commit();
    }

    public String getWeichatH5() {
        return mSharedPreferences.getString("weixinpayH5URL", "");
    }

    public void putPayType(String json) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // The stored key is literally "putPayType", and getPayType must use the same one.
        mEditor.putString("putPayType", json);
        mEditor.commit();
    }

    public String getPayType() {
        return mSharedPreferences.getString("putPayType", "");
    }

    public void putPayAdverInfo(String json) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("PayAdverInfo", json);
        mEditor.commit();
    }

    public String getPayAdverInfo() {
        return mSharedPreferences.getString("PayAdverInfo", "");
    }

    public void putweicatPayAppid(String appId) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("weicatPayAppid", appId);
        mEditor.commit();
    }

    public String getweicatPayAppid() {
        // Falls back to a fixed built-in value when nothing has been stored.
        return mSharedPreferences.getString("weicatPayAppid", "YOUR_WECHAT_APP_ID");
    }

    public void putResourceIcon(String json) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("ResourceIcon", json);
        mEditor.commit();
    }

    public String getResourceIcon() {
        return mSharedPreferences.getString("ResourceIcon", "");
    }

    public void putResourceUrl(String json) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("ResourceUrl", json);
        mEditor.commit();
    }

    public String getResourceUrl() {
        return mSharedPreferences.getString("ResourceUrl", "");
    }


    /**
     * A null argument uses the stored buoy. The result is true when any of the five counters is
     * above 0; for example, message 0 and gift 3 gives true.
     */
    public boolean isShowUnreadIcon(BuoyBean buoyBean) {
        if (buoyBean == null) {
            buoyBean = getBuoy();
        }
        if (buoyBean == null) return false;
        if (buoyBean.getMessage() > 0 || buoyBean.getAccount() > 0 || buoyBean.getGift() > 0 || buoyBean.getForum() > 0 || buoyBean.getCustomer() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isShowUnreadIcon(String name) {
        BuoyBean buoyBean = getBuoy();
        if (buoyBean == null) return false;
        if (name == null || name.equals("")) return false;

        // "message" and "account" both test the same pair of counters, so message 0 with account 2
        // shows the icon for either name.
        if (name.equals("message")) {
            if (buoyBean.getMessage() > 0 || buoyBean.getAccount() > 0) {
                return true;
            } else {
                return false;
            }
        } else if (name.equals("account")) {
            if (buoyBean.getAccount() > 0 || buoyBean.getMessage() > 0) {
                return true;
            } else {
                return false;
            }
        } else if (name.equals("gift")) {
            if (buoyBean.getGift() > 0) {
                return true;
            } else {
                return false;
            }
        } else if (name.equals("forum")) {
            if (buoyBean.getForum() > 0) {
                return true;
            } else {
                return false;
            }
        } else if (name.equals("customer")) {
            if (buoyBean.getCustomer() > 0) {
                return true;
            } else {
                return false;
            }
        }

        // Any other name gives false, as do a missing buoy and a null or empty name.
        return false;

    }
}

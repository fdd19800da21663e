/*
 * Reads configuration values from the application's manifest meta-data bundle and builds a device
 * identifier. Each lookup fetches the ApplicationInfo with PackageManager.GET_META_DATA and reads
 * one key, and most turn a failure into a default such as 0, "" or an empty array instead of
 * throwing. The identifier falls back step by step: the telephony device id, then the hardware
 * address of a network interface, then a 15-character value built from Build string lengths. Two
 * static fields hold state for the whole process: the last accepted click time used by the click
 * filter, and one cached meta-data value.
 */
package com.calrarex.pay.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class MetaUtils {
    /**
     * Time in milliseconds of the last click that was let through, shared by every caller; it
     * starts at 0, so the first call is never treated as fast.
     */
    private static long lastClickTime;
    /**
     * Cache for getDataEyeID: empty until the first successful read, then kept for the life of the
     * process.
     */
    private static String DataEyeID = "";

    /**
     * Returns true for a click within 500 ms of the last accepted one, and does not move the
     * timestamp in that case. Example: the last accepted click was at 1000; a call at 1300 gives a
     * difference of 300, so it returns true. A call at 1600 gives 600, so it returns false and
     * stores 1600. The method is synchronized so concurrent callers do not interleave the read and
     * the write of the timestamp.
     */
    public synchronized static boolean isFastClick() {
        boolean flag = true;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= 500) {
            flag = false;
            lastClickTime = curClickTime;
        }
        return flag;
    }

    /**
     * 获取渠道号
     *
     * @param mContext
     * @return
     */
    public static String getQdCode(Context mContext) {
        int code = 0;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting exception is
            // swallowed. Bundle.getInt yields 0 for a missing or non-int entry. So every one of
            // these cases returns "0".
            code = appInfo.metaData.getInt("PA_AD_ID");
        } catch (Exception e) {
        }
        return code + "";
    }

    /**
     * 获取安装ID
     *
     * @param mContext
     * @return
     */
    public static int getInstallCode(Context mContext) {
        int code = 0;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Same 0 fallback as getQdCode: a missing, non-int or unreadable entry all give 0.
            code = appInfo.metaData.getInt("PA_INSTALL_ID");
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * 应用下载地址
     *
     * @param mContext
     * @return
     */
    public static String getDownAppUrl(Context mContext) {
        String show = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // A missing entry makes getString return null, which is returned as is; only a thrown
            // failure leaves "".
            show = appInfo.metaData.getString("PA_APP_URL");
        } catch (Exception e) {
        }
        return show;
    }

    /**
     * 游戏ID
     *
     * @param mContext
     * @return
     */
    public static int getGameId(Context mContext) {
        int id = 0;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            id = appInfo.metaData.getInt("PA_GAME_ID");
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * 应用APPKEY
     *
     * @param mContext
     * @return
     */
    public static String getAppKey(Context mContext) {
        String key = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Numeric manifest values are stored as Integer. For a string-typed entry, getInt
            // returns 0 rather than throwing, so that case is caught by the "0" check below.
            key = appInfo.metaData.getInt("PA_APP_KEY") + "";
        } catch (ClassCastException ex) {
            try {
                appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                key = appInfo.metaData.getString("PA_APP_KEY");
            } catch (PackageManager.NameNotFoundException e1) {
            }
        } catch (Exception e) {
        }
        // "0" means either a real int 0 or a string-typed entry, so the entry is re-read as a
        // string. Example: a value of "a1b2" gives 0 from getInt, then "a1b2" from getString. An
        // int entry of 0 gives null from getString, which is then turned into "".
        if ("0".equals(key)) {
            try {
                appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                key = appInfo.metaData.getString("PA_APP_KEY");
            } catch (Exception e) {
            }
        }
        // If the string read left nothing, the key is absent: "" is returned, so callers see it
        // as missing.
        if (StringUtils.isEmpty(key)) {
            key = "";
        }
        return key;
    }

    /**
     * 应用私钥
     *
     * @param mContext
     * @return
     */
    public static String getAppPrivateKey(Context mContext) {
        String key = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // The cast returns the value of a string entry. It returns null when the entry is
            // absent. A non-string entry throws ClassCastException, which is caught, leaving "".
            key = (String) appInfo.metaData.get("PA_APP_PRIVATE_KEY");
        } catch (Exception e) {
        }
        return key;
    }

    public static String getDataEyeID(Context mContext) {
        if (DataEyeID == null || DataEyeID.equals("")) {
            // AndroidManifest.xml 中的<meta-data>属性
            try {
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                // An absent entry gives null + "" = "null". That text is non-empty, so it is
                // cached and returned on every later call.
                DataEyeID = appInfo.metaData.getString("DataEyeID") + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // "-1" is not stored in the cache, so the next call tries the lookup again.
                return "-1";//默认-1
            }
        }

        return DataEyeID;//获取APPID
    }

    public static String getIMEI(Context mContext) {
        String IMEI;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, including a refused phone-state permission, falls through to the
            // hardware-address path.
            IMEI = tm.getDeviceId();
        } catch (Exception e) {
            IMEI = getLocalMacAddress(mContext);
        }
        // An empty id or "0" is also treated as no id and falls back to the hardware address.
        if (StringUtils.isEmpty(IMEI) || "0".equals(IMEI)) {
            IMEI = getLocalMacAddress(mContext);
        }

        return IMEI;
    }

    public static String getLocalMacAddress(Context mContext) {
        String mac = "";
        try {
            // Interfaces without a hardware address are skipped. Each one that has an address
            // overwrites mac, so the last such interface in enumeration order wins.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface iF = en.nextElement();
                byte[] addr = iF.getHardwareAddress();
                if (addr == null || addr.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : addr) {
                    // %02X prints a byte as two unsigned hex digits, so -85 becomes "AB". A result
                    // of "0A:1B:2C:3D:4E:5F" loses its trailing colon here, and the colon
                    // stripping below turns it into "0A1B2C3D4E5F".
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                String tmp = buf.toString();
                Log.d("---mac", "interfaceName=" + iF.getName() + ", mac=" + tmp);
                mac = tmp;
            }
            mac = mac.replaceAll(":", "");
        } catch (Exception e) {
            mac = getIDFinal();
        }

        // No interface with an address leaves mac as "", which also falls back to the Build-based
        // value.
        if (StringUtils.isEmpty(mac)) {
            mac = getIDFinal();
        }
        return mac;
    }

    /**
     * Each term is a field length modulo 10, so it adds exactly one digit; 13 digits after "35"
     * give 15 characters. For example, a BOARD of length 7 adds "7" and a MODEL of length 12 adds
     * "2". If building the value throws, only "35" is returned.
     */
    private static String getIDFinal() {
        // 15位数字模拟imei
        String m_szDevIDShort = "35";
        try {
            // 13 位
            m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                    + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                    + (Build.ID.length() % 10)
                    + (Build.MANUFACTURER.length() % 10)
                    + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                    + (Build.TYPE.length() % 10)
                    + (Build.USER.length() % 10); // 13 位
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m_szDevIDShort;
    }

    public static String getBaiduCountID(Context mContext) {
        String key = "22479344";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // 0 means the entry is absent or string-typed, so it is re-read as a string; an absent
            // entry then yields null. Any exception keeps the built-in default.
            int intValue = appInfo.metaData.getInt("PA_BAIDU_SDK");
            if (intValue == 0) {
                key = appInfo.metaData.getString("PA_BAIDU_SDK");
            } else {
                key = intValue + "";
            }

        } catch (Exception e) {
        }
        Log.e("TAG", "PA_BAIDU_SDK:" + key);
        return key;
    }

    public static String[] getTodayAid(Context mContext) {
        String[] ids = new String[]{};
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString("PA_TOUTIAO_SDK");
            if (value != null && !value.equals("")) {
                // Splits on ":". For example, "123:456" gives two ids, and "123:" gives one
                // because split drops trailing empty parts. An absent or empty value, or any
                // failure, returns an empty array, never null.
                ids = value.split(":");
            }
        } catch (Exception e) {
        }
        return ids;
    }

    public static String[] getGuangAid(Context mContext) {
        String[] ids = new String[]{};
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString("PA_GUANGTOU_SDK");
            if (value != null && !value.equals("")) {
                // Same rules as getTodayAid, applied to a different meta-data key.
                ids = value.split(":");
            }
        } catch (Exception e) {
        }
        return ids;
    }

    public static String getAppName(Context mContext) {
        String app_name = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // An absent entry returns null; a missing package leaves "".
            app_name = appInfo.metaData.getString("PA_TODAY_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app_name;
    }
}

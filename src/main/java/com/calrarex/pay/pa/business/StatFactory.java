package com.calrarex.pay.pa.business;

import android.content.Context;

import com.calrarex.pay.core.JsonMapper;
import com.calrarex.pay.core.MetaUtils;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.http.RPCClient;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 展示/点击统计: 登录大图广告, 登录消息 (含强制消息), 充值页顶部广告.
 * 每条以 JSON POST 到统计根地址下的 /stat/event, 不关心结果.
 */
public class StatFactory {

    public static final String PATH_EVENT = "/stat/event";

    public static final String SHOW_LOGIN_BIG_IMAGE = "show_login_big_image";
    public static final String CLICK_LOGIN_BIG_IMAGE = "click_login_big_image";
    public static final String SHOW_MANDATORY_MSG = "show_mandatory_msg";
    public static final String CLICK_MANDATORY_MSG = "click_mandatory_msg";
    public static final String SHOW_MSG = "show_msg";
    public static final String CLICK_MSG = "click_msg";
    public static final String SHOW_PAY_TOP = "show_pay_top";
    public static final String CLICK_PAY_TOP = "click_pay_top";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "papa-stat");
            t.setDaemon(true);
            return t;
        }
    });

    /** 登录大图广告展示 */
    public static void showLoginBigImag(Context context, int skId) {
        send(context, SHOW_LOGIN_BIG_IMAGE, skId);
    }

    /** 登录大图广告点击 */
    public static void clickLoginBigImag(Context context, int skId) {
        send(context, CLICK_LOGIN_BIG_IMAGE, skId);
    }

    /** 强制消息展示 */
    public static void mandatoryMsgShow(Context context) {
        send(context, SHOW_MANDATORY_MSG, 0);
    }

    /** 强制消息 "去看看" 点击 */
    public static void clickMandatoryMsgToSee(Context context) {
        send(context, CLICK_MANDATORY_MSG, 0);
    }

    /** 消息展示 */
    public static void showMsg(Context context, int skId) {
        send(context, SHOW_MSG, skId);
    }

    /** 消息点击 */
    public static void clickMsg(Context context, int skId) {
        send(context, CLICK_MSG, skId);
    }

    /** 充值页顶部广告展示 */
    public static void showpaytop(Context context, int skId) {
        send(context, SHOW_PAY_TOP, skId);
    }

    /** 充值页顶部广告点击 */
    public static void clickpaytop(Context context, int skId) {
        send(context, CLICK_PAY_TOP, skId);
    }

    private static void send(Context context, String event, int skId) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("event", event);
        map.put("sk_id", skId);
        map.put("app_key", PPayCenter.getAppKey());
        map.put("imei", PPayCenter.getImei());
        String adId = "";
        String uid = "";
        String token = "";
        if (context != null) {
            try {
                adId = MetaUtils.getQdCode(context);
                AccountBean account = AccountUtil.getInstance(context).getAccountData();
                if (account != null) {
                    uid = account.getUid() + "";
                    token = account.getToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map.put("ad_id", adId);
        map.put("uid", uid);
        map.put("token", token);
        map.put("version", RPCClient.VERSIONCODE);
        map.put("time", System.currentTimeMillis());
        final String url = RPCClient.PAPA_ROOT_URL_LB + PATH_EVENT;
        final String body = JsonMapper.getInstance().toJson(map);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                post(url, body);
            }
        });
    }

    private static void post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            conn.getResponseCode();
        } catch (Exception e) {
            StringUtils.printLog(RPCClient.isDebug, "StatFactory", url + " failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/*
 * Static client for the SDK backend. Each public request method joins a mutable root field with a
 * path constant, picks a TypeToken for the reply wrapper and hands off to post. post serializes
 * the request on the caller's thread, runs execute on the shared daemon pool, parses the reply and
 * posts onSuccess or onFailed to the main looper. getOrderId skips parsing and returns the raw
 * reply together with its action. The statistic methods build a map with baseStat and send it
 * through fire, which only logs failures, and sendCrash alone blocks its caller. Roots are read at
 * call time, so changing them affects only later calls.
 */
package com.calrarex.pay.pa.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calrarex.pay.core.JsonMapper;
import com.calrarex.pay.core.MetaUtils;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountCommonResponse;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.AdverPayErrorInfo;
import com.calrarex.pay.pa.dto.AppUpdateData;
import com.calrarex.pay.pa.dto.CheckAuthTokenRequest;
import com.calrarex.pay.pa.dto.CheckUpdateRequest;
import com.calrarex.pay.pa.dto.CommonResponse;
import com.calrarex.pay.pa.dto.GetSdkMainRequest;
import com.calrarex.pay.pa.dto.GetSdkMainResponse;
import com.calrarex.pay.pa.dto.LoginRequest;
import com.calrarex.pay.pa.dto.LoginResponse;
import com.calrarex.pay.pa.dto.MobileLoginRequest;
import com.calrarex.pay.pa.dto.PayActionRequest;
import com.calrarex.pay.pa.dto.PayActionResponse;
import com.calrarex.pay.pa.dto.PayCenterOrderRequest;
import com.calrarex.pay.pa.dto.PayCenterOrderResponse;
import com.calrarex.pay.pa.dto.PayTypeRequest;
import com.calrarex.pay.pa.dto.PayTypeResult;
import com.calrarex.pay.pa.dto.RebateInfo;
import com.calrarex.pay.pa.dto.RebateRequest;
import com.calrarex.pay.pa.dto.ResourceIconRequest;
import com.calrarex.pay.pa.dto.ResourceIconResponse;
import com.calrarex.pay.pa.dto.ResourceUrlResponse;
import com.calrarex.pay.pa.dto.RoleAddRequest;
import com.calrarex.pay.pa.dto.ShowMsgRequest;
import com.calrarex.pay.pa.dto.ShowMsgResponse;
import com.calrarex.pay.pa.dto.TouristLoginRequest;
import com.calrarex.pay.pa.dto.WalletRequest;
import com.calrarex.pay.pa.dto.WalletResponse;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 与 SDK 自己的账号/支付后台通讯: 请求 bean 以 JSON POST 到各根地址下的路径, 在后台线程执行,
 * 回复解析成调用方要的类型后在主线程回调 (callback 可为 null).
 */
public class RPCClient {

    /**
     * Sent as sdk_version in crash reports, while VERSIONCODE goes into every statistic map under
     * the key version.
     */
    public static final String VERSION = "3.2.0";
    public static final int VERSIONCODE = 320;
    /**
     * Turns on the printLog output in execute, fire and deliverFailure, which includes every
     * request body, reply and failure.
     */
    public static boolean isDebug = false;

    /** 账号接口根地址 (sdk_function_url) */
    public static String PAPA_ACCOUNTROOT = "https://sdk.pay.example";
    /** 数据接口根地址 (data_function_url) */
    public static String PAPA_SDK_ROOT = "https://data.pay.example";
    /** 论坛根地址 (forum_function_url) */
    public static String PAPA_FORUM_ROOT_ROOT = "https://forum.pay.example";
    /** 支付根地址 (wufan_pay_function_url) */
    public static String PAPAPAYROOT = "https://pay.example";
    /** 统计根地址 (lb_data_function_url) */
    public static String PAPA_ROOT_URL_LB = "https://lb.pay.example";

    /** 最近一次取到的资源图标 */
    public static ResourceIconResponse response;

    // 账号
    public static final String PATH_LOGIN = "/user/login";
    /**
     * Every path begins with a slash and is appended to a root by plain string concatenation when
     * the request is made.
     */
    public static final String PATH_TOURIST_LOGIN = "/user/tourist_login";
    public static final String PATH_MOBILE_LOGIN = "/user/mobile_login";
    public static final String PATH_SDK_MAIN = "/user/sdk_main";
    public static final String PATH_SHOW_MSG = "/user/show_msg";
    public static final String PATH_CHECK_TOKEN = "/user/check_token";
    // 数据
    public static final String PATH_ROOT_URL = "/sdk/root_url";
    public static final String PATH_RESOURCE_ICON = "/sdk/resource_icon";
    public static final String PATH_PAY_TYPE = "/sdk/pay_type";
    public static final String PATH_PAY_ADVER = "/sdk/pay_adver";
    public static final String PATH_ROLE_ADD = "/sdk/role_add";
    public static final String PATH_CHECK_UPDATE = "/sdk/check_update";
    // 支付
    public static final String PATH_WALLET = "/pay/wallet";
    public static final String PATH_PAY_ACTION = "/pay/pay_action";
    /** 下单: 后面接支付方式 action */
    public static final String PATH_ORDER = "/pay/order/";
    public static final String PATH_PAY_REBATE = "/pay/rebate";
    public static final String PATH_PAY_SUCCESS = "/pay/pay_success";
    // 统计
    public static final String PATH_STAT_START_APP = "/stat/start_app";
    public static final String PATH_STAT_START_SDK = "/stat/start_sdk";
    public static final String PATH_STAT_ACTIVE = "/stat/active";
    public static final String PATH_STAT_EVENT = "/stat/event";
    public static final String PATH_ERROR = "/stat/error";
    public static final String PATH_CRASH = "/stat/crash";

    /**
     * Timeouts in milliseconds for HttpURLConnection: 10 s to connect and 15 s for each blocking
     * read; exceeding either throws an IOException, which post passes to onFailed.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    /**
     * A cached pool starts a new thread whenever no idle one is free, so simultaneous requests
     * never queue behind each other. The threads are daemons named papa-rpc, so pending requests
     * do not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "papa-rpc");
            t.setDaemon(true);
            return t;
        }
    });

    // ---------------------------------------------------------------- 账号

    public static void login(LoginRequest request, HttpCallback callback) {
        // The callback is a raw HttpCallback, so the compiler does not check it; it must expect
        // AccountCommonResponse<LoginResponse>, the type given to post, or its onSuccess gets an
        // object of the wrong type.
        post(PAPA_ACCOUNTROOT + PATH_LOGIN, request,
                new TypeToken<AccountCommonResponse<LoginResponse>>() {
                }.getType(), callback);
    }

    public static void touristLogin(TouristLoginRequest request, HttpCallback callback) {
        post(PAPA_ACCOUNTROOT + PATH_TOURIST_LOGIN, request,
                new TypeToken<AccountCommonResponse<LoginResponse>>() {
                }.getType(), callback);
    }

    public static void mobileRegisterLogin(MobileLoginRequest request, HttpCallback callback) {
        post(PAPA_ACCOUNTROOT + PATH_MOBILE_LOGIN, request,
                new TypeToken<AccountCommonResponse<LoginResponse>>() {
                }.getType(), callback);
    }

    public static void getSdkMain(GetSdkMainRequest request, HttpCallback callback) {
        post(PAPA_ACCOUNTROOT + PATH_SDK_MAIN, request,
                new TypeToken<AccountCommonResponse<GetSdkMainResponse>>() {
                }.getType(), callback);
    }

    public static void showMsg(ShowMsgRequest request, HttpCallback callback) {
        post(PAPA_ACCOUNTROOT + PATH_SHOW_MSG, request,
                new TypeToken<AccountCommonResponse<ShowMsgResponse>>() {
                }.getType(), callback);
    }

    public static void authCheckToken(CheckAuthTokenRequest request, HttpCallback callback) {
        // The data part is typed Object, so callers get the wrapper with an untyped payload.
        post(PAPA_ACCOUNTROOT + PATH_CHECK_TOKEN, request,
                new TypeToken<AccountCommonResponse<Object>>() {
                }.getType(), callback);
    }

    // ---------------------------------------------------------------- 数据

    public static void checkUpdate(CheckUpdateRequest request, HttpCallback callback) {
        // Goes to the data root but parses with the account-style AccountCommonResponse wrapper,
        // while the other data-root calls use CommonResponse.
        post(PAPA_SDK_ROOT + PATH_CHECK_UPDATE, request,
                new TypeToken<AccountCommonResponse<AppUpdateData>>() {
                }.getType(), callback);
    }

    public static void getRootUrl(ResourceIconRequest request, HttpCallback callback) {
        // Fetches the roots from the current PAPA_SDK_ROOT; this method does not write any root
        // field itself, it only passes the ResourceUrlResponse to the callback.
        post(PAPA_SDK_ROOT + PATH_ROOT_URL, request,
                new TypeToken<CommonResponse<ResourceUrlResponse>>() {
                }.getType(), callback);
    }

    public static void getResousIcon(ResourceIconRequest request, HttpCallback callback) {
        // Does not update the static response field or the saved preference itself; the callback
        // receives the parsed icon data.
        post(PAPA_SDK_ROOT + PATH_RESOURCE_ICON, request,
                new TypeToken<CommonResponse<ResourceIconResponse>>() {
                }.getType(), callback);
    }

    /** 本地保存的资源图标, 没有时用内存中的 response */
    public static ResourceIconResponse getIconResponce(Context context) {
        // Prefers the icon JSON saved in preferences; if it is empty, unparsable or parses to
        // null, the error is printed and the in-memory response is returned, which can be null.
        try {
            String json = PrefUtil.getInstance(context).getResourceIcon();
            if (StringUtils.isNotEmpty(json)) {
                ResourceIconResponse saved = JsonMapper.getInstance().fromJson(json, ResourceIconResponse.class);
                if (saved != null) {
                    return saved;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void loadPayType(PayTypeRequest request, HttpCallback<CommonResponse<PayTypeResult>> callback) {
        // Unlike most methods here the callback is typed, so the compiler checks it against the
        // TypeToken's CommonResponse<PayTypeResult>.
        post(PAPA_SDK_ROOT + PATH_PAY_TYPE, request,
                new TypeToken<CommonResponse<PayTypeResult>>() {
                }.getType(), callback);
    }

    public static void adverInfo(PayTypeRequest request, HttpCallback<CommonResponse<List<AdverPayErrorInfo>>> callback) {
        // Takes the same request type as loadPayType, but the data part is a list of
        // AdverPayErrorInfo.
        post(PAPA_SDK_ROOT + PATH_PAY_ADVER, request,
                new TypeToken<CommonResponse<List<AdverPayErrorInfo>>>() {
                }.getType(), callback);
    }

    public static void getRoleAdd(RoleAddRequest request, HttpCallback callback) {
        post(PAPA_SDK_ROOT + PATH_ROLE_ADD, request,
                new TypeToken<CommonResponse<Object>>() {
                }.getType(), callback);
    }

    // ---------------------------------------------------------------- 支付

    public static void getWallet(WalletRequest request, HttpCallback callback) {
        // Uses the payment root with the account-style wrapper; payAction below follows the same
        // pattern with PayActionResponse.
        post(PAPAPAYROOT + PATH_WALLET, request,
                new TypeToken<AccountCommonResponse<WalletResponse>>() {
                }.getType(), callback);
    }

    public static void payAction(PayActionRequest request, HttpCallback callback) {
        post(PAPAPAYROOT + PATH_PAY_ACTION, request,
                new TypeToken<AccountCommonResponse<PayActionResponse>>() {
                }.getType(), callback);
    }

    /** 下单: 回调得到 PayCenterOrderResponse (支付方式 + 后台原始 JSON) */
    public static void getOrderId(final PayCenterOrderRequest request, final HttpCallback callback) {
        // The action is appended unchanged after /pay/order/, so "alipay" gives PAPAPAYROOT +
        // "/pay/order/alipay", and a null action becomes the text null in the URL.
        final String action = request.getAction();
        final String url = PAPAPAYROOT + PATH_ORDER + action;
        // The body is serialized on the calling thread before the task is queued, so later changes
        // to request do not affect what is sent.
        final String body = JsonMapper.getInstance().toJson(request);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply is not parsed; any 2xx body, even an empty one, counts as success,
                    // and the caller decodes the JSON according to action.
                    String json = execute(url, body);
                    PayCenterOrderResponse result = new PayCenterOrderResponse();
                    result.setAction(action);
                    result.setJson(json);
                    deliverSuccess(callback, result);
                } catch (Exception e) {
                    deliverFailure(callback, e);
                }
            }
        });
    }

    public static void payRebate(RebateRequest request, HttpCallback callback) {
        // payRebate and paySuccess send the same RebateRequest shape to different paths and both
        // expect RebateInfo back.
        post(PAPAPAYROOT + PATH_PAY_REBATE, request,
                new TypeToken<CommonResponse<RebateInfo>>() {
                }.getType(), callback);
    }

    public static void paySuccess(RebateRequest request, HttpCallback callback) {
        post(PAPAPAYROOT + PATH_PAY_SUCCESS, request,
                new TypeToken<CommonResponse<RebateInfo>>() {
                }.getType(), callback);
    }

    // ---------------------------------------------------------------- 统计 (不关心结果)

    /** 启动次数统计 */
    public static void statisticStartApp(Context context) {
        // statisticStartApp and statisticStartSDK send identical baseStat maps and differ only in
        // the path.
        fire(PAPA_ROOT_URL_LB + PATH_STAT_START_APP, baseStat(context));
    }

    /** 登录转场页启动统计 */
    public static void statisticStartSDK(Context context) {
        fire(PAPA_ROOT_URL_LB + PATH_STAT_START_SDK, baseStat(context));
    }

    /**
     * 活跃统计
     *
     * @param type 1: 启动 3: 进入游戏 4: 创建角色
     */
    public static void statisticActive(Context context, int type, String roleName, int district, int server) {
        Map<String, Object> map = baseStat(context);
        // These keys are added after baseStat and none of them is already in that map, so nothing
        // is overwritten.
        map.put("type", type);
        map.put("role_name", roleName);
        map.put("district", district);
        map.put("server", server);
        fire(PAPA_ROOT_URL_LB + PATH_STAT_ACTIVE, map);
    }

    /** 展示/点击统计 (StatFactory) */
    public static void statisticEvent(Context context, String event, int skId) {
        // Building the map with event and sk_id first and then adding baseStat keeps those two
        // keys at the front of the LinkedHashMap's iteration order.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("event", event);
        map.put("sk_id", skId);
        map.putAll(baseStat(context));
        fire(PAPA_ROOT_URL_LB + PATH_STAT_EVENT, map);
    }

    /** 上报错误信息 */
    public static void sendPapaError(Context context, String error) {
        Map<String, Object> map = baseStat(context);
        map.put("error", error);
        fire(PAPA_ROOT_URL_LB + PATH_ERROR, map);
    }

    /**
     * 上报崩溃信息; 进程随后会结束, 所以等待发送完成 (最多 timeoutMillis), 返回是否送达.
     */
    public static boolean sendCrash(Context context, String stackTrace, long timeoutMillis) {
        // Crash reports add device model, OS release and SDK version to the base fields, and the
        // body is serialized on the calling thread before the task is submitted.
        Map<String, Object> map = baseStat(context);
        map.put("model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("sdk_version", VERSION);
        map.put("crash", stackTrace);
        final String url = PAPA_ROOT_URL_LB + PATH_CRASH;
        final String body = JsonMapper.getInstance().toJson(map);
        // submit is used here instead of execute so that the caller can wait on the returned
        // Future and see whether the task failed.
        Future<?> future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    execute(url, body);
                } catch (IOException e) {
                    // Runnable cannot throw checked exceptions, so the IOException is wrapped;
                    // future.get then throws ExecutionException and the method returns false.
                    throw new RuntimeException(e);
                }
            }
        });
        try {
            // Returns true only if the POST finished with a 2xx status within the timeout. With
            // timeoutMillis 3000 and an HTTP 500 after 200 ms, get throws ExecutionException and
            // the result is false. A timeout, an interruption of the waiting thread, or a zero or
            // negative timeout on an unfinished task also gives false. Calling this on the main
            // thread blocks it for up to timeoutMillis.
            future.get(timeoutMillis, TimeUnit.MILLISECONDS);
            return true;
        } catch (Exception e) {
            // Cancelling with true interrupts the pool thread if the request is still running.
            future.cancel(true);
            return false;
        }
    }

    private static Map<String, Object> baseStat(Context context) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // Common fields for every statistic: app key, channel code, device ids, brand,
        // VERSIONCODE, send time and the logged-in uid and token.
        map.put("app_key", PPayCenter.getAppKey());
        // A null context sends an empty ad_id and also skips the account lookup below, leaving uid
        // and token empty.
        map.put("ad_id", context == null ? "" : MetaUtils.getQdCode(context));
        map.put("imei", PPayCenter.getImei());
        map.put("mac", PPayCenter.getMac());
        map.put("device_type", Build.BRAND);
        map.put("version", VERSIONCODE);
        // Milliseconds since the epoch at the moment the map is built, not when the request is
        // actually sent.
        map.put("time", System.currentTimeMillis());
        String uid = "";
        String token = "";
        if (context != null) {
            // Any exception from the account lookup is printed and uid and token stay "", so
            // statistics are still sent without a user.
            try {
                AccountBean account = AccountUtil.getInstance(context).getAccountData();
                if (account != null) {
                    // Appending "" turns the account uid into text, so uid 1024 is sent as "1024".
                    uid = account.getUid() + "";
                    token = account.getToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map.put("uid", uid);
        map.put("token", token);
        return map;
    }

    private static void fire(final String url, Object request) {
        // Serialization happens on the calling thread, and after that the result is ignored: there
        // is no callback and no retry, and failures are logged only when isDebug is on.
        final String body = JsonMapper.getInstance().toJson(request);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    execute(url, body);
                } catch (Exception e) {
                    StringUtils.printLog(isDebug, "RPCClient", url + " failed: " + e);
                }
            }
        });
    }

    // ---------------------------------------------------------------- 通讯

    private static void post(final String url, Object request, final Type type, final HttpCallback callback) {
        // The request is serialized synchronously, so an exception from toJson reaches the caller
        // directly and neither callback method runs. Everything after that runs on a pool thread,
        // and every exception there ends in deliverFailure.
        final String body = JsonMapper.getInstance().toJson(request);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = execute(url, body);
                    // A 2xx reply whose parse result is null is turned into an IOException
                    // carrying the raw reply, so callers never receive a null result through
                    // onSuccess.
                    Object result = JsonMapper.getInstance().fromJson(json, type);
                    if (result == null) {
                        throw new IOException("unreadable reply from " + url + ": " + json);
                    }
                    // Business error codes inside the wrapper still count as success here; the
                    // callback has to check the wrapper's own fields.
                    deliverSuccess(callback, result);
                } catch (Exception e) {
                    deliverFailure(callback, e);
                }
            }
        });
    }

    /** 同步 POST, 返回回复正文; 非 2xx 抛 IOException */
    private static String execute(String url, String body) throws IOException {
        // Runs on the calling thread and blocks until the reply is read or a timeout or IO error
        // occurs; with isDebug on it logs the full body.
        StringUtils.printLog(isDebug, "RPCClient", "POST " + url + " " + body);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");
            // A null body is sent as empty. The length counts UTF-8 bytes, not characters, so a
            // body made of two Chinese characters is 6 bytes.
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // Fixed-length mode sends the Content-Length header up front instead of using chunked
            // encoding, so the byte count must match exactly what is written next.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status outside 200–299, including redirects HttpURLConnection did not follow,
            // throws without reading the error body.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            String reply = read(conn.getInputStream());
            StringUtils.printLog(isDebug, "RPCClient", "reply " + url + " " + reply);
            return reply;
        } finally {
            // disconnect runs even when an exception is thrown, so every path through this method
            // releases the connection.
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // The bytes are collected in 4096-byte chunks and decoded only once at the end, so a
            // multi-byte UTF-8 character split across two reads is still decoded correctly.
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliverSuccess(final HttpCallback callback, final Object result) {
        // Without a callback the result is simply dropped; requests can be fired without caring
        // about the reply.
        if (callback == null) {
            return;
        }
        // Posting to the main looper means onSuccess always runs on the main thread after this
        // pool task has returned, and replies from parallel requests may arrive in any order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void deliverFailure(final HttpCallback callback, final Exception e) {
        // Failures are logged before the null check, so they show up in debug output even when no
        // callback was given.
        StringUtils.printLog(isDebug, "RPCClient", "request failed: " + e);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(e);
            }
        });
    }
}

/*
 * Static entry point a host game calls to set up the payment SDK, log in, pay, report roles and
 * control a floating window service. init reads manifest and device values into static fields,
 * rewrites the library's resource ID fields, restores cached server URLs and pay mode, then fires
 * analytics and network refreshes. login, pay and the other entry points all read those statics,
 * so init must run first and be given an Activity. login runs checkUpdate, whose callback either
 * shows an update dialog or continues to startLoginAfterUpdate, and a wrapping callback sets
 * loginSuccess, which onResume needs before it starts FloatWindowService. pay stores its arguments
 * and callback statically so the pay screens can fetch them through getArgs and
 * getCallBackListener.
 */
package com.calrarex.pay.pa.business;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidulog.BaiduLog;
import com.calrarex.pay.R;
import com.calrarex.pay.callback.ChangeAccoutCallback;
import com.calrarex.pay.callback.CheckTokenCallback;
import com.calrarex.pay.callback.PPLoginCallBack;
import com.calrarex.pay.callback.PPayCallback;
import com.calrarex.pay.callback.PpaLogoutCallback;
import com.calrarex.pay.core.DefaultExceptionHandler;
import com.calrarex.pay.core.DialogUtils;
import com.calrarex.pay.core.ForumUtil;
import com.calrarex.pay.core.IntentDateBean;
import com.calrarex.pay.core.IntentUtil;
import com.calrarex.pay.core.JsonMapper;
import com.calrarex.pay.core.Logger;
import com.calrarex.pay.core.MetaUtils;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.core.ToastUtils;
import com.calrarex.pay.pa.Utile.AdUtil;
import com.calrarex.pay.pa.Utile.ApkUtil;
import com.calrarex.pay.pa.Utile.SignUtils;
import com.calrarex.pay.pa.activity.MGMainActivity;
import com.calrarex.pay.pa.activity.PALoginActivity;
import com.calrarex.pay.pa.activity.PANoticeDialogActivity;
import com.calrarex.pay.pa.activity.PAloginLoding;
import com.calrarex.pay.pa.activity.PaayActivity;
import com.calrarex.pay.pa.activity.ShareWebActivity;
import com.calrarex.pay.pa.activity.UpdateDialog;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountCommonResponse;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.AlipayH5Order;
import com.calrarex.pay.pa.dto.AppUpdateData;
import com.calrarex.pay.pa.dto.CheckAuthTokenRequest;
import com.calrarex.pay.pa.dto.CheckUpdateRequest;
import com.calrarex.pay.pa.dto.CommonResponse;
import com.calrarex.pay.pa.dto.CommonResponseIn;
import com.calrarex.pay.pa.dto.LoginRuleBean;
import com.calrarex.pay.pa.dto.PayTypeRequest;
import com.calrarex.pay.pa.dto.PayTypeResult;
import com.calrarex.pay.pa.dto.ResourceIconRequest;
import com.calrarex.pay.pa.dto.ResourceIconResponse;
import com.calrarex.pay.pa.dto.ResourceUrlResponse;
import com.calrarex.pay.pa.dto.RoleAddRequest;
import com.calrarex.pay.pa.http.HttpCallback;
import com.calrarex.pay.pa.http.RPCClient;
import com.calrarex.pay.pa.interfaces.AppUpdateCallBack;
import com.calrarex.pay.pa.service.FloatWindowService;
import com.calrarex.pay.widget.WebAdDialog;
import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so there is one configuration and one pending login or payment per process,
 * and each new call overwrites the previous call's callback and arguments.
 */
public class PPayCenter {

  private static final String TAG = "PPayCenter";
  /**
   * Set by init to the Activity passed in and used for every activity launch and preference lookup
   * here. login and pay check it for null and refuse to proceed without it.
   */
  private static Context mContext;

  private static Activity activity;
  /**
   * Loading dialog shown by login and dismissed from checkUpdate's callbacks, on both success and
   * failure.
   */
  private static Dialog lodingDialg;

  private static String imei = "";
  private static String appKey;
  private static String appPrivateKey;
  private static String mac = "";
  /**
   * Time of the last login call that passed validation, used to drop repeat calls made within 500
   * ms.
   */
  private static long lastTime = 0;
  /**
   * True only after init finds both keys. destroy clears it, and login refuses to run while it is
   * false.
   */
  private static boolean isInited = false;

  private static PPayCallback mCallback;
  private static PaayArg payArgs;
  private static PPLoginCallBack gameCallback;
  private static PPLoginCallBack loginCallback;
  private static ChangeAccoutCallback changeAccoutCallback;
  private static String adId;  //渠道字段

  public static int sk_id = 0;
  /**
   * Restored from cached JSON by setPayType and then refreshed from the server response.
   */
  private static int payType = 1;    //充值方式 1:无凡  2: h5
  private static String payUrl = "";  //   h5 充值地址

  /**
   * Index 0 must parse as an int app id and index 1 is the app name passed to TeaAgent, so at
   * least two entries are needed.
   */
  public static String[] todayAid;  //今日头条统计id
  /**
   * Entries 0 and 1 are passed to GDTAction.init.
   */
  public static String[] mGuang;

  private static String name = "";
  private static String channel = "";
  private static String aid = "";

  /**
   * Set by the login wrapper callbacks when the result code is 1001. onResume starts
   * FloatWindowService only while it is true, and init resets it.
   */
  public static boolean loginSuccess = false;

  /**
   * 初始化最好传入主Actvitiy的Context
   */

  @SuppressLint("ObsoleteSdkInt")
  public static void init(Activity context) {
    // Cleared so that a re-init does not start the floating window until a new login succeeds.
    loginSuccess = false;
    // Runs first so that any layout or string loaded later resolves through the rewritten IDs when
    // the SDK is packaged inside a host app.
    disposeResourctID(context);
    Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(context.getApplicationContext()));
    // mContext must be set before getRootResourceData and initData, which read preferences through
    // it.
    mContext = context;
    activity = context;
    imei = MetaUtils.getIMEI(context);
    appKey = MetaUtils.getAppKey(context);
    appPrivateKey = MetaUtils.getAppPrivateKey(context);
    mac = MetaUtils.getLocalMacAddress(context);
    adId = MetaUtils.getQdCode(context);
    // A missing key leaves isInited false, so login stays blocked. The identifiers read above stay
    // stored.
    if (StringUtils.isEmpty(appKey)) {
      Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_KEY", Toast.LENGTH_LONG).show();
      return;
    } else if (StringUtils.isEmpty(appPrivateKey)) {
      Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_PRIVATE_KEY", Toast.LENGTH_LONG).show();
      return;
    } else {
      // Loads cached server roots into RPCClient before initData sends its first requests, then
      // asks the server for fresh ones.
      getRootResourceData();
      isInited = true;
      initData(context);
      String baiduId = MetaUtils.getBaiduCountID(context);
      // The BaiduLog activation event is sent only when the manifest carries a non-empty id.
      if (baiduId != null && !baiduId.isEmpty()) {
        BaiduLog baiduLog = new BaiduLog(baiduId);
        baiduLog.sendLog(context.getApplicationContext(), BaiduLog.BaiduMobAdTrackActEventTypeActive);
      }
      name = MetaUtils.getAppName(context);
      todayAid = MetaUtils.getTodayAid(context);
      mGuang = MetaUtils.getGuangAid(context);
      if (mGuang != null) {//不为空
        if (mGuang.length != 0) {//长度不为0，即不为空
          // Below Android 6.0, permissions are granted at install, so GDT activation runs at once.
          // From 6.0 on, READ_PHONE_STATE is checked at runtime first.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e("TAG", "6.0下");
            activationGDT();
          } else {
            Log.e("TAG", "6.0上");
            checkAndRequestPermission();//检查权限
          }
        }
      }
      if (todayAid != null) {//不为空
        if (adId != null && !adId.equals("")) {
          if (todayAid.length != 0) {//长度不为0，即不为空
            // TeaAgent is set up only when todayAid is present and non-empty and the channel code
            // is non-empty, and the channel code becomes its channel.
            TeaAgent.init(TeaConfigBuilder.create(context)
                    .setAid(Integer.parseInt(todayAid[0]))
                    .setAppName(todayAid[1])
                    .setChannel(adId)
                    .createTeaConfig());
          }
        }
      }
    }
  }

  /**
   * Initialises GDTAction with the two mGuang entries and logs START_APP with audience_type 1. A
   * JSON error only skips the event log.
   */
  private static void activationGDT() {
    GDTAction.init(mContext, mGuang[0], mGuang[1]);
    try {
      JSONObject actionParam = new JSONObject();
      actionParam.put("audience_type", 1);
      GDTAction.logAction("START_APP", actionParam);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends start-up statistics, loads the pay mode and runs the first-install action at most once.
   */
  private static void initData(final Context context) {
    //初始化广告数据
    AdUtil.requestData(context);
    RPCClient.statisticStartApp(context);//启动次数统计
    // Event code 1 is the start event here; createRole sends 4 and enterGame sends 3 through the
    // same call.
    RPCClient.statisticActive(context, 1, "", 0, 0);
    setPayType(context);
    boolean isFirst = PrefUtil.getInstance(context).getPapaFirstInit();
    int installCode = MetaUtils.getInstallCode(context);
    // The preference flag is cleared right after the action, so firstStartInstallApp runs once per
    // install, and only when the manifest's install code is 1.
    if (isFirst && installCode == 1) { //第一次安装
      IntentUtil.firstStartInstallApp(context);
      PrefUtil.getInstance(context).setPapaFirstInit(false);
    }
  }

  /**
   * Works in two stages: cached JSON gives payType and payUrl at once, then the server answer
   * replaces both fields and the cache.
   */
  private static void setPayType(final Context context) {
    String payInfo = PrefUtil.getInstance(context).getPayType();
    try {
      if (StringUtils.isNotEmpty(payInfo)) {
        PayTypeResult result = JsonMapper.getInstance()
            .fromJson(payInfo, PayTypeResult.class);
        payType = result.getPay_interface();
        String payHtml = result.getPay_html();
        // An empty cached URL keeps the previous payUrl rather than clearing it.
        if (StringUtils.isNotEmpty(payHtml)) {
          payUrl = payHtml;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    PayTypeRequest request = new PayTypeRequest();
    request.setAd_id(adId);
    request.setApp_key(appKey);
    request.setDevice_type(getVendor());
    request.setImei(imei);
    request.setMac(mac);
    // Always reported as wifi, whatever the actual connection.
    request.setNetwork_type("wifi");
    request.setVersion(RPCClient.VERSIONCODE);
    RPCClient.loadPayType(request, new HttpCallback<CommonResponse<PayTypeResult>>() {
      @Override
      public void onSuccess(CommonResponse<PayTypeResult> response) {
        if (response != null && response.getError() == 0) {
          CommonResponseIn<PayTypeResult> responseIn = response.getData();
          if (responseIn != null) {
            PayTypeResult result = responseIn.getInfo();
            PrefUtil.getInstance(context).putPayType(JsonMapper.getInstance().toJson(result));
            payType = result.getPay_interface();
            // Unlike the cached path, this assigns pay_html even when it is empty, so an empty
            // server value clears payUrl. A failed request keeps whatever the cache gave.
            payUrl = result.getPay_html();
          }
        }
      }

      @Override
      public void onFailed(Exception e) {

      }
    });
  }

  /**
   * 资源替换
   */
  public static void disposeResourctID(final Context context) {
    // Sets each static field of the library's generated R classes to the ID that the running app's
    // resources give the same name, so library code that uses R.id, R.layout and the like finds
    // the host's resources.
    String packageName = context.getPackageName();
    // Under the library's own package the generated IDs already match, so nothing is changed.
    if (TextUtils.equals(packageName, "com.calrarex.pay")) {
      return;
    }

    Resources res = context.getResources();

    try {
      String[] clssPath = new String[]{
          "com.calrarex.pay.R$id",
          "com.calrarex.pay.R$layout",
          "com.calrarex.pay.R$string",
          "com.calrarex.pay.R$drawable",
          "com.calrarex.pay.R$style",
          "com.calrarex.pay.R$anim",
          "com.calrarex.pay.R$color",
          "com.calrarex.pay.R$styleable",
          "com.calrarex.pay.R$attr",};

      for (String path : clssPath) {
        try {
          // A class that cannot be loaded is skipped by the empty catch below, and the loop moves
          // on to the next path.
          Class<?> cls = Class.forName(path);
          Field[] flds = cls.getDeclaredFields(); // 所有的字段
          String defType; // 需要查找的Id的类型
          String sName = cls.getSimpleName();
          // For a nested R class, getSimpleName usually yields just the type name, such as
          // "layout". If the name still holds a "$", as in "R$layout", the part after it is taken.
          // The result is the defType that getIdentifier needs.
          if (sName.indexOf("$") != -1) {
            defType = sName.split("\\$")[1];
          } else {
            defType = sName;

          }
          for (int i = 0; i < flds.length; i++) {
            try {
              // 返回指定资源Id
              Field fld = flds[i];
              // getIdentifier returns 0 when the app has no resource of that name and type, so
              // such a field is set to 0.
              int id = res.getIdentifier(fld.getName(), defType, packageName);
              // 重新设置字段值（根本做了资源ID替换）
              fld.setAccessible(true);
              // Fields that cannot take an int, such as the array fields of R$styleable, throw
              // here and are skipped by the per-field catch.
              fld.set(cls, id);
            } catch (Exception e) {
            }
          }
        } catch (Exception e) {
        }
      }

    } catch (Exception e) {
    }
  }

  /**
   * Re-reads the same manifest and device values as init without touching isInited, pay mode or
   * analytics. A missing key only shows a toast.
   */
  public static void initKey(final Activity context) {
    imei = MetaUtils.getIMEI(context);
    appKey = MetaUtils.getAppKey(context);
    appPrivateKey = MetaUtils.getAppPrivateKey(context);
    mac = MetaUtils.getLocalMacAddress(context);
    adId = MetaUtils.getQdCode(context);
    if (StringUtils.isEmpty(appKey)) {
      Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_KEY", Toast.LENGTH_LONG).show();
    } else if (StringUtils.isEmpty(appPrivateKey)) {
      Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_PRIVATE_KEY", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * 付款
   *
   * @param arg
   * @param callback
   */

  public static void pay(final PaayArg arg, final PPayCallback callback) {
    // Stored before validation so that the pay screens can read them through getArgs and
    // getCallBackListener.
    mCallback = callback;
    payArgs = arg;
    // Returns null when callback is null. That result is never read, because the block below runs
    // only when there is a callback.
    PayArgsCheckResult checkResult = payCheck();
    if (callback != null) {
      if (checkResult.getCode() != 0) {
        // Validation failures go straight to the caller as the payCheck code, such as 1002 for an
        // empty amount, and nothing is launched.
        callback.onPayFinished(checkResult.getCode());
      } else {
        payType = 1;
        //充值前判断用户实名信息
        try {
          AccountBean accountBean = AccountUtil.getInstance(mContext).getAccountData();
          if (accountBean != null
              && StringUtils.isNotEmpty(accountBean.getRule())) {
            LoginRuleBean loginRuleBean = JsonMapper.getInstance()
                .fromJson(accountBean.getRule(), LoginRuleBean.class);
            // When the stored account's rule sets pay_game to 1, a notice is shown instead of
            // paying and the callback is not called. Parse errors fall through to normal payment.
            if (loginRuleBean != null
                && loginRuleBean.getPay_game() == 1) {
              Intent intentN = new Intent(mContext, PANoticeDialogActivity.class);
              intentN.putExtra("showType", PANoticeDialogActivity.TYPE_PAY_RULE);
              mContext.startActivity(intentN);
              return;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // H5 payment needs both mode 2 and a non-empty URL. Every other case opens PaayActivity.
        if (payType == 2 && StringUtils.isNotEmpty(payUrl)) {
          goH5Pay(arg, payUrl, callback);
        } else {
          Intent intent = new Intent(mContext, PaayActivity.class);
          mContext.startActivity(intent);
        }
      }
    }
  }

  /**
   * Builds an order from the stored account and PaayArg and opens ShareWebActivity on payUrl with
   * its signed form. Without a stored account it reports PAPAPay_RESULT_CODE_FAILURE.
   */
  private static void goH5Pay(final PaayArg arg, final String payUrl, final PPayCallback callback) {
    AccountBean accountBean = AccountUtil.getInstance(mContext).getAccountData();
    if (accountBean == null) {
      callback.onPayFinished(PaayActivity.PAPAPay_RESULT_CODE_FAILURE);
      return;
    }
    IntentDateBean intentDateBean = new IntentDateBean();
    intentDateBean.setLink_type(ShareWebActivity.LINK_PAY_CENTER_H5);
    intentDateBean.setLink_type_val(payUrl);

    AlipayH5Order order = new AlipayH5Order();
    order.setToken(accountBean.getToken());
    order.setApp_callback_url(arg.NOTIFY_URI);
    order.setApp_extra1(arg.APP_EXT1);
    order.setApp_extra2(arg.APP_EXT2);
    order.setApp_key(appKey);
    order.setApp_name(arg.APP_NAME);
    order.setApp_order_id(arg.APP_ORDER_ID);
    order.setApp_user_name(arg.APP_USER_NAME);
    order.setImei(imei);
    order.setOpenuid(accountBean.getUid());
    String payMoneyS = arg.MONEY_AMOUNT;
    try {
      float moneyFloat = Float.parseFloat(payMoneyS);
      // The amount is normalised to two decimals, so "6" becomes "6.00" and "12.5" becomes
      // "12.50". A non-numeric amount shows a toast and returns without calling the callback.
      DecimalFormat fnum = new DecimalFormat("##0.00");
      order.setPay_rmb(fnum.format(moneyFloat));
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtils.getInstance(mContext).showToastSystem("充值金额不合法");
      return;
    }
    order.setProduct_id(arg.PRODUCT_ID);
    order.setResource_id("1228139");
    // Server and district are packed into one id: district 3 and server 12 give 100000000 + 12 + 3
    // * 10000 = 100030012. Values of 0 or less add nothing.
    int sid = 100000000;
    if (arg.APP_SERVER > 0) {
      sid += arg.APP_SERVER;
    }
    if (arg.APP_DISTRICT > 0) {
      sid += arg.APP_DISTRICT * 10000;
    }
    order.setSid(sid);
    order.setProduct_name(arg.PRODUCT_NAME);
    order.setUid("" + accountBean.getUid());
    // The signed order string travels as crc_link_type_val, next to the page URL in link_type_val.
    intentDateBean.setCrc_link_type_val(SignUtils.signAlipayH5Order(order));
    Intent intent = new Intent(mContext, ShareWebActivity.class);
    intent.putExtra("key_intentdate", intentDateBean);
    mContext.startActivity(intent);
  }

  /**
   * 用户中心
   */

  public static void userCenter(Context context) {
    // NEW_TASK lets a non-Activity context start the screen. The floating window service is
    // stopped here, and onResume starts it again after a login.
    Intent intent = new Intent(context, MGMainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("key", "2");
    context.startActivity(intent);
    context.stopService(new Intent(context, FloatWindowService.class));
  }


  /**
   * 角色提交
   *
   * @param roleName
   * @param district
   * @param server
   */
  public static void createRole(String roleName, int district, int server) {
    // Reports the role event, then sends the role record with the stored account's token and uid.
    // The null callback means the reply is ignored.
    RPCClient.statisticActive(mContext, 4, roleName, district, server);
    RoleAddRequest roleAddRequest = new RoleAddRequest();
    roleAddRequest.setAppKey(getAppKey());
    roleAddRequest.setAdId(adId);
    roleAddRequest.setImei(imei);
    roleAddRequest.setRoleName(roleName);
    roleAddRequest.setDistrict(district);
    roleAddRequest.setServer(server);
    roleAddRequest.setToken(AccountUtil.getInstance(mContext).getToken());
    roleAddRequest.setUid(AccountUtil.getInstance(mContext).getUid());
    RPCClient.getRoleAdd(roleAddRequest, null);
  }

  /**
   * 进入游戏
   *
   * @param roleName
   * @param district
   * @param server
   */
  public static void enterGame(String roleName, int district, int server) {
    // Only reports the enter-game event; nothing is sent to the role endpoint.
    RPCClient.statisticActive(mContext, 3, roleName, district, server);
  }


  /**
   * Asks the server whether the token belongs to openUid for this app key. callback must be
   * non-null, since both outcomes call it.
   */
  public static void checkToken(int openUid, String token, final CheckTokenCallback callback) {
    CheckAuthTokenRequest request = new CheckAuthTokenRequest();
    request.setUid(openUid);
    request.setApp_key(appKey);
    request.setToken(token);
    RPCClient.authCheckToken(request, new HttpCallback() {
      @Override
      public void onSuccess(Object o) {
        // Starts as true, so a reply of neither known type counts as valid. Only a non-zero error
        // field or a failed request gives false.
        boolean valid = true;
        if (o instanceof AccountCommonResponse) {
          valid = ((AccountCommonResponse<?>) o).getError() == 0;
        } else if (o instanceof CommonResponse) {
          valid = ((CommonResponse<?>) o).getError() == 0;
        }
        callback.onCheckToken(valid);
      }

      @Override
      public void onFailed(Exception e) {
        callback.onCheckToken(false);
      }
    });
  }

  /**
   * Checks run in a fixed order and the first failure wins. Code 0 means every check passed.
   */
  private static PayArgsCheckResult payCheck() {
    PayArgsCheckResult result = new PayArgsCheckResult();
    result.setCode(0);
    result.setMessage("正常");
    // Without a callback the result is null rather than a code, because there is nobody to report
    // to. A toast is shown if a context exists.
    if (mCallback == null) {
      result.setCode(1001);
      result.setMessage("参数错误:回调函数未配置");
      if (mContext != null) {
        Toast.makeText(mContext, "参数错误:回调函数未配置", Toast.LENGTH_LONG).show();
      }
      result = null;
    } else if (mContext == null) {
      result.setCode(8888);
      result.setMessage("未初始化SDK,请在主Activity中调用PPayCenter.init方法");
    } else if (StringUtils.isEmpty(payArgs.MONEY_AMOUNT) || payArgs.MONEY_AMOUNT.equals("0")) {
      result.setCode(1002);
      result.setMessage("参数错误:金额无效");
    } else if (StringUtils.isEmpty(payArgs.APP_ORDER_ID)) {
      result.setCode(1005);
      result.setMessage("参数错误:APP_APP_ORDER_ID无效");
    } else if (StringUtils.isEmpty(payArgs.APP_NAME)) {
      result.setCode(1004);
      result.setMessage("参数错误:游戏名称无效");
    } else if (StringUtils.isEmpty(payArgs.APP_USER_ID)) {
      result.setCode(1006);
      result.setMessage("参数错误:APP_USER_ID无效");
    } else if (StringUtils.isEmpty(payArgs.APP_USER_NAME)) {
      result.setCode(1007);
      result.setMessage("参数错误:APP_USER_NAME无效");
    } else if (StringUtils.isEmpty(payArgs.NOTIFY_URI)) {
      result.setCode(1008);
      result.setMessage("参数错误:NOTIFY_URI无效");
    } else if (payArgs.PA_OPEN_UID == 0) {
      result.setCode(1009);
      result.setMessage("参数错误:OPEN_UID无效");
    } else if (StringUtils.isEmpty(payArgs.PRODUCT_ID)) {
      result.setCode(1010);
      result.setMessage("参数错误:PRODUCT_ID无效");
    } else if (StringUtils.isEmpty(payArgs.PRODUCT_NAME)) {
      result.setCode(1011);
      result.setMessage("参数错误:PRODUCT_NAME无效");
    } else if (StringUtils.isEmpty(appKey)) {
      result.setCode(1012);
      result.setMessage("参数错误:APP_KEY无效");
    }
    return result;
  }

  public static PaayArg getArgs() {
    return payArgs;
  }

  public static PPayCallback getCallBackListener() {
    return mCallback;
  }


  public static String getImei() {
    return imei;
  }

  public static void setImei(String imei) {
    PPayCenter.imei = imei;
  }

  public static String getAppKey() {
    return appKey;
  }

  public static String getAppPrivateKey() {
    return appPrivateKey;
  }

  public static String getMac() {
    return mac;
  }

  public static PPLoginCallBack getLoginCallBack() {
    return loginCallback;
  }

  public static ChangeAccoutCallback getChangeAccoutCallback() {
    return changeAccoutCallback;
  }

  /**
   * 登陆
   */
  public static void login(final Context context, final PPLoginCallBack callBack) {
    Log.d(TAG, "method login() called.");
    // A null callback, missing init or a missing key only shows a toast; nothing else runs.
    if (callBack == null) {
      Toast.makeText(context, "callBack为空", Toast.LENGTH_LONG).show();
      return;
    }
    if (mContext == null || !isInited) {
      Toast.makeText(context, "未初始化SDK,请调用PPayCenter.init()方法", Toast.LENGTH_LONG).show();
      return;
    }
    // mContext is used later to show PAloginLoding and to start activities, which is why it must
    // be an Activity.
    if (!(mContext instanceof Activity)) {
      Toast.makeText(context, "PPayCenter.init()方法中的context不是一个activity", Toast.LENGTH_LONG).show();
      return;
    }

    if (StringUtils.isEmpty(appKey)) {
      Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_KEY", Toast.LENGTH_LONG).show();
      return;
    }

    if (StringUtils.isEmpty(appPrivateKey)) {
      Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_PRIVATE_KEY", Toast.LENGTH_LONG).show();
      return;
    }

    // Calls within 500 ms of the last accepted one are dropped silently. The first call always
    // passes because lastTime starts at 0.
    long now = System.currentTimeMillis();
    if ((now - lastTime) < 500) {
      return;
    }
    lastTime = now;
    // The wrapper reads gameCallback when it is invoked, so assigning it a few lines below is
    // early enough. Code 1001 marks a successful login for onResume.
    loginCallback = new PPLoginCallBack() {
      @Override
      public void onLoginFinish(LoginResult result) {
        gameCallback.onLoginFinish(result);
        if (result.getCode() == 1001) {
          loginSuccess = true;
        }
      }
    };
    // Shows the switch-account popup for a given account id; exposed through
    // getChangeAccoutCallback.
    changeAccoutCallback = new ChangeAccoutCallback() {
      @Override
      public void onShowPoPo(int accountId) {
        ToastAccount2(accountId);
      }
    };
    gameCallback = callBack;
    // The floating window is stopped during login; onResume starts it again once loginSuccess is
    // true.
    context.stopService(new Intent(context, FloatWindowService.class));
    lodingDialg = DialogUtils.createLoadingDialog(context, "加载请稍后");
    if (lodingDialg != null) {
      lodingDialg.show();
    }
    //检查更新
    checkUpdate(context, loginCallback);
  }

  /**
   * A saved account with auto-login on shows the PAloginLoding dialog with callBack; otherwise
   * PALoginActivity opens. An exception while showing the dialog is only printed, and no other
   * screen opens.
   */
  private static void startLoginAfterUpdate(final Context context, final PPLoginCallBack callBack) {
    AccountBean accountBean = AccountUtil.getInstance(mContext).getAccountData();
    boolean autoLogin = PrefUtil.getInstance(context).getAutoLogin();
    if (accountBean != null && autoLogin) {
      PAloginLoding loding = new PAloginLoding(mContext, R.style.loginLodingDialog, callBack);
      try {
        loding.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      Intent intent = new Intent(mContext, PALoginActivity.class);
      mContext.startActivity(intent);
    }
  }

  private static void showUpdateDialog(final Context context, AppUpdateData appUpdateData) {
    UpdateDialog dialog = DialogUtils.createUpdateDialog(context, appUpdateData, new AppUpdateCallBack() {
      @Override
      public void startLogin() {
        // Uses the current loginCallback rather than a captured one, so a later login or
        // changeAccount changes where this result goes.
        startLoginAfterUpdate(context, loginCallback);
      }
    });
    if (dialog != null) {
      dialog.show();
    }
  }

  /**
   * Opens WebAdDialog with the MyDialog style on the given context, independent of init state.
   */
  public static void showWebAdDialog(final Context context) {
    WebAdDialog dialog = new WebAdDialog(context, R.style.MyDialog);
    dialog.show();
  }

  /**
   * 检查更新 更新成功或者不更新时调用 启动登陆转场页面
   */
  private static void checkUpdate(final Context context, final PPLoginCallBack callBack) {
    // Every path ends in either an update dialog or startLoginAfterUpdate, except a throw while
    // sending the request, which only dismisses the loading dialog.
    try {

      CheckUpdateRequest checkUpdateRequest = new CheckUpdateRequest();
      checkUpdateRequest.setAppKey(appKey);
      checkUpdateRequest.setVersionCode(RPCClient.VERSIONCODE);
      checkUpdateRequest.setVersionName(RPCClient.VERSION);
      RPCClient.checkUpdate(checkUpdateRequest, new HttpCallback() {
        @Override
        public void onSuccess(Object o) {
          try {
            if (lodingDialg != null) {
              lodingDialg.dismiss();
            }
            AccountCommonResponse<AppUpdateData> data = (AccountCommonResponse<AppUpdateData>) o;
            if (data != null && data.getError() == 0) {
              AppUpdateData appUpdateData = data.getData();
              if (appUpdateData != null) {
                // Type 1 always shows the update dialog. Type 2 shows it when the package named by
                // sdk_package is not installed or its version code is below sdk_version, for
                // example installed 5 and required 7.
                int updateType = appUpdateData.getGame_upgrade_type();//1:sdk更新;2:apk更新
                String packageName = appUpdateData.getSdk_package();
                int version = 0;
                // An sdk_version that cannot be parsed leaves the required version at 0.
                try {
                  version = Integer.parseInt(appUpdateData.getSdk_version());
                } catch (Exception e) {
                  e.printStackTrace();
                }

                ApkUtil apkUtil = new ApkUtil();
                ApkUtil.APKInfo apkInfo = apkUtil.getInstallAPKInfo(context, packageName);

                int apkVersion = apkInfo.getVersionCode();
                if (updateType == 1) {
                  showUpdateDialog(context, appUpdateData);
                  return;
                }
                if (updateType == 2) {
                  if (apkInfo == null || StringUtils.isEmpty(apkInfo.getPackageName())) {
                    showUpdateDialog(context, appUpdateData);
                    return;
                  }
                  if (apkVersion < version) {
                    showUpdateDialog(context, appUpdateData);
                    return;
                  }
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Reached whenever no dialog is shown, including error replies and exceptions while
          // parsing, so login still proceeds.
          startLoginAfterUpdate(context, callBack);
        }

        @Override
        public void onFailed(Exception e) {
          if (lodingDialg != null) {
            lodingDialg.dismiss();
          }
          // A failed request also continues to login.
          startLoginAfterUpdate(context, callBack);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      if (lodingDialg != null) {
        lodingDialg.dismiss();
      }
    }
  }

  /**
   * Restores the server root URLs saved by an earlier run into RPCClient, then refreshes icons and
   * root URLs from the server in the background.
   */
  private static void getRootResourceData() {
    try {
      // Reads through mContext, so init must set it before calling this.
      String jss = PrefUtil.getInstance(mContext).getResourceUrl();
      ResourceUrlResponse response = JsonMapper.getInstance().fromJson(jss, ResourceUrlResponse.class);
      if (response != null && !response.equals("")) {
        RPCClient.PAPA_ACCOUNTROOT = response.getSdk_function_url();
        RPCClient.PAPA_SDK_ROOT = response.getData_function_url();
        RPCClient.PAPA_FORUM_ROOT_ROOT = response.getForum_function_url();
        RPCClient.PAPAPAYROOT = response.getWufan_pay_function_url();
        RPCClient.PAPA_ROOT_URL_LB = response.getLb_data_function_url();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      ResourceIconRequest resourceIconRequest = new ResourceIconRequest();
      resourceIconRequest.setAd_id(adId);
      resourceIconRequest.setApp_key(appKey);
      resourceIconRequest.setImei(imei);
      RPCClient.getResousIcon(resourceIconRequest, new HttpCallback() {
        @Override
        public void onSuccess(Object o) {
          try {
            CommonResponse<ResourceIconResponse> data = (CommonResponse<ResourceIconResponse>) o;
            if (data != null && data.getError() == 0) {
              CommonResponseIn<ResourceIconResponse> responseIn = data.getData();
              ResourceIconResponse response = responseIn.getInfo();
              if (responseIn != null) {
                String json = JsonMapper.getInstance().toJson(response);
                PrefUtil.getInstance(mContext).putResourceIcon(json);
                // Kept in RPCClient.response and also cached as JSON in preferences.
                RPCClient.response = response;
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onFailed(Exception e) {
        }
      });
      RPCClient.getRootUrl(resourceIconRequest, new HttpCallback() {
        @Override
        public void onSuccess(Object o) {
          try {
            CommonResponse<ResourceUrlResponse> data = (CommonResponse<ResourceUrlResponse>) o;
            if (data != null && data.getError() == 0) {
              CommonResponseIn<ResourceUrlResponse> responseIn = data.getData();
              if (responseIn != null) {
                ResourceUrlResponse response = responseIn.getInfo();
                // Fresh roots replace both the in-memory values and the cache, so the next init
                // starts from them. A failed request keeps the cached ones.
                RPCClient.PAPA_ACCOUNTROOT = response.getSdk_function_url();
                RPCClient.PAPA_SDK_ROOT = response.getData_function_url();
                RPCClient.PAPA_FORUM_ROOT_ROOT = response.getForum_function_url();
                RPCClient.PAPAPAYROOT = response.getWufan_pay_function_url();
                RPCClient.PAPA_ROOT_URL_LB = response.getLb_data_function_url();
                String json = JsonMapper.getInstance().toJson(response);
                PrefUtil.getInstance(mContext).putResourceUrl(json);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onFailed(Exception e) {
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * 获取实名制状态
   */
  public static int getAccountRealName(int openUid) {
    // Returns the rule's autonym value only when openUid matches the stored account and that
    // account has a rule. Every other case returns 2.
    AccountBean accountBean = AccountUtil.getInstance(mContext).getAccountData();
    if (accountBean != null && openUid == accountBean.getUid()) {
      String rule = accountBean.getRule();
      if (StringUtils.isNotEmpty(rule)) {
        LoginRuleBean ruleBean = JsonMapper.getInstance().fromJson(rule, LoginRuleBean.class);
        if (ruleBean != null) {
          return ruleBean.getAutonym();
        }
      }
    }
    return 2;
  }

  public static void loadNotice(LoginResult result) {
    // Shows PANoticeDialogActivity with the login result under "papaResult"; mContext must already
    // be set.
    Intent intent = new Intent(mContext, PANoticeDialogActivity.class);
    intent.putExtra("papaResult", result);
    mContext.startActivity(intent);
  }

  public static void changeAccount(final PPLoginCallBack callBack) {
    // Without init it only logs and never calls callBack. Otherwise it replaces the result wrapper
    // and the game callback, opens the login screen and stops the floating window.
    if (mContext == null) {
      Log.e(TAG, "please invoke method PPayCenter.init.");
    } else {
      loginCallback = new PPLoginCallBack() {
        @Override
        public void onLoginFinish(LoginResult result) {
          gameCallback.onLoginFinish(result);
          if (result.getCode() == 1001) {
            loginSuccess = true;
          }
        }
      };
      gameCallback = callBack;
      Intent intent = new Intent(mContext, PALoginActivity.class);
      mContext.startActivity(intent);
      mContext.stopService(new Intent(mContext, FloatWindowService.class));
    }
  }

  /**
   * Shared by ToastAccount2's close button and timer. Both read the field when they run, so a
   * newer popup takes the place of the one they act on.
   */
  private static PopupWindow mPopWindow = null;

  /**
   * Shows a popup 200 px high at the top for switching account, closed by its close button or
   * after 5 seconds. new Handler() binds to the calling thread's looper, so this must run on a
   * looper thread such as the UI thread.
   */
  public static void ToastAccount2(final int accountId) {
    View contentView = LayoutInflater.from(mContext).inflate(R.layout.papasdk_login_loding_layout_tourists, null);

    mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, 200, true);
    mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    mPopWindow.setOutsideTouchable(false);
    mPopWindow.setFocusable(false);
    mPopWindow.showAtLocation(contentView, Gravity.TOP, 0, 0);
    ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
    final LinearLayout ll_show = (LinearLayout) contentView.findViewById(R.id.ll_show);

    iv_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mPopWindow.dismiss();
      }
    });
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        mPopWindow.dismiss();
      }
    }, 5000);
    Button btn = (Button) contentView.findViewById(R.id.changeAccount);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The account screen opens 500 ms after the tap, while the content is hidden at once.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            ForumUtil.goMGMainActivity(mContext, accountId);
          }

        }, 500);
        ll_show.setVisibility(View.GONE);
      }
    });
  }

  public static void loginOut(Activity activity, int openAppid,
                              PpaLogoutCallback ppaLogoutCallback) {
    // The logout dialog is built by DialogUtils, and its outcome goes to ppaLogoutCallback.
    Dialog dialog = DialogUtils.doLogout(activity, ppaLogoutCallback, openAppid);
    dialog.show();
  }

  public static void onResume(Context context) {
    // The floating window comes back only after a successful login. TeaAgent is told only when
    // todayAid is configured.
    if (loginSuccess && context != null) {
      context.startService(new Intent(context, FloatWindowService.class));
      if (todayAid != null && todayAid.length != 0) {
        TeaAgent.onResume(context);
      }
    }
  }

  public static void onPause(Context context) {
    if (context != null) {
      // Stopped on every pause, whatever the login state.
      context.stopService(new Intent(context, FloatWindowService.class));
      if (todayAid != null && todayAid.length != 0)
        TeaAgent.onPause(context);
    }
  }

  /**
   * 游戏离开时调用此方法
   */
  public static void destroy(Context context) {
    Logger.d("method destroy() called.");
    // Clearing isInited blocks login until init runs again. mContext and the other fields are
    // kept.
    isInited = false;
    if (context != null) {
      context.stopService(new Intent(context, FloatWindowService.class));
    }
  }

  /**
   * 游戏离开时调用此方法
   */
  public static void destroy() {
    Logger.d("method destroy() called.");
    // Same as destroy(Context), but stops the service through the context saved by init.
    isInited = false;
    if (mContext != null) {
      mContext.stopService(new Intent(mContext, FloatWindowService.class));
    }
  }


  /**
   * 获取网络类型
   */
  public static int getCurrentNetType(Context context) {
    // Codes are 1 for wifi, 2 for LTE and 3 for UMTS, HSDPA or EVDO. 4 covers no network, CDMA,
    // GPRS, EDGE and any other subtype or connection type, since 4 is the starting value.
    int type = 4;
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    if (info == null) {
      return type;
    } else {
      if (info.getType() == ConnectivityManager.TYPE_WIFI) {
        type = 1;
      } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
        int subType = info.getSubtype();
        if (subType == TelephonyManager.NETWORK_TYPE_CDMA
            || subType == TelephonyManager.NETWORK_TYPE_GPRS
            || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
          type = 4;
        } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
            || subType == TelephonyManager.NETWORK_TYPE_HSDPA
            || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
            || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
            || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
          type = 3;
        } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
          type = 2;
        }
      }
      return type;
    }
  }


  public static String getVendor() {
    // Build.BRAND, sent as device_type by setPayType.
    return Build.BRAND;
  }


  public static Context getmContext() {
    return mContext;
  }

  private String[] permissions = new String[]{
      Manifest.permission.READ_PHONE_STATE
  };

  @TargetApi(Build.VERSION_CODES.M)
  private static void checkAndRequestPermission() {
    // Only READ_PHONE_STATE is checked, through the activity saved by init.
    List<String> lackedPermission = new ArrayList<String>();
    if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
      lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
    }
    // 权限都已经有了，直接激活
    if (lackedPermission.size() == 0) {
      activationGDT();
    } else {
      // 请求所缺少的权限
      String[] requestPermissions = new String[lackedPermission.size()];
      lackedPermission.toArray(requestPermissions);
      // When the permission is missing, only the request is made; activationGDT is not called on
      // this path.
      activity.requestPermissions(requestPermissions, 1024);
    }
  }
}

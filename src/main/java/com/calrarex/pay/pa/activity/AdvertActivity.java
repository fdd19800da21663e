/*
 * Shows a login advert image, or a web page when a "message" extra is present, and closes itself
 * after a delay. onCreate reads the LoginAd and show time from the intent and records a show stat.
 * init then picks the layout, wires the image and close button, and loads the page. A delayed
 * handler message finishes the activity unless hasDestroy is already set, and every close path
 * sets that flag. The web view gets a client that keeps only pages LJWebView.isSdkPage accepts
 * inside the view, plus a JavaScript bridge object; bridge methods that touch views post to
 * mHandler.
 */
package com.calrarex.pay.pa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.calrarex.pay.R;
import com.calrarex.pay.core.DialogUtils;
import com.calrarex.pay.core.ForumUtil;
import com.calrarex.pay.core.ImageLoader;
import com.calrarex.pay.core.IntentDateBean;
import com.calrarex.pay.core.IntentUtil;
import com.calrarex.pay.core.JsonMapper;
import com.calrarex.pay.core.MetaUtils;
import com.calrarex.pay.core.NetWorkUtils;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.core.RequestBeanUtil;
import com.calrarex.pay.core.ShareBean;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.core.SystemInfoUtils;
import com.calrarex.pay.core.ToastUtils;
import com.calrarex.pay.pa.Utile.ApkUtil;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.business.StatFactory;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.ForumBean;
import com.calrarex.pay.pa.dto.LoginAd;
import com.calrarex.pay.pa.dto.SdkMainBean;
import com.calrarex.pay.pa.http.RPCClient;
import com.calrarex.pay.widget.LJWebView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reading "ad" and "show_time" happens once in onCreate, while init may run again on every
 * configuration change, so layout and listeners are rebuilt from the same fields.
 */
public class AdvertActivity extends Activity {

    private ImageView img;
    private ImageView close;
    private Context context;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so finish runs there. Any message closes the activity; the what value is never
     * inspected. The hasDestroy check stops a delayed message from calling finish again after the
     * user already closed the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!hasDestroy) finish();
        }

    };
    private LoginAd ad;
    /**
     * Auto-close delay in milliseconds, never below 3000 once onCreate has run.
     */
    private int show_time;

    /**
     * The order matters: ad and message must be read before init, because init branches on both,
     * and the delayed close is queued last, after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // With no "ad" extra, ad is null and ad.getSk_id() throws a NullPointerException that is
        // caught here. show_time is already set by then, but ad stays null, so no click handler is
        // wired and no auto-close is queued.
        try {
            ad = (LoginAd) getIntent().getSerializableExtra("ad");
            show_time = getIntent().getIntExtra("show_time", 3000);
            // Example: an extra of 1500 becomes 3000, a missing extra defaults to 3000, and 5000
            // is kept as is.
            if (show_time < 3000) show_time = 3000;
            StatFactory.showLoginBigImag(AdvertActivity.this, ad.getSk_id());
            // PPayCenter.sk_id is static shared state holding the current ad id; the click handler
            // and the bridge's setAdID also overwrite it.
            PPayCenter.sk_id = ad.getSk_id();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // message is read outside the try, so the web page path still works when the ad extra is
        // missing or broken. It serves as both the layout selector and the URL that gets loaded.
        message = getIntent().getStringExtra("message");
        init();
        // Only an ad screen closes itself; a page shown without an ad stays until the user closes
        // it or the page asks to.
        if (ad != null) handler.sendEmptyMessageDelayed(1, show_time);
    }

    private String message;
    private LJWebView adWeb;

    /**
     * Both layouts must contain R.id.img and R.id.close, because img and close are used without
     * null checks. adWeb is assigned only in the message layout, which is why showWebAd is called
     * only when message is non-empty.
     */
    private void init() {
        if (StringUtils.isEmpty(message)) {
            setContentView(R.layout.papasdk_papasdk_advert_layout);
        } else {
            setContentView(R.layout.papasdk_message_h5);
            adWeb = (LJWebView) findViewById(R.id.adWeb);
        }
        img = (ImageView) findViewById(R.id.img);
        close = (ImageView) findViewById(R.id.close);
        if (ad != null) {
            // The close button gets the ad's own image, with papasdk_ad_close as the fallback
            // resource passed to ImageLoader.
            ImageLoader.load(close, R.drawable.papasdk_ad_close, ad.getClose_img());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatFactory.clickLoginBigImag(AdvertActivity.this, ad.getSk_id());
                    PPayCenter.sk_id = ad.getSk_id();
                    // The ad's jump URL goes to IntentUtil, then the activity finishes. Setting
                    // hasDestroy makes the still-pending delayed message a no-op.
                    IntentUtil.getInstance(AdvertActivity.this).start(AdvertActivity.this, ad.getJump_url());
                    finish();
                    hasDestroy = true;
                }
            });
            // The return value is ignored here; the call is made only to load the image that
            // matches the current orientation.
            isScreenChange();
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                hasDestroy = true;
            }
        });
        if (StringUtils.isNotEmpty(message)) showWebAd(message);
    }

    /**
     * Returns true only in landscape, where the horizontal image is loaded. Portrait loads the
     * vertical image and returns false. Any other orientation value loads nothing and also returns
     * false. It needs a non-null ad and is called only after init checks that.
     */
    public boolean isScreenChange() {
        boolean isChange = false;
        //获取当前屏幕方向
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation; //获取屏幕方向

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            isChange = true;
            ImageLoader.load(img, -1, ad.getHorizontal_img());
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            ImageLoader.load(img, -1, ad.getVertical_img());
        }
        return isChange;
    }

    /**
     * Shows the web view in place of the image and configures it before loading. Example: the
     * progress bar is 3 density units tall, so a density of 2.0 gives 6 pixels and 3.0 gives 9
     * pixels after the int cast.
     */
    private void showWebAd(String url) {
        adWeb.setVisibility(View.VISIBLE);
        img.setVisibility(View.GONE);
        float density = context.getApplicationContext().getResources().getDisplayMetrics().density;

        adWeb.setBarHeight((int) (3 * density));
        adWeb.setClickable(true);
        adWeb.setUseWideViewPort(true);
        adWeb.setSupportZoom(false);
        adWeb.setBuiltInZoomControls(false);
        adWeb.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the web view cache.
        adWeb.setCacheMode(WebSettings.LOAD_NO_CACHE);
        adWeb.setWebViewClient(new WebViewClientXY(context));
        // The bridge object gives page scripts access to every @JavascriptInterface method below.
        // The client set just above decides which URLs stay in this view and can reach it.
        adWeb.addJavascriptInterface(new WebJSPInterfaceMethedBean());
        adWeb.loadUrl(url);
    }

    /**
     * hasDestroy is set after super finishes the activity, so the queued auto-close does nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hasDestroy = true;
    }

    /**
     * Rebuilding through init swaps the image between its horizontal and vertical versions. In the
     * web path it also reloads the page from message.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        init();
    }

    /**
     * The constructor ignores its argument; the client methods use the outer activity's context
     * field.
     */
    private class WebViewClientXY extends WebViewClient {
        public WebViewClientXY(Context context) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (NetWorkUtils.isNetworkConnected(context)) {
                // JS 接口只留给 SDK 的页面: 其他站点交给系统浏览器, 本地文件不打开
                if (LJWebView.isSdkPage(url, message)) {
                    return super.shouldOverrideUrlLoading(webView, url);
                } else if (!url.startsWith("file://")) {
                    try {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.getInstance(context).showToastSystem(getString(R.string.net_connect_failed));
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // For every finished URL other than that one data URL, the network image block is
            // cleared, so images on the page load.
            if (!s.equals("data:text/html,chromewebdata")) {
                webView.getSettings().setBlockNetworkImage(false);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the failed page with empty HTML, so the built-in error page is not shown.
            view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

        }
    }

    /**
     * Set by the image click, the close button, back press and onDestroy; read only by the
     * auto-close handler.
     */
    private boolean hasDestroy = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hasDestroy = true;
    }


    /**
     * Bridge methods are invoked on a background thread that belongs to the web view, not the main
     * thread. This handler is created on the main thread, so code posted to it may touch views and
     * the activity.
     */
    private Handler mHandler = new Handler();

    /**
     * 有关web交互的接口
     *
     * @ClassName: WebJSPInterfaceMethedBean
     */
    public class WebJSPInterfaceMethedBean {

        @JavascriptInterface
        public void shareFromJson(final String content) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }

        /**
         * Returned directly on the bridge thread, since it reads data without touching any view.
         */
        @JavascriptInterface
        public int getNowVersion() {
            return SystemInfoUtils.getInstance(context).getVersionCode();
        }

        @JavascriptInterface
        public void goBackUrl(final String url) {
            // An empty string closes the activity, and any other value is loaded into adWeb. Both
            // run on the main thread because they touch the activity and the view.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if ("".equals(url)) {
                        finish();
                    } else {
                        adWeb.loadUrl(url);
                    }
                }
            });
        }

        @JavascriptInterface
        public String getIMEI() {
            return MetaUtils.getIMEI(context);
        }

        @JavascriptInterface
        public String getPhoneModle() {

            return SystemInfoUtils.getInstance(context).getMobileMODEL();
        }

        @JavascriptInterface
        public String getVendor() {
            return SystemInfoUtils.getInstance(context).getVendor();
        }

        @JavascriptInterface
        public String getAndroidVersion() {
            return SystemInfoUtils.getInstance(context).getMobileSystenmVersion();
        }

        @JavascriptInterface
        public String getAppversionName() {
            return SystemInfoUtils.getInstance(context).getVersionName();
        }

        @JavascriptInterface
        public String uid() {
            // The "" + prefix turns the value into a String whatever its type; a null reference
            // becomes the text "null". getAccountBean never returns null, so this cannot throw for
            // a missing account.
            return "" + getAccountBean().getUid();
        }

        @JavascriptInterface
        public String token() {
            return "" + getAccountBean().getToken();
        }

        @JavascriptInterface
        public String device_id() {
            return RequestBeanUtil.getInstance(context).getImei();
        }

        @JavascriptInterface
        public String app_key() {
            return PPayCenter.getAppKey();
        }

        /**
         * This method is private, so it serves only as a helper for uid() and token(). The empty
         * AccountBean fallback keeps those two from throwing when no account is saved.
         */
        @JavascriptInterface
        private AccountBean getAccountBean() {
            AccountBean ret = AccountUtil.getInstance(context).getAccountData();
            if (ret == null) {
                ret = new AccountBean();
            }
            return ret;
        }


        @JavascriptInterface
        public void go_game() {
            ((Activity) context).finish();
        }

        @JavascriptInterface
        public void auto_login(int action) {
            // 1 turns auto-login on and 2 turns it off; any other value changes nothing.
            switch (action) {
                case 1:
                    PrefUtil.getInstance(context).setAutoLogin(true);
                    break;
                case 2:
                    PrefUtil.getInstance(context).setAutoLogin(false);
                    break;
            }
        }

        @JavascriptInterface
        public int getAutoLogin() {
            boolean isAutoLogin = PrefUtil.getInstance(context).getAutoLogin();
            // Uses the same encoding as auto_login: 1 means on and 2 means off, so a page can
            // write a value and read it back.
            return isAutoLogin ? 1 : 2;
        }


        @JavascriptInterface
        public void copyToClipboard(final String clipboard) {
            if (StringUtils.isNotEmpty(clipboard))
                ForumUtil.copyToClickBoard(context, clipboard);

        }

        @JavascriptInterface
        public void goForumPost(final String pid) {
            if (StringUtils.isNotEmpty(pid)) {
                ForumBean.ForumPostsBean bean = new ForumBean.ForumPostsBean();
                bean.setPid(Integer.parseInt(pid));
            }
        }

        @JavascriptInterface
        public void goSysBrowser(String url) {
            if (StringUtils.isNotEmpty(url))
                ForumUtil.goSysBrowser(context, url);
        }

        @JavascriptInterface
        public void goBrowser(String url) {
            if (StringUtils.isNotEmpty(url)) {

                IntentDateBean datebean = new IntentDateBean();
                datebean.setLink_type_val(url);
                ForumUtil.goShareWebActivity(context, datebean);
            }
        }

        @JavascriptInterface
        public void setActionBar(int barVisibility, final String barTitle) {

            mHandler.post(new Runnable() {

                @Override
                public void run() {

                }
            });
        }

        @JavascriptInterface
        public void tokenFailure() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Dialog dg = DialogUtils.createTokenFailedDialog((Activity) context);
                    dg.show();
                }
            });

        }

        @JavascriptInterface
        public void refreshWhenResume(boolean refresh) {

        }

        @JavascriptInterface
        public void putCustomData(String key, String value) {
            // Page-chosen keys share the same PrefUtil store as the SDK's own settings.
            PrefUtil.getInstance(context).putString(key, value);
        }

        @JavascriptInterface
        public String getCustomData(String key, String defValue) {
            // defValue is passed through as PrefUtil's fallback for a key that was never stored.
            return PrefUtil.getInstance(context).getString(key, defValue);
        } //绑定手机成功 更新 accountbean

        @JavascriptInterface
        public void buindPhoneSuccess(String mobile) {
            AccountBean accountBean = AccountUtil.getInstance(context).getAccountData();
            // Without a saved account the call is a no-op; the mobile number is not stored
            // anywhere else.
            if (accountBean != null) {
                accountBean.setMobile(mobile);
                AccountUtil.getInstance(context).saveAccountData(accountBean);
            }

        }

        /*退出登录并打开登录页*/
        @JavascriptInterface
        public void logoutAccount() {
            // Clears the login through AccountUtil and opens the login screen straight from the
            // bridge thread. This activity itself is not finished.
            AccountUtil.getInstance(context).accountLoginOut(context);
            Intent intent = new Intent(context, PALoginActivity.class);
            context.startActivity(intent);

        }


        @JavascriptInterface
        public void cleanHistory() {
            // Posted because WebView methods must run on the main thread. Clearing history stops
            // back navigation from returning to earlier pages.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adWeb.getWebView().clearHistory();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /* 保存账号跳转数据 */
        @JavascriptInterface
        public void setAccountJumpUrl(String json) {
            // The anonymous TypeToken subclass keeps the generic List<SdkMainBean> type at run
            // time, so the JSON parses into typed elements. The parsed list then replaces the
            // stored one.
            Type type = new TypeToken<List<SdkMainBean>>() {
            }.getType();
            List<SdkMainBean> list = JsonMapper.getInstance().fromJson(json, type);
            PrefUtil.getInstance(context).setSdkMain(list);
        }

        /**
         * Renames every history entry whose key contains "游客" to the given account and stores the
         * new uid and password. Example: history {"游客7": bean}, called with ("abc", "p", 42), ends
         * as {"abc": bean} with account abc and uid 42. With two such keys, both are renamed to
         * the same key, so the second overwrites the first.
         */
        @JavascriptInterface
        public void setUserInfo(String account, String pass, int uid) {
            //设置游客信息
            Map<String, AccountBean> allAccountHistory = PrefUtil.getInstance(context).getAllAccountHistory();
            if (allAccountHistory != null) {
                // 遍历键的副本，循环中会修改 map
                for (String key : new ArrayList<String>(allAccountHistory.keySet())) {
                    if (key.contains("游客")) {
                        AccountBean accountBean = allAccountHistory.get(key);
                        accountBean.setAccount(account);
                        accountBean.setUid(uid);
                        accountBean.setPass(pass);
                        allAccountHistory.put(account, accountBean);
                        allAccountHistory.remove(key);
                        // The whole map is written back after each rename, not once after the
                        // loop.
                        PrefUtil.getInstance(context).setAllAccountHistory(allAccountHistory);
                        // The current account is overwritten even when it is not a guest account;
                        // this runs once per matching history key.
                        AccountBean currentAccount = AccountUtil.getInstance(context).getAccountData();
                        if (currentAccount != null) {
                            currentAccount.setAccount(account);
                            currentAccount.setUserName(account);
                            currentAccount.setUid(uid);
                            currentAccount.setPass(pass);
                            AccountUtil.getInstance(context).saveAccountData(currentAccount);
                        }
                        // The sd card account is rewritten whenever it exists, whatever its
                        // account name.
                        AccountBean accountFromeSdcard = AccountUtil.getInstance(context).getAccountFromeSdcard();
                        if (accountFromeSdcard != null) {
                            accountFromeSdcard.setAccount(account);
                            accountFromeSdcard.setUserName(account);
                            accountFromeSdcard.setUid(uid);
                            accountFromeSdcard.setPass(pass);
                            AccountUtil.getInstance(context).setAccountToSdcard(accountFromeSdcard);
                        }
                        // The last-used account is changed only while its name still contains
                        // "游客". This leaves a real account untouched.
                        AccountBean accountLastSave = PrefUtil.getInstance(context).getLastAccount();
                        if (accountLastSave != null && accountLastSave.getAccount().contains("游客")) {
                            accountLastSave.setAccount(account);
                            accountLastSave.setUserName(account);
                            accountLastSave.setUid(uid);
                            accountLastSave.setPass(pass);
                            PrefUtil.getInstance(context).setLastAccount(accountLastSave);
                        }
                        // This reads the sd card account again after the earlier write, so an
                        // account that write already renamed no longer matches "游客".
                        AccountBean sdcardAccountBean = AccountUtil.getInstance(context).getAccountFromeSdcard();
                        if (sdcardAccountBean != null && sdcardAccountBean.getAccount().contains("游客")) {
                            sdcardAccountBean.setAccount(account);
                            sdcardAccountBean.setUserName(account);
                            sdcardAccountBean.setUid(uid);
                            sdcardAccountBean.setPass(pass);
                            AccountUtil.getInstance(context).setAccountToSdcard(sdcardAccountBean);
                        }
                    }
                }
            }


        }


        @JavascriptInterface
        public String getSdkVersion() {
            return RPCClient.VERSION;
        }

        @JavascriptInterface
        public boolean checkNetWork() {
            return NetWorkUtils.isNetworkConnected(context);
        }

        @JavascriptInterface
        public void intentToPapaPayCenter() {
            // Opens the pay center with the flag false and an empty order. intentToPayNowRecharge
            // passes true and the page's order string instead.
            IntentUtil.getInstance(context).intentPapaAppPay(context, false, "");
        }

        @JavascriptInterface
        public void intentToPayNowRecharge(String order) {
            IntentUtil.getInstance(context).intentPapaAppPay(context, true, order);
        }

        @JavascriptInterface
        public void startIntent(final String actionUrl, final String extralData) {
            // Both overloads post to the main thread; the one-argument form passes "" as the extra
            // data.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IntentUtil.getInstance(context).intentPapa(context, actionUrl, extralData);
                }
            });
        }

        @JavascriptInterface
        public void startIntent(final String actionUrl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IntentUtil.getInstance(context).intentPapa(context, actionUrl, "");
                }
            });
        }

        @JavascriptInterface
        public void intentQQ(final String qq) {
            // The number is joined into the chat URI as given, with no encoding. If no installed
            // app handles that scheme, startActivity throws and the error is only logged.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {

                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //检查应用是否安装
        @JavascriptInterface
        public boolean checkAppHasInstall(String packageName) {
            // Returns true only when the package exists and declares at least one activity. A
            // missing package throws NameNotFoundException, which gives false. Any other failure,
            // such as a null activities array, is caught by the outer catch and also gives false.
            try {
                boolean ret = false;
                PackageManager pm = context.getPackageManager();
                PackageInfo info = null;
                try {
                    info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    if (info != null && ((info.activities.length > 0)))
                        ret = true;
                } catch (PackageManager.NameNotFoundException ex) {
                    ret = false;
                }
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        //打开应用
        @JavascriptInterface
        public void startAppByPackagename(String packageName) {
            // Opening the app, and the download below, are delegated entirely to ApkUtil.
            ApkUtil.open(context, packageName);
        }

        @JavascriptInterface
        public void downloadFile(String url, String fileName) {
            ApkUtil.downFileFromWeb(context, url, fileName);
        }

        /*获取安装apk信息*/
        @JavascriptInterface
        public String checkAppInfo(String packageName) {
            // If the lookup throws, apkInfo stays null, and that null is what gets serialized and
            // returned to the page.
            ApkUtil.APKInfo apkInfo = null;
            try {
                ApkUtil apkUtil = new ApkUtil();
                apkInfo = apkUtil.getInstallAPKInfo(context, packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return JsonMapper.getInstance().toJson(apkInfo);
        }

        @JavascriptInterface
        public void shareToOne(final int action, final String json) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The JSON is parsed on the main thread, and the resulting ShareBean is tagged
                    // with from value 5.
                    ShareBean shareBean = JsonMapper.getInstance().fromJson(json, ShareBean.class);
                    shareBean.setFrom(5);
                }
            });
        }

        @JavascriptInterface
        public void shareToOneImageOrText(final int action, final String message, final int shareType) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                 }
            });
        }

        @JavascriptInterface
        public void toastText(final String message) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Toasts must be shown from the main thread, hence the post.
                    ToastUtils.getInstance(context).showToastSystem(message);
                }
            });
        }

        @JavascriptInterface
        public int getSDKVersionCode() {
            return RPCClient.VERSIONCODE;
        }

        @JavascriptInterface
        public void goMGMainTable(final String actionUrl) {
            // id defaults to 0, so a null tab list or no matching action opens the first tab.
            // Example: with tab actions [a, b, c] and actionUrl "b", the loop stops at i = 1 and
            // the extra "key" is "1".
            int id = 0;
            List<IntentUtil.MainTabBean> mainTabs = IntentUtil.getInstance(context).getMainTabs();
            for (int i = 0; mainTabs != null && i < mainTabs.size(); i++) {
                String tempUrl = mainTabs.get(i).getAction();
                if (tempUrl != null && tempUrl.equals(actionUrl)) {
                    id = i;
                    break;
                }
            }
            Intent intent = new Intent(context, MGMainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an MGMainActivity already in the task and removes the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key", id + "");
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void goIntentByPaurl(String url) {
            IntentUtil.getInstance(context).start(context, url);
        }

        @JavascriptInterface
        public void papaInstall(String extral) {
            // papaInstall and startPapa make the same call: an empty action plus the page's extra
            // data.
            IntentUtil.getInstance(context).intentPapa(context, "", extral);
        }

        @JavascriptInterface
        public void startPapa(String extral) {
            IntentUtil.getInstance(context).intentPapa(context, "", extral);
        }

        @JavascriptInterface
        public void startPapaFromData(String intent, String extral) {
            // An empty action string is ignored instead of being sent to intentPapa.
            if (StringUtils.isNotEmpty(intent))
                IntentUtil.getInstance(context).intentPapa(context, intent, extral);
        }

        @JavascriptInterface
        public String getAccountJson() {
            // Returns the saved account as JSON, or an empty string when none is saved.
            AccountBean ret = AccountUtil.getInstance(context).getAccountData();
            String parm = "";
            if (ret != null) {
                parm = JsonMapper.getInstance().toJson(ret);
                return parm;
            }
            return parm;
        }

        @JavascriptInterface
        public void setAdID(int adID) {
            // Overwrites the shared ad id that onCreate and the image click also set.
            PPayCenter.sk_id = adID;
        }
    }
}

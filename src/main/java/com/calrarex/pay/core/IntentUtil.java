package com.calrarex.pay.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calrarex.pay.pa.Utile.ApkUtil;
import com.calrarex.pay.pa.dto.SdkMainBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告 / 网页 / 消息里的跳转地址统一从这里打开.
 */
public class IntentUtil {

    /** 啪啪 App 接收跳转的 scheme; 没有能处理的 App 时下载 PA_APP_URL */
    public static final String PAPA_SCHEME = "papa://";
    public static final String PAPA_MAIN = PAPA_SCHEME + "main";
    public static final String PAPA_PAY = PAPA_SCHEME + "pay";
    public static final String PAPA_PAY_RECHARGE = PAPA_SCHEME + "pay/recharge";
    /** 传给啪啪 App 的附加数据 */
    public static final String EXTRA_PAPA_DATA = "extral";

    private static IntentUtil intentUtil;
    private Context context;

    private IntentUtil() {
    }

    /**
     * 保存最近一次传入的 Context (取 Application), 供 getMainTabs 读取配置
     */
    public static IntentUtil getInstance(Context context) {
        if (intentUtil == null) {
            intentUtil = new IntentUtil();
        }
        // context must not be null. The application context is stored instead of the caller's, so
        // the shared instance never holds on to an Activity.
        intentUtil.context = context.getApplicationContext();
        return intentUtil;
    }

    /**
     * 用户中心的页签, 与 MGMainActivity 显示的一致 (PrefUtil.getSdkMain 的顺序)
     */
    public List<MainTabBean> getMainTabs() {
        List<MainTabBean> tabs = new ArrayList<MainTabBean>();
        // Tabs keep PrefUtil's order and skip null entries, so the index that start passes on is a
        // position in this filtered list.
        List<SdkMainBean> list = PrefUtil.getInstance(context).getSdkMain();
        if (list != null) {
            for (SdkMainBean bean : list) {
                if (bean != null) {
                    tabs.add(new MainTabBean(bean.getTitle(), bean.getIcon(), bean.getUrl()));
                }
            }
        }
        return tabs;
    }

    /**
     * 打开一个跳转地址: 用户中心页签的地址打开该页签, http(s) 用 SDK 网页打开, 其他 scheme 交给系统.
     */
    public void start(Context ctx, String url) {
        // A null or empty url does nothing.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        List<MainTabBean> tabs = getMainTabs();
        // Matching needs an exact string match and the first match wins, so a tab whose action is
        // an http address opens as that tab, not as a web page.
        for (int i = 0; i < tabs.size(); i++) {
            if (url.equals(tabs.get(i).getAction())) {
                ForumUtil.goMGMainActivity(ctx, i);
                return;
            }
        }
        // Only addresses that matched no tab reach this branch. A web address is wrapped in an
        // IntentDateBean with link type 4 for ShareWebActivity.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            IntentDateBean bean = new IntentDateBean();
            bean.setLink_type(4);
            bean.setLink_type_val(url);
            ForumUtil.goShareWebActivity(ctx, bean);
            return;
        }
        try {
            // "intent:" URIs are parsed with URI_INTENT_SCHEME into complete intents; any other
            // scheme becomes an ACTION_VIEW intent. Parse errors are only printed.
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ForumUtil.start(ctx, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开啪啪 App 的某个地址 (actionUrl 为空时打开首页), 没装就下载.
     */
    public void intentPapa(Context ctx, String actionUrl, String extral) {
        String action = StringUtils.isEmpty(actionUrl) ? PAPA_MAIN : actionUrl;
        if (!action.contains("://")) {
            action = PAPA_SCHEME + action;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        if (StringUtils.isNotEmpty(extral)) {
            intent.putExtra(EXTRA_PAPA_DATA, extral);
        }
        // resolveActivity checks that an installed app can handle the intent before starting it,
        // so a missing app leads to a download instead of a failed launch.
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ForumUtil.start(ctx, intent);
            return;
        }
        String downUrl = MetaUtils.getDownAppUrl(ctx);
        if (StringUtils.isNotEmpty(downUrl)) {
            ToastUtils.getInstance(ctx).showToastSystem("正在下载啪啪");
            ApkUtil.downFileFromWeb(ctx, downUrl, fileName(downUrl));
        } else {
            ToastUtils.getInstance(ctx).showToastSystem("请先安装啪啪");
        }
    }

    /**
     * 打开啪啪 App 的充值中心; nowRecharge 为 true 时带上订单直接充值.
     */
    public void intentPapaAppPay(Context ctx, boolean nowRecharge, String order) {
        // The order is passed as the EXTRA_PAPA_DATA extra; an empty order adds no extra.
        intentPapa(ctx, nowRecharge ? PAPA_PAY_RECHARGE : PAPA_PAY, order);
    }

    /**
     * 第一次安装启动时下载 PA_APP_URL 配置的 App
     */
    public static void firstStartInstallApp(Context ctx) {
        // Nothing here checks that this is the first launch; it downloads whenever a URL is
        // configured and does nothing otherwise.
        String url = MetaUtils.getDownAppUrl(ctx);
        if (StringUtils.isNotEmpty(url)) {
            ApkUtil.downFileFromWeb(ctx, url, fileName(url));
        }
    }

    private static String fileName(String url) {
        // The file name is the URL's last path segment, so ".../dl/papa_v2.apk" gives
        // "papa_v2.apk". A URL with no path falls back to "papa.apk".
        String name = Uri.parse(url).getLastPathSegment();
        if (StringUtils.isEmpty(name)) {
            name = "papa.apk";
        }
        return name;
    }

    /**
     * 用户中心页签
     */
    public static class MainTabBean {
        private String title;
        private String icon;
        private String action;

        public MainTabBean(String title, String icon, String action) {
            this.title = title;
            this.icon = icon;
            this.action = action;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getAction() {
            return action;
        }
    }
}

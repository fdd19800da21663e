/*
 * Lays out a horizontal progress bar above a WebView in a vertical LinearLayout. The
 * WebChromeClient installed in init drives the bar from page-load progress and hides it at 100.
 * The setters forward to the WebView or its settings, so callers configure the page through this
 * wrapper or reach the raw view through getWebView. isSdkPage is a static same-origin check
 * against a start URL and the RPCClient roots. destroy detaches and releases the WebView, and the
 * wrapper must not be used after that.
 */
package com.calrarex.pay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calrarex.pay.pa.http.RPCClient;

/**
 * 带加载进度条的 WebView 容器: 顶部一条进度条, 下面是 WebView.
 * AdvertActivity / WebAdDialog / ShareWebActivity 通过它设置 WebView.
 */
public class LJWebView extends LinearLayout {

    /** 页面里调用 Java 方法用的对象名: window.papa.xxx() */
    public static final String JS_INTERFACE_NAME = "papa";

    private ProgressBar progressBar;
    private WebView webView;

    public LJWebView(Context context) {
        super(context);
        init(context);
    }

    public LJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LJWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors funnel here, so the bar and the WebView exist before any setter can
     * run.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        // The bar is a fixed 6 px high until setBarHeight changes it, and setBarHeight relies on
        // the layout params that this addView attaches.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));

        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Any value below 100 makes the bar visible again, so a new load shows it after
                // the previous load hid it.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    /** 进度条高度 (px) */
    public void setBarHeight(int height) {
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        lp.height = height;
        progressBar.setLayoutParams(lp);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setUseWideViewPort(boolean use) {
        webView.getSettings().setUseWideViewPort(use);
        // Wide viewport and overview mode switch together, so a wide page is zoomed out to fit the
        // screen width.
        webView.getSettings().setLoadWithOverviewMode(use);
    }

    public void setSupportZoom(boolean support) {
        webView.getSettings().setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        webView.getSettings().setBuiltInZoomControls(enabled);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setJavaScriptEnabled(boolean enabled) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(enabled);
        // DOM storage follows the JavaScript flag, so disabling scripts also disables
        // localStorage.
        settings.setDomStorageEnabled(enabled);
    }

    public void setCacheMode(int mode) {
        webView.getSettings().setCacheMode(mode);
    }

    public void setWebViewClient(WebViewClient client) {
        // This replaces any client set earlier, and the progress bar is unaffected because it
        // listens on the WebChromeClient set in init.
        webView.setWebViewClient(client);
    }

    /** 以 {@link #JS_INTERFACE_NAME} 为名注册页面可调用的对象 */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object) {
        webView.addJavascriptInterface(object, JS_INTERFACE_NAME);
    }

    /**
     * 页面能否在带 JS 接口的 WebView 里打开: http(s), 且与 SDK 打开的首页 startUrl (可为 null)
     * 或 SDK 后台 (RPCClient 的根地址) 同源 (协议, 主机, 端口都相同).
     */
    public static boolean isSdkPage(String url, String startUrl) {
        Uri page = Uri.parse(url);
        // Only http and https pass, so schemes such as file, javascript or intent, or a null
        // scheme from odd input, return false at once.
        if (!"http".equals(page.getScheme()) && !"https".equals(page.getScheme())) {
            return false;
        }
        for (String root : new String[]{startUrl, RPCClient.PAPA_ACCOUNTROOT, RPCClient.PAPA_SDK_ROOT,
                RPCClient.PAPA_FORUM_ROOT_ROOT, RPCClient.PAPAPAYROOT}) {
            Uri r = root == null ? null : Uri.parse(root);
            // The page scheme is known to be http or https here, so equals cannot throw, and a
            // root without a scheme simply fails the comparison.
            if (r != null && page.getScheme().equals(r.getScheme()) && page.getHost() != null
                    && page.getHost().equalsIgnoreCase(r.getHost()) && page.getPort() == r.getPort()) {
                return true;
            }
        }
        return false;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void destroy() {
        // The WebView is removed from this layout before destroy, so it is no longer attached when
        // it is released.
        removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }
}

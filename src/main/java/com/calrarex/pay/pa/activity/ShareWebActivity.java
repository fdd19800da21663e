/*
 * Hosts an in-app web page and turns page events into payment results. onCreate() reads the
 * IntentDateBean, builds the URL with pageUrl() and loads it with JavaScript and a JS interface
 * enabled. Non-http links go to IntentUtil so other apps can open them. A result reaches
 * finishWithResult() from the page's JS call, from backing out of a pay page, or from missing
 * input, and the resultSent flag lets only the first one through. The handler moves JS callbacks
 * onto the main thread and is cleared in onDestroy().
 */
package com.calrarex.pay.pa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.core.IntentDateBean;
import com.calrarex.pay.core.IntentUtil;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.widget.LJWebView;

/**
 * SDK 的网页. Intent 参数 "key_intentdate" (IntentDateBean):
 * link_type 1 支付宝 H5 支付 (结果码 10005), 2 其他 H5 支付 (微信/京东/银联/先玩后付, 结果码 10006),
 * 3 H5 支付中心 (PPayCenter 直接打开, 结果直接报给游戏的 PPayCallback), 其他 (4 等) 只显示页面.
 * 支付页面地址为 link_type_val 加上签好名的订单参数 crc_link_type_val;
 * 页面通过 JS 接口 window.papa.payResult(result, papaOrder) 报告结果 (1 = 已支付),
 * 支付页以 setResult(10005/10006) 带 "payResult" (int) 和 "papaOrder" (String) 返回 PaayActivity.
 */
public class ShareWebActivity extends Activity {

    public static final int LINK_ALIPAY_H5 = 1;
    public static final int LINK_PAY_H5 = 2;
    public static final int LINK_PAY_CENTER_H5 = 3;

    public static final int RESULT_ALIPAY_H5 = 10005;
    public static final int RESULT_PAY_H5 = 10006;

    /**
     * JavascriptInterface methods run on a WebView background thread, so work that touches the
     * activity is posted to this main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IntentDateBean bean;
    private LJWebView ljWebView;
    /**
     * Set by the first finishWithResult() call; later calls return at once, so a JS result
     * followed by back navigation reports only once.
     */
    private boolean resultSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.papasdk_share_activity_layout);
        bean = (IntentDateBean) getIntent().getSerializableExtra("key_intentdate");
        // With no URL the page closes at once: a pay link type reports result 0 (not paid), and a
        // null bean just finishes.
        if (bean == null || StringUtils.isEmpty(bean.getLink_type_val())) {
            finishWithResult(0, null);
            return;
        }
        TextView titleText = (TextView) findViewById(R.id.pay_share_title);
        ImageView back = (ImageView) findViewById(R.id.pay_share_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ljWebView = (LJWebView) findViewById(R.id.pay_share_web);
        float density = getResources().getDisplayMetrics().density;
        // 3 dp converted to pixels for setBarHeight(), e.g. 9 at a density of 3.0.
        ljWebView.setBarHeight((int) (3 * density));
        ljWebView.setUseWideViewPort(true);
        ljWebView.setSupportZoom(false);
        ljWebView.setBuiltInZoomControls(false);
        ljWebView.setJavaScriptEnabled(true);
        ljWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ljWebView.setWebViewClient(new PayWebViewClient());
        ljWebView.addJavascriptInterface(new PayJsInterface());
        titleText.setText(titleOf(bean.getLink_type()));
        ljWebView.loadUrl(pageUrl(bean));
    }

    private static boolean isPayLink(int type) {
        return type == LINK_ALIPAY_H5 || type == LINK_PAY_H5 || type == LINK_PAY_CENTER_H5;
    }

    private boolean isPayPage() {
        return bean != null && isPayLink(bean.getLink_type());
    }

    private static String titleOf(int linkType) {
        switch (linkType) {
            case LINK_ALIPAY_H5:
                return "支付宝支付";
            case LINK_PAY_H5:
            case LINK_PAY_CENTER_H5:
                return "支付";
            default:
                return "";
        }
    }

    /** 支付页: link_type_val 后接签名后的订单参数; 其他页面原样打开 */
    static String pageUrl(IntentDateBean bean) {
        String url = bean.getLink_type_val();
        String query = bean.getCrc_link_type_val();
        // Non-pay pages, and pay pages without signed parameters, open the plain URL.
        if (!isPayLink(bean.getLink_type()) || StringUtils.isEmpty(query)) {
            return url;
        }
        // Joins with "&" when the URL already has a query, e.g. "u?a=1" plus "b=2" gives
        // "u?a=1&b=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * 把支付结果交回: 10005/10006 给 PaayActivity, link_type 3 直接报给游戏 (5000 / 5001 / 5002)
     *
     * @param payResult 1 已支付, 0 未支付, -1 用户离开页面
     */
    private void finishWithResult(int payResult, String papaOrder) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        // bean can be null here when onCreate found no data; type 0 then sends no result and just
        // finishes.
        int type = bean == null ? 0 : bean.getLink_type();
        if (type == LINK_ALIPAY_H5 || type == LINK_PAY_H5) {
            Intent data = new Intent();
            // The returned intent carries only 1 or 0, so backing out (-1) reaches PaayActivity as
            // not paid.
            data.putExtra("payResult", payResult == 1 ? 1 : 0);
            data.putExtra("papaOrder", papaOrder == null ? "" : papaOrder);
            setResult(type == LINK_ALIPAY_H5 ? RESULT_ALIPAY_H5 : RESULT_PAY_H5, data);
        } else if (type == LINK_PAY_CENTER_H5) {
            // Pay center mapping: 1 becomes success, 0 becomes failure, and -1 (page left) becomes
            // cancel.
            PPayCenter.getCallBackListener().onPayFinished(payResult == 1 ? PaayActivity.PAPAPay_RESULT_CODE_SUCCESS
                    : (payResult == 0 ? PaayActivity.PAPAPay_RESULT_CODE_FAILURE : PaayActivity.PAPAPay_RESULT_CODE_CANCEL));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history; the activity is left only from the first page.
        if (ljWebView != null && ljWebView.canGoBack()) {
            ljWebView.goBack();
            return;
        }
        if (isPayPage()) {
            // Leaving a pay page counts as -1, so the caller always gets a result even when the
            // page never reports one.
            finishWithResult(-1, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending JS result posts so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (ljWebView != null) {
            ljWebView.destroy();
        }
        super.onDestroy();
    }

    /** 页面调用的接口 (window.papa) */
    public class PayJsInterface {

        /** 支付结果: result 1 = 已支付, 其他 = 未支付; papaOrder 啪啪订单号 */
        @JavascriptInterface
        public void payResult(final int result, final String papaOrder) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Non-pay pages ignore the call, so only pay pages can finish with a result.
                    if (isPayPage()) {
                        finishWithResult(result == 1 ? 1 : 0, papaOrder);
                    }
                }
            });
        }
    }

    private class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links stay in the WebView; returning false lets it load them
            // normally.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            // weixin:// alipays:// 等交给对应的 App
            IntentUtil.getInstance(ShareWebActivity.this).start(ShareWebActivity.this, url);
            // Returning true stops the WebView from trying to load the non-http scheme itself.
            return true;
        }
    }
}

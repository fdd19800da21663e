/*
 * User-center screen: a row of tabs above a web view, one tab per entry from
 * IntentUtil.getMainTabs. Each tab loads its page with the current account's uid and token added.
 * onCreate needs a logged-in account and at least one tab; otherwise it shows a toast and finishes
 * before any view exists. The intent extra "key" chooses the tab that opens first.
 */
package com.calrarex.pay.pa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.core.IntentUtil;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.core.ToastUtils;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.widget.LJWebView;

import java.util.List;

/**
 * 用户中心: 页签来自保存的 SDK 主页列表 (PrefUtil.getSdkMain), extra "key" 是要打开的页签下标,
 * 每个页签的网页带上当前账号的 uid 和 token.
 */
public class MGMainActivity extends Activity {

    private LinearLayout tabBar;
    private LJWebView webView;
    /**
     * Fixed in onCreate; tab view i in tabBar always corresponds to tabs.get(i).
     */
    private List<IntentUtil.MainTabBean> tabs;
    private AccountBean account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = AccountUtil.getInstance(this).getAccountData();
        tabs = IntentUtil.getInstance(this).getMainTabs();
        // This guard runs before setContentView, so all later methods can assume account and tabs
        // are set and tabs is non-empty.
        if (account == null || tabs.isEmpty()) {
            ToastUtils.getInstance(this).showToastSystem(account == null ? "请先登录" : "用户中心暂无内容");
            finish();
            return;
        }
        setContentView(R.layout.papasdk_mg_mainlayout);
        tabBar = (LinearLayout) findViewById(R.id.mg_tabs);
        webView = (LJWebView) findViewById(R.id.mg_web);
        ImageView close = (ImageView) findViewById(R.id.mg_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setJavaScriptEnabled(true);
        // With no cache, every tab switch reloads the page from the network.
        webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient());
        for (int i = 0; i < tabs.size(); i++) {
            // Zero width with weight 1 makes all tabs equally wide.
            tabBar.addView(createTab(i), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        showTab(getTabIndex(getIntent()));
    }

    private TextView createTab(final int index) {
        IntentUtil.MainTabBean tab = tabs.get(index);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText(tab.getTitle());
        // 有未读时页签右侧显示小红点
        if (PrefUtil.getInstance(this).isShowUnreadIcon(tab.getIcon())) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.papasdk_home_papa_red, 0);
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(index);
            }
        });
        return tv;
    }

    /**
     * "key" 为页签下标的字符串, 缺省或越界时打开第一个
     */
    private int getTabIndex(Intent intent) {
        int index = 0;
        try {
            // A missing extra gives null, and parseInt throws, which is caught and gives 0. For
            // example, with 3 tabs, "2" opens index 2 and "5" falls back to 0.
            index = Integer.parseInt(intent.getStringExtra("key"));
        } catch (Exception e) {
            index = 0;
        }
        return index >= 0 && index < tabs.size() ? index : 0;
    }

    private void showTab(int index) {
        // Only the chosen tab is selected and orange; all the others are reset to dark gray.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tv = (TextView) tabBar.getChildAt(i);
            tv.setSelected(i == index);
            tv.setTextColor(i == index ? Color.parseColor("#FF6600") : Color.DKGRAY);
        }
        webView.loadUrl(pageUrl(tabs.get(index).getAction()));
    }

    /**
     * 页签地址后加上 uid 和 token (地址里已有的不重复加)
     */
    private String pageUrl(String action) {
        // A null action is treated as an empty address.
        Uri uri = Uri.parse(action == null ? "" : action);
        Uri.Builder builder = uri.buildUpon();
        // Parameters already in the address are kept as they are; for example, ".../page?uid=7"
        // only gets the token added.
        if (uri.getQueryParameter("uid") == null) {
            builder.appendQueryParameter("uid", "" + account.getUid());
        }
        if (uri.getQueryParameter("token") == null) {
            builder.appendQueryParameter("token", account.getToken());
        }
        return builder.build().toString();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web page history first, and leaves the screen only when there is
        // no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

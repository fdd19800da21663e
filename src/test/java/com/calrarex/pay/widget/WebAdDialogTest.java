/*
 * Drives the web ad dialog that PPayCenter.showWebAdDialog opens, and the JavaScript bridge object
 * registered on its WebView. The first test checks how bridge calls rewrite the saved account
 * history, the current account in AccountUtil and the last account in PrefUtil, and then how the
 * WebView client routes URLs. The second test runs PPayCenter.init twice against a local
 * BackendStandIn with download meta-data set, and checks that DownloadManager received exactly one
 * request. Before opening the dialog, the first test saves the history, the current account and
 * the last account, because the bridge acts on whatever is already saved.
 */
package com.calrarex.pay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.calrarex.pay.R;
import com.calrarex.pay.TestSupport;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.pa.activity.MGMainActivity;
import com.calrarex.pay.pa.activity.PALoginActivity;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.http.RPCClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import backend.BackendStandIn;

/** Job 13: the web ad dialog and its JavaScript bridge acting on the saved account. */
@RunWith(RobolectricTestRunner.class)
public class WebAdDialogTest {

  /**
   * Builds an AccountBean whose account and user name are both name and whose password and token
   * come from uid. For example, uid 8888 gives pass "p8888" and token "t8888", so each fixture can
   * be told apart in the asserts.
   */
  private static AccountBean account(String name, int uid) {
    AccountBean a = new AccountBean();
    a.setAccount(name);
    a.setUserName(name);
    a.setUid(uid);
    a.setPass("p" + uid);
    a.setToken("t" + uid);
    return a;
  }

  @Test
  public void bridgeBindsTouristAccountThenLogsOut() {
    Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    PrefUtil prefs = PrefUtil.getInstance(game);
    Map<String, AccountBean> history = new HashMap<String, AccountBean>();
    history.put("游客8888", account("游客8888", 8888));
    history.put("zplayer", account("zplayer", 7)); // iterated after the tourist
    prefs.setAllAccountHistory(history);
    // The tourist is also made the current and last account, so the asserts below can show all
    // three stores switching to the bound account.
    AccountUtil.getInstance(game).saveAccountData(account("游客8888", 8888));
    prefs.setLastAccount(account("游客8888", 8888));

    PPayCenter.showWebAdDialog(game);
    // Runs posted main-thread work so the dialog is shown and its first URL loaded before either
    // is inspected.
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof WebAdDialog);
    LJWebView web = (LJWebView) dialog.findViewById(R.id.webView);
    assertEquals(RPCClient.PAPA_ACCOUNTROOT + "/pay/pay_transfer",
        shadowOf(web.getWebView()).getLastLoadedUrl());
    // Calling this registered object's methods directly plays the part of the page's JavaScript.
    WebAdDialog.WebJSPInterfaceMethedBean bridge = (WebAdDialog.WebJSPInterfaceMethedBean)
        shadowOf(web.getWebView()).getJavascriptInterface(LJWebView.JS_INTERFACE_NAME);

    // the page binds the tourist to a real account; the other saved accounts stay
    bridge.setUserInfo("bound01", "pw123", 9001);
    // Expected result: the tourist entry is replaced by the bound one rather than added beside it.
    // That leaves 2 entries: zplayer with uid 7 and bound01 with uid 9001.
    Map<String, AccountBean> after = prefs.getAllAccountHistory();
    assertEquals(2, after.size());
    assertEquals(7, after.get("zplayer").getUid());
    assertFalse(after.containsKey("游客8888"));
    assertEquals(9001, after.get("bound01").getUid());
    AccountBean current = AccountUtil.getInstance(game).getAccountData();
    assertEquals("bound01", current.getAccount());
    assertEquals(9001, current.getUid());
    assertEquals("bound01", prefs.getLastAccount().getAccount());
    // uid() returns the current uid as a string, so 9001 reads back as "9001".
    assertEquals("9001", bridge.uid());

    // Argument 2 is expected to turn auto login off in PrefUtil.
    bridge.auto_login(2);
    assertFalse(prefs.getAutoLogin());

    // Logging out through the bridge must clear the saved account and start PALoginActivity from
    // the game activity.
    bridge.logoutAccount();
    assertNull(AccountUtil.getInstance(game).getAccountData());
    Intent login = shadowOf(game).getNextStartedActivity();
    assertEquals(PALoginActivity.class.getName(), login.getComponent().getClassName());

    // only the SDK's own pages stay in the view that carries the bridge
    WebViewClient client = shadowOf(web.getWebView()).getWebViewClient();
    // URLs under RPCClient.PAPA_ACCOUNTROOT return false, so they load inside the bridged WebView.
    // An outside https page returns true and goes to the game activity as an intent carrying that
    // URL. A file URL also returns true but starts nothing.
    assertFalse(client.shouldOverrideUrlLoading(web.getWebView(), RPCClient.PAPA_ACCOUNTROOT + "/pay/bind"));
    assertTrue(client.shouldOverrideUrlLoading(web.getWebView(), "https://partner.example/promo"));
    assertEquals("https://partner.example/promo", shadowOf(game).getNextStartedActivity().getDataString());
    assertTrue(client.shouldOverrideUrlLoading(web.getWebView(), "file:///sdcard/page.html"));
    assertNull(shadowOf(game).getNextStartedActivity());
  }

  @Test
  public void firstRunDownloadsTheAppOnlyOnce() {
    // PPayCenter.init needs the backend running and the PA_* meta-data; PA_APP_URL names the app
    // file to download.
    BackendStandIn backend = TestSupport.startBackend();
    Application app = RuntimeEnvironment.getApplication();
    TestSupport.setMetaData(app, "PA_APP_KEY", 10001);
    TestSupport.setMetaData(app, "PA_APP_PRIVATE_KEY", "secret-key");
    TestSupport.setMetaData(app, "PA_INSTALL_ID", 1);
    TestSupport.setMetaData(app, "PA_APP_URL", "https://down.example/app/papa-2.apk");
    Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    // init is called twice on purpose: the request count of 1 below is what shows the second call
    // enqueues nothing.
    PPayCenter.init(game);
    PPayCenter.init(game);
    backend.stop();
    assertEquals(1, shadowOf(dm).getRequestCount());
    DownloadManager.Request request = null;
    // The test doesn't know the id of the enqueued request, so ids -1 to 4 are tried until the
    // shadow returns it.
    for (long id = -1; request == null && id < 5; id++) {
      request = shadowOf(dm).getRequest(id);
    }
    assertEquals("https://down.example/app/papa-2.apk", shadowOf(request).getUri().toString());
    // The destination file takes its name from the last segment of the download URL.
    assertEquals("papa-2.apk", shadowOf(request).getDestination().getLastPathSegment());
  }
}

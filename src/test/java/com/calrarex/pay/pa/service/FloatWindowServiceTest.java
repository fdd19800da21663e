/*
 * Covers the floating button that FloatWindowService adds to the window manager after login.
 * PPayCenter.onResume starts the service only once a login has finished, and PPayCenter.onPause
 * stops it. The button's red dot follows PALoginActivity.showMsgPoint and a change broadcast. A
 * tap stops the service and opens MGMainActivity at a tab whose page carries the login's uid and
 * token. The overlay permission and device checks decide whether the view is added at all, and
 * static flags set by login are reset after each test.
 */
package com.calrarex.pay.pa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calrarex.pay.R;
import com.calrarex.pay.TestSupport;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.pa.activity.MGMainActivity;
import com.calrarex.pay.pa.activity.PALoginActivity;
import com.calrarex.pay.pa.business.LoginResult;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.SdkMainBean;
import com.calrarex.pay.widget.LJWebView;
import com.calrarex.pay.widget.floatviewer.view.PapaFloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/** Job 9: the floating button after login, its tap into the user center, its tabs, onPause. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

  private BackendStandIn backend;
  private Application app;
  private Activity game;
  /**
   * Every LoginResult PPayCenter.login reports, in order.
   */
  private final List<LoginResult> results = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    backend = TestSupport.startBackend();
    TestSupport.allowLogin();
    app = RuntimeEnvironment.getApplication();
    // The keys go on the application, which the service and login screens read, before the game
    // activity is built and init runs.
    TestSupport.setMetaData(app, "PA_APP_KEY", 10001);
    TestSupport.setMetaData(app, "PA_APP_PRIVATE_KEY", "secret-key");
    game = Robolectric.buildActivity(Activity.class).setup().get();
    PPayCenter.init(game);
    ShadowSettings.setCanDrawOverlays(true);  // the player has granted the overlay permission
  }

  @After
  public void tearDown() {
    backend.stop();
    // Static flags outlive a test, so a login or unread notice in one test would otherwise change
    // the next.
    PPayCenter.loginSuccess = false;
    PALoginActivity.showMsgPoint = false;
  }
  /**
   * Returns the first PapaFloatView among the views added to this window manager, or null when
   * none was added.
   */
  private static PapaFloatView floatView(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
      if (v instanceof PapaFloatView) {
        return (PapaFloatView) v;
      }
    }
    return null;
  }

  private static Uri loadedPage(MGMainActivity center) {
    LJWebView web = (LJWebView) center.findViewById(R.id.mg_web);
    return Uri.parse(shadowOf(web.getWebView()).getLastLoadedUrl());
  }

  @Test
  public void shownAfterLoginOnResume_tapOpensUserCenter_goneOnPause() throws Exception {
    PPayCenter.onResume(game);
    assertNull("no floating button before login", shadowOf(app).getNextStartedService());

    backend.createAccount("player9", "pw9");
    // A saved account with a password makes the next login run without a login form.
    AccountBean saved = new AccountBean();
    saved.setAccount("player9");
    saved.setPass("pw9");
    AccountUtil.getInstance(app).saveAccountData(saved);
    PPayCenter.login(game, results::add);
    TestSupport.waitForMovingClock(() -> results.size() == 1);
    assertEquals(1001, results.get(0).getCode());
    // Drains the services the auto-login started, so the next started service can only come from
    // the game's onResume.
    while (shadowOf(app).getNextStartedService() != null) {
      // the auto-login screen starts the service itself; the game's resume is checked below
    }

    PPayCenter.onResume(game);
    Intent start = shadowOf(app).getNextStartedService();
    assertEquals(FloatWindowService.class.getName(), start.getComponent().getClassName());
    ServiceController<FloatWindowService> service =
        Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1);
    PapaFloatView view = floatView(app);
    assertNotNull("floating view added to the window manager", view);
    // The button is added as an application overlay window.
    assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        ((WindowManager.LayoutParams) view.getLayoutParams()).type);

    // red dot: shown on a new unread notice, greyed by the "change" broadcast
    View dot = view.findViewById(R.id.float_red_point);
    assertEquals(View.GONE, dot.getVisibility());
    PALoginActivity.showMsgPoint = true;
    // A second start command re-reads the flag and shows the dot.
    service.startCommand(0, 2);
    assertEquals(View.VISIBLE, dot.getVisibility());
    PALoginActivity.showMsgPoint = false;
    app.sendBroadcast(new Intent("com.calrarex.android.sdk.change"));
    // Runs the main looper so the broadcast reaches its receiver before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, dot.getVisibility());

    // a short drag to the left counts as a move
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
    // A 7-pixel move to the left is consumed by the view as a drag.
    assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 93, 100, 0)));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_CANCEL, 93, 100, 0));

    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    // Down and up at the same point within 50 ms count as a tap.
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    Intent tap = TestSupport.awaitStarted(MGMainActivity.class);
    // A tap opens the user center at tab index 2 and stops the floating service.
    assertEquals("2", tap.getStringExtra("key"));
    assertEquals(FloatWindowService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    MGMainActivity center = Robolectric.buildActivity(MGMainActivity.class, tap).setup().get();
    SdkMainBean tab2 = PrefUtil.getInstance(app).getSdkMain().get(2);
    Uri page = loadedPage(center);
    assertEquals(Uri.parse(tab2.getUrl()).getPath(), page.getPath());
    // The tab page's query carries the open uid and token from the first login result.
    assertEquals(results.get(0).getOpenUid() + "", page.getQueryParameter("uid"));
    assertEquals(results.get(0).getToken(), page.getQueryParameter("token"));

    PPayCenter.onPause(game);
    assertEquals(FloatWindowService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    service.destroy();
    assertNull("floating view removed on destroy", floatView(app));
  }

  @Test
  public void redDotAfterLoginWhoseAnswerHasUnreadNotices() {
    backend.createAccount("reader", "pw7");
    // The login answer will report unread notices, which makes the button show its red dot once
    // the service starts.
    backend.setMessage(null, "2");
    PPayCenter.login(game, results::add);
    PALoginActivity screen = Robolectric.buildActivity(PALoginActivity.class,
        TestSupport.awaitStarted(PALoginActivity.class)).setup().get();
    TestSupport.accountLogin(screen, "reader", "pw7");
    TestSupport.waitForMovingClock(() -> results.size() == 1);

    PPayCenter.onResume(game);
    ServiceController<FloatWindowService> service =
        Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
    assertEquals(View.VISIBLE, floatView(app).findViewById(R.id.float_red_point).getVisibility());
    service.destroy();
  }

  @Test
  public void touristReminderOpensUserCenterAtAccountTab() throws Exception {
    PPayCenter.login(game, results::add);
    PALoginActivity screen = Robolectric.buildActivity(PALoginActivity.class,
        TestSupport.awaitStarted(PALoginActivity.class)).setup().get();
    // Tourist login; the following login call then auto-logs in as that tourist.
    screen.findViewById(R.id.touristBtn).performClick();
    TestSupport.waitForMovingClock(() -> results.size() == 1);

    // next start: auto-login as the tourist shows the "bind your account" reminder
    TestSupport.allowLogin();
    PPayCenter.login(game, results::add);
    TestSupport.waitForMovingClock(() -> results.size() == 2);
    // The reminder is the latest popup window; its changeAccount button opens the user center.
    PopupWindow reminder = shadowOf(app).getLatestPopupWindow();
    reminder.getContentView().findViewById(R.id.changeAccount).performClick();
    Intent intent = TestSupport.awaitStarted(MGMainActivity.class);
    // Clicking the reminder must not report the login a second time.
    assertEquals("the finished login is reported once", 2, results.size());
    List<SdkMainBean> tabs = PrefUtil.getInstance(app).getSdkMain();
    // The key extra is the index of the tab whose icon is "account".
    int account = Integer.parseInt(intent.getStringExtra("key"));
    assertEquals("account", tabs.get(account).getIcon());

    MGMainActivity center = Robolectric.buildActivity(MGMainActivity.class, intent).setup().get();
    LinearLayout tabBar = (LinearLayout) center.findViewById(R.id.mg_tabs);
    assertEquals(tabs.size(), tabBar.getChildCount());
    assertTrue(tabBar.getChildAt(account).isSelected());
    assertEquals(Uri.parse(tabs.get(account).getUrl()).getPath(), loadedPage(center).getPath());
    // Picks any tab other than the account one, so the click really switches tabs.
    int other = account == 0 ? 1 : 0;
    tabBar.getChildAt(other).performClick();
    Uri page = loadedPage(center);
    assertEquals(Uri.parse(tabs.get(other).getUrl()).getPath(), page.getPath());
    // A switched tab still carries the token of the second login.
    assertEquals(results.get(1).getToken(), page.getQueryParameter("token"));
  }

  @Test
  public void notShownWithoutFloatWindowPermission() {
    // Without the overlay permission the service adds no view.
    ShadowSettings.setCanDrawOverlays(false);
    ServiceController<FloatWindowService> ungranted =
        Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
    assertNull(floatView(app));
    ungranted.destroy();

    ShadowSettings.setCanDrawOverlays(true);
    // With the permission granted, this manufacturer together with a debuggable system property
    // still keeps the view from being added.
    ShadowBuild.setManufacturer("Xiaomi");
    ShadowSystemProperties.override("ro.debuggable", "1");
    ServiceController<FloatWindowService> service =
        Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
    assertNull(floatView(app));
    service.destroy();
  }
}

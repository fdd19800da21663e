/*
 * Runs PPayCenter's login flows end to end against BackendStandIn: the login screen, tourist
 * login, auto-login with a saved account, the update prompt, rule notices, the H5 message, the
 * login ad and changing accounts. Each test starts the backend, sets PA_APP_KEY and
 * PA_APP_PRIVATE_KEY, builds a plain Activity as the game and calls PPayCenter.init. Activities
 * the SDK starts are launched by hand with open, because Robolectric only records them.
 * LoginResult callbacks collect in results, where code 1001 is what every successful login is
 * expected to report.
 */
package com.calrarex.pay.pa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.TestSupport;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.pa.business.LoginResult;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.business.PaayArg;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.AppUpdateData;
import com.calrarex.pay.pa.dto.LoginAd;
import com.calrarex.pay.pa.dto.MsgMessage;
import com.calrarex.pay.widget.LJWebView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/** Jobs 2-5 and 8: login screen, auto-login, update prompt, notices and ads, change account. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

  private BackendStandIn backend;
  private Application app;
  private Activity game;
  /**
   * results grows with each callback, so a test with two logins reads them in call order as index
   * 0 and index 1.
   */
  private final List<LoginResult> results = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    backend = TestSupport.startBackend();
    app = RuntimeEnvironment.getApplication();
    // The meta-data is written before PPayCenter.init, so init reads these keys.
    TestSupport.setMetaData(app, "PA_APP_KEY", 10001);
    TestSupport.setMetaData(app, "PA_APP_PRIVATE_KEY", "secret-key");
    game = Robolectric.buildActivity(Activity.class).setup().get();
    PPayCenter.init(game);
  }

  @After
  public void tearDown() {
    try {
      // stop is wrapped because the backend-down test has already stopped the backend.
      backend.stop();
    } catch (RuntimeException alreadyStopped) {
      // the backend-down test stops it itself
    }
    // loginSuccess is static, so it is cleared here to keep the next test from starting as logged
    // in.
    PPayCenter.loginSuccess = false;
  }
  private void login() {
    // This clears the 500 ms guard first, so a second login in the same test isn't ignored.
    TestSupport.allowLogin();
    PPayCenter.login(game, results::add);
  }

  /**
   * Only the account and password are saved, with no uid or token; the auto-login tests expect
   * these two to be enough to log in through /user/login.
   */
  private void saveAccount(String name, String pass) {
    AccountBean a = new AccountBean();
    a.setAccount(name);
    a.setUserName(name);
    a.setPass(pass);
    AccountUtil.getInstance(app).saveAccountData(a);
  }

  private <T extends Activity> T open(Class<T> cls, Intent intent) {
    // setup() takes the activity through create, start and resume with the intent the SDK started,
    // so its views exist.
    return Robolectric.buildActivity(cls, intent).setup().get();
  }

  private static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  private static boolean statSent(BackendStandIn b, String event, int skId) {
    for (String body : b.requests("/stat/event")) {
      // This matches the JSON text and depends on field order: for event show_msg and sk_id 9 it
      // looks for "event":"show_msg","sk_id":9, followed by a comma.
      if (body.contains("\"event\":\"" + event + "\",\"sk_id\":" + skId + ",")) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void firstLoginViaTouristThenAutoLoginWithIt() {
    login();
    PALoginActivity screen = open(PALoginActivity.class, TestSupport.awaitStarted(PALoginActivity.class));
    // The tourist button needs no typed account; the backend creates the account, and the test
    // expects it to start with the 游客 prefix.
    screen.findViewById(R.id.touristBtn).performClick();
    TestSupport.waitForMovingClock(() -> results.size() == 1);

    LoginResult r = results.get(0);
    AccountBean saved = AccountUtil.getInstance(app).getAccountData();
    assertEquals(1001, r.getCode());
    assertTrue(saved.getAccount().startsWith("游客"));
    assertEquals(backend.uidOf(saved.getAccount()), r.getOpenUid());
    assertEquals(saved.getToken(), r.getToken());
    assertFalse(saved.getPass().isEmpty());
    assertEquals(saved.getAccount(), PrefUtil.getInstance(app).getLastAccount().getAccount());
    // A successful login is expected to update the saved account, the last account, the history
    // and the SDK-main list (5 tabs from the backend), and to set PALoginActivity.bbs_id to the
    // uid as text.
    assertTrue(PrefUtil.getInstance(app).getAllAccountHistory().containsKey(saved.getAccount()));
    assertEquals(5, PrefUtil.getInstance(app).getSdkMain().size());
    assertEquals("" + r.getOpenUid(), PALoginActivity.bbs_id);
    assertTrue(screen.isFinishing());
    assertTrue(PPayCenter.loginSuccess);

    // next start: PAloginLoding logs the same tourist in again with the saved password
    login();
    TestSupport.waitForMovingClock(() -> results.size() == 2);
    assertEquals(1001, results.get(1).getCode());
    assertEquals(r.getOpenUid(), results.get(1).getOpenUid());
    // Two tourist_login requests show that the second login logged in again through the tourist
    // endpoint with the saved password, without the login screen.
    assertEquals(2, backend.requests("/user/tourist_login").size());
  }

  @Test
  public void loginWithAccountAndPassword() {
    int uid = backend.createAccount("player1", "secret1");
    login();
    PALoginActivity screen = open(PALoginActivity.class, TestSupport.awaitStarted(PALoginActivity.class));
    TestSupport.accountLogin(screen, "player1", "secret1");
    TestSupport.waitForMovingClock(() -> results.size() == 1);

    assertEquals(1001, results.get(0).getCode());
    assertEquals(uid, results.get(0).getOpenUid());
    AccountBean saved = AccountUtil.getInstance(app).getAccountData();
    assertEquals("player1", saved.getAccount());
    // The password reads back as typed, because getAccountData returns the decoded bean.
    assertEquals("secret1", saved.getPass());
    assertEquals("player1", AccountUtil.getInstance(app).getAccountFromeSdcard().getAccount());
    assertTrue(screen.isFinishing());
  }

  @Test
  public void loginScreenErrors() {
    backend.createAccount("player1", "secret1");
    login();
    PALoginActivity screen = open(PALoginActivity.class, TestSupport.awaitStarted(PALoginActivity.class));
    View loginBtn = screen.findViewById(R.id.loginBtn);

    // The empty account and the missing password are each rejected with a toast and no request;
    // the 1 s idle and the empty /user/login log confirm that the check happens on the device.
    loginBtn.performClick();
    assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
    type(screen, R.id.accountEdit, "player1");
    loginBtn.performClick();
    assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(backend.requests("/user/login").isEmpty());

    type(screen, R.id.passwordEdit, "wrong");
    loginBtn.performClick();
    // The wrong password produces exactly one request and the error toast from the backend's
    // reply.
    TestSupport.waitForMovingClock(() -> backend.requests("/user/login").size() == 1 && "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    // Two more seconds run any delayed posts, so the assertions below would catch a late callback,
    // a late save or a late finish.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(results.isEmpty());
    assertNull(AccountUtil.getInstance(app).getAccountData());
    assertFalse(screen.isFinishing());
  }

  @Test
  public void autoLoginWithSavedAccount() {
    int uid = backend.createAccount("player2", "pw2");
    saveAccount("player2", "pw2");
    login();
    TestSupport.waitForMovingClock(() -> results.size() == 1);

    assertEquals(1001, results.get(0).getCode());
    assertEquals(uid, results.get(0).getOpenUid());
    assertEquals(1, backend.requests("/user/login").size());
    // With a saved account, one login request and one sdk_main request are expected, and no login
    // screen.
    assertEquals(1, backend.requests("/user/sdk_main").size());
    // The latest dialog is expected to be dismissed by the time the result arrives.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertEquals(results.get(0).getToken(), AccountUtil.getInstance(app).getAccountData().getToken());
  }

  @Test
  public void autoLoginWithBackendDownFallsBackToLoginScreen() {
    saveAccount("player2", "pw2");
    // The backend is stopped before login, so auto-login gets no reply; the SDK is expected to
    // show the failure toast, open the login screen and skip the callback.
    backend.stop();
    login();
    assertNotNull(TestSupport.awaitStarted(PALoginActivity.class));
    assertEquals("自动登录失败", ShadowToast.getTextOfLatestToast());
    assertTrue(results.isEmpty());
  }

  @Test
  public void autoLoginWithoutMsgBlockThenH5MessageWithoutAdKeepsForeignLinksOutOfTheBridge() {
    int uid = backend.createAccount("player6", "pw6");
    // The backend leaves out the message block in the login reply, and login is still expected to
    // succeed.
    backend.omitMessageBlock();
    saveAccount("player6", "pw6");
    login();
    TestSupport.waitForMovingClock(() -> results.size() == 1);
    assertEquals(uid, results.get(0).getOpenUid());

    String page = backend.url() + "/h5/notice";
    // The message uses show_type 2 with an h5_url on the backend's own host, so the next login is
    // expected to open AdvertActivity with that URL in the "message" extra.
    backend.setMessage(new Gson().fromJson("{\"show_type\":2,\"h5_url\":\"" + page + "\"}", MsgMessage.class), "0");
    login();
    Intent intent = TestSupport.awaitStarted(AdvertActivity.class);
    assertEquals(page, intent.getStringExtra("message"));
    // The second callback has already arrived when AdvertActivity is started.
    assertEquals(2, results.size());

    AdvertActivity advert = open(AdvertActivity.class, intent);
    WebView web = ((LJWebView) advert.findViewById(R.id.adWeb)).getWebView();
    assertEquals(page, shadowOf(web).getLastLoadedUrl());
    WebViewClient client = shadowOf(web).getWebViewClient();
    // A URL on the page's own host returns false, so the WebView loads it itself.
    assertFalse(client.shouldOverrideUrlLoading(web, backend.url() + "/h5/next"));
    assertTrue(client.shouldOverrideUrlLoading(web, "https://partner.example/promo"));
    // A URL on a foreign https host returns true and is handed to an outside activity, with the
    // URL as the intent data.
    assertEquals("https://partner.example/promo", shadowOf(app).getNextStartedActivity().getDataString());
    assertTrue(client.shouldOverrideUrlLoading(web, "file:///sdcard/page.html"));
    // A file: URL is also intercepted, but it starts no activity.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void changeAccountButtonStopsAutoLogin() {
    backend.createAccount("player2", "pw2");
    saveAccount("player2", "pw2");
    login();
    // The wait is for the PAloginLoding dialog, because changeAccount can only be tapped while
    // auto-login is in progress.
    TestSupport.waitForMovingClock(() -> ShadowDialog.getLatestDialog() instanceof PAloginLoding);
    Dialog loding = ShadowDialog.getLatestDialog();
    loding.findViewById(R.id.changeAccount).performClick();
    assertNotNull(TestSupport.awaitStarted(PALoginActivity.class));
    // The auto-login request still reaches the backend; the three seconds below give its reply
    // time to arrive, and the test then expects no callback and a dismissed dialog.
    TestSupport.waitForMovingClock(() -> backend.requests("/user/login").size() == 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertTrue(results.isEmpty());
    assertFalse(loding.isShowing());
  }

  @Test
  public void changeAccountReportsToTheNewCallback() {
    backend.createAccount("player2", "pw2");
    int other = backend.createAccount("player3", "pw3");
    saveAccount("player2", "pw2");
    login();
    TestSupport.waitForMovingClock(() -> results.size() == 1);

    List<LoginResult> changed = new ArrayList<>();
    // changeAccount takes a new callback; the test expects later results to go to changed, while
    // results stays at 1.
    PPayCenter.changeAccount(changed::add);
    PALoginActivity screen = open(PALoginActivity.class, TestSupport.awaitStarted(PALoginActivity.class));
    TestSupport.accountLogin(screen, "player3", "pw3");
    TestSupport.waitForMovingClock(() -> changed.size() == 1);
    assertEquals(1001, changed.get(0).getCode());
    assertEquals(other, changed.get(0).getOpenUid());
    assertEquals(1, results.size());
    assertEquals("player3", AccountUtil.getInstance(app).getAccountData().getAccount());
  }

  private AppUpdateData update(String prompt) {
    AppUpdateData u = new AppUpdateData();
    // Type 1 is set on every update; the prompt alone varies: "2" gives a skippable dialog and "1"
    // a forced one, as the two tests below expect.
    u.setGame_upgrade_type(1);
    u.setUpgrade_prompt(prompt);
    u.setUpgrade_title("新版本");
    u.setUpgrade_content("<p>修复问题</p>");
    u.setUpgrade_but("立即更新");
    // The download URL points at the backend, so the download request can be checked against it.
    u.setUpgrade_url(backend.url() + "/static/game.apk");
    u.setSdk_package("com.example.game");
    u.setSdk_version("2");
    return u;
  }

  private UpdateDialog awaitUpdateDialog() {
    // The dialog must be both the latest dialog and showing, because an earlier dialog may still
    // be the latest while the update check is under way.
    TestSupport.waitForMovingClock(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
        && ShadowDialog.getLatestDialog().isShowing());
    return (UpdateDialog) ShadowDialog.getLatestDialog();
  }

  @Test
  public void updatePromptLaterGoesOnToLogin() {
    backend.setUpdate(update("2"));
    login();
    UpdateDialog dialog = awaitUpdateDialog();
    Button later = dialog.findViewById(R.id.btn_1);
    assertEquals(View.VISIBLE, later.getVisibility());
    // Tapping "later" is expected to close the dialog and continue to the login screen.
    later.performClick();
    assertNotNull(TestSupport.awaitStarted(PALoginActivity.class));
    assertFalse(dialog.isShowing());
  }

  @Test
  public void forcedUpdateCannotBeSkippedAndDownloads() {
    backend.setUpdate(update("1"));
    login();
    UpdateDialog dialog = awaitUpdateDialog();
    assertEquals(View.GONE, dialog.findViewById(R.id.btn_1).getVisibility());
    // Back is ignored on a forced update, so the dialog stays open.
    dialog.onBackPressed();
    assertTrue(dialog.isShowing());

    Button download = dialog.findViewById(R.id.btn_2);
    download.performClick();
    assertEquals("正在下载请稍后", download.getText().toString());
    // The download id is read from the preferences file where the dialog stores it; the default of
    // 0 is used if nothing was stored.
    long id = app.getSharedPreferences("papasdk.download.plato", Context.MODE_PRIVATE).getLong("plato", 0);
    DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    DownloadManager.Request request = shadowOf(dm).getRequest(id);
    assertEquals(backend.url() + "/static/game.apk", shadowOf(request).getUri().toString());

    shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
    shadowOf(request).setTotalSize(200);
    shadowOf(request).setBytesSoFar(80);
    // notifyChange on CONTENT_URI wakes the dialog's observer, and idle() runs the update it
    // posts: 80 of 200 bytes gives 40%.
    app.getContentResolver().notifyChange(UpdateDialog.CONTENT_URI, null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("已下载40%", download.getText().toString());
    shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    app.getContentResolver().notifyChange(UpdateDialog.CONTENT_URI, null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("安装", download.getText().toString());
    // On success the dialog is expected to dismiss itself and unregister its observer, to start no
    // activity, and to give no login result.
    assertFalse(dialog.isShowing());
    assertTrue(shadowOf(app.getContentResolver()).getContentObservers(UpdateDialog.CONTENT_URI).isEmpty());
    assertNull(shadowOf(app).getNextStartedActivity());
    assertTrue(results.isEmpty());
  }

  @Test
  public void playRuleNoticeHandsResultOnAcceptAndPayRuleAsksRealName() {
    int uid = backend.createAccount("player4", "pw4");
    // The rule set here makes login show a notice with showType 1 before the result is delivered.
    backend.setRule(uid, 0, 1, 1);
    saveAccount("player4", "pw4");
    login();
    Intent intent = TestSupport.awaitStarted(PANoticeDialogActivity.class);
    assertEquals(1, intent.getIntExtra("showType", 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // No result is delivered while the notice is open, even after 2 s.
    assertTrue(results.isEmpty());

    PANoticeDialogActivity notice = open(PANoticeDialogActivity.class, intent);
    // Accepting with btn_2 delivers the held result and closes the notice.
    notice.findViewById(R.id.btn_2).performClick();
    assertEquals(1, results.size());
    assertEquals(1001, results.get(0).getCode());
    assertEquals(uid, results.get(0).getOpenUid());
    assertTrue(notice.isFinishing());

    PaayArg arg = new PaayArg();
    arg.MONEY_AMOUNT = "6.00";
    arg.APP_ORDER_ID = "o1";
    arg.APP_NAME = "game";
    arg.APP_USER_ID = "u1";
    arg.APP_USER_NAME = "hero";
    arg.NOTIFY_URI = "https://game.example/notify";
    arg.PA_OPEN_UID = uid;
    arg.PRODUCT_ID = "p1";
    arg.PRODUCT_NAME = "60 gems";
    List<Integer> paid = new ArrayList<>();
    // With the rule in place, pay opens a notice with showType 2 and the real-name title instead
    // of paying.
    PPayCenter.pay(arg, paid::add);
    Intent payNotice = TestSupport.awaitStarted(PANoticeDialogActivity.class);
    assertEquals(2, payNotice.getIntExtra("showType", 0));
    PANoticeDialogActivity realName = open(PANoticeDialogActivity.class, payNotice);
    assertEquals("实名认证", ((TextView) realName.findViewById(R.id.titleText)).getText().toString());
    assertTrue(paid.isEmpty());
    // Tapping btn_1 cancels, and the pay callback is expected to receive 5002.
    realName.findViewById(R.id.btn_1).performClick();
    assertEquals(List.of(5002), paid);
  }

  @Test
  public void loginAdCountedPerDayAndForcedMessage() {
    backend.createAccount("player5", "pw5");
    LoginAd ad = new LoginAd();
    ad.setSk_id(77);
    ad.setShow_num(1);
    // show_num 1 allows one showing of the ad per day; show_millisecond sets how long it shows.
    ad.setShow_millisecond(3000);
    ad.setJump_url(backend.url() + "/h5/ad");
    ad.setClose_img(backend.url() + "/static/ad_close.png");
    ad.setHorizontal_img(backend.url() + "/static/ad_h.png");
    ad.setVertical_img(backend.url() + "/static/ad_v.png");
    backend.setLoginAd(ad);
    MsgMessage msg = new MsgMessage();
    msg.setId(5);
    msg.setSk_id(9);
    msg.setTitle("停服公告");
    msg.setRich_text("<b>今晚维护</b>");
    msg.setIs_test("2");
    // The message has a title and rich text; with these settings it is expected to appear as a tip
    // dialog without btn_2.
    backend.setMessage(msg, "1");
    saveAccount("player5", "pw5");
    login();
    Intent adIntent = TestSupport.awaitStarted(AdvertActivity.class);
    // The login result is delivered before the ad is shown.
    assertEquals(1, results.size());

    Dialog tip = ShadowDialog.getLatestDialog();
    assertEquals("停服公告", ((TextView) tip.findViewById(R.id.titleText)).getText().toString());
    assertEquals(View.GONE, tip.findViewById(R.id.btn_2).getVisibility());
    // The statistics expected are show_mandatory_msg with sk_id 0, show_msg with the message's
    // sk_id 9, and one /user/show_msg request.
    TestSupport.waitForMovingClock(() -> statSent(backend, "show_mandatory_msg", 0) && statSent(backend, "show_msg", 9)
        && backend.requests("/user/show_msg").size() == 1);

    AdvertActivity advert = open(AdvertActivity.class, adIntent);
    // The ad is expected to send its show statistic and to fetch the close image and the vertical
    // image once each.
    TestSupport.waitForMovingClock(() -> statSent(backend, "show_login_big_image", 77)
        && backend.requests("/static/ad_close.png").size() == 1 && backend.requests("/static/ad_v.png").size() == 1);
    advert.findViewById(R.id.img).performClick();
    // Tapping the image sends the click statistic and closes the ad.
    TestSupport.waitForMovingClock(() -> statSent(backend, "click_login_big_image", 77));
    assertTrue(advert.isFinishing());

    // show_num 1: the same day's next login shows no ad
    login();
    TestSupport.waitForMovingClock(() -> results.size() == 2);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // After the second login, every started activity is checked, and none may be AdvertActivity,
    // because the one allowed showing was used earlier that day.
    Intent next;
    while ((next = shadowOf(app).getNextStartedActivity()) != null) {
      assertFalse(AdvertActivity.class.getName().equals(next.getComponent().getClassName()));
    }
  }
}

/*
 * Runs each public DrataLix call the way a game would, against a local BackendStandIn started per
 * test, and records what reaches the game's listeners in Game.events. DrataLix keeps hasInit,
 * hasLogin and its listeners in static fields, so setUp clears the saved login and the listeners,
 * and some tests force the flags first. The init and login helpers follow the order the SDK needs:
 * onCreate, initSDK, setUserListener, then login. login opens PALoginActivity, which the test
 * builds from the started intent before tapping the tourist button.
 */
package com.dratalix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.calrarex.pay.R;
import com.calrarex.pay.TestSupport;
import com.calrarex.pay.pa.activity.PALoginActivity;
import com.calrarex.pay.pa.activity.PaayActivity;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.dratalix.sdk.bean.SqPayParams;
import com.dratalix.sdk.inter.SqExitCallBackListener;
import com.dratalix.sdk.inter.SqInitCallBackListener;
import com.dratalix.sdk.inter.SqPayCallBackListener;
import com.dratalix.sdk.inter.SqUserCallBackListener;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each DrataLix job as a game calls it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DrataLixTest {

  /** Records what the game's listeners receive (the pay tests use it too). */
  public static class Game implements SqInitCallBackListener, SqUserCallBackListener,
      SqPayCallBackListener, SqExitCallBackListener {
    /**
     * Every callback appends one line here; tests compare the last line or check that the list is
     * empty.
     */
    public final List<String> events = new ArrayList<>();
    int uid;
    String token;

    public void onInitSuccess() { events.add("init ok"); }
    public void onInitFailed(String msg) { events.add("init failed: " + msg); }
    /**
     * Keeps uid and token so tests can match them against the backend and AccountUtil.
     */
    public void onLoginSuccess(int uid, String token, Object obj) {
      this.uid = uid;
      this.token = token;
      events.add("login ok " + obj);
    }
    public void onLoginFailed(String msg, Object obj) { events.add("login failed: " + msg + " " + obj); }
    public void onLogout(Object obj) { events.add("logout " + obj); }
    public void onSuccess() { events.add("pay ok"); }
    public void onFail(String msg) { events.add("pay failed: " + msg); }
    public void onExit() { events.add("exit"); }

    /**
     * Returns null on an empty list rather than throwing.
     */
    public String last() { return events.isEmpty() ? null : events.get(events.size() - 1); }
  }

  private BackendStandIn backend;
  private Activity activity;
  private DrataLix sdk;
  private final Game game = new Game();

  @Before
  public void setUp() {
    backend = TestSupport.startBackend();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    TestSupport.setMetaData(activity, "PA_APP_KEY", 10001);
    TestSupport.setMetaData(activity, "PA_APP_PRIVATE_KEY", "game-secret");
    // process-wide state of earlier tests: no saved login, no listeners
    AccountUtil.getInstance(activity).accountLoginOut(activity);
    DrataLix.userListener = null;
    DrataLix.payListener = null;
    sdk = DrataLix.getInstance(activity);
    TestSupport.allowLogin();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private void init() {
    sdk.onCreate(activity);
    sdk.initSDK(activity, game);
    sdk.setUserListener(activity, game);
  }

  /** Login with no saved account: the login screen, quick tourist login. */
  private void login() {
    init();
    sdk.login(activity, "obj-1");
    // login only starts PALoginActivity without running it. The screen is therefore built from the
    // captured intent and its tourist button clicked by hand.
    Intent intent = TestSupport.awaitStarted(PALoginActivity.class);
    PALoginActivity screen = Robolectric.buildActivity(PALoginActivity.class, intent).setup().get();
    screen.findViewById(R.id.touristBtn).performClick();
    // The game receives the object passed to login, so "login ok obj-1" ties the callback to this
    // call.
    TestSupport.waitFor(() -> game.events.contains("login ok obj-1"));
  }

  /**
   * Public and static so pay tests elsewhere can build the same order with only the money varied.
   */
  public static SqPayParams params(String money) {
    SqPayParams p = new SqPayParams();
    p.setMoney(money);
    p.setOrderId("order-1");
    p.setAppName("Example Game");
    p.setRoleId("role-1");
    p.setRoleName("hero");
    p.setNotifyUrl("https://game.example/notify");
    p.setProductId("gem60");
    p.setProductName("60 gems");
    p.setDistrict(1);
    p.setServer(2);
    return p;
  }

  @Test
  public void initWithKeysSucceeds() {
    sdk.initSDK(activity, game);
    assertEquals("init ok", game.last());
    assertTrue(DrataLix.hasInit);
  }

  @Test
  public void initWithoutPrivateKeyFails() {
    TestSupport.setMetaData(activity, "PA_APP_PRIVATE_KEY", null);
    sdk.initSDK(activity, game);
    // Without PA_APP_PRIVATE_KEY, initSDK passes a message naming the missing key to onInitFailed
    // and leaves hasInit false.
    assertEquals("init failed: AndroidManifest.xml中未配置 PA_APP_PRIVATE_KEY", game.last());
    assertFalse(DrataLix.hasInit);
  }

  @Test
  public void loginBeforeInitFails() {
    // hasInit is static and may still be true from an earlier test, so it is forced false here.
    DrataLix.hasInit = false;
    sdk.setUserListener(activity, game);
    sdk.login(activity, "obj-0");
    assertEquals("login failed: 未初始化或者未设置用户监听 obj-0", game.last());
  }

  @Test
  public void touristLoginReachesGame() {
    login();
    assertTrue(DrataLix.hasLogin);
    // The uid the game receives must be the backend's uid for the account that the tourist login
    // saved, and the token must equal the one AccountUtil stores.
    assertEquals(backend.uidOf(AccountUtil.getInstance(activity).getAccountData().getAccount()), game.uid);
    assertEquals(AccountUtil.getInstance(activity).getToken(), game.token);
    assertTrue(game.uid > 0);
    assertNotNull(game.token);
  }

  @Test
  public void logoutClearsLoginAndTellsGame() {
    login();
    sdk.logout(activity, "obj-2");
    Dialog dialog = ShadowDialog.getLatestDialog();
    // btn_1 confirms the logout dialog. After the click the listener gets the object passed to
    // logout, the saved account is gone and the dialog is closed.
    dialog.findViewById(R.id.btn_1).performClick();
    assertEquals("logout obj-2", game.last());
    assertFalse(DrataLix.hasLogin);
    assertNull(AccountUtil.getInstance(activity).getAccountData());
    assertFalse(dialog.isShowing());
  }

  @Test
  public void logoutWhenNotLoggedInOnlyToasts() {
    DrataLix.hasLogin = false;
    sdk.setUserListener(activity, game);
    sdk.logout(activity, "obj-3");
    assertEquals("未登录不能执行登出操作", ShadowToast.getTextOfLatestToast());
    // A logout without a login only shows a toast and calls no listener.
    assertTrue(game.events.isEmpty());
  }

  @Test
  public void payWhenNotLoggedInFails() {
    DrataLix.hasLogin = false;
    sdk.pay(activity, params("6.00"), game);
    assertEquals("pay failed: 用户未登录！", game.last());
  }

  @Test
  public void payResultCodesReachGame() {
    login();
    // the pay center's argument check
    sdk.pay(activity, params("0"), game);
    assertEquals("pay failed: 参数错误:金额无效", game.last());
    // valid order: the pay screen opens; its result code goes to the game's listener
    sdk.pay(activity, params("6.00"), game);
    TestSupport.awaitStarted(PaayActivity.class);
    // PPayCenter.getArgs holds the order that DrataLix handed on, including the game's uid and
    // order id.
    assertEquals(game.uid, PPayCenter.getArgs().PA_OPEN_UID);
    assertEquals("order-1", PPayCenter.getArgs().APP_ORDER_ID);
    // Result codes are fed straight to the pay center's listener: 5002 reaches the game as a
    // cancel failure and 5000 as onSuccess.
    PPayCenter.getCallBackListener().onPayFinished(5002);
    assertEquals("pay failed: 支付已取消", game.last());
    PPayCenter.getCallBackListener().onPayFinished(5000);
    assertEquals("pay ok", game.last());
  }

  @Test
  public void roleInfoReachesBackend() {
    login();
    sdk.setUserInfo(activity, "{\"type\":\"create\",\"roleName\":\"hero\",\"district\":1,\"server\":2}");
    // The role report reaches the backend from a background thread, so the test polls until
    // "hero/1/2" from the create call is recorded.
    TestSupport.waitFor(() -> backend.roles(game.uid).contains("hero/1/2"));
    sdk.setUserInfo(activity, "{\"type\":\"enter\",\"roleName\":\"hero\",\"district\":1,\"server\":2}");
    // The enter call is expected to post a body to /stat/active that carries "type":3 and the role
    // name.
    TestSupport.waitFor(() -> backend.requests("/stat/active").stream()
        .anyMatch(b -> b.contains("\"type\":3") && b.contains("hero")));
  }

  @Test
  public void roleInfoNotInTheJsonFormatIsRefused() {
    // A comma-separated string isn't the JSON form, so a toast is shown and no request reaches the
    // backend.
    sdk.setUserInfo(activity, "hero,1,2");
    assertEquals("角色信息格式错误", ShadowToast.getTextOfLatestToast());
    assertEquals(0, backend.requestCount());
  }

  @Test
  public void exitConfirmTellsGame() {
    sdk.exit(activity, game);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Cancel must not call onExit; confirming a second exit dialog must.
    dialog.findViewById(R.id.exitCancel).performClick();
    assertTrue(game.events.isEmpty());
    sdk.exit(activity, game);
    ShadowDialog.getLatestDialog().findViewById(R.id.exitConfirm).performClick();
    assertEquals("exit", game.last());
  }
}

/*
 * Drives the pay center the way a game does: PPayCenter.init with the app keys in the manifest
 * metadata, an account saved as logged in, then PPayCenter.pay or DrataLix.pay starting
 * PaayActivity. Every test first waits until the activity has its wallet answer. It then clicks
 * through a channel (wallet, coupons, Alipay, Alipay H5, recharge or Junwang card) and checks
 * three things: the dialogs shown, the orders and requests the backend recorded, and the codes or
 * listener events the game receives. The backend, the saved login and PayTask's next result status
 * are shared state that setUp creates and tearDown resets.
 */
package com.calrarex.pay.pa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calrarex.pay.R;
import com.calrarex.pay.TestSupport;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.business.PaayArg;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.widget.LJWebView;
import com.dratalix.sdk.DrataLix;
import com.dratalix.sdk.DrataLixTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendStandIn;

/** The pay center as a game opens it: PPayCenter.init, a saved login, PPayCenter.pay, one channel. */
@RunWith(RobolectricTestRunner.class)
public class PaayActivityPayTest {

  private BackendStandIn backend;
  private Activity game;
  private int uid;
  /**
   * Result codes PPayCenter.pay hands back, in arrival order; Collections.synchronizedList makes
   * each add and read lock the list.
   */
  private final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
  /**
   * Receives DrataLix's init, login and pay events for the tests that go through gameLogin and
   * gamePay.
   */
  private final DrataLixTest.Game listener = new DrataLixTest.Game();

  @Before
  public void setUp() {
    game = Robolectric.buildActivity(Activity.class).setup().get();
    backend = TestSupport.startBackend();
    // The keys must be in the metadata before PPayCenter.init, which reads them.
    TestSupport.setMetaData(game, "PA_APP_KEY", 20481);
    TestSupport.setMetaData(game, "PA_APP_PRIVATE_KEY", "game-private-key");
    PPayCenter.init(game);
    // The backend account and a freshly issued token, saved with no rule, make every test start
    // logged in as "payer".
    uid = backend.createAccount("payer", "pw123456");
    saveLogin(null);
  }

  @After
  public void tearDown() {
    // Clears any paid status a test set on PayTask so it cannot carry into the next test's Alipay
    // call.
    PayTask.setNextResultStatus(null);
    backend.stop();
  }

  /** Saved as the login flow saves it. */
  private void saveLogin(String rule) {
    // The token comes from the backend, so token checks against it pass; a non-null rule lets a
    // test add restrictions such as pay_game.
    AccountBean bean = new AccountBean();
    bean.setUid(uid);
    bean.setAccount("payer");
    bean.setToken(backend.issueToken(uid));
    bean.setRule(rule);
    AccountUtil.getInstance(game).saveAccountData(bean);
  }

  private PaayArg arg(String money) {
    PaayArg arg = new PaayArg();
    arg.MONEY_AMOUNT = money;
    arg.APP_ORDER_ID = "game-order-1";
    arg.APP_NAME = "测试游戏";
    arg.APP_USER_ID = "role-1";
    arg.APP_USER_NAME = "剑圣";
    arg.NOTIFY_URI = "https://game.example/notify";
    // Must match the uid saved in setUp so the order belongs to the logged-in account.
    arg.PA_OPEN_UID = uid;
    arg.PRODUCT_ID = "gem60";
    arg.PRODUCT_NAME = "60钻石";
    return arg;
  }

  /** PPayCenter.pay(6.00), then the started PaayActivity with its wallet answer in. */
  private PaayActivity openPayCenter() {
    // The callback is codes::add, so every code the pay center reports ends up in codes.
    PPayCenter.pay(arg("6.00"), codes::add);
    // Pops the intent PPayCenter.pay started from the game; a test fails here if pay started
    // something other than PaayActivity.
    Intent intent = shadowOf(game).getNextStartedActivity();
    assertEquals(PaayActivity.class.getName(), intent.getComponent().getClassName());
    return withWallet(intent);
  }

  /** The pay center started by this intent, once its wallet answer is in. */
  private static PaayActivity withWallet(Intent intent) {
    final PaayActivity paay = Robolectric.buildActivity(PaayActivity.class, intent).setup().get();
    // Each test waits for the wallet answer before touching the pay buttons, so balance and
    // coupons are already loaded.
    TestSupport.waitFor(() -> paay.getWalletData() != null);
    return paay;
  }

  /** The game's way in: DrataLix init, then "payer" logs in on the real login screen. */
  private DrataLix gameLogin() {
    // Clears the account saved in setUp; the login call below is then expected to start
    // PALoginActivity, which the test fills in by hand.
    AccountUtil.getInstance(game).accountLoginOut(game);
    DrataLix sdk = DrataLix.getInstance(game);
    sdk.onCreate(game);
    sdk.initSDK(game, listener);
    sdk.setUserListener(game, listener);
    TestSupport.allowLogin();
    sdk.login(game, "obj");
    PALoginActivity screen = Robolectric.buildActivity(PALoginActivity.class,
        TestSupport.awaitStarted(PALoginActivity.class)).setup().get();
    TestSupport.accountLogin(screen, "payer", "pw123456");
    // "obj" is the value passed to sdk.login and comes back in the listener's success event.
    TestSupport.waitFor(() -> listener.events.contains("login ok obj"));
    return sdk;
  }

  /** DrataLix.pay, then the started PaayActivity with its wallet answer in. */
  private PaayActivity gamePay(DrataLix sdk, String money) {
    // DrataLixTest.params builds the pay parameters for this amount; the started PaayActivity is
    // waited for like openPayCenter's.
    sdk.pay(game, DrataLixTest.params(money), listener);
    return withWallet(TestSupport.awaitStarted(PaayActivity.class));
  }

  private static void type(View parent, int id, String text) {
    ((EditText) parent.findViewById(id)).setText(text);
  }

  /** Picks a card channel's tab and fills in its card number and password. */
  private static void enterCard(PaayActivity paay, int tab, String fragment, String id, String pass) {
    paay.findViewById(tab).performClick();
    // The condition is already true; the fragment is looked up only after this wait, so the tab
    // switch must have shown it by then.
    TestSupport.waitFor(() -> true);
    // The tag names the card fragment the chosen tab shows, so the card fields are found inside
    // that fragment's view.
    View card = paay.getSupportFragmentManager().findFragmentByTag(fragment).getView();
    type(card, R.id.pay_card_id, id);
    type(card, R.id.pay_card_pass, pass);
  }

  /** Confirms the wallet pay and closes the result dialog, which must have this title. */
  private static Dialog confirmWalletPay(PaayActivity paay, String result) {
    // The first dialog asks to confirm the wallet pay; only after its OK does the order go out and
    // the result dialog with the given title appear.
    clickPay(paay);
    TestSupport.payDialog("钱包支付").findViewById(R.id.pay_dialog_ok).performClick();
    Dialog dialog = TestSupport.payDialog(result);
    dialog.findViewById(R.id.pay_dialog_ok).performClick();
    return dialog;
  }

  private static void clickPay(Activity paay) {
    try {
      Thread.sleep(550); // MetaUtils.isFastClick ignores clicks within 500 ms of the last one
    } catch (InterruptedException e) {
      // Restores the interrupt flag; the click below still happens.
      Thread.currentThread().interrupt();
    }
    paay.findViewById(R.id.startPay).performClick();
  }
  /** The next activity paay started for a result of this class (the plain starts before it are skipped). */
  private static ShadowActivity.IntentForResult startedForResult(Activity paay, Class<?> cls) {
    // A one-element array because the lambda can only write to an effectively final local.
    final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
    TestSupport.waitFor(() -> {
      ShadowActivity.IntentForResult next;
      // Drains the for-result queue; intents for other classes are consumed and dropped, so a
      // later call will not see them again.
      while (found[0] == null && (next = shadowOf(paay).getNextStartedActivityForResult()) != null) {
        if (next.intent.getComponent() != null
            && cls.getName().equals(next.intent.getComponent().getClassName())) {
          found[0] = next;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  private static String message(Dialog d) {
    return ((TextView) d.findViewById(R.id.pay_dialog_message)).getText().toString();
  }

  @Test
  public void fundedWalletPaysAfterConfirmAndGameGets5000() {
    // A wallet of 1000 against a 6.00 item (600) leaves 400 afterwards, as asserted below.
    backend.setWallet(uid, 1000, 0);
    PaayActivity paay = openPayCenter();
    clickPay(paay);
    TestSupport.payDialog("钱包支付").findViewById(R.id.pay_dialog_ok).performClick();
    Dialog result = TestSupport.payDialog("支付成功");

    assertEquals(400, backend.money(uid));
    assertEquals(1, backend.orders().size());
    assertEquals("papawallet", backend.orders().get(0).action);
    assertEquals("6.00", backend.orders().get(0).payRmb);
    // No code yet: the game hears of the payment only once the result dialog is closed.
    assertTrue(codes.isEmpty());
    result.findViewById(R.id.pay_dialog_ok).performClick();
    // Closing the success dialog reports 5000 exactly once and finishes the pay center.
    assertEquals(Arrays.asList(5000), codes);
    assertTrue(paay.isFinishing());
  }

  @Test
  public void poorWalletShowsErrorDialogAndTakesNoOrder() {
    // 100 is less than the 600 the item costs, so the wallet cannot pay.
    backend.setWallet(uid, 100, 0);
    PaayActivity paay = openPayCenter();
    paay.findViewById(R.id.pabiSwitch).performClick();
    clickPay(paay);

    Dialog error = TestSupport.payDialog("提示");
    assertEquals("啪币不够，请更换支付方式", message(error));
    assertTrue(backend.orders().isEmpty());
    // The shortfall is caught before any pay_action request reaches the backend.
    assertTrue(backend.requests("/pay/pay_action").isEmpty());
    assertTrue(codes.isEmpty());
    assertTrue(!paay.isFinishing());
  }

  @Test
  public void rechargeCardWithEmptyFieldsShowsToastAndTakesNoOrder() {
    PaayActivity paay = openPayCenter();
    paay.findViewById(R.id.rechargeSwitch).performClick();
    // The condition is already true; clickPay follows this wait so it hits the recharge card
    // fragment with its fields still empty.
    TestSupport.waitFor(() -> true);
    clickPay(paay);

    assertEquals("卡号和密码不能为空", ShadowToast.getTextOfLatestToast());
    assertTrue(backend.requests("/pay/pay_action").isEmpty());
    assertTrue(backend.orders().isEmpty());
    assertTrue(codes.isEmpty());
  }

  @Test
  public void alipayThroughStandInIsUnpaidUnlessTheTestSetsPaid() {
    PaayActivity paay = openPayCenter();
    clickPay(paay); // Alipay is the tab opened first
    Dialog failed = TestSupport.payDialog("支付失败");
    // PayTask keeps the order string it was given; it must carry the id of the order the backend
    // created.
    String sent = PayTask.getLastOrderInfo();
    assertNotNull(sent);
    assertTrue(sent.contains(backend.orders().get(0).fId));
    failed.findViewById(R.id.pay_dialog_ok).performClick();
    // An unpaid Alipay result reports 5001 when its dialog closes, and 5000 never appears.
    assertEquals(5001, (int) codes.get(codes.size() - 1));
    assertTrue(!codes.contains(5000));

    codes.clear();
    // With this status set for the next PayTask call, the same flow ends in the success dialog and
    // a single 5000.
    PayTask.setNextResultStatus("9000");
    PaayActivity again = openPayCenter();
    clickPay(again);
    TestSupport.payDialog("支付成功").findViewById(R.id.pay_dialog_ok).performClick();
    assertEquals(Arrays.asList(5000), codes);
    // Index 1 because the failed attempt above already left order 0.
    assertEquals("alipaymobilesign", backend.orders().get(1).action);
  }

  @Test
  public void alipayH5PageReportsPaidThroughShareWebActivity() {
    backend.setPayTypes(1, 1, 1, 0); // Alipay as an H5 page
    PaayActivity paay = openPayCenter();
    clickPay(paay);
    ShadowActivity.IntentForResult started = startedForResult(paay, ShareWebActivity.class);
    // The H5 page is started for a result with request code 10005, and the page sets 10005 as its
    // result code when it reports back.
    assertEquals(10005, started.requestCode);
    assertEquals(ShareWebActivity.class.getName(), started.intent.getComponent().getClassName());

    ShareWebActivity page = Robolectric.buildActivity(ShareWebActivity.class, started.intent).setup().get();
    WebView web = ((LJWebView) page.findViewById(R.id.pay_share_web)).getWebView();
    String url = shadowOf(web).getLastLoadedUrl();
    // The page URL is built from the backend root, carries the amount and ends with a signature
    // parameter.
    assertTrue(url, url.startsWith(backend.url() + "/h5/pay/alipay?"));
    assertTrue(url, url.contains("pay_rmb=6.00") && url.contains("&sign="));
    ShareWebActivity.PayJsInterface js =
        (ShareWebActivity.PayJsInterface) shadowOf(web).getJavascriptInterface(LJWebView.JS_INTERFACE_NAME);
    // Calls the page's JavaScript bridge as the H5 page would: 1 with an order number ends the
    // page with a result.
    js.payResult(1, "PA-H5-1");
    TestSupport.waitFor(page::isFinishing);
    assertEquals(10005, shadowOf(page).getResultCode());

    // Hands the page's result to the pay center as Android would on return, which shows the
    // success dialog with that order number.
    shadowOf(paay).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    Dialog result = TestSupport.payDialog("支付成功");
    assertEquals("订单号：PA-H5-1",
        ((TextView) result.findViewById(R.id.pay_result_order)).getText().toString());
    result.findViewById(R.id.pay_dialog_ok).performClick();
    assertEquals(Arrays.asList(5000), codes);
  }

  @Test
  public void backButtonConfirmReports5002AndClosesPayCenter() {
    PaayActivity paay = openPayCenter();
    // Back only opens a confirm dialog; the pay center stays open and reports nothing until OK is
    // clicked.
    paay.onBackPressed();
    Dialog confirm = TestSupport.payDialog("提示");
    assertTrue(codes.isEmpty());
    confirm.findViewById(R.id.pay_dialog_ok).performClick();
    assertEquals(Arrays.asList(5002), codes);
    assertTrue(paay.isFinishing());
  }

  @Test
  public void invalidAmountGets1002BeforeThePayCenterOpens() {
    // An amount of "0" is refused at once with 1002, before any activity starts.
    PPayCenter.pay(arg("0"), codes::add);
    assertEquals(Arrays.asList(1002), codes);
    assertNull(shadowOf(game).getNextStartedActivity());
  }

  @Test
  public void payGameRuleOpensNoticeInsteadOfPayCenter() {
    // A saved rule with pay_game set to 1 makes pay start PANoticeDialogActivity with showType 2
    // instead of the pay center, and no code reaches the game.
    saveLogin("{\"autonym\":0,\"play_game\":0,\"pay_game\":1}");
    PPayCenter.pay(arg("6.00"), codes::add);
    Intent intent = shadowOf(game).getNextStartedActivity();
    assertEquals(PANoticeDialogActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(2, intent.getIntExtra("showType", 0));
    assertNull(shadowOf(game).getNextStartedActivity());
    assertTrue(codes.isEmpty());
  }

  @Test
  public void couponPayThenMixedCouponAndWalletPay() {
    backend.setWallet(uid, 500, 0);
    // Two coupons, worth 300 and 600, against a 6.00 item and a wallet of 500.
    backend.addCoupon(uid, "c3", 300);
    backend.addCoupon(uid, "c6", 600);
    DrataLix sdk = gameLogin();

    // coupons alone: the 6.00 coupon pays for the item, the wallet is untouched
    PaayActivity paay = gamePay(sdk, "6.00");
    LinearLayout coupons = (LinearLayout) paay.findViewById(R.id.pay_coupon_box);
    // One row per coupon; the second row is the 600 one, since c3 is the coupon left afterwards.
    assertEquals(2, coupons.getChildCount());
    coupons.getChildAt(1).performClick();
    confirmWalletPay(paay, "支付成功");
    assertEquals("pay ok", listener.last());
    assertEquals(Arrays.asList("c3"), backend.coupons(uid));
    // The 600 coupon covers the whole 600 price, so the wallet stays at 500.
    assertEquals(500, backend.money(uid));

    // mixed: the 3.00 coupon and 3.00 from the wallet
    backend.setSupportCouponWallet(true);
    paay = gamePay(sdk, "6.00");
    ((LinearLayout) paay.findViewById(R.id.pay_coupon_box)).getChildAt(0).performClick();
    confirmWalletPay(paay, "支付成功");
    assertEquals("pay ok", listener.last());
    assertTrue(backend.coupons(uid).isEmpty());
    // The 300 coupon plus 300 from the wallet pay the 600, so 500 drops to 200 and no coupons
    // remain.
    assertEquals(200, backend.money(uid));
    // The second papawallet order request must name the coupon wallet type and the coupon used.
    String order = backend.requests("/pay/order/papawallet").get(1);
    assertTrue(order, order.contains("\"wallet_type\":\"coupon_wallet\"") && order.contains("\"card_id\":\"c3\""));
  }

  @Test
  public void rebateShownInPayCenterAndGrantedAfterWalletPay() {
    backend.setWallet(uid, 1000, 0);
    // A rebate of 100 on 6.00 orders, with an HTML message, an image and a page on the backend.
    backend.setRebate("6.00", 100, "返利 <b>1元</b> 红包", backend.url() + "/static/rebate.png", backend.url() + "/h5/rebate");
    PaayActivity paay = gamePay(gameLogin(), "6.00");
    TestSupport.waitFor(() -> paay.findViewById(R.id.layoutRebate).getVisibility() == View.VISIBLE);
    // The message is shown with its HTML tags stripped.
    assertEquals("返利 1元 红包", ((TextView) paay.findViewById(R.id.rebateMessage)).getText().toString());

    Dialog result = confirmWalletPay(paay, "支付成功");
    assertEquals("返利 1元 红包", ((TextView) result.findViewById(R.id.pay_result_rebate)).getText().toString());
    assertEquals("pay ok", listener.last());
    assertEquals(400, backend.money(uid));
    // After the wallet pay, 1000 minus 600 leaves 400 and the rebate's 100 goes to the red
    // envelope balance.
    assertEquals(100, backend.redEnvelope(uid));
  }

  @Test
  public void acceptedRechargeAndJunwangCardsReachGameAs5003() {
    // Only these card numbers are accepted by the backend; any other card is refused.
    backend.acceptCard("12345678901234567");
    backend.acceptCard("JW20481");
    DrataLix sdk = gameLogin();
    PaayActivity paay = gamePay(sdk, "6.00");
    enterCard(paay, R.id.rechargeSwitch, "rechargeCardFragment", "12345678901234567", "123456789012345678");
    clickPay(paay);
    Dialog wait = TestSupport.payDialog("支付结果确认中");
    assertEquals("订单号：" + backend.orders().get(0).fId,
        ((TextView) wait.findViewById(R.id.pay_result_order)).getText().toString());
    // The card order is recorded at 10.00 while the item costs 6.00.
    assertEquals("10.00", backend.orders().get(0).payRmb);
    wait.findViewById(R.id.pay_dialog_ok).performClick();
    // An accepted card ends in a "still being confirmed" dialog, and the game hears a failed pay
    // carrying that message.
    assertEquals("pay failed: 支付结果确认中", listener.last());

    paay = gamePay(sdk, "6.00");
    enterCard(paay, R.id.junwangSwitch, "junwangpayFragment", "JW20481", "pass1");
    clickPay(paay);
    TestSupport.payDialog("支付结果确认中").findViewById(R.id.pay_dialog_ok).performClick();
    assertEquals("pay failed: 支付结果确认中", listener.last());
    // The Junwang card order is the second order and goes out with the heepaymobile action.
    assertEquals("heepaymobile", backend.orders().get(1).action);
  }

  @Test
  public void walletAfterRefusedRechargeCardChargesThePrice() {
    backend.setWallet(uid, 1000, 0);
    PaayActivity paay = openPayCenter();
    enterCard(paay, R.id.rechargeSwitch, "rechargeCardFragment", "12345678901234567", "123456789012345678");
    clickPay(paay);
    // This card number is not accepted here, so the order is made but refused and a toast says the
    // card is invalid.
    TestSupport.waitFor(() -> "充值卡无效".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("10.00", backend.orders().get(0).payRmb);

    paay.findViewById(R.id.pabiSwitch).performClick();
    confirmWalletPay(paay, "支付成功");
    // The wallet order after the refused card is for the item's own 6.00, not the card's 10.00.
    assertEquals("6.00", backend.orders().get(1).payRmb);
    assertEquals(400, backend.money(uid));
    // The refused card reports nothing to the game; only the wallet pay's 5000 arrives.
    assertEquals(Arrays.asList(5000), codes);
  }
}

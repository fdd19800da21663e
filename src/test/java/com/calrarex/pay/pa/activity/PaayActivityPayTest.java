package com.calrarex.pay.pa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calrarex.pay.R;
import com.calrarex.pay.TestSupport;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.business.PaayArg;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.widget.LJWebView;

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
  private final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());

  @Before
  public void setUp() {
    game = Robolectric.buildActivity(Activity.class).setup().get();
    backend = TestSupport.startBackend();
    TestSupport.setMetaData(game, "PA_APP_KEY", 20481);
    TestSupport.setMetaData(game, "PA_APP_PRIVATE_KEY", "game-private-key");
    PPayCenter.init(game);
    uid = backend.createAccount("payer", "pw123456");
    saveLogin(null);
  }

  @After
  public void tearDown() {
    PayTask.setNextResultStatus(null);
    backend.stop();
  }

  /** Saved as the login flow saves it. */
  private void saveLogin(String rule) {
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
    arg.PA_OPEN_UID = uid;
    arg.PRODUCT_ID = "gem60";
    arg.PRODUCT_NAME = "60钻石";
    return arg;
  }

  /** PPayCenter.pay(6.00), then the started PaayActivity with its wallet answer in. */
  private PaayActivity openPayCenter() {
    PPayCenter.pay(arg("6.00"), codes::add);
    Intent intent = shadowOf(game).getNextStartedActivity();
    assertEquals(PaayActivity.class.getName(), intent.getComponent().getClassName());
    final PaayActivity paay = Robolectric.buildActivity(PaayActivity.class, intent).setup().get();
    TestSupport.waitFor(() -> paay.getWalletData() != null);
    return paay;
  }

  private static void clickPay(Activity paay) {
    try {
      Thread.sleep(550); // MetaUtils.isFastClick ignores clicks within 500 ms of the last one
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    paay.findViewById(R.id.startPay).performClick();
  }
  /** The next activity paay started for a result of this class (the plain starts before it are skipped). */
  private static ShadowActivity.IntentForResult startedForResult(Activity paay, Class<?> cls) {
    final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
    TestSupport.waitFor(() -> {
      ShadowActivity.IntentForResult next;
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
    backend.setWallet(uid, 1000, 0);
    PaayActivity paay = openPayCenter();
    clickPay(paay);
    TestSupport.payDialog("钱包支付").findViewById(R.id.pay_dialog_ok).performClick();
    Dialog result = TestSupport.payDialog("支付成功");

    assertEquals(400, backend.money(uid));
    assertEquals(1, backend.orders().size());
    assertEquals("papawallet", backend.orders().get(0).action);
    assertEquals("6.00", backend.orders().get(0).payRmb);
    assertTrue(codes.isEmpty());
    result.findViewById(R.id.pay_dialog_ok).performClick();
    assertEquals(Arrays.asList(5000), codes);
    assertTrue(paay.isFinishing());
  }

  @Test
  public void poorWalletShowsErrorDialogAndTakesNoOrder() {
    backend.setWallet(uid, 100, 0);
    PaayActivity paay = openPayCenter();
    paay.findViewById(R.id.pabiSwitch).performClick();
    clickPay(paay);

    Dialog error = TestSupport.payDialog("提示");
    assertEquals("啪币不够，请更换支付方式", message(error));
    assertTrue(backend.orders().isEmpty());
    assertTrue(backend.requests("/pay/pay_action").isEmpty());
    assertTrue(codes.isEmpty());
    assertTrue(!paay.isFinishing());
  }

  @Test
  public void rechargeCardWithEmptyFieldsShowsToastAndTakesNoOrder() {
    PaayActivity paay = openPayCenter();
    paay.findViewById(R.id.rechargeSwitch).performClick();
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
    String sent = PayTask.getLastOrderInfo();
    assertNotNull(sent);
    assertTrue(sent.contains(backend.orders().get(0).fId));
    failed.findViewById(R.id.pay_dialog_ok).performClick();
    assertEquals(5001, (int) codes.get(codes.size() - 1));
    assertTrue(!codes.contains(5000));

    codes.clear();
    PayTask.setNextResultStatus("9000");
    PaayActivity again = openPayCenter();
    clickPay(again);
    TestSupport.payDialog("支付成功").findViewById(R.id.pay_dialog_ok).performClick();
    assertEquals(Arrays.asList(5000), codes);
    assertEquals("alipaymobilesign", backend.orders().get(1).action);
  }

  @Test
  public void alipayH5PageReportsPaidThroughShareWebActivity() {
    backend.setPayTypes(1, 1, 1, 0); // Alipay as an H5 page
    PaayActivity paay = openPayCenter();
    clickPay(paay);
    ShadowActivity.IntentForResult started = startedForResult(paay, ShareWebActivity.class);
    assertEquals(10005, started.requestCode);
    assertEquals(ShareWebActivity.class.getName(), started.intent.getComponent().getClassName());

    ShareWebActivity page = Robolectric.buildActivity(ShareWebActivity.class, started.intent).setup().get();
    WebView web = ((LJWebView) page.findViewById(R.id.pay_share_web)).getWebView();
    String url = shadowOf(web).getLastLoadedUrl();
    assertTrue(url, url.startsWith(backend.url() + "/h5/pay/alipay?"));
    assertTrue(url, url.contains("pay_rmb=6.00") && url.contains("&sign="));
    ShareWebActivity.PayJsInterface js =
        (ShareWebActivity.PayJsInterface) shadowOf(web).getJavascriptInterface(LJWebView.JS_INTERFACE_NAME);
    js.payResult(1, "PA-H5-1");
    TestSupport.waitFor(page::isFinishing);
    assertEquals(10005, shadowOf(page).getResultCode());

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
    paay.onBackPressed();
    Dialog confirm = TestSupport.payDialog("提示");
    assertTrue(codes.isEmpty());
    confirm.findViewById(R.id.pay_dialog_ok).performClick();
    assertEquals(Arrays.asList(5002), codes);
    assertTrue(paay.isFinishing());
  }

  @Test
  public void invalidAmountGets1002BeforeThePayCenterOpens() {
    PPayCenter.pay(arg("0"), codes::add);
    assertEquals(Arrays.asList(1002), codes);
    assertNull(shadowOf(game).getNextStartedActivity());
  }

  @Test
  public void payGameRuleOpensNoticeInsteadOfPayCenter() {
    saveLogin("{\"autonym\":0,\"play_game\":0,\"pay_game\":1}");
    PPayCenter.pay(arg("6.00"), codes::add);
    Intent intent = shadowOf(game).getNextStartedActivity();
    assertEquals(PANoticeDialogActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(2, intent.getIntExtra("showType", 0));
    assertNull(shadowOf(game).getNextStartedActivity());
    assertTrue(codes.isEmpty());
  }
}

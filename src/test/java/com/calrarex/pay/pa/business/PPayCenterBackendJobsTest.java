/*
 * Runs the SDK's start-up work against the backend and checks what it fetches and stores.
 * DrataLix.onCreate with keys in the metadata fills PPayCenter's keys, fetches the root URL, icon
 * and pay types into PrefUtil and RPCClient, and sends two statistics requests. A missing app key
 * stops all of this. The token check and the real-name lookup are read back through PPayCenter
 * once the backend has answered.
 */
package com.calrarex.pay.pa.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import com.calrarex.pay.TestSupport;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.pa.dto.AccountCommonResponse;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.LoginRequest;
import com.calrarex.pay.pa.dto.LoginResponse;
import com.calrarex.pay.pa.http.HttpCallback;
import com.calrarex.pay.pa.http.RPCClient;
import com.dratalix.sdk.DrataLix;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;

/** Init, token check and real-name state against the stand-in backend (role info: DrataLixTest). */
@RunWith(RobolectricTestRunner.class)
public class PPayCenterBackendJobsTest {

  /**
   * Saved before each test and put back after it, so a default handler installed during the test
   * does not carry over into later tests.
   */
  private Thread.UncaughtExceptionHandler originalHandler;
  private BackendStandIn backend;
  private Activity game;

  @Before
  public void setUp() {
    originalHandler = Thread.getDefaultUncaughtExceptionHandler();
    game = Robolectric.buildActivity(Activity.class).setup().get();
    backend = TestSupport.startBackend();
  }

  @After
  public void tearDown() {
    Thread.setDefaultUncaughtExceptionHandler(originalHandler);
    backend.stop();
  }

  /**
   * Sets the two keys plus an ad id, then lets DrataLix.onCreate run the init that the tests
   * check.
   */
  private void initWithKeys() {
    TestSupport.setMetaData(game, "PA_APP_KEY", 20481);
    TestSupport.setMetaData(game, "PA_APP_PRIVATE_KEY", "game-private-key");
    TestSupport.setMetaData(game, "PA_AD_ID", 7);
    DrataLix.getInstance(game).onCreate(game);
  }

  private static JsonObject json(String body) {
    return JsonParser.parseString(body).getAsJsonObject();
  }

  @Test
  public void initReadsKeysFetchesRootsIconAndPayTypeAndSendsStartStatistics() {
    initWithKeys();
    final PrefUtil pref = PrefUtil.getInstance(game);
    // Init works in the background; the test waits until all three stored values and both
    // statistics requests have arrived.
    TestSupport.waitFor(() -> !pref.getResourceUrl().isEmpty() && !pref.getResourceIcon().isEmpty()
        && !pref.getPayType().isEmpty()
        && !backend.requests("/stat/start_app").isEmpty() && !backend.requests("/stat/active").isEmpty());

    assertEquals("20481", PPayCenter.getAppKey());
    assertEquals("game-private-key", PPayCenter.getAppPrivateKey());
    JsonObject rootRequest = json(backend.requests("/sdk/root_url").get(0));
    assertEquals("20481", rootRequest.get("app_key").getAsString());
    // The ad id from the metadata is sent as a string in the root URL request.
    assertEquals("7", rootRequest.get("ad_id").getAsString());
    assertTrue(pref.getResourceUrl().contains(backend.url()));
    // After init, RPCClient's root points at the URL the backend handed back.
    assertEquals(backend.url(), RPCClient.PAPAPAYROOT);
    assertEquals(backend.url() + "/static/logo.png", RPCClient.getIconResponce(game).getFull_logo());
    assertTrue(pref.getPayType().contains("\"pay_interface\":1"));
    JsonObject active = json(backend.requests("/stat/active").get(0));
    assertEquals(1, active.get("type").getAsInt());
    assertEquals("20481", json(backend.requests("/stat/start_app").get(0)).get("app_key").getAsString());
  }

  @Test
  public void initWithoutAppKeyShowsToastAndFetchesNothing() {
    TestSupport.setMetaData(game, "PA_APP_KEY", null);
    TestSupport.setMetaData(game, "PA_APP_PRIVATE_KEY", "game-private-key");
    DrataLix.getInstance(game).onCreate(game);

    assertEquals("AndroidManifest.xml中未配置 PA_APP_KEY", ShadowToast.getTextOfLatestToast());
    // The sleep and the empty wait give any background request time to reach the backend, so a
    // count of zero means none was sent.
    SystemClock.sleep(300);
    TestSupport.waitFor(() -> true);
    assertEquals(0, backend.requestCount());
  }

  @Test
  public void checkTokenIsTrueOnlyForAnIssuedTokenAndFalseWhenBackendIsDown() {
    initWithKeys();
    int uid = backend.createAccount("player2", "pw123456");
    String token = backend.issueToken(uid);

    assertTrue(checkToken(uid, token));
    assertFalse(checkToken(uid, "not-a-token"));
    backend.stop();
    // With the backend stopped the check answers false instead of staying unanswered.
    assertFalse(checkToken(uid, token));
  }

  @Test
  public void realNameStateIsTheSavedAccountsAutonymAnd2ForAnotherUid() {
    initWithKeys();
    int uid = backend.createAccount("player3", "pw123456");
    // The first rule value, 1, is what getAccountRealName returns below for this account.
    backend.setRule(uid, 1, 0, 0);
    // log in as the login screens do and save the account the backend answers
    LoginRequest request = new LoginRequest();
    request.setAccount("player3");
    request.setPassword("pw123456");
    request.setAppKey(PPayCenter.getAppKey());
    final AtomicReference<Object> reply = new AtomicReference<>();
    RPCClient.login(request, new HttpCallback() {
      @Override
      public void onSuccess(Object o) {
        reply.set(o);
      }

      @Override
      public void onFailed(Exception e) {
        reply.set(e);
      }
    });
    TestSupport.waitFor(() -> reply.get() != null);
    @SuppressWarnings("unchecked")
    AccountCommonResponse<LoginResponse> login = (AccountCommonResponse<LoginResponse>) reply.get();
    // Saves the account from the backend's login answer, as the login screens do.
    AccountUtil.getInstance(game).saveAccountData(login.getData().getUser_info().getAccountBean());

    assertEquals(1, PPayCenter.getAccountRealName(uid));
    // Any uid other than the saved account's gives 2.
    assertEquals(2, PPayCenter.getAccountRealName(uid + 1));
  }

  /**
   * Blocks until the callback has answered, then returns its value.
   */
  private boolean checkToken(int uid, String token) {
    final AtomicReference<Boolean> valid = new AtomicReference<>();
    PPayCenter.checkToken(uid, token, valid::set);
    TestSupport.waitFor(() -> valid.get() != null);
    return valid.get();
  }
}

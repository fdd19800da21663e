/*
 * Checks what PrefUtil and AccountUtil write to the shared-preferences file and the external-files
 * copy. The test expects the saved account, last account and history to be stored without the
 * password in clear, to read back intact, and to keep the history and last account through logout.
 * It also checks that a corrupt history reads as null and that the SDK-main tab list survives a
 * round trip in order.
 */
package com.calrarex.pay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calrarex.pay.TestSupport;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.SdkMainBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The saved account, the account history and the SDK-main list kept in the prefs file. */
@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {

  private Application app;
  private PrefUtil prefs;
  private SharedPreferences raw;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // The singleton is cleared first so PrefUtil binds to this test's Application instead of one
    // kept from an earlier test.
    TestSupport.resetSingleton(PrefUtil.class, "prefUtil");
    prefs = PrefUtil.getInstance(app);
    // raw opens the same preferences file by name, so the test can inspect exactly what was
    // stored.
    raw = app.getSharedPreferences("papa_paay_shared_preferences", Context.MODE_PRIVATE);
  }

  private static AccountBean account(String name, int uid, String pass) {
    AccountBean a = new AccountBean();
    a.setAccount(name);
    a.setUserName(name);
    a.setUid(uid);
    a.setPass(pass);
    // The token follows the uid, so uid 4021 gives "token-4021" and a mixed-up read would show up
    // in assertSameAccount.
    a.setToken("token-" + uid);
    return a;
  }

  private static void assertSameAccount(AccountBean expected, AccountBean actual) {
    assertNotNull(actual);
    assertEquals(expected.getAccount(), actual.getAccount());
    assertEquals(expected.getUid(), actual.getUid());
    assertEquals(expected.getPass(), actual.getPass());
    assertEquals(expected.getToken(), actual.getToken());
  }

  /** Login saves the account (prefs, history, last account, sd-card copy), all encrypted; logout keeps the history. */
  @Test
  public void savedAccountIsEncryptedReadBackAndLogoutKeepsHistory() throws Exception {
    AccountBean player = account("player01", 4021, "Secret-Pass-77");
    AccountUtil util = AccountUtil.getInstance(app);
    util.saveAccountData(player);
    prefs.setLastAccount(player);
    util.setAccountToSdcard(player);

    // Each of the three keys must hold data, but none may contain the literal password.
    for (String key : new String[]{"pa_open_accountdata", "pa_last_account", "pa_open_all_account_History"}) {
      String stored = raw.getString(key, "");
      assertFalse(key + " is empty", stored.isEmpty());
      assertFalse(key + " holds the password in clear", stored.contains("Secret-Pass-77"));
    }
    // the history is the same map as the plain account list, but stored encrypted
    assertFalse(raw.getString("pa_open_all_account_History", "")
        .equals(raw.getString("pa_open_all_account", "")));
    // The external-files copy must not contain the account name as plain text.
    File copy = new File(app.getExternalFilesDir(null), AccountUtil.SDCARD_FILE);
    assertFalse(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).contains("player01"));

    // The account is read back four ways, and each must match on account, uid, password and token.
    assertSameAccount(player, util.getAccountData());
    assertSameAccount(player, prefs.getLastAccount());
    assertSameAccount(player, util.getAccountFromeSdcard());
    assertSameAccount(player, prefs.getAllAccountHistory().get("player01"));

    // Logout clears the current account and the external copy, but the test expects the history
    // entry and the last account to stay.
    util.accountLoginOut(app);
    assertNull(util.getAccountData());
    assertNull(util.getAccountFromeSdcard());
    assertSameAccount(player, prefs.getAllAccountHistory().get("player01"));
    assertSameAccount(player, prefs.getLastAccount());
  }

  /** A damaged account history reads as null. */
  @Test
  public void damagedAccountHistoryReadsAsNull() {
    // commit writes synchronously, so PrefUtil's next read sees the bad value.
    raw.edit().putString("pa_open_all_account_History", "not-a-cipher-text").commit();
    // Text that can't be decrypted is expected to read as null rather than throw.
    assertNull(prefs.getAllAccountHistory());
  }

  /** setSdkMain / getSdkMain keep the tabs in order; a null list leaves the stored one. */
  @Test
  public void sdkMainListRoundTrip() {
    List<SdkMainBean> tabs = new ArrayList<SdkMainBean>();
    String[][] data = {{"账号", "https://user.example/account"}, {"礼包", "https://user.example/gift"}};
    for (String[] d : data) {
      SdkMainBean tab = new SdkMainBean();
      tab.setTitle(d[0]);
      tab.setUrl(d[1]);
      tabs.add(tab);
    }
    // The second call passes null; the test expects it to leave the two-tab list from the first
    // call in place.
    prefs.setSdkMain(tabs);
    prefs.setSdkMain(null);

    List<SdkMainBean> back = prefs.getSdkMain();
    assertEquals(2, back.size());
    for (int i = 0; i < data.length; i++) {
      // Tabs are compared index by index, so the order must be kept as well as the contents.
      assertEquals(data[i][0], back.get(i).getTitle());
      assertEquals(data[i][1], back.get(i).getUrl());
    }
  }
}

/*
 * Helpers shared by the Robolectric tests. They start BackendStandIn and route every RPCClient
 * root to it, and they clear static SDK state that would otherwise carry over from test to test.
 * They drive the paused main looper until a condition holds, and they find started activities and
 * shown dialogs. They also write manifest meta-data so the SDK reads it. Call startBackend in
 * setup before any SDK singleton is created, so the singletons bind to the current test's Context.
 */
package com.calrarex.pay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.http.RPCClient;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared test helpers: the stand-in backend, main-looper waiting, manifest meta-data. */
public final class TestSupport {

  private TestSupport() {
  }

  /**
   * Starts the stand-in backend on 127.0.0.1 and points every RPCClient root at it. It also drops
   * the PrefUtil and AccountUtil singletons, which keep the first test's Context for the whole JVM,
   * so this test's preferences are used.
   */
  public static BackendStandIn startBackend() {
    // Both resets run before the backend starts, so the next getInstance call builds fresh
    // singletons on this test's Context.
    resetSingleton(PrefUtil.class, "prefUtil");
    resetSingleton(AccountUtil.class, "instance");
    BackendStandIn backend = BackendStandIn.start();
    String url = backend.url();
    // All five roots get the same base URL, so every request path, such as /user/login or
    // /stat/crash, reaches the one backend and is recorded there.
    RPCClient.PAPA_ACCOUNTROOT = url;
    RPCClient.PAPA_SDK_ROOT = url;
    RPCClient.PAPA_FORUM_ROOT_ROOT = url;
    RPCClient.PAPAPAYROOT = url;
    RPCClient.PAPA_ROOT_URL_LB = url;
    return backend;
  }

  /** PPayCenter.login ignores a call within 500 ms (real clock) of the previous one: lets the next through. */
  public static void allowLogin() {
    try {
      Field last = PPayCenter.class.getDeclaredField("lastTime");
      last.setAccessible(true);
      // The field is static, so the target object is null; 0 makes the previous call look far
      // older than 500 ms.
      last.setLong(null, 0L);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Types the account and password on PALoginActivity's screen and taps its login button. */
  public static void accountLogin(Activity screen, String account, String pass) {
    ((EditText) screen.findViewById(R.id.accountEdit)).setText(account);
    ((EditText) screen.findViewById(R.id.passwordEdit)).setText(pass);
    screen.findViewById(R.id.loginBtn).performClick();
  }

  /** Sets a static singleton field back to null (for SDK singletons that keep a Context). */
  public static void resetSingleton(Class<?> type, String field) {
    try {
      Field f = type.getDeclaredField(field);
      f.setAccessible(true);
      // A null target works because only static fields are reset here; a field name that doesn't
      // exist is ignored, so this call never fails.
      f.set(null, null);
    } catch (ReflectiveOperationException e) {
      // no such singleton field: nothing to reset
    }
  }

  /** Idles the (paused) main looper until the condition holds; fails after about 10 s. */
  public static void waitFor(BooleanSupplier condition) {
    poll(condition, false);
  }

  /** Like waitFor, but each pass also moves the main looper's clock on 100 ms (for delayed posts). */
  public static void waitForMovingClock(BooleanSupplier condition) {
    poll(condition, true);
  }

  private static void poll(BooleanSupplier condition, boolean moveClock) {
    // The deadline uses the wall clock, not the looper clock, so moving the looper's clock doesn't
    // shorten the 10 s limit.
    long end = System.currentTimeMillis() + 10_000;
    while (true) {
      if (moveClock) {
        // Each pass moves the clock 100 ms, so a post delayed by 3000 ms runs after about 30
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      } else {
        // idle() runs only tasks that are already due and never moves the clock, so delayed posts
        // stay pending.
        shadowOf(Looper.getMainLooper()).idle();
      }
      if (condition.getAsBoolean()) {
        return;
      }
      // fail throws an AssertionError, so the loop ends either through the return above or through
      // this throw.
      if (System.currentTimeMillis() > end) {
        fail("condition not met within 10 s");
      }
      try {
        // The 20 ms sleep gives background threads, such as HTTP calls to the backend, time to
        // post their results to the main looper before the next pass.
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        fail("interrupted");
      }
    }
  }

  /** Waits (clock moving) until an activity of this class is started, skipping the others, and returns its intent. */
  public static Intent awaitStarted(Class<?> cls) {
    // A one-slot array holds the result, because the lambda can only capture effectively final
    // locals.
    final Intent[] found = new Intent[1];
    waitForMovingClock(() -> {
      Intent i;
      // getNextStartedActivity removes each intent it returns, so activities of other classes are
      // dropped and a later call can't see them.
      while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
        if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
          found[0] = i;
          return true;
        }
      }
      return false;
    });
    // This is never null: poll only returns once the condition has stored an intent.
    return found[0];
  }

  /** Waits for the latest dialog to show with this title (R.id.pay_dialog_title) and returns it. */
  public static Dialog payDialog(String title) {
    final Dialog[] found = new Dialog[1];
    waitFor(() -> {
      Dialog d = ShadowDialog.getLatestDialog();
      TextView t = d == null ? null : (TextView) d.findViewById(R.id.pay_dialog_title);
      // The latest dialog is stored on every pass, but the method returns only after the check
      // below has passed, so the value returned is the matching dialog.
      found[0] = d;
      // contentEquals compares the text of any CharSequence, styled or plain, that the TextView
      // returns.
      return d != null && d.isShowing() && t != null && title.contentEquals(t.getText());
    });
    return found[0];
  }

  /**
   * Puts one manifest meta-data value (as MetaUtils reads it through
   * PackageManager.getApplicationInfo(pkg, GET_META_DATA)); a null value removes the key.
   */
  public static void setMetaData(Context context, String key, Object value) {
    String pkg = context.getPackageName();
    // This is the PackageInfo that the shadow PackageManager hands out, so getApplicationInfo(pkg,
    // GET_META_DATA) sees this change.
    PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(pkg);
    if (info.applicationInfo.metaData == null) {
      info.applicationInfo.metaData = new Bundle();
    }
    put(info.applicationInfo.metaData, key, value);
    Bundle own = context.getApplicationInfo().metaData;
    // The Context may hold its own ApplicationInfo object; it is updated too, so both ways of
    // reading the meta-data agree.
    if (own != null && own != info.applicationInfo.metaData) {
      put(own, key, value);
    }
  }

  private static void put(Bundle bundle, String key, Object value) {
    // Removing the key, rather than storing null, makes the value read as absent.
    if (value == null) {
      bundle.remove(key);
    } else if (value instanceof Integer) {
      // An Integer is stored with putInt, the way a numeric manifest value is stored; for example,
      // 1234567 is kept as an int.
      bundle.putInt(key, (Integer) value);
    } else {
      bundle.putString(key, value.toString());
    }
  }
}

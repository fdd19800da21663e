/*
 * Checks PPayCenter.pay's argument checks, which report a bad argument to the PPayCallback with
 * one code per field and open no activity. payWith starts from a fully valid PaayArg, applies one
 * change and expects exactly one code. The same flow shows that an init without PA_APP_KEY makes a
 * later valid pay fail with 1012, and that a null callback makes pay do nothing.
 */
package com.calrarex.pay.pa.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calrarex.pay.TestSupport;
import com.calrarex.pay.callback.PPayCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendStandIn;

/** PPayCenter.pay checks the game's arguments and reports a bad one to the PPayCallback. */
@RunWith(RobolectricTestRunner.class)
public class PPayCenterPayTest {

  private BackendStandIn backend;
  private Activity game;
  /**
   * A plain list, filled only by the callback below and cleared by payWith.
   */
  private final List<Integer> codes = new ArrayList<Integer>();
  private final PPayCallback callback = new PPayCallback() {
    @Override
    public void onPayFinished(int code) {
      codes.add(code);
    }
  };

  @Before
  public void setUp() {
    backend = TestSupport.startBackend();
    game = Robolectric.buildActivity(Activity.class).setup().get();
    TestSupport.setMetaData(game, "PA_APP_KEY", 1000123);
    TestSupport.setMetaData(game, "PA_APP_PRIVATE_KEY", "private-key");
    PPayCenter.init(game);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private static PaayArg validArg() {
    PaayArg arg = new PaayArg();
    arg.MONEY_AMOUNT = "6.00";
    arg.APP_ORDER_ID = "order-1";
    arg.APP_NAME = "Game";
    arg.APP_USER_ID = "role-1";
    arg.APP_USER_NAME = "Hero";
    arg.NOTIFY_URI = "https://game.example/notify";
    arg.PA_OPEN_UID = 4021;
    arg.PRODUCT_ID = "gem60";
    arg.PRODUCT_NAME = "60 gems";
    return arg;
  }

  /**
   * Clears codes first so the exactly-one-code check sees only this call's report.
   */
  private int payWith(Consumer<PaayArg> change) {
    PaayArg arg = validArg();
    change.accept(arg);
    codes.clear();
    PPayCenter.pay(arg, callback);
    assertEquals(1, codes.size());
    return codes.get(0);
  }

  @Test
  public void eachMissingArgumentGivesItsCode() {
    // Pairs of expected code and change; empty strings and null both count as missing, and an open
    // uid of 0 does too.
    Object[][] cases = {
        {1005, (Consumer<PaayArg>) a -> a.APP_ORDER_ID = ""},
        {1004, (Consumer<PaayArg>) a -> a.APP_NAME = null},
        {1006, (Consumer<PaayArg>) a -> a.APP_USER_ID = ""},
        {1007, (Consumer<PaayArg>) a -> a.APP_USER_NAME = null},
        {1008, (Consumer<PaayArg>) a -> a.NOTIFY_URI = ""},
        {1009, (Consumer<PaayArg>) a -> a.PA_OPEN_UID = 0},
        {1010, (Consumer<PaayArg>) a -> a.PRODUCT_ID = null},
        {1011, (Consumer<PaayArg>) a -> a.PRODUCT_NAME = ""},
        // the first failing check wins: amount before order id before the rest
        {1002, (Consumer<PaayArg>) a -> {
          a.MONEY_AMOUNT = "";
          a.APP_ORDER_ID = null;
          a.PRODUCT_NAME = null;
        }},
    };
    for (Object[] c : cases) {
      @SuppressWarnings("unchecked")
      Consumer<PaayArg> change = (Consumer<PaayArg>) c[1];
      assertEquals(c[0], payWith(change));
    }
    // None of the refused pays started an activity.
    assertNull(shadowOf(game).getNextStartedActivity());

    // init without PA_APP_KEY stops early; a later pay with good arguments gets 1012
    TestSupport.setMetaData(game, "PA_APP_KEY", null);
    PPayCenter.init(game);
    assertEquals(1012, payWith(a -> { }));
  }

  /** No callback at all: nothing is checked, reported or opened. */
  @Test
  public void payWithoutCallbackDoesNothing() {
    PPayCenter.pay(validArg(), null);
    assertNull(shadowOf(game).getNextStartedActivity());
  }
}

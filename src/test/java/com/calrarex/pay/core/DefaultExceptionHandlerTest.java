/*
 * Checks that DrataLix.onCreate installs DefaultExceptionHandler as the default handler for
 * uncaught exceptions. When a worker thread crashes, the handler must post one report to
 * /stat/crash and then pass the same Throwable to the handler that was installed before it. The
 * test installs a recording handler first, so that passing the Throwable on can be observed.
 */
package com.calrarex.pay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calrarex.pay.TestSupport;
import com.dratalix.sdk.DrataLix;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;

/** Crash reports: the handler init installs sends the crash, then hands it on. */
@RunWith(RobolectricTestRunner.class)
public class DefaultExceptionHandlerTest {

  private Thread.UncaughtExceptionHandler originalHandler;
  private BackendStandIn backend;

  @Before
  public void setUp() {
    // The JVM-wide default handler is saved here and restored in tearDown, so later tests in the
    // same JVM don't run with the SDK's handler.
    originalHandler = Thread.getDefaultUncaughtExceptionHandler();
    backend = TestSupport.startBackend();
  }

  @After
  public void tearDown() {
    Thread.setDefaultUncaughtExceptionHandler(originalHandler);
    backend.stop();
  }

  @Test
  public void crashInAGameThreadIsReportedToTheBackendAndHandedOn() throws Exception {
    final AtomicReference<Throwable> handedOn = new AtomicReference<>();
    // This runs before onCreate, so the SDK's handler finds this recorder as the handler it passes
    // crashes on to.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
    Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    // The meta-data must be set before onCreate, because the report's app_key comes from it: the
    // int 20481 is expected back as the string "20481".
    TestSupport.setMetaData(game, "PA_APP_KEY", 20481);
    TestSupport.setMetaData(game, "PA_APP_PRIVATE_KEY", "game-private-key");
    DrataLix.getInstance(game).onCreate(game);
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler);

    Thread worker = new Thread(() -> {
      throw new IllegalStateException("boom in the game loop");
    }, "game-worker");
    worker.start();
    // The join ends only when the crashed thread has finished, which is after the handler returns,
    // so the report request has already been sent by then.
    worker.join(10_000);

    assertEquals("boom in the game loop", handedOn.get().getMessage());
    List<String> crashes = backend.requests("/stat/crash");
    assertEquals(1, crashes.size());
    JsonObject report = JsonParser.parseString(crashes.get(0)).getAsJsonObject();
    String trace = report.get("crash").getAsString();
    // The trace text is expected to name the thread ("thread=game-worker") and to contain the
    // exception line with its message.
    assertTrue(trace, trace.contains("thread=game-worker"));
    assertTrue(trace, trace.contains("java.lang.IllegalStateException: boom in the game loop"));
    assertEquals("20481", report.get("app_key").getAsString());
  }
}

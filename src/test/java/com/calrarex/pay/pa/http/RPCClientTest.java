/*
 * Checks that an RPCClient request to a backend that no longer listens ends in onFailed with an
 * IOException, delivered on the main looper and never followed by onSuccess.
 */
package com.calrarex.pay.pa.http;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.calrarex.pay.TestSupport;
import com.calrarex.pay.pa.dto.WalletRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class RPCClientTest {

  @Test
  public void unreachableBackendGivesOnFailedOnTheMainThread() {
    BackendStandIn backend = TestSupport.startBackend();
    backend.stop();  // roots now point at a closed port

    final AtomicReference<Exception> failure = new AtomicReference<>();
    final AtomicReference<Looper> looper = new AtomicReference<>();
    final AtomicReference<Object> success = new AtomicReference<>();
    WalletRequest request = new WalletRequest();
    request.setUid("100001");
    request.setToken("t");
    // The request holds a uid and a token; with the port closed they never reach a server.
    RPCClient.getWallet(request, new HttpCallback() {
      @Override
      public void onSuccess(Object o) {
        success.set(o);
      }

      @Override
      public void onFailed(Exception e) {
        // The looper of the calling thread is recorded so the test can tell the callback ran on
        // the main thread.
        looper.set(Looper.myLooper());
        failure.set(e);
      }
    });
    TestSupport.waitFor(() -> failure.get() != null);

    assertTrue(failure.get() instanceof IOException);
    assertSame(Looper.getMainLooper(), looper.get());
    assertNull(success.get());
  }
}

/*
 * Callback that reports whether a token check found the token valid.
 */
package com.calrarex.pay.callback;

public interface CheckTokenCallback {

    void onCheckToken(boolean valid);
}

/*
 * Callback that DialogUtils calls with the pay result code when a pay screen closes.
 */
package com.calrarex.pay.callback;

public interface PPayCallback {

    void onPayFinished(int code);
}

/*
 * Callback that receives an account id through onShowPoPo.
 */
package com.calrarex.pay.callback;

public interface ChangeAccoutCallback {

    void onShowPoPo(int accountId);
}

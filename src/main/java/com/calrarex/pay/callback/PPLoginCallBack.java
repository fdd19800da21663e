/*
 * Callback that receives the LoginResult when a login flow finishes.
 */
package com.calrarex.pay.callback;

import com.calrarex.pay.pa.business.LoginResult;

public interface PPLoginCallBack {

    void onLoginFinish(LoginResult result);
}

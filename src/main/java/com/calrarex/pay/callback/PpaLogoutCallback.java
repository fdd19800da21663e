/*
 * Callback that DialogUtils.doLogout runs after the login is cleared and the float window service
 * is stopped.
 */
package com.calrarex.pay.callback;

/** 确认注销后回调 */
public interface PpaLogoutCallback {

    void onLogout();
}

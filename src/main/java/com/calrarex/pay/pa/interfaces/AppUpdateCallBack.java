/*
 * Declares a one-method callback, and implementers continue the login flow from startLogin.
 */
package com.calrarex.pay.pa.interfaces;

/** 不更新或更新结束后继续登录 */
public interface AppUpdateCallBack {

    void startLogin();
}

/*
 * Callbacks for login success or failure and for logout, each returning the caller's own object.
 */
package com.dratalix.sdk.inter;

/** 登录/注销回调; obj 为游戏调用 login/logout 时传入的自定义参数, 原样带回 */
public interface SqUserCallBackListener {

	void onLoginSuccess(int uid, String token, Object obj);

	void onLoginFailed(String msg, Object obj);

	void onLogout(Object obj);
}

/*
 * Keeps a singleton that bridges PPayCenter login and logout to the game's listener.
 * setSdkUserListener builds the forwarding callback, doSdkLogin stores the caller's object and
 * starts login, and doSdkLogout logs out the stored account. setSdkUserListener must run before
 * doSdkLogin, or PPayCenter.login receives a null callback.
 */
package com.dratalix.sdk.impl;

import android.app.Activity;

import com.calrarex.pay.callback.PPLoginCallBack;
import com.calrarex.pay.callback.PpaLogoutCallback;
import com.calrarex.pay.pa.business.LoginResult;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.dratalix.sdk.DrataLix;
import com.dratalix.sdk.inter.SqUserCallBackListener;

/** 登录/注销: PPayCenter 的结果转给游戏的 SqUserCallBackListener (DrataLix.userListener) */
public class LoginImpl {

	private static LoginImpl instance;
	private Activity activity;
	private PPLoginCallBack loginCallBack;
	private Object loginObj; // 本次 login 的游戏参数, 随结果带回

	private LoginImpl(Activity activity) {
		this.activity = activity;
	}

	public static LoginImpl getInstance(Activity activity) {
		if (instance == null) {
			instance = new LoginImpl(activity);
		}
		instance.activity = activity;
		return instance;
	}

	/** 建立 PPayCenter 登录结果 -> 游戏监听 的转发 */
	public void setSdkUserListener() {
		loginCallBack = new PPLoginCallBack() {
			@Override
			public void onLoginFinish(LoginResult result) {
				// The listener is read when the result arrives, so a listener registered after
				// login started still receives the result.
				SqUserCallBackListener listener = DrataLix.userListener;
				// 1001 is the only success code, and any other code counts as a failure and clears
				// hasLogin.
				if (result.getCode() == 1001) {
					DrataLix.hasLogin = true;
					if (listener != null) {
						// loginObj is read when the result arrives, so a second doSdkLogin before
						// the first finishes makes both results carry the newer object.
						listener.onLoginSuccess(result.getOpenUid(), result.getToken(), loginObj);
					}
				} else {
					DrataLix.hasLogin = false;
					if (listener != null) {
						listener.onLoginFailed(result.getMessage(), loginObj);
					}
				}
			}
		};
	}

	public void doSdkLogin(Object obj) {
		loginObj = obj;
		PPayCenter.login(activity, loginCallBack);
	}

	public void doSdkLogout(final Object obj) {
		AccountBean account = AccountUtil.getInstance(activity).getAccountData();
		// With no stored account, uid 0 is passed to the logout call.
		int uid = account == null ? 0 : account.getUid();
		PPayCenter.loginOut(activity, uid, new PpaLogoutCallback() {
			@Override
			public void onLogout() {
				DrataLix.hasLogin = false;
				// 已注销: onResume 不再开启悬浮窗
				PPayCenter.loginSuccess = false;
				if (DrataLix.userListener != null) {
					DrataLix.userListener.onLogout(obj);
				}
			}
		});
	}
}

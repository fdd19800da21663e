/*
 * Routes a game's SDK calls (init, login, logout, pay, role info and exit) through one shared
 * object to the Impl singletons, and forwards some Activity lifecycle events to PPayCenter. The
 * listeners and the hasInit and hasLogin flags are public static fields, so any class can reach
 * them, and nothing in this class sets either flag to true. Each entry point first stores the
 * given Activity as the current context. Login needs initSDK and a user listener first, while
 * logout and pay need a logged-in state.
 */
package com.dratalix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.calrarex.pay.pa.business.PPayCenter;
import com.dratalix.sdk.bean.SqPayParams;
import com.dratalix.sdk.impl.ExitImpl;
import com.dratalix.sdk.impl.InitImpl;
import com.dratalix.sdk.impl.LoginImpl;
import com.dratalix.sdk.impl.PassInfoImpl;
import com.dratalix.sdk.impl.PayImpl;
import com.dratalix.sdk.inter.SqExitCallBackListener;
import com.dratalix.sdk.inter.SqInitCallBackListener;
import com.dratalix.sdk.inter.SqPayCallBackListener;
import com.dratalix.sdk.inter.SqUserCallBackListener;

/**
 * 
 * 
 * 类描述： 单例模式。
 */
public class DrataLix {

	/**
	 * Shared across the process, reset to false by initSDK and applicationDestory, and checked
	 * before logout and pay.
	 */
	public static boolean hasLogin = false;
	public static boolean hasInit = false;

	public static DrataLix instance;
	public static SharedPreferences sharedPreferences;
	public static SqUserCallBackListener userListener;
	public static SqInitCallBackListener inListener;
	public static SqPayCallBackListener payListener;
	public static SqExitCallBackListener exListener;
	public Activity context;

	private DrataLix(Activity context) {

		this.context = context;
	}

	/**
	 * Creates the instance on the first call only; later calls ignore their argument, and the next
	 * entry point replaces the stored context instead.
	 */
	public static DrataLix getInstance(Activity context) {
		if (instance == null) {
			instance = new DrataLix(context);
		}
		return instance;
	}

	/**
	 * sdk调用初始化方法
	 * 
	 * @param context
	 * @param listener
	 */
	public void initSDK(Activity context, SqInitCallBackListener listener) {
		this.context = context;
		// Cleared before doInit runs, so a second initSDK call blocks login and pay until the
		// flags are set true again.
		hasLogin = false;
		hasInit = false;
		inListener = listener;
		InitImpl.getInstance(context).doInit();
	}
	public void setUserListener(Activity context, SqUserCallBackListener listener) {
		this.context = context;
		userListener = listener;
		LoginImpl.getInstance(context).setSdkUserListener();
	}

	/**
	 * 设置用户监听之后，调用sdk的登陆方法
	 * 
	 * @param context
	 * @param obj
	 *            本条obj参数，是用户自定义的参数，用于登陆回调来到游戏方的回调接口。
	 */
	public void login(Activity context, Object obj) {
		this.context = context;
		// Both init and a user listener are required; with no listener the failure has nowhere to
		// be reported, so the call does nothing.
		if (!hasInit || userListener == null) {
			if (userListener != null) {
				userListener.onLoginFailed("未初始化或者未设置用户监听", obj);
			}
		} else {
			LoginImpl.getInstance(context).doSdkLogin(obj);
		}
	}
	/**
	 * 调用sdk的注销方法
	 * 
	 * @param context
	 * @param obj
	 *            本条obj参数，是用户自定义的参数，用于登陆回调来到游戏方的回调接口。
	 */
	public void logout(Activity context, Object obj) {
		this.context = context;
		if (hasLogin) {
			LoginImpl.getInstance(context).doSdkLogout(obj);
		} else {
			Toast.makeText(context, "未登录不能执行登出操作", Toast.LENGTH_SHORT)
					.show();
		}

	}
	public void pay(Activity context, SqPayParams parmas,
			SqPayCallBackListener listener) {
		this.context = context;
		// Stored before the login check so the not-logged-in branch can report onFail through it.
		payListener = listener;
		if (hasLogin) {
			PayImpl.getInstance(context).doPay(parmas);
		} else {
			Toast.makeText(context, "未登录不能执行充值操作", Toast.LENGTH_SHORT).show();
			payListener.onFail("用户未登录！");
		}
	}
	public void setUserInfo(Activity context, String roleInfo) {
		this.context = context;
		PassInfoImpl.getInstance(context).passUserRoleInfo(roleInfo);
	}
	public void exit(Activity context, SqExitCallBackListener listener) {
		this.context = context;
		exListener = listener;
		ExitImpl.getInstance(context).doExit();
	}

	/**
	 * Only clears the flags; the listeners and the instance stay in place.
	 */
	public void applicationDestory(Activity context) {
		hasLogin = false;
		hasInit = false;
	}

	public void onCreate(Activity context) {
		// PPayCenter is set up here and released in onDestroy, with onResume and onPause forwarded
		// in between.
		PPayCenter.init(context);
	}

	/**
	 * This and the other empty hooks below do nothing and only give the host a method to call.
	 */
	public void onStart(Activity context) {

	}

	public void onResume(Activity context) {
		PPayCenter.onResume(context);
	}

	public void onPause(Activity context) {
		PPayCenter.onPause(context);
	}

	public void onStop(Activity context) {
	}

	public void onDestroy(Activity context) {
		PPayCenter.destroy();
	}
	public void onNewIntent(Intent intent) {
	}
	public void onActivityResult(Activity context, int requestCode, int resultCode,
			Intent data) {
	}

	public void onRestart(Activity context) {
	}
	public void onBackPressed() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

}

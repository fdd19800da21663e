/*
 * Keeps a singleton whose doInit has PPayCenter.initKey load both manifest keys, checks them,
 * records the outcome in DrataLix.hasInit and reports it to the init listener.
 */
package com.dratalix.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.calrarex.pay.pa.business.PPayCenter;
import com.dratalix.sdk.DrataLix;

/** 初始化: 检查 manifest 中的 PA_APP_KEY / PA_APP_PRIVATE_KEY, 结果交给 DrataLix.inListener */
public class InitImpl {

	private static InitImpl instance;
	private Activity activity;

	private InitImpl(Activity activity) {
		this.activity = activity;
	}

	public static InitImpl getInstance(Activity activity) {
		if (instance == null) {
			instance = new InitImpl(activity);
		}
		instance.activity = activity;
		return instance;
	}

	public void doInit() {
		// initKey 读出 key 并在缺少时提示 (Toast)
		PPayCenter.initKey(activity);
		String msg = null;
		// The app key is checked first, so when both keys are missing only the PA_APP_KEY message
		// is reported.
		if (TextUtils.isEmpty(PPayCenter.getAppKey())) {
			msg = "AndroidManifest.xml中未配置 PA_APP_KEY";
		} else if (TextUtils.isEmpty(PPayCenter.getAppPrivateKey())) {
			msg = "AndroidManifest.xml中未配置 PA_APP_PRIVATE_KEY";
		}
		// hasInit is set even when no listener is registered, so later calls can still see the
		// result.
		DrataLix.hasInit = msg == null;
		if (DrataLix.inListener != null) {
			if (msg == null) {
				DrataLix.inListener.onInitSuccess();
			} else {
				DrataLix.inListener.onInitFailed(msg);
			}
		}
	}
}

/*
 * Callback pair that reports whether SDK initialisation succeeded, with a reason on failure.
 */
package com.dratalix.sdk.inter;

/** 初始化结果回调 (DrataLix.initSDK) */
public interface SqInitCallBackListener {

	void onInitSuccess();

	/** msg: 失败原因, 如 manifest 中缺少 PA_APP_KEY */
	void onInitFailed(String msg);
}

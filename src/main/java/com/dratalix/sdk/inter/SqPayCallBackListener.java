/*
 * Callback pair that reports a payment's outcome, with a message on failure.
 */
package com.dratalix.sdk.inter;

/** 支付结果回调 */
public interface SqPayCallBackListener {

	void onSuccess();

	/** msg: 失败/取消/参数错误的说明 */
	void onFail(String msg);
}

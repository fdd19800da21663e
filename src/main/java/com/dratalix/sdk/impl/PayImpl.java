/*
 * Keeps a singleton that copies SqPayParams field by field into a PaayArg, adds the open uid from
 * the stored account and starts PPayCenter.pay. The result code comes back through the callback
 * and becomes onSuccess, or onFail with the text from message.
 */
package com.dratalix.sdk.impl;

import android.app.Activity;

import com.calrarex.pay.callback.PPayCallback;
import com.calrarex.pay.pa.activity.PaayActivity;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.business.PaayArg;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.dratalix.sdk.DrataLix;
import com.dratalix.sdk.bean.SqPayParams;

/** 支付: SqPayParams -> PaayArg -> PPayCenter.pay, 结果码交给 DrataLix.payListener */
public class PayImpl {

	private static PayImpl instance;
	private Activity activity;

	private PayImpl(Activity activity) {
		this.activity = activity;
	}

	public static PayImpl getInstance(Activity activity) {
		if (instance == null) {
			instance = new PayImpl(activity);
		}
		instance.activity = activity;
		return instance;
	}

	public void doPay(SqPayParams params) {
		PaayArg arg = new PaayArg();
		arg.MONEY_AMOUNT = params.getMoney();
		arg.APP_ORDER_ID = params.getOrderId();
		arg.APP_NAME = params.getAppName();
		arg.APP_USER_ID = params.getRoleId();
		arg.APP_USER_NAME = params.getRoleName();
		arg.NOTIFY_URI = params.getNotifyUrl();
		arg.PRODUCT_ID = params.getProductId();
		arg.PRODUCT_NAME = params.getProductName();
		arg.APP_EXT1 = params.getExt1();
		arg.APP_EXT2 = params.getExt2();
		arg.APP_DISTRICT = params.getDistrict();
		arg.APP_SERVER = params.getServer();
		AccountBean account = AccountUtil.getInstance(activity).getAccountData();
		// With no stored account the uid is 0 and is sent anyway, and code 1009 then reports
		// OPEN_UID as invalid.
		arg.PA_OPEN_UID = account == null ? 0 : account.getUid();
		PPayCenter.pay(arg, new PPayCallback() {
			@Override
			public void onPayFinished(int code) {
				// With no pay listener registered, the result is dropped.
				if (DrataLix.payListener == null) {
					return;
				}
				// Only the success constant maps to onSuccess, and the wait code counts as a
				// failure with its own text.
				if (code == PaayActivity.PAPAPay_RESULT_CODE_SUCCESS) {
					DrataLix.payListener.onSuccess();
				} else {
					DrataLix.payListener.onFail(message(code));
				}
			}
		});
	}

	/** PPayCenter 结果码的说明 (5000 成功之外) */
	static String message(int code) {
		// Any code not listed falls to the default text with the number attached, so 1003 gives
		// 支付失败(1003).
		switch (code) {
			case PaayActivity.PAPAPay_RESULT_CODE_FAILURE: return "支付失败";
			case PaayActivity.PAPAPay_RESULT_CODE_CANCEL: return "支付已取消";
			case PaayActivity.PAPAPay_RESULT_CODE_WAIT: return "支付结果确认中";
			case 8888: return "未初始化SDK";
			case 1002: return "参数错误:金额无效";
			case 1004: return "参数错误:游戏名称无效";
			case 1005: return "参数错误:订单号无效";
			case 1006: return "参数错误:APP_USER_ID无效";
			case 1007: return "参数错误:APP_USER_NAME无效";
			case 1008: return "参数错误:NOTIFY_URI无效";
			case 1009: return "参数错误:OPEN_UID无效";
			case 1010: return "参数错误:PRODUCT_ID无效";
			case 1011: return "参数错误:PRODUCT_NAME无效";
			case 1012: return "参数错误:APP_KEY无效";
			default: return "支付失败(" + code + ")";
		}
	}
}

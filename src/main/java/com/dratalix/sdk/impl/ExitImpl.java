/*
 * Keeps a singleton that rebinds to the latest Activity on every getInstance call, and doExit then
 * shows a cancelable confirm dialog on that activity.
 */
package com.dratalix.sdk.impl;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.calrarex.pay.R;
import com.dratalix.sdk.DrataLix;

/** 退出: 确认框 (papasdk_dialog_exitlayout), 确认后交给 DrataLix.exListener */
public class ExitImpl {

	private static ExitImpl instance;
	private Activity activity;

	private ExitImpl(Activity activity) {
		this.activity = activity;
	}

	public static ExitImpl getInstance(Activity activity) {
		if (instance == null) {
			instance = new ExitImpl(activity);
		}
		// Rebinding on each call means the dialog opens on the caller's activity, not on the one
		// that first created the instance.
		instance.activity = activity;
		return instance;
	}

	public void doExit() {
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(R.layout.papasdk_dialog_exitlayout);
		dialog.setCancelable(true);
		dialog.findViewById(R.id.exitConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before onExit runs, so it is gone before the game
				// reacts. Cancel, back or an outside tap only dismisses it and never calls the
				// listener.
				dialog.dismiss();
				if (DrataLix.exListener != null) {
					DrataLix.exListener.onExit();
				}
			}
		});
		dialog.findViewById(R.id.exitCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}

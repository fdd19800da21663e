/*
 * Shows an app-upgrade prompt whose title, HTML body, action label and mode come from
 * AppUpdateData, and drives download and install of the new package through the system
 * DownloadManager. Both buttons parse upgrade_prompt: 1 keeps the user in the dialog, any other
 * value hands control to AppUpdateCallBack.startLogin and closes it. The action button either
 * reuses a finished download recorded in shared preferences or starts a new one. After that,
 * DownloadChangeObserver relays progress to the Handler, which relabels the button; onStop removes
 * the observer.
 */
package com.calrarex.pay.pa.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.core.ToastUtils;
import com.calrarex.pay.pa.PapaBootRecver;
import com.calrarex.pay.pa.Utile.ApkUtil;
import com.calrarex.pay.pa.dto.AppUpdateData;
import com.calrarex.pay.pa.interfaces.AppUpdateCallBack;

import java.io.File;

public class UpdateDialog extends Dialog {

	private AppUpdateData appUpdateData;

	private AppUpdateCallBack callBack;

	private Context context;

	private Button btn_2;

	/**
	 * Root of the download provider's own rows; it is registered with descendants, so a change to
	 * any single download also fires the observer.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

	public UpdateDialog(Context context, int theme, AppUpdateData appUpdateData, AppUpdateCallBack callBack) {
		super(context, theme);
		this.appUpdateData = appUpdateData;
		this.context = context;
		this.callBack = callBack;
	}

	public UpdateDialog(Context context, AppUpdateData appUpdateData, AppUpdateCallBack callBack) {
		super(context);
		this.appUpdateData = appUpdateData;
		this.context = context;
		this.callBack = callBack;
	}

	/**
	 * Id of the download this dialog started; it stays 0 until the action button starts one, and
	 * the observer ignores changes for any other id.
	 */
	private long referneceId = 0;

	private DownloadChangeObserver downloadObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.papasdk_login_final_tip);

		TextView titleText = (TextView) findViewById(R.id.titleText);
		TextView txt_1 = (TextView) findViewById(R.id.txt_1);

		titleText.setText(appUpdateData.getUpgrade_title());

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Clearing the background drawable's alpha as well as its color lets the dialog's
		// background show through the HTML.
		webView.getBackground().setAlpha(0);
		String s = appUpdateData.getUpgrade_content();
		if (s != null) {
			// A null base URL makes the content load as about:blank, so relative links have no
			// origin.
			webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
		}
		txt_1.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);

		Button btn_1 = (Button) findViewById(R.id.btn_1);
		btn_1.setText("取消");

		// 1 强制更新 2提示更新
		int updateType = 2;
		try {
			// A null or non-numeric prompt throws and is caught, leaving 2, so a bad value is
			// treated as an optional update.
			updateType = Integer.parseInt(appUpdateData.getUpgrade_prompt());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// In forced mode the cancel button is hidden, leaving only the action button.
		if (updateType == 1) {
			btn_1.setVisibility(View.GONE);
		}

		btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 1 强制更新 2提示更新
				int updateType = 2;
				try {
					updateType = Integer.parseInt(appUpdateData.getUpgrade_prompt());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (updateType == 2) {
					callBack.startLogin();
				} else if (updateType == 1) {
					// 强制更新
					ToastUtils.getInstance(context).showToastSystem("必须更新app");
				} else {
					callBack.startLogin();
				}
				dismiss();
			}
		});

		btn_2 = (Button) findViewById(R.id.btn_2);
		btn_2.setText(appUpdateData.getUpgrade_but());

		btn_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The label carries the state: it reads the install text only after the handler
				// saw 100%, so referneceId already names this dialog's finished download.
				if (btn_2.getText().toString().equals("安装")) {
					Intent install = new Intent(Intent.ACTION_VIEW);

					DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

					Uri downloadFileUri = dManager.getUriForDownloadedFile(referneceId);

					File file = new File(downloadFileUri.getPath());

					if (!file.exists()) {
						ToastUtils.getInstance(context).showToastSystem("文件不存在");
					} else {
						install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(install);
						dismiss();
					}

				} else if (!btn_2.getText().toString().contains("已下载")) {

					int updateType = 2;
					try {
						updateType = Integer.parseInt(appUpdateData.getUpgrade_prompt());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// For an optional update, login resumes and the dialog closes at once, but the
					// download below still starts.
					if (updateType == 2) {
						callBack.startLogin();
						dismiss();
					} else if (updateType == 1) {
						// 强制更新
						btn_2.setText("正在下载请稍后");
					} else {
						callBack.startLogin();
						dismiss();
					}

					// 查看软件是否下载了
					SharedPreferences sPreferences = context.getSharedPreferences("papasdk.download.plato",
							Context.MODE_PRIVATE);
					// The saved id is read first so an earlier finished download of the same URL
					// can be installed without fetching it again.
					long refernece = sPreferences.getLong("plato", 0);
					DownloadManager dowanloadmanager = (DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE);
					DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
					myDownloadQuery.setFilterById(refernece);
					Cursor myDownload = dowanloadmanager.query(myDownloadQuery);
					boolean isDownloaded = false;
					if (myDownload != null && myDownload.moveToFirst()) {
						int uriIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_URI);
						String downloadUri = myDownload.getString(uriIdx);
						// Only a saved download of the exact upgrade URL is reused; a row for
						// another URL falls through to a fresh download.
						if (appUpdateData.getUpgrade_url().equals(downloadUri)) {
							Intent install = new Intent(Intent.ACTION_VIEW);

							int status = myDownload.getInt(myDownload.getColumnIndex(DownloadManager.COLUMN_STATUS));

							switch (status) {
							case DownloadManager.STATUS_PAUSED:
							case DownloadManager.STATUS_PENDING:
							case DownloadManager.STATUS_RUNNING:

								break;
							// A successful row still needs its file on disk; if the file is gone,
							// a toast shows and a new download starts below.
							case DownloadManager.STATUS_SUCCESSFUL:
								isDownloaded = true;
								Uri downloadFileUri = dowanloadmanager.getUriForDownloadedFile(refernece);

								File file = new File(downloadFileUri.getPath());

								if (!file.exists()) {
									isDownloaded = false;
									ToastUtils.getInstance(context).showToastSystem("文件不存在");
								}

								if (isDownloaded) {
									install.setDataAndType(downloadFileUri,
											"application/vnd.android.package-archive");
									install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(install);
									dismiss();
									myDownload.close();
									// The cursor is closed here because returning skips the shared
									// close below.
									return;
								}

								break;

							case DownloadManager.STATUS_FAILED:

							default:

								break;

							}

						}
					}
					if (myDownload != null) {
						myDownload.close();
					}
					// Every path that did not return ends here, including paused, pending or
					// running rows, so a new download is queued and its id replaces referneceId.
					referneceId = ApkUtil.downUpdateFile(context, appUpdateData.getUpgrade_url(),
							appUpdateData.getSdk_package());
					// 进度只显示在对话框上: 已关闭 (提示更新) 时不监听, 关闭时注销 (onStop)
					if (isShowing()) {
						downloadObserver = new DownloadChangeObserver(null);
						context.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
					}
					// The button stays disabled until the handler sees 100%, which blocks repeat
					// downloads.
					btn_2.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Nulled after unregistering so a second onStop does not unregister it again.
		if (downloadObserver != null) {
			context.getContentResolver().unregisterContentObserver(downloadObserver);
			downloadObserver = null;
		}
	}

	// 监听进度
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with what 1 carries progress in arg1: arg1 42 sets the label to the
			// progress text with 42%. At exactly 100 the label switches to the install text, the
			// button is re-enabled and the dialog closes.
			if (msg.what == 1) {
				btn_2.setText("已下载" + msg.arg1 + "%");
				if (msg.arg1 == 100) {
					btn_2.setText("安装");
					btn_2.setEnabled(true);
					dismiss();
				}
			}
		}
	};

	/**
	 * 用于实现监听下载状态
	 */
	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			SharedPreferences sPreferences = context.getSharedPreferences("papasdk.download.plato",
					Context.MODE_PRIVATE);
			long refernece = sPreferences.getLong("plato", 0);
			// Changes are ignored unless the id saved in preferences equals the download this
			// dialog started.
			if (refernece == referneceId) {
				int progress = PapaBootRecver.queryDownloadStatus(context, refernece);
				Message message = new Message();
				message.what = 1;
				message.arg1 = progress;
				// The observer was built with a null handler, so onChange runs off the main
				// thread; posting through handler moves the button update onto the thread that
				// created the dialog.
				handler.sendMessage(message);
			}
		}
	}

}

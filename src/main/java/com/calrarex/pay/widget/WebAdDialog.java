/*
 * Shows a cancelable dialog whose LJWebView loads the pay_transfer page under
 * RPCClient.PAPA_ACCOUNTROOT and exposes a WebJSPInterfaceMethedBean to that page's JavaScript.
 * onCreate inflates the layout, configures the web view and installs WebViewClientXY, which keeps
 * navigation on pages that LJWebView.isSdkPage accepts and hands other http links to the system
 * browser. Bridge methods are invoked on a WebView background thread rather than the UI thread. So
 * the ones that touch the WebView, dialogs or toasts post their work to mHandler, while the rest
 * read or write account, preference and device data directly through the shared context.
 */
package com.calrarex.pay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.calrarex.pay.R;
import com.calrarex.pay.core.DialogUtils;
import com.calrarex.pay.core.ForumUtil;
import com.calrarex.pay.core.IntentDateBean;
import com.calrarex.pay.core.IntentUtil;
import com.calrarex.pay.core.JsonMapper;
import com.calrarex.pay.core.MetaUtils;
import com.calrarex.pay.core.NetWorkUtils;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.core.RequestBeanUtil;
import com.calrarex.pay.core.ShareBean;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.core.SystemInfoUtils;
import com.calrarex.pay.core.ToastUtils;
import com.calrarex.pay.pa.Utile.ApkUtil;
import com.calrarex.pay.pa.activity.MGMainActivity;
import com.calrarex.pay.pa.activity.PALoginActivity;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.ForumBean;
import com.calrarex.pay.pa.dto.SdkMainBean;
import com.calrarex.pay.pa.http.RPCClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebAdDialog extends Dialog {
	
	private LJWebView ljWebView;
	/**
	 * The context passed to the constructor, used by every bridge method; tokenFailure casts it to
	 * Activity, so it must be an Activity whenever the page can call that method.
	 */
	private Context context;
	/**
	 * Inner WebView taken from ljWebView in onCreate; it stays null until then, so the posted
	 * goBackUrl and cleanHistory work relies on onCreate having run.
	 */
	private WebView adWeb;
	/**
	 * Created by the field initializer, so it is bound to the looper of the thread that constructs
	 * the dialog; bridge methods post here to leave the JavaScript thread.
	 */
	private Handler mHandler = new Handler();
	
	
	public WebAdDialog(Context context) {
		super(context);
		this.context = context;
	}

	public WebAdDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected WebAdDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view  = LayoutInflater.from(this.context).inflate(R.layout.papasdk_web_ad_dialog,  null);
		this.setContentView(view);
		// Progress bar height in dp, converted to pixels with the display density below.
		float bar_h = 3.0f;

		
		float density = this.context.getApplicationContext().getResources().getDisplayMetrics().density;
		ljWebView = (LJWebView)view.findViewById(R.id.webView);
		LinearLayout mainAd =  (LinearLayout) view.findViewById(R.id.mainAd);
		// Tapping the mainAd container closes the dialog, in addition to back and outside-touch
		// cancel and the page's own go_game or goBackUrl("") calls.
		mainAd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebAdDialog.this.dismiss();
			}
		});
		adWeb = ljWebView.getWebView();
		// The int cast truncates: 3 dp at density 1.5 gives 4.5 and becomes 4 px, while at density
		// 2.0 it gives 6 px.
		ljWebView.setBarHeight((int)(bar_h * density));
		adWeb.setClickable(true);
		
		ljWebView.setUseWideViewPort(true);
		ljWebView.setSupportZoom(false);
		ljWebView.setBuiltInZoomControls(false);
		ljWebView.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached
		// responses.
		ljWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ljWebView.setWebViewClient(new WebViewClientXY(context));
		// The bridge is registered before loadUrl so the first page already sees it.
		ljWebView.addJavascriptInterface(new WebJSPInterfaceMethedBean());
		
		ljWebView.loadUrl("" + RPCClient.PAPA_ACCOUNTROOT + "/pay/pay_transfer");
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);	
	}

	/**
	 * The constructor ignores its argument; the methods use the outer dialog's context field
	 * instead.
	 */
	private class WebViewClientXY extends WebViewClient{

		public WebViewClientXY(Context context) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true cancels the navigation, so while offline a link tap loads nothing.
			if (!NetWorkUtils.isNetworkConnected(context)) {
				return true;
			}
			// JS 接口只留给 SDK 的页面: 其他站点交给系统浏览器, 本地文件和其他协议不打开
			if (!LJWebView.isSdkPage(url, null)) {
				// Only http and https links reach the system browser; file, intent and other
				// schemes that fail the SDK-page test are just dropped by returning true.
				if (url.startsWith("http")) {
					ForumUtil.goSysBrowser(context, url);
				}
				return true;
			}
			// The base implementation returns false, letting the WebView itself load SDK pages.
			return super.shouldOverrideUrlLoading(view,url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			super.onPageFinished(view, url);
			if (!url.equals("data:text/html,chromewebdata")){

				// Network image loading is re-enabled after every finished page except the
				// chromewebdata data URL.
				view.getSettings().setBlockNetworkImage(false);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Replaces the failed page with empty HTML so the WebView's built-in error page is not
			// left on screen.
			view.loadDataWithBaseURL(null,"","text/html","utf-8",null);
		}
	}
	
	
	public class WebJSPInterfaceMethedBean {
		
		@JavascriptInterface
		public void shareFromJson(String json) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
		
		@JavascriptInterface
		public int getNowVersion() {
			return SystemInfoUtils.getInstance(context).getVersionCode();
		}
		
		
		
		@JavascriptInterface
		public void goBackUrl(final String url) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// An empty string closes the dialog; any other value is loaded into adWeb on
					// the UI thread.
					if ("".equals(url)) {
						WebAdDialog.this.dismiss();
					}else{
						adWeb.loadUrl(url);
					}
				}
			});
		}
		 
		@JavascriptInterface
		public String getIMEI() {
			return  MetaUtils.getIMEI(context);
			
		}
		
		@JavascriptInterface
		public String getPhoneModle() {
			SystemInfoUtils.getInstance(context);
			return SystemInfoUtils.getMobileMODEL();
		}
		
		@JavascriptInterface
		public String getVendor() {
			return SystemInfoUtils.getInstance(context).getVendor();
		}
		
		@JavascriptInterface
		public String getAndroidVersion() {
			return SystemInfoUtils.getInstance(context).getMobileSystenmVersion();
		}
		
		@JavascriptInterface
		public String getAppversionName() {
			return SystemInfoUtils.getInstance(context).getVersionName();
		}
		
		@JavascriptInterface
		public String uid() {
			// getAccountBean never returns null, so this cannot throw; string concatenation turns
			// a null uid or token into "null".
			return 	""+getAccountBean().getUid();
		}
		
		
		@JavascriptInterface
		public String token() {
			return 	""+getAccountBean().getToken();
		}
		
		 
		
		@JavascriptInterface
		public String device_id() {
			RequestBeanUtil.getInstance(context);
			return RequestBeanUtil.getImei();
		}
		
		@JavascriptInterface
		public String app_key() {
			return PPayCenter.getAppKey();
		}
		
		/**
		 * Private, so the WebView never exposes it to JavaScript despite the annotation. It
		 * returns a blank AccountBean when no account is stored.
		 */
		@JavascriptInterface
		private AccountBean getAccountBean(){
			AccountBean ret = AccountUtil.getInstance(context).getAccountData();
			if (ret == null) {
				ret = new AccountBean();
			}
			return ret;
			
		}
		
		@JavascriptInterface
		public void go_game() {
			WebAdDialog.this.dismiss();
		}
		
		@JavascriptInterface
		public void auto_login(int num) {
			// 1 enables and 2 disables auto login; any other number leaves the preference
			// unchanged. getAutoLogin reports the same values back.
			switch (num) {
				case 1:
					PrefUtil.getInstance(context).setAutoLogin(true);
						break;

				case 2:
					PrefUtil.getInstance(context).setAutoLogin(false);
					break;

			}
		}
		
		
		@JavascriptInterface
		public int getAutoLogin() {
			boolean autoLogin = PrefUtil.getInstance(context).getAutoLogin();
			if (autoLogin) {
				return 1;
			} else {
				return 2;
			}
		}
		 
		
		@JavascriptInterface
		public void copyToClipboard(String s){
			if (StringUtils.isNotEmpty(s)) {
				ForumUtil.copyToClickBoard(context, s);
			}
		}
		
		@JavascriptInterface
		public void  goForumPost( String pid){
			if (StringUtils.isNotEmpty(pid)) {
				ForumBean.ForumPostsBean bean = new ForumBean.ForumPostsBean();
				// Integer.parseInt throws NumberFormatException for non-numeric input such as
				// "12a", and that propagates back to the bridge call.
				bean.setPid(Integer.parseInt(pid));
			}
		}
		
		@JavascriptInterface
		public void  goSysBrowser(String url){
			if (StringUtils.isNotEmpty(url)) {
				ForumUtil.goSysBrowser(context, url);
			}
		}
		
		@JavascriptInterface
		public void  goBrowser(String url){
			if (StringUtils.isNotEmpty(url)) {
				IntentDateBean bean = new IntentDateBean();
				bean.setLink_type_val(url);
				ForumUtil.goShareWebActivity(context, bean);
			}
		}
		
		@JavascriptInterface
		public void setActionBar(int type , String title){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
		
		@JavascriptInterface
		public void tokenFailure() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Throws ClassCastException if the dialog was built with a non-Activity
					// context.
					Dialog dialog = DialogUtils.createTokenFailedDialog((Activity) context);
					dialog.show();
				}
			});
		}
		
		
		@JavascriptInterface
		public void refreshWhenResume(boolean flag){
		}
		
		@JavascriptInterface
		public void putCustomData(String key,String val){
			PrefUtil.getInstance(context).putString(key, val);	
		}

		@JavascriptInterface
		public String getCustomData(String key, String defVal){
			return PrefUtil.getInstance(context).getString(key, defVal);
		}
		
		@JavascriptInterface
		public void buindPhoneSuccess(String mobile){
			// When no account is stored, the mobile number is silently discarded.
			AccountBean currentAccount = AccountUtil.getInstance(context).getAccountData();
			if (currentAccount != null) {
				currentAccount.setMobile(mobile);
				AccountUtil.getInstance(context).saveAccountData(currentAccount);
				
			}
			
		}
		
		/**
		 * SDK退出账户
		 */
		@JavascriptInterface
		public void logoutAccount(){
			AccountUtil.getInstance(context).accountLoginOut(context);
			// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
			// fails, so this also expects an Activity context; the dialog itself is not dismissed.
			Intent intent = new Intent(context,PALoginActivity.class);
			context.startActivity(intent);
		}
		
		@JavascriptInterface
		public void  cleanHistory(){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						adWeb.clearHistory();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void  setAccountJumpUrl(String json){
			// The JSON must be an array of SdkMainBean objects; the parsed list is stored whole,
			// replacing the previous one.
			List<SdkMainBean> sdkMainList = JsonMapper.getInstance().fromJson(json,
					new TypeToken<List<SdkMainBean>>() {}.getType());
			PrefUtil.getInstance(context).setSdkMain(sdkMainList);
		}
		
		
		@JavascriptInterface
		public void setUserInfo(String account,String password,int uid){
			// Renames guest entries to a real account. Every history key containing "游客" is moved
			// under the new account key with the new uid and password. The current account and the
			// sdcard copy are updated, and the last account is also renamed when its name still
			// contains the marker. When two keys match, for example "游客1" and "游客2", both are
			// moved to the same account key, so only the last one processed remains. The history
			// map is saved after each match.
			Map<String, AccountBean> accountBeanMap = PrefUtil.getInstance(context).getAllAccountHistory();

			if(accountBeanMap!=null){
				// Iterates over a copy of the key set because the loop puts and removes map
				// entries, which would otherwise break iteration.
				for(String key : new ArrayList<String>(accountBeanMap.keySet())){
					if(key.contains("游客")){

						AccountBean accountBean =  accountBeanMap.get(key);
						accountBean.setAccount(account);
						accountBean.setUid(uid);
						accountBean.setPass(password);
						accountBeanMap.put(account,accountBean);
						accountBeanMap.remove(key);
						PrefUtil.getInstance(context).setAllAccountHistory(accountBeanMap);

						AccountBean currentAccount = AccountUtil.getInstance(context).getAccountData();
						if (currentAccount != null) {
							currentAccount.setAccount(account);
							currentAccount.setUserName(account);
							currentAccount.setUid(uid);
							currentAccount.setPass(password);
							AccountUtil.getInstance(context).saveAccountData(currentAccount);

						}
						AccountBean accountFromeSdcard = AccountUtil.getInstance(context).getAccountFromeSdcard();
						if( accountFromeSdcard!= null){
							accountFromeSdcard.setAccount(account);
							accountFromeSdcard.setUserName(account);
							accountFromeSdcard.setUid(uid);
							accountFromeSdcard.setPass(password);
							AccountUtil.getInstance(context).setAccountToSdcard(accountFromeSdcard);
						}

						AccountBean accountlast = PrefUtil.getInstance(context).getLastAccount();
						if(accountlast!=null && accountlast.getAccount().contains("游客")){
							accountlast.setAccount(account);
							accountlast.setUserName(account);
							accountlast.setUid(uid);
							accountlast.setPass(password);
							PrefUtil.getInstance(context).setLastAccount(accountlast);
						}

						AccountBean accountSdcard = AccountUtil.getInstance(context).getAccountFromeSdcard();
						if(accountSdcard!=null && accountSdcard.getAccount().contains("游客")){
							accountSdcard.setAccount(account);
							accountSdcard.setUserName(account);
							accountSdcard.setUid(uid);
							accountSdcard.setPass(password);
							AccountUtil.getInstance(context).setAccountToSdcard(accountSdcard);
						}
					}
				}
			}
		}
		
		
		@JavascriptInterface
		public String getSdkVersion(){
			return RPCClient.VERSION;
		}
		
		@JavascriptInterface
		public boolean checkNetWork(){
			return NetWorkUtils.isNetworkConnected(context);
		}
		
		@JavascriptInterface
		public void intentToPapaPayCenter(){
			IntentUtil.getInstance(context).intentPapaAppPay(context, false, "");
		}
		
		@JavascriptInterface
		public void intentToPayNowRecharge(String order){
			IntentUtil.getInstance(context).intentPapaAppPay(context, true, order);
		}
		 
		
	
		@JavascriptInterface
		public void startIntent(final String json, final String extJson){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					IntentUtil.getInstance(context).intentPapa(context, json, extJson);					
				}
			});
		}
		
		@JavascriptInterface
		public void startIntent(final String json){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					IntentUtil.getInstance(context).intentPapa(context, json, "");					
				}
			});
		}
		
		@JavascriptInterface
		public void intentQQ(final String qqNumber){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The number is inserted into the mqqwpa URI without encoding; if no app
					// handles the scheme, the ActivityNotFoundException is caught and only
					// printed.
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		
		@JavascriptInterface
		public boolean checkAppHasInstall(String packageName){
			// True only when the package is found and declares at least one activity.
			// NameNotFoundException gives false, and any other exception is printed and also
			// leaves false.
			boolean hasInstall = false;
			PackageInfo packageInfo = null;
			try {
				PackageManager packageManager = context.getPackageManager();
				try {
					packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
						if (packageInfo.activities.length > 0) {
							hasInstall = true;
						} else {
							hasInstall = false;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					hasInstall = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return hasInstall;
		}
		
		@JavascriptInterface
		public void startAppByPackagename(String packageName){
			ApkUtil.open(context,packageName);
		}
		
		@JavascriptInterface
		public void downloadFile(String url,String fileName){
			ApkUtil.downFileFromWeb(context, url, fileName)	;
		}
		
		
		@JavascriptInterface
		public String checkAppInfo(String packageName){
			// If the lookup throws, info stays null and null is what gets serialized.
			ApkUtil.APKInfo info = null;
			ApkUtil apkUtil = null;
			try {
				apkUtil = new ApkUtil();
				info = apkUtil.getInstallAPKInfo(context, packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return JsonMapper.getInstance().toJson(info);
		}

		@JavascriptInterface
		public void  shareToOne(int shareTo, final String json) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Parsing happens inside the posted runnable, so a malformed json fails on the
					// UI thread rather than in the bridge call.
					ShareBean shareBean = JsonMapper.getInstance().fromJson(json, ShareBean.class);
					shareBean.setFrom(5);
				}
			});
		}
		
		@JavascriptInterface
		public void shareToOneImageOrText(int shareTo,String message,int shareType){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
		
		@JavascriptInterface
		public void  toastText(final String message) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.getInstance(context).showToastSystem(message);
				}
			});
		}

		@JavascriptInterface
		public int getSDKVersionCode() {
			return RPCClient.VERSIONCODE;
		}
		
		@JavascriptInterface
		public void  goMGMainTable(String actionUrl) {
			// Defaults to tab 0, so an unmatched actionUrl or a null tab list opens the first tab.
			// For example, with tab actions [a, b, c] and actionUrl "b", the intent carries key
			// "1".
			int id = 0;
			
			List<IntentUtil.MainTabBean> mainTabBeans = IntentUtil.getInstance(context).getMainTabs();
			if (mainTabBeans != null) {
				for (int i = 0; i < mainTabBeans.size(); i++) {
					IntentUtil.MainTabBean tabBean = mainTabBeans.get(i);
					String jump = tabBean.getAction();
					if (jump != null && jump.equals(actionUrl)) {
						id = i;
						break;
					}
				}
			}
			
			Intent intent = new Intent(context, MGMainActivity.class);
			// CLEAR_TOP brings back an existing MGMainActivity and finishes the activities above
			// it instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The tab index is passed as a String extra, not an int.
			intent.putExtra("key",  ""+id);
			context.startActivity(intent);
		}
		
		@JavascriptInterface
		public void goIntentByPaurl(String paurl) {
			IntentUtil.getInstance(context).start(context, paurl);
		}
		
		@JavascriptInterface
		public void papaInstall(String extral){
			// Same call as startPapa: an empty intent value plus the page-supplied extra.
			IntentUtil.getInstance(context).intentPapa(context, "", extral);
		}
		
		@JavascriptInterface
		public void startPapa(String extral){
			IntentUtil.getInstance(context).intentPapa(context, "", extral);
		}
		
		@JavascriptInterface
		public void startPapaFromData(String intentValue, String extral){
			// Unlike papaInstall and startPapa, this does nothing when intentValue is empty.
			if (StringUtils.isNotEmpty(intentValue)) {
				IntentUtil.getInstance(context).intentPapa(context, intentValue, extral);
			}
		}
		
		@JavascriptInterface
		public String getAccountJson(){
			AccountBean ret = AccountUtil.getInstance(context).getAccountData();
			if (ret == null) {
				// Returns an empty string rather than JSON when no account is stored, so the page
				// must handle both.
				return "";
			}
			
			return JsonMapper.getInstance().toJson(ret);
		}
		
		@JavascriptInterface
		public void setAdID(int adID){
			// Writes a static field on PPayCenter, so the id is shared by all code in the process
			// until the next call.
			PPayCenter.sk_id = adID;
		}
		
	}

}

/*
 * Login screen with two flows, account/password and one-tap tourist login. Both first pass
 * checkBeforeRequest, which allows one request at a time and shows a loading dialog, then send
 * through RPCClient and handle the reply in LoginHttpCallback. On success, onLoginSuccess saves
 * the account and unread state, then fetches the SDK main list. finishLogin then reports the
 * result through PPayCenter, which may start the float window, and closes the activity. The static
 * fields are shared with other classes and keep their values after this activity is gone.
 */
package com.calrarex.pay.pa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrarex.pay.R;
import com.calrarex.pay.callback.ChangeAccoutCallback;
import com.calrarex.pay.callback.PPLoginCallBack;
import com.calrarex.pay.core.DialogUtils;
import com.calrarex.pay.core.MetaUtils;
import com.calrarex.pay.core.NetWorkUtils;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.pa.business.LoginResult;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountCommonResponse;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.GetSdkMainRequest;
import com.calrarex.pay.pa.dto.GetSdkMainResponse;
import com.calrarex.pay.pa.dto.LoginRequest;
import com.calrarex.pay.pa.dto.LoginResponse;
import com.calrarex.pay.pa.dto.LoginRuleBean;
import com.calrarex.pay.pa.dto.SdkMainBean;
import com.calrarex.pay.pa.dto.TouristLoginRequest;
import com.calrarex.pay.pa.dto.UserInfo;
import com.calrarex.pay.pa.http.HttpCallback;
import com.calrarex.pay.pa.http.RPCClient;
import com.calrarex.pay.pa.service.FloatWindowService;

import java.util.List;
import java.util.Map;

/**
 * 登录页: 账号密码登录 / 游客快速登录
 */
public class PALoginActivity extends Activity {

    /** 论坛 id, 登录成功后由服务端返回 */
    public static String bbs_id;
    /** 悬浮窗是否显示未读红点 */
    public static boolean showMsgPoint = false;

    private EditText accountEdit;
    private EditText passwordEdit;
    private Dialog loadingDialog;
    /**
     * True from checkBeforeRequest until endRequest, so only one login request is in flight at a
     * time.
     */
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.papasdk_papa_login_main);
        accountEdit = (EditText) findViewById(R.id.accountEdit);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        Button loginBtn = (Button) findViewById(R.id.loginBtn);
        Button touristBtn = (Button) findViewById(R.id.touristBtn);

        // 回显最近一次登录的非游客账号
        AccountBean last = PrefUtil.getInstance(this).getLastAccount();
        if (last != null && last.getAccount() != null && !last.getAccount().contains("游客")) {
            accountEdit.setText(last.getAccount());
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountLogin();
            }
        });
        touristBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touristLogin();
            }
        });
    }

    /** 账号密码登录 */
    private void accountLogin() {
        // Both fields are trimmed before validation, so whitespace-only input counts as empty.
        final String account = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            DialogUtils.showToast(this, "请输入账号");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            DialogUtils.showToast(this, "请输入密码");
            return;
        }
        // Runs only after local validation, so a validation failure never leaves the busy flag
        // set.
        if (!checkBeforeRequest()) {
            return;
        }
        LoginRequest request = new LoginRequest();
        request.setAccount(account);
        request.setPassword(password);
        request.setAd_id(MetaUtils.getQdCode(this));
        request.setAppKey(PPayCenter.getAppKey());
        request.setImei(PPayCenter.getImei());
        request.setMac(PPayCenter.getMac());
        // The typed password goes to the callback, so it can fill in the password if the server's
        // user info lacks one.
        RPCClient.login(request, new LoginHttpCallback(password, false));
    }

    /** 游客快速登录: 本机已有游客账号时用它的密码登录, 否则空密码, 由服务端发放新游客账号和密码 */
    private void touristLogin() {
        if (!checkBeforeRequest()) {
            return;
        }
        // An empty password asks the server for a new tourist account; a saved tourist password
        // reuses the old one.
        String password = "";
        AccountBean tourist = findTouristAccount();
        if (tourist != null && StringUtils.isNotEmpty(tourist.getPass())) {
            password = tourist.getPass();
        }
        TouristLoginRequest request = new TouristLoginRequest();
        request.setApp_key(PPayCenter.getAppKey());
        request.setAd_id(MetaUtils.getQdCode(this));
        request.setDevice_type(PPayCenter.getVendor());
        request.setNetwork_type(PPayCenter.getCurrentNetType(this) + "");
        request.setPassword(password);
        request.setReg_type("4");
        request.setMac(PPayCenter.getMac());
        request.setImei(PPayCenter.getImei());
        RPCClient.touristLogin(request, new LoginHttpCallback(password, true));
    }

    /**
     * Prefers the last-used account when it is a tourist account; otherwise takes the first
     * history key containing the marker, in the map's iteration order.
     */
    private AccountBean findTouristAccount() {
        AccountBean last = PrefUtil.getInstance(this).getLastAccount();
        if (last != null && last.getAccount() != null && last.getAccount().contains("游客")) {
            return last;
        }
        Map<String, AccountBean> history = PrefUtil.getInstance(this).getAllAccountHistory();
        if (history != null) {
            for (Map.Entry<String, AccountBean> e : history.entrySet()) {
                if (e.getKey() != null && e.getKey().contains("游客")) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    /**
     * On success, sets the busy flag and shows the loading dialog; every path after that must
     * reach endRequest, or later taps are ignored.
     */
    private boolean checkBeforeRequest() {
        if (requesting) {
            return false;
        }
        if (!NetWorkUtils.isNetworkConnected(this)) {
            DialogUtils.showToast(this, "没有网络，请检查网络设置");
            return false;
        }
        requesting = true;
        loadingDialog = DialogUtils.createLoadingDialog(this, "登录中...");
        loadingDialog.show();
        return true;
    }

    private void endRequest() {
        requesting = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shared by both login flows; tourist decides whether finishLogin may show the bind prompt.
     */
    private class LoginHttpCallback implements HttpCallback {
        private final String password;
        private final boolean tourist;

        LoginHttpCallback(String password, boolean tourist) {
            this.password = password;
            this.tourist = tourist;
        }

        @Override
        public void onSuccess(Object o) {
            // Success needs error 0, is_success true and user info present; anything else ends the
            // request with the server's message or a default one.
            AccountCommonResponse<LoginResponse> t = (AccountCommonResponse) o;
            if (t != null && t.getError() == 0 && t.getData() != null && t.getData().isIs_success()
                    && t.getData().getUser_info() != null) {
                onLoginSuccess(t.getData().getUser_info(), password, tourist);
            } else {
                endRequest();
                String msg = t != null ? t.getMsg() : null;
                DialogUtils.showToast(PALoginActivity.this, StringUtils.isNotEmpty(msg) ? msg : "登录失败");
            }
        }

        @Override
        public void onFailed(Exception e) {
            endRequest();
            DialogUtils.showToast(PALoginActivity.this, "网络异常，登录失败");
        }
    }

    /** 与 PAloginLoding 相同的方式保存账号, 再取 SDK 主界面列表 */
    private void onLoginSuccess(final UserInfo userinfo, String password, final boolean tourist) {
        // The server may leave the password empty; filling it before getAccountBean puts the
        // password that was used into the saved account.
        if (StringUtils.isEmpty(userinfo.getPassword())) {
            userinfo.setPassword(password);
        }
        final AccountBean accountBean = userinfo.getAccountBean();
        // saveAccountData 同时记入账号列表和历史列表
        AccountUtil.getInstance(this).saveAccountData(accountBean);
        // The float-window setting, last account and external-storage copy are all written before
        // the main list request, so they persist even if that request fails.
        PrefUtil.getInstance(this).setBuoy(userinfo.getBuoy());
        PrefUtil.getInstance(this).setLastAccount(accountBean);
        AccountUtil.getInstance(this).setAccountToSdcard(accountBean);
        if (!TextUtils.isEmpty(userinfo.getBbs_id())) {
            bbs_id = userinfo.getBbs_id();
        }
        if (userinfo.getMsg() != null && userinfo.getMsg().getUnread_count() != null) {
            PrefUtil.setUnread_count(this, userinfo.getMsg().getUnread_count());
        }
        // Derived from the unread count saved just above; it stays false if the server sent no
        // message data.
        showMsgPoint = PrefUtil.getInstance(this).isShowUnreadIcon(userinfo.getBuoy());

        GetSdkMainRequest getSdkMainRequest = new GetSdkMainRequest();
        getSdkMainRequest.setAppKey(PPayCenter.getAppKey());
        getSdkMainRequest.setAdId(MetaUtils.getQdCode(this));
        getSdkMainRequest.setToken(accountBean.getToken());
        getSdkMainRequest.setUid(accountBean.getUid() + "");
        getSdkMainRequest.setImei(PPayCenter.getImei());
        RPCClient.getSdkMain(getSdkMainRequest, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                int accountIndex = -1;
                AccountCommonResponse<GetSdkMainResponse> t = (AccountCommonResponse) o;
                if (t != null && t.getError() == 0 && t.getData() != null && t.getData().isIs_success()
                        && t.getData().getUser_info() != null) {
                    List<SdkMainBean> list = t.getData().getUser_info();
                    // The list is saved only on a valid reply; on any other reply the previously
                    // saved list stays.
                    PrefUtil.getInstance(PALoginActivity.this).setSdkMain(list);
                    for (int i = 0; i < list.size(); i++) {
                        // accountIndex is the position of the "account" entry, passed to the bind
                        // prompt; it stays -1 when absent.
                        if ("account".equals(list.get(i).getIcon())) {
                            accountIndex = i;
                            break;
                        }
                    }
                }
                // Both outcomes reach finishLogin, so the dialog always closes and the login
                // result is always reported.
                finishLogin(userinfo, accountBean, tourist, accountIndex);
            }

            @Override
            public void onFailed(Exception e) {
                // 列表取不到时沿用已保存的列表, 登录本身已成功
                finishLogin(userinfo, accountBean, tourist, -1);
            }
        });
    }

    /**
     * Ends the busy state, builds the success result with code 1001, uid and token, and always
     * finishes the activity.
     */
    private void finishLogin(UserInfo userinfo, AccountBean accountBean, boolean tourist, int accountIndex) {
        endRequest();
        LoginResult result = new LoginResult();
        result.setCode(1001);
        result.setMessage("登录成功:" + accountBean.getAccount());
        result.setOpenUid(accountBean.getUid());
        result.setToken(accountBean.getToken());

        LoginRuleBean ruleBean = userinfo.getRule();
        // When the rule requires it, the result goes to PPayCenter.loadNotice instead of the
        // callback, and the float window is not started from here.
        if (ruleBean != null && ruleBean.getPlay_game() == 1) {
            // 需先同意游戏协议, 由协议页回调登录结果
            PPayCenter.loadNotice(result);
        } else {
            PPLoginCallBack callBack = PPayCenter.getLoginCallBack();
            if (callBack != null) {
                callBack.onLoginFinish(result);
            }
            startService(new Intent(this, FloatWindowService.class));
            ChangeAccoutCallback changeAccoutCallback = PPayCenter.getChangeAccoutCallback();
            // The bind prompt appears only for tourist logins with an "account" entry and a
            // registered callback; errors inside it are printed and ignored.
            if (tourist && accountIndex >= 0 && changeAccoutCallback != null) {
                // 游客账号: 提示绑定
                try {
                    changeAccoutCallback.onShowPoPo(accountIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here too, in case the activity is destroyed while a request is
        // still running.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}

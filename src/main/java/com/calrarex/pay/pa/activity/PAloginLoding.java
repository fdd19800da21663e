/*
 * Runs the automatic login shown when the login dialog opens. It replays the saved account against
 * one of three endpoints: guest login, phone login or account/password login. On success it
 * fetches the SDK main list, then posts message 1 to the handler. Message 1 reports a LoginResult
 * to the PPLoginCallBack, sets the unread-message flags, may show a rule notice, an H5 advert or
 * an in-dialog message, starts FloatWindowService and runs processAd. A failure, a missing
 * network, disabled auto-login or the change-account button instead posts message 2, which
 * dismisses the dialog and can open PALoginActivity once. Every callback shares the stop flag, so
 * late network results are ignored.
 */
package com.calrarex.pay.pa.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.callback.PPLoginCallBack;
import com.calrarex.pay.core.ForumUtil;
import com.calrarex.pay.core.ImageLoader;
import com.calrarex.pay.core.IntentUtil;
import com.calrarex.pay.core.MetaUtils;
import com.calrarex.pay.core.NetWorkUtils;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.core.ToastUtils;
import com.calrarex.pay.pa.Utile.LogUtil_;
import com.calrarex.pay.pa.business.LoginResult;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.business.StatFactory;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountCommonResponse;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.BuoyBean;
import com.calrarex.pay.pa.dto.GetSdkMainRequest;
import com.calrarex.pay.pa.dto.GetSdkMainResponse;
import com.calrarex.pay.pa.dto.LoginRequest;
import com.calrarex.pay.pa.dto.LoginResponse;
import com.calrarex.pay.pa.dto.LoginRuleBean;
import com.calrarex.pay.pa.dto.MobileLoginRequest;
import com.calrarex.pay.pa.dto.ResourceIconResponse;
import com.calrarex.pay.pa.dto.SdkMainBean;
import com.calrarex.pay.pa.dto.ShowMsgRequest;
import com.calrarex.pay.pa.dto.ShowMsgResponse;
import com.calrarex.pay.pa.dto.TouristLoginRequest;
import com.calrarex.pay.pa.dto.UserInfo;
import com.calrarex.pay.pa.http.HttpCallback;
import com.calrarex.pay.pa.http.RPCClient;
import com.calrarex.pay.pa.service.FloatWindowService;
import com.qq.gdt.action.GDTAction;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog that owns the whole auto-login state. Only the constructors that load accountBean from
 * AccountUtil can reach a login request; everything else falls through to message 2.
 */
public class PAloginLoding extends Dialog {

    /**
     * Starts as the saved account. Each successful login replaces it with the server's account, so
     * later requests and message 1 use the newest uid and token.
     */
    private AccountBean accountBean = null;
    private Context context;
    private boolean timeFinish = false;//计时完成标识.
    /**
     * Read first by every network callback. It is set by the change-account button, by message 1,
     * and by startLogin when auto-login cannot start.
     */
    private boolean stop = false;//点击换号或登录完成之后停止自动登录流程


    /**
     * The only consumer of the LoginResult built by message 1. Only the themed constructor sets
     * it.
     */
    private PPLoginCallBack callBack;

    /**
     * Loads the saved account but leaves callBack unset.
     */
    public PAloginLoding(Context context) {
        super(context);
        this.context = context;
        accountBean = AccountUtil.getInstance(context).getAccountData();
    }

    /**
     * Loads the saved account once, at construction. Account data saved later is not seen here
     * until a successful login replaces accountBean.
     */
    public PAloginLoding(Context context, int theme
            , PPLoginCallBack callBack) {
        super(context, theme);
        this.context = context;
        this.callBack = callBack;
        accountBean = AccountUtil.getInstance(context).getAccountData();
    }

    /**
     * accountBean stays null with this constructor. startLogin then takes the no-auto-login branch
     * and only message 2 runs.
     */
    protected PAloginLoding(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Static, so they keep the values from the most recently created dialog. A non-empty todayAid
     * makes message 1 report a registration through EventUtils. A non-empty mGuang makes it log a
     * GDTAction REGISTER event with the uid.
     */
    static public String[] todayAid;
    static public String[] mGuang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both arrays are loaded before startLogin, because its callbacks and message 1 read them.
        todayAid = MetaUtils.getTodayAid(getContext());
        mGuang = MetaUtils.getGuangAid(getContext());
        startLogin();
    }

    //1: 登录成功后的处理 2: 关闭登录界面并跳转登录页
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Handles only two codes. Message 1 finishes a successful login and must carry the
        // UserInfo in obj. Message 2 closes the dialog and, when alowIntent is set, opens the
        // manual login screen. Login callbacks reach the UI only through these messages.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // stop is already true once the change-account button has been pressed or
                    // auto-login was skipped. A message 1 arriving after that does nothing.
                    if (!stop) {
                        stop = true;//登录完成只处理一次 (游客提示框的按钮会再发一次)
                        // This result is built from accountBean, which the login callback has
                        // already swapped for the server's account. loginResultSub below reads the
                        // UserInfo instead.
                        LoginResult result = new LoginResult();
                        result.setOpenUid(accountBean.getUid());
                        // 1001 is the success code sent to the callback, and also used for the
                        // rule-notice result.
                        result.setCode(1001);
                        result.setMessage("登录成功1:"+accountBean.getAccount());
                        result.setToken(accountBean.getToken());
                        if(todayAid != null && todayAid.length != 0){
                            EventUtils.setRegister("mobile", true);
                        }
                        if(mGuang != null && mGuang.length != 0){//广点通--注册
                            try {
                                JSONObject js = new JSONObject();
                                js.put("uid", accountBean.getUid());
                                GDTAction.logAction("REGISTER",js);
                                Log.e("TAG","广点通---》注册1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Dereferenced without a null check in the branches below, so every
                        // message 1 must carry a UserInfo.
                        UserInfo info = (UserInfo)msg.obj;
                        //未读消息回显
                        if(info.getMsg() != null) {
                            // The unread count is stored in preferences first. Then the string "0"
                            // clears the red-dot flag and any other value sets it.
                            String unReadCount = info.getMsg().getUnread_count();
                            PrefUtil.getInstance(context).setUnread_count(context, unReadCount);
                            if (info.getMsg().getUnread_count().equals("0")) {
                                PALoginActivity.showMsgPoint = false;
                            } else {
                                PALoginActivity.showMsgPoint = true;
                            }
                        }
                        //悬浮窗未读消息回显
                        if(PrefUtil.getInstance(context).isShowUnreadIcon(info.getBuoy())){
                            PALoginActivity.showMsgPoint = true;
                        }else{
                            PALoginActivity.showMsgPoint = false;
                        }
                        /*
                          play_game 为 1 时弹框展示协议
                         */
                        LoginRuleBean ruleBean = info.getRule();
                        // When play_game is 1, the rule notice activity gets its own LoginResult
                        // and break leaves the switch. The callback, FloatWindowService and
                        // processAd are all skipped on this path.
                        if(ruleBean != null && ruleBean.getPlay_game() == 1) {
                            LoginResult loginResultSub = new LoginResult();
                            loginResultSub.setCode(1001);
                            loginResultSub.setMessage("登陆成功");
                            // The uid is parsed only when non-empty. Otherwise the notice result
                            // keeps the default open uid.
                            if(StringUtils.isNotEmpty(info.getUid())){
                                loginResultSub.setOpenUid(Integer.parseInt(info.getUid()));
                            }
                            loginResultSub.setToken(info.getToken());
                            Intent intent = new Intent(context, PANoticeDialogActivity.class);
                            intent.putExtra("papaResult", loginResultSub);
                            intent.putExtra("showType", PANoticeDialogActivity.TYPE_PLAY_RULE);
                            context.startActivity(intent);
                            dismiss();
                            break;
                        }
                        // show_type 2 with a non-empty H5 url opens AdvertActivity with the url as
                        // "message". Here show_time is sent as a String, while processAd sends the
                        // number itself.
                        if(info != null && info.getMsg() != null && info.getMsg().getMessage() != null && info.getMsg().getMessage().getShow_type() == 2
                                &&StringUtils.isNotEmpty(info.getMsg().getMessage().getH5_url())) {
                            String url = info.getMsg().getMessage().getH5_url();
                            Intent intent = new Intent(context, AdvertActivity.class);
                            if (info.getLogin_ad() != null) intent.putExtra("show_time", info.getLogin_ad().getShow_millisecond()+"");
                            intent.putExtra("message",url);
                            context.startActivity(intent);
                            dismiss();
                        }else if(info.getMsg() == null || info.getMsg().getMessage() == null || TextUtils.isEmpty(info.getMsg().getMessage().getTitle())){
                            dismiss();
                        }else if(info.getMsg().getMessage().getIs_test().equals("2")) {

                            //1.置灰小红点
                            if( info.getMsg().getUnread_count().equals("1")) {
                                Intent intent = new Intent("com.calrarex.android.sdk.change");
                                context.sendBroadcast(intent);
                                PALoginActivity.showMsgPoint = false;
                            }

                            //2.请求接口
                            ShowMsgRequest showMsgRequest = new ShowMsgRequest();
                            showMsgRequest.setAppKey(PPayCenter.getAppKey());
                            showMsgRequest.setAd_id(MetaUtils.getQdCode(context));
                            showMsgRequest.setId(""+info.getMsg().getMessage().getId());
                            showMsgRequest.setImei(PPayCenter.getImei());
                            showMsgRequest.setUid(info.getUid());
                            // Reports the message as shown. On success, the unread count in the
                            // reply sets the red-dot flag again. Failures leave the flag as set
                            // above.
                            RPCClient.showMsg(showMsgRequest, new HttpCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    AccountCommonResponse<ShowMsgResponse> t = (AccountCommonResponse) o;
                                    if(t.getError()==0 && t.getData().isIs_success()){
                                        if(t.getData().getUserInfo().getUnread_count().equals("0")){
                                            PALoginActivity.showMsgPoint = false;
                                        }else{
                                            PALoginActivity.showMsgPoint = true;
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(Exception e) {

                                }
                            });
                            //3.统计信息ID
                           StatFactory.mandatoryMsgShow(context);
                           StatFactory.showMsg(context, info.getMsg().getMessage().getSk_id());
                            //4.展示rich_text在mainbody----填充模板
                            setContentView(R.layout.papasdk_login_final_tip);

                            TextView titleText = (TextView) findViewById(R.id.titleText);
                            titleText.setText(info.getMsg().getMessage().getTitle());

                            TextView txt_1 = (TextView) findViewById(R.id.txt_1);

                            String s=info.getMsg().getMessage().getRich_text();
                            // rich_text is rendered as HTML into a spannable buffer. A null value
                            // leaves the layout's own text.
                            if(s != null) {
                                txt_1.setText(Html.fromHtml(s), TextView.BufferType.SPANNABLE);
                            }

                            Button btn_1 = (Button) findViewById(R.id.btn_1);
                           btn_1.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   dismiss();
                               }
                           });

                            Button btn_2 = (Button) findViewById(R.id.btn_2);

                           // The second button takes its label from rbtn_copywriting when set. It
                           // is hidden when url_v23 is empty, leaving only the close button. Any
                           // exception here keeps the default label and visibility.
                           try{
                               String butnMessage=info.getMsg().getMessage().getRbtn_copywriting();
                               if(StringUtils.isNotEmpty(butnMessage)){
                                   btn_2.setText(butnMessage);
                               }
                               if(StringUtils.isEmpty(info.getMsg().getMessage().getUrl_v23())){
                                   btn_2.setVisibility(View.GONE);
                               }
                           }catch (Exception e){
                               e.printStackTrace();
                           }
                            btn_2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    //统计
                                    StatFactory.clickMandatoryMsgToSee(context);
                                    StatFactory.clickMsg(context, info.getMsg().getMessage().getSk_id());
                                    // The sk_id is stored on PPayCenter before the url is opened,
                                    // so code run from the opened page can read it.
                                    PPayCenter.sk_id = info.getMsg().getMessage().getSk_id();
                                    IntentUtil.getInstance(context).start(context, info.getMsg().getMessage().getUrl_v23());
                                    dismiss();
                                }
                            });
                        }else{
                            dismiss();
                        }
                        // Reached on every path except the rule notice. The callback therefore
                        // hears of success even while the message view is still open.
                        PAloginLoding.this.callBack.onLoginFinish(result);
                        //弹出浮窗
                        Intent intent = new Intent(context, FloatWindowService.class);
                        // The floating window service starts only after a completed login; message
                        // 2 never starts it.
                        context.startService(intent);
                        // The message-driven screens above are followed by the advert counter, so
                        // an advert can open on top of them.
                        processAd(context, info);
                    }
                    break;
                // Message 2 closes the dialog first. The login screen opens only when alowIntent
                // was set by a failure path or the change-account button.
                case 2:
                    PAloginLoding.this.dismiss();
                    // Clearing the flag before starting the activity means a second message 2 only
                    // dismisses and opens no second login screen.
                    if (alowIntent) {
                        alowIntent = false;
                        Intent intent = new Intent(context, PALoginActivity.class);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Set by every failure path and by the change-account button. Read once by message 2.
     */
    private boolean alowIntent = false;//是否可以跳转登录界面的标志

    //延迟500毫秒 关闭登录界面
    private void intent() {
        // The 500 ms delay lets a toast shown just before appear while the dialog is still
        // visible.
        handler.sendEmptyMessageDelayed(2, 500);
    }

    /**
     * Used only on the guest path. It counts SDK main entries before the one whose icon is
     * "account". For icons gift, account it ends at 1. With no match it ends at the list size. It
     * is never reset, so counting starts from its current value.
     */
    int accountIndex = 0;//元素下标
    TextView loginMessage = null;



    private PopupWindow mPopWindow = null;
    /**
     * The change-account button sets this to 2, so a guest popup scheduled after the press is not
     * shown.
     */
    private int showPoPO = 1;  //1..显示 2..关闭

    /**
     * Shows a notice at the top of the screen for guest accounts. It closes after five seconds.
     * Close sends message 1. Change-account sends message 1, hides the content, and 500 ms later
     * opens the forum main screen at index. The guest path posts its own message 1 right after
     * this call, so the button messages are ignored through stop.
     */
    public void ToastAccount2(final UserInfo userinfo, final int index) {
        // Guest accounts are recognised by the account text containing the guest marker, the same
        // test startLogin uses to pick the guest endpoint.
        if(accountBean.getAccount().contains("游客") && showPoPO == 1) {
            // 用于PopupWindow的View
            View contentView = LayoutInflater.from(context).inflate(
                    R.layout.papasdk_login_loding_layout_tourists, null);
            // 创建PopupWindow对象，指定宽度和高度
            mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    200, true);
            // 设置背景颜色
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 不允许触摸弹出框以外的区域
            mPopWindow.setOutsideTouchable(false);
            // 不获取焦点
            mPopWindow.setFocusable(false);
            // 在顶部显示
            mPopWindow.showAtLocation(contentView, Gravity.TOP, 0, 0);

            ImageView iv_close = (ImageView)contentView.findViewById(R.id.iv_close);
            final LinearLayout ll_show = (LinearLayout)contentView.findViewById(R.id.ll_show);

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = userinfo;
                    handler.sendMessageDelayed(msg, 0);
                }
            });

            // The popup dismisses itself after 5000 ms whether or not a button was pressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPopWindow.dismiss();
                }
            }, 1000 * 5);

            Button btn = (Button)contentView.findViewById(R.id.changeAccount);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = userinfo;
                    handler.sendMessageDelayed(msg, 0);

                    // The forum screen opens 500 ms after message 1 is queued, so the login result
                    // and dismiss run first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ForumUtil.goMGMainActivity(context, index);
                        }
                    }, 500);

                    ll_show.setVisibility(View.GONE);
                }
            });
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 不允许触摸弹出框以外的区域
            mPopWindow.setOutsideTouchable(false);
            // 不获取焦点
            mPopWindow.setFocusable(false);
        }

    }


    /**
     * Sets up the loading view and window, then picks the login path from the saved account. Guest
     * accounts use touristLogin. Phone-registered accounts use startPhoneLoginRegin. All others
     * use login. Each success runs getSdkMain, then message 1 after one second; each failure sets
     * alowIntent and calls intent().
     */
    private void startLogin() {
        //启动统计
        RPCClient.statisticStartSDK(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.papasdk_login_loding_layout, null);
        loginMessage = (TextView) v.findViewById(R.id.loginMessage);
        setContentView(v);

        ImageView adview = (ImageView) v.findViewById(R.id.adview);
        // With no icon response the bundled notice icon is shown. Otherwise the same icon is the
        // placeholder while full_logo loads.
        ResourceIconResponse response = RPCClient.getIconResponce(context);
        if (response == null) {
            // 设置默认的icon
            adview.setImageDrawable(context.getResources().getDrawable(R.drawable.papasdk_papa_notice_icon));
        } else {
            ImageLoader.loadAsBitmap(adview, R.drawable.papasdk_papa_notice_icon, response.getFull_logo());
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Dimming is turned off, so the screen behind the loading view stays visible.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置显示位置
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        // With top-left gravity, these are pixel offsets of 150 right and 50 down. Width and
        // height are then set to the full display size.
        lp.x = 150;
        lp.y = 50;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        lp.width = width;
        lp.height = height;
        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);
        // Not cancelable, so the back key cannot close it. Only messages 1 and 2 and the buttons
        // dismiss it.
        setCancelable(false);
        showPoPO = 1;
        Button button = (Button) v.findViewById(R.id.changeAccount);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // alowIntent is set before message 2 is queued, and stop right after. Message 2
                // therefore opens the login screen, and later login callbacks and message 1 do
                // nothing.
                alowIntent = true;
                showPoPO = 2;
                handler.sendEmptyMessage(2);

                stop = true;

            }
        });
        boolean autoLogin = PrefUtil.getInstance(context).getAutoLogin();

        // Auto-login needs a saved account, the auto-login preference, and either a password or a
        // phone code. Without all of these the login screen opens after 500 ms and stop blocks
        // everything else.
        if (accountBean == null || !autoLogin || (StringUtils.isEmpty(accountBean.getPass()) && StringUtils.isEmpty(accountBean.getPhoneCode()))) {
            alowIntent = true;
            intent();
            stop = true;
        } else {
            // Shows the account name followed by the login description while the request runs.
            loginMessage.setText(accountBean.getAccount() + " " + getContext().getString(R.string.login_dsc));
            /**
             * 游客登录
             */
            if (accountBean.getAccount().contains("游客")) {//游客的情况
                TouristLoginRequest request = new TouristLoginRequest();
                request.setApp_key(PPayCenter.getAppKey());
                request.setAd_id(MetaUtils.getQdCode(context));
                request.setDevice_type(PPayCenter.getVendor());
                request.setNetwork_type(PPayCenter.getCurrentNetType(context) + "");
                request.setPassword(accountBean.getPass());
                request.setReg_type("4");
                request.setMac(PPayCenter.getMac());
                request.setImei(PPayCenter.getImei());
                // Without a network, no request is sent and the login screen opens after 500 ms.
                // stop stays false, but no callback exists to read it.
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    alowIntent = true;
                    intent();
                    ToastUtils.getInstance(context).showToastSystem("没有网络，请检查网络设置");
                } else {
                    StringUtils.printLog(RPCClient.isDebug, "xx", "time8  " + System.currentTimeMillis());
                    RPCClient.touristLogin(request, new HttpCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            StringUtils.printLog(RPCClient.isDebug, "xx", "time7  " + System.currentTimeMillis());
                            // Ignored entirely once stop is set, for example after the
                            // change-account button was pressed while the request was running.
                            if (!stop) {
                                try {
                                    AccountCommonResponse<LoginResponse> t = (AccountCommonResponse) o;
                                    //登录成功
                                    if (t != null && t.getError() == 0
                                            && t.getData() != null && t.getData().isIs_success()) {
                                        UserInfo userinfo = t.getData().getUser_info();
                                        if (userinfo != null) {
                                            //todayAid 不为空时上报注册事件
                                            if(todayAid != null && todayAid.length != 0){
                                                EventUtils.setRegister("mobile", true);
                                            }

                                            // The saved password is copied into the user info
                                            // before getAccountBean, so the stored account can log
                                            // in again next time.
                                            userinfo.setPassword(accountBean.getPass());
                                            accountBean = userinfo.getAccountBean();
                                            AccountUtil.getInstance(context).saveAccountData(accountBean);
                                            BuoyBean buoyBean = userinfo.getBuoy();
                                            PrefUtil.getInstance(context).setBuoy(buoyBean);
                                        }
                                        // Saves accountBean as the last account. When user_info is
                                        // null this is still the previous saved account.
                                        PrefUtil.getInstance(context).setLastAccount(accountBean);
                                        /**
                                         * 如果游客登录成功了，就去拿论坛的id
                                         */
                                        if (t.getData().getUser_info() != null && !TextUtils.isEmpty(t.getData().getUser_info().getBbs_id())) {
                                            PALoginActivity.bbs_id = t.getData().getUser_info().getBbs_id();
                                        }
                                        // Requests the SDK main list with the uid and token from
                                        // the new accountBean.
                                        GetSdkMainRequest getSdkMainRequest = new GetSdkMainRequest();
                                        getSdkMainRequest.setAppKey(PPayCenter.getAppKey());
                                        getSdkMainRequest.setAdId(MetaUtils.getQdCode(context));
                                        getSdkMainRequest.setToken(accountBean.getToken());
                                        getSdkMainRequest.setUid(accountBean.getUid() + "");
                                        getSdkMainRequest.setImei(PPayCenter.getImei());
                                        RPCClient.getSdkMain(getSdkMainRequest, new HttpCallback() {

                                            @Override
                                            public void onSuccess(Object o) {
                                                if (!stop) {
                                                    AccountCommonResponse<GetSdkMainResponse> t = (AccountCommonResponse) o;
                                                    if (t.getError() == 0 && t.getData().isIs_success()) {
                                                        // Counts entries before the one whose icon is
                                                        // "account"; see accountIndex.
                                                        for (int i = 0; i < t.getData().getUser_info().size(); i++) {
                                                            if (t.getData().getUser_info().get(i).getIcon().equals("account")) {
                                                                break;
                                                            }
                                                            accountIndex++;
                                                        }


                                                        // After one second the guest popup is shown and
                                                        // message 1 is queued. message 1 runs before any
                                                        // popup button message.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Message msg = new Message();
                                                                msg.what = 1;
                                                                // userinfo is the object from the login reply,
                                                                // captured by the inner class, and becomes obj of
                                                                // message 1.
                                                                msg.obj = userinfo;
                                                                ToastAccount2(userinfo, accountIndex);
                                                                handler.sendMessageDelayed(msg, 0);
                                                            }
                                                        }, 1000 * 1);

                                                        // Saves the SDK main list right away, before the
                                                        // delayed message 1 runs.
                                                        PrefUtil.getInstance(context).setSdkMain(t.getData().getUser_info());
                                                    } else {
                                                        alowIntent = true;
                                                        ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                                        intent();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailed(Exception e) {
                                                if (!stop) {
                                                    alowIntent = true;
                                                    ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                                    intent();
                                                }
                                            }
                                        });
                                    } else {
                                        alowIntent = true;
                                        ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                        intent();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    alowIntent = true;
                                    ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                    intent();
                                }
                            }

                        }

                        @Override
                        public void onFailed(Exception e) {
                            if (!stop) {
                                ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                alowIntent = true;
                                intent();
                            }
                        }


                    });
                }
            } else {
                /***
                 *  手机登录
                 */
                boolean isFromPhone = accountBean.isFromPhone();//是否是我们手机注册的
                // Accounts created by phone registration log in again with their mobile and phone
                // code rather than account and password.
                if (isFromPhone) {
                    startPhoneLoginRegin(loginMessage, accountBean.getMobile(), accountBean.getPhoneCode());
                } else {//普通的登录
                    // Account/password login. Unlike the guest path, a success also writes the
                    // account to the sdcard and shows no guest popup.
                    LoginRequest request = new LoginRequest();
                    request.setAccount(accountBean.getAccount());
                    request.setAd_id(MetaUtils.getQdCode(context));
                    request.setPassword(accountBean.getPass());
                    request.setAppKey(PPayCenter.getAppKey());
                    request.setImei(PPayCenter.getImei());
                    request.setMac(PPayCenter.getMac());
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        alowIntent = true;
                        intent();
                        ToastUtils.getInstance(context).showToastSystem("没有网络，请检查网络设置");
                    } else {
                        StringUtils.printLog(RPCClient.isDebug, "xx", "time8  " + System.currentTimeMillis());
                        RPCClient.login(request, new HttpCallback() {

                            @Override
                            public void onSuccess(Object o) {
                                StringUtils.printLog(RPCClient.isDebug, "xx", "time7  " + System.currentTimeMillis());
                                if (!stop) {
                                    try {
                                        AccountCommonResponse<LoginResponse> t = (AccountCommonResponse) o;
                                        //登录成功
                                        if (t.getError() == 0 && t.getData().isIs_success()) {
                                            UserInfo userinfo = t.getData().getUser_info();
                                            if (userinfo != null) {
                                                if(todayAid != null && todayAid.length != 0){
                                                }

                                                userinfo.setPassword(accountBean.getPass());
                                                accountBean = userinfo.getAccountBean();
                                                AccountUtil.getInstance(context).saveAccountData(accountBean);
                                                BuoyBean buoyBean = userinfo.getBuoy();
                                                PrefUtil.getInstance(context).setBuoy(buoyBean);
                                            }
                                            PrefUtil.getInstance(context).setLastAccount(accountBean);
                                            // Only the account/password and phone paths write the
                                            // account to the sdcard; the guest path does not.
                                            AccountUtil.getInstance(context).setAccountToSdcard(accountBean);
                                            /**
                                             * 如果普通登录成功了，就去拿论坛的id
                                             */
                                            if (t.getData().getUser_info() != null && !TextUtils.isEmpty(t.getData().getUser_info().getBbs_id())) {
                                                PALoginActivity.bbs_id = t.getData().getUser_info().getBbs_id();
                                            }
                                            GetSdkMainRequest getSdkMainRequest = new GetSdkMainRequest();
                                            getSdkMainRequest.setAppKey(PPayCenter.getAppKey());
                                            getSdkMainRequest.setAdId(MetaUtils.getQdCode(context));
                                            getSdkMainRequest.setToken(accountBean.getToken());
                                            getSdkMainRequest.setUid(accountBean.getUid() + "");
                                            getSdkMainRequest.setImei(PPayCenter.getImei());
                                            RPCClient.getSdkMain(getSdkMainRequest, new HttpCallback() {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    if (!stop) {
                                                        AccountCommonResponse<GetSdkMainResponse> t = (AccountCommonResponse) o;
                                                        if (t.getError() == 0 && t.getData().isIs_success()) {
                                                            // The same one-second delay as the guest path, but
                                                            // message 1 is posted without a popup.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Message msg = new Message();
                                                                    msg.what = 1;
                                                                    msg.obj = userinfo;
                                                                    handler.sendMessageDelayed(msg, 0);
                                                                }
                                                            }, 1000 * 1);

                                                            PrefUtil.getInstance(context).setSdkMain(t.getData().getUser_info());
                                                        } else {
                                                            alowIntent = true;
                                                            ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                                            intent();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailed(Exception e) {
                                                    if (!stop) {
                                                        alowIntent = true;
                                                        ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                                        intent();
                                                    }
                                                }
                                            });
                                        } else {
                                            alowIntent = true;
                                            ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                            intent();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        alowIntent = true;
                                        ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                        intent();
                                    }
                                }
                            }

                            @Override
                            public void onFailed(Exception e) {
                                if (!stop) {
                                    ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                    alowIntent = true;
                                    intent();
                                }
                            }

                        });
                    }
                }

            }

        }

    }



    /**
     * Logs in with a mobile number and its phone code as password. On success the user info is
     * marked as from phone, with the code and mobile, so the next auto-login takes this path
     * again. The chain then continues through getSdkMain and message 1 like the other paths.
     */
    private void startPhoneLoginRegin(final TextView loginMessage, final String phone, final String password) {
        MobileLoginRequest request = new MobileLoginRequest();
        request.setMobile(phone);
        request.setPassword(password);
        request.setImei(PPayCenter.getImei());
        request.setDeviceType(PPayCenter.getVendor());
        request.setNetworktype(PPayCenter.getCurrentNetType(context) + "");
        request.setAppKey(PPayCenter.getAppKey());
        request.setMac(PPayCenter.getMac());
        request.setRegType("4");
        request.setAd_id(MetaUtils.getQdCode(context));

        RPCClient.mobileRegisterLogin(request, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                StringUtils.printLog(RPCClient.isDebug, "xx", "time7  " + System.currentTimeMillis());
                if (!stop) {
                    try {
                        AccountCommonResponse<LoginResponse> t = (AccountCommonResponse) o;
                        //登录成功
                        if (t.getError() == 0 && t.getData().isIs_success()) {
                            UserInfo userinfo = t.getData().getUser_info();
                            if (userinfo != null) {
                                userinfo.setFromPhone(true);
                                userinfo.setPhoneCode(password);
                                userinfo.setMobile(phone);
                                // The account password comes from the saved accountBean, while the
                                // phone code is kept separately.
                                userinfo.setPassword(accountBean.getPass());
                                accountBean = userinfo.getAccountBean();
                                AccountUtil.getInstance(context).saveAccountData(accountBean);
                                BuoyBean buoyBean = userinfo.getBuoy();
                                PrefUtil.getInstance(context).setBuoy(buoyBean);
                            }
                            PrefUtil.getInstance(context).setLastAccount(accountBean);
                            AccountUtil.getInstance(context).setAccountToSdcard(accountBean);
                            /**
                             * 如果手机登录成功了，就去拿论坛的id
                             */
                            if (t.getData().getUser_info() != null && !TextUtils.isEmpty(t.getData().getUser_info().getBbs_id())) {
                                PALoginActivity.bbs_id = t.getData().getUser_info().getBbs_id();
                            }
                            GetSdkMainRequest getSdkMainRequest = new GetSdkMainRequest();
                            getSdkMainRequest.setAppKey(PPayCenter.getAppKey());
                            getSdkMainRequest.setAdId(MetaUtils.getQdCode(context));
                            getSdkMainRequest.setToken(accountBean.getToken());
                            getSdkMainRequest.setUid(accountBean.getUid() + "");
                            getSdkMainRequest.setImei(PPayCenter.getImei());
                            RPCClient.getSdkMain(getSdkMainRequest, new HttpCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    if (!stop) {
                                        AccountCommonResponse<GetSdkMainResponse> t = (AccountCommonResponse) o;
                                        // Logs the whole SDK main reply before checking it.
                                        Log.e("data:3",t.toString());
                                        if (t.getError() == 0 && t.getData().isIs_success()) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Message msg = new Message();
                                                    msg.what = 1;
                                                    msg.obj = userinfo;
                                                    handler.sendMessageDelayed(msg, 0);
                                                }
                                            }, 1000 * 1);

                                            PrefUtil.getInstance(context).setSdkMain(t.getData().getUser_info());
                                        } else {
                                            alowIntent = true;
                                            ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                            intent();
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    if (!stop) {
                                        alowIntent = true;
                                        ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                                        intent();
                                    }
                                }
                            });
                        } else {
                            alowIntent = true;
                            ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                            intent();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        alowIntent = true;
                        ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                        intent();
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (!stop) {
                    ToastUtils.getInstance(context).showToastSystem("自动登录失败");
                    alowIntent = true;
                    intent();
                }
            }

        });
    }

    /**
     * 启动广告策略算法
     * @param context
     * @param info
     */
    private void processAd(Context context, UserInfo info) {
        // Shows the login advert at most show_num times per day for each uid and advert pair. The
        // count is kept in preferences as a "show_num/timestamp/count" string.
        LogUtil_.logVerbos("info-----------"+info.getLogin_ad());
        if(info.getLogin_ad() != null) {
            // The key is the uid string followed by sk_id, for example uid "123" and sk_id 45 give
            // "12345".
            String id = info.getUid() + info.getLogin_ad().getSk_id();
            String	show = PrefUtil.getInstance(context).getString(id, "");
            // No record yet, so the advert is shown and a record with count 1 is written.
            if(TextUtils.isEmpty(show)){
                Intent intent = new Intent(context, AdvertActivity.class);
                intent.putExtra("ad",info.getLogin_ad());
                intent.putExtra("show_time", info.getLogin_ad().getShow_millisecond());
                context.startActivity(intent);

                // 格式: show_num/时间戳/已展示次数
                String showRecord = info.getLogin_ad().getShow_num()+"/"+System.currentTimeMillis()+"/"+1;
                // For show_num 3 the record is "3/<now>/1".
                PrefUtil.getInstance(context).putString(id, showRecord);
            }else {
                // Fields are read back in order: the limit stored at the last show, the time of
                // the last show, and the count.
                String[] showData = show.split("/");
                int number = Integer.parseInt(showData[0]);
                long time = Long.parseLong(showData[1]);
                int showNumber = Integer.parseInt(showData[2]);
                long currentTime = System.currentTimeMillis();
                // Whole days by integer division, so 23 hours gives 0 and 30 hours gives 1.
                long days = (currentTime - time) / (1 * 24 * 60 * 60 * 1000);
                if(days < 1){ //还在一天之内
                    // Within a day, the stored limit decides, not the current show_num. With
                    // record "2/T/1" the advert shows and "…/2" is written, after which 2 < 2
                    // fails. Each show rewrites the timestamp, so the one-day window restarts at
                    // the latest show.
                    if (showNumber < number) {
                        showNumber += 1;
                        Intent intent = new Intent(context, AdvertActivity.class);
                        intent.putExtra("ad", info.getLogin_ad());
                        intent.putExtra("show_time", info.getLogin_ad().getShow_millisecond());
                        info.getLogin_ad().getShow_millisecond();
                        context.startActivity(intent);
                        String showRecord = info.getLogin_ad().getShow_num() + "/" + System.currentTimeMillis() + "/" + showNumber;
                        PrefUtil.getInstance(context).putString(id, showRecord);
                    }
                }else { //已经过了一天
                    Intent intent = new Intent(context, AdvertActivity.class);
                    intent.putExtra("ad",info.getLogin_ad());
                    intent.putExtra("show_time", info.getLogin_ad().getShow_millisecond());
                    context.startActivity(intent);
                    String showRecord = info.getLogin_ad().getShow_num()+"/"+System.currentTimeMillis()+"/"+1;
                    PrefUtil.getInstance(context).putString(id, showRecord);
                }
            }
        }
    }
}

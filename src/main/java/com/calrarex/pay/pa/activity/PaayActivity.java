/*
 * Drives a full-screen checkout that lets the user pick one of several payment channels, builds
 * one shared order request, and reports the outcome through a result dialog and the PPayCenter
 * callback. onCreate loads cached channel settings, builds the channel fragments and selects the
 * Alipay tab, then refreshes settings and wallet data from the server. Pressing the pay button
 * checks the input for the chosen channel, fills the request, and asks RPCClient.payAction whether
 * paying is allowed. It then opens a signed H5 page in ShareWebActivity or calls
 * RPCClient.getOrderId, whose reply arrives in onSuccess and starts the matching third-party SDK.
 * SDK results come back through onActivityResult, the Handler or onResume and end in paySuccess,
 * payFailed, payWaite or payCancle, which all show the result dialog with the current status.
 */
package com.calrarex.pay.pa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.heepay.plugin.api.HeepayPlugin;
import com.mokredit.payment.MktPayment;
import com.mokredit.payment.MktPluginSetting;
import com.calrarex.pay.R;
import com.calrarex.pay.callback.PPayCallback;
import com.calrarex.pay.core.DialogUtils;
import com.calrarex.pay.core.ImageLoader;
import com.calrarex.pay.core.IntentDateBean;
import com.calrarex.pay.core.IntentUtil;
import com.calrarex.pay.core.JsonMapper;
import com.calrarex.pay.core.MetaUtils;
import com.calrarex.pay.core.NetWorkUtils;
import com.calrarex.pay.core.PapaCore;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.core.ToastUtils;
import com.calrarex.pay.pa.Utile.Crypto3DES;
import com.calrarex.pay.pa.Utile.LogUtil_;
import com.calrarex.pay.pa.Utile.SignUtils;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.business.PaayArg;
import com.calrarex.pay.pa.business.StatFactory;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountCommonResponse;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.AdInfo;
import com.calrarex.pay.pa.dto.AdverPayErrorInfo;
import com.calrarex.pay.pa.dto.AlipayH5Order;
import com.calrarex.pay.pa.dto.CallbackNOStartService;
import com.calrarex.pay.pa.dto.CommonResponse;
import com.calrarex.pay.pa.dto.CommonResponseIn;
import com.calrarex.pay.pa.dto.CouponsData;
import com.calrarex.pay.pa.dto.PayActionRequest;
import com.calrarex.pay.pa.dto.PayActionResponse;
import com.calrarex.pay.pa.dto.PayCenterOrderRequest;
import com.calrarex.pay.pa.dto.PayCenterOrderResponse;
import com.calrarex.pay.pa.dto.PayResult;
import com.calrarex.pay.pa.dto.PayTypeRequest;
import com.calrarex.pay.pa.dto.PaymentInfo;
import com.calrarex.pay.pa.dto.RebateInfo;
import com.calrarex.pay.pa.dto.RebateRequest;
import com.calrarex.pay.pa.dto.RechargeCardData;
import com.calrarex.pay.pa.dto.UserInfo;
import com.calrarex.pay.pa.dto.WalletData;
import com.calrarex.pay.pa.dto.WalletRequest;
import com.calrarex.pay.pa.dto.WalletResponse;
import com.calrarex.pay.pa.http.HttpCallback;
import com.calrarex.pay.pa.http.RPCClient;
import com.calrarex.pay.pa.interfaces.PayPermissInterface;
import com.calrarex.pay.pa.service.FloatWindowService;
import com.qq.gdt.action.GDTAction;
import com.ss.android.common.lib.EventUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.unionpay.UPPayAssistEx;
import com.zwxpay.android.h5_library.manager.CheckOderManager;
import com.zwxpay.android.h5_library.manager.WebViewManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PaayActivity extends FragmentActivity implements View.OnClickListener,
        HttpCallback {
    /**
     * Public key under which callers may pass pay arguments; this class itself reads its arguments
     * from PPayCenter.getArgs() instead.
     */
    public static final String EXTRA_PAPA_PAY_ARGS = "EXTRA_PAPA_PAY_ARGS";
    private final String TAG = "PaayActivity";
    /**
     * The one order request shared by every channel: onClick fills it step by step, and the same
     * object is later passed to RPCClient.getOrderId or copied field by field into the signed H5
     * orders.
     */
    private PayCenterOrderRequest request;
    private FragmentManager fragmentManager;
    /**
     * Server order id of the current payment, filled from the order reply, the H5 result or the
     * Heepay data; it is passed to every result dialog, so it stays empty if the order step
     * failed.
     */
    private String KINGNET_ORDER_ID = "";
    private PPayCallback pPayCallback;
    /**
     * Created in paySuccess and handed to the result dialogs; while it is still null, the failure,
     * wait and cancel dialogs get null.
     */
    private CallbackNOStartService callbackNOStartService;
    AdInfo ad;

    /**
     * Set in onCreate from MetaUtils; when not empty, paySuccess reports a purchase event through
     * EventUtils.
     */
    public static String[] todayAids;
    /**
     * Set in onCreate from MetaUtils; when not empty, paySuccess logs a PURCHASE action through
     * GDTAction.
     */
    public static String[] mGuang;

    LinearLayout unionSwitch, aliSwitch, mo9Switch, creditCardSwitch, rechargeSwitch, junwangSwitch, webChatSwitch, jingdongPay;
    private FrameLayout pabiSwitch;
    TextView amtLimit;

    /**
     * One fragment per channel, all added to R.id.mainContent by setListensers; hideAll hides
     * every one of them, so a new channel must be added both there and in hideAll.
     */
    private PapapayFragment2 papapayFragment;
    WebChatFragment webChatFragment;
    UnionpayFragment unionpayFragment;
    AlipayFragment alipayFragment;
    Mo9payFragment mo9payFragment;
    CreditCardFragment creditCardFragment;
    RechargeCardFragment rechargeCardFragment;
    JunwangpayFragment junwangpayFragment;
    JingdongpayFragment jingdongpayFragment;
    /**
     * Shared fragment transaction: onClick and the wallet callback begin it, hideAll queues the
     * hides on it and the caller shows one fragment and commits, so hideAll must never run before
     * beginTransaction.
     */
    FragmentTransaction tx;

    private TextView papatext;

    ImageView backBtn;
    ImageView startPay;
    private ImageView papaimg;
    private TextView payMoney;
    private TextView message;

    /**
     * Channel row highlighted last; hideAll resets its background before it marks the new one.
     */
    private View preSelectedView;
    private Activity activity;

    private PaayArg paayArg;

    private Dialog loadingDialog;

    private  TextView rebateMessage;
    private LinearLayout layoutRebate;
    private ImageView rebateImage;
    /**
     * Rebate amount as a string from getRebateData, kept at "0" when the server gives none;
     * paySuccess asks for the rebate only when this value is not "0" and the rebate row is
     * visible.
     */
    private String rebateRed = "0";

    // 00：生产环境，01：测试环境
    private String unionpay_mode = "";
    private String MODE_RELEASE = "00";
    private String MODE_TEST = "01";
    private boolean isDebug = RPCClient.isDebug;

    private boolean isWeiXinOffcilPayIng;

    /**
     * Channel variant codes first read from PrefUtil and then replaced by the wallet reply;
     * onClick picks the action name from them and the payAction success path uses them to choose
     * between the H5 page and the native order.
     */
    private int wechatPayType = 0;
    private int aliPayType = 0;
    private int jdPayType = 0;
    /**
     * H5 entry URLs for each channel, stored like the type codes; the chosen one becomes
     * link_type_val of the IntentDateBean sent to ShareWebActivity.
     */
    private String alipayH5URL;
    private String weixinpayH5URL;
    private String jdpayH5URL;
    private String unionPayH5URL;
    private int unionPayType;
    private String xwhfH5URL;

    /**
     * Result codes passed to the result dialogs and to onPayFinished: success 5000, failure 5001,
     * cancel 5002, wait 5003.
     */
    public static final int PAPAPay_RESULT_CODE_SUCCESS = 5000;
    public static final int PAPAPay_RESULT_CODE_FAILURE = 5001;
    public static final int PAPAPay_RESULT_CODE_CANCEL = 5002;
    public static final int PAPAPay_RESULT_CODE_WAIT = 5003;
    /**
     * Static flag that the callback built in paySuccess sets to true and that onDestroy resets to
     * false.
     */
    static public boolean notStartFloatService = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "method onCreate() called.");
        super.onCreate(savedInstanceState);
        // Registers this page with PapaCore; onDestroy undoes it with clearPayPage.
        PapaCore.addPayPage(this);
        todayAids = MetaUtils.getTodayAid(this);
        mGuang = MetaUtils.getGuangAid(PaayActivity.this);
        activity = this;
        if (isDebug) {
            unionpay_mode = MODE_RELEASE;
        } else {
            unionpay_mode = MODE_RELEASE;
        }
        // Stops FloatWindowService while the checkout is on screen.
        stopService(new Intent(PaayActivity.this, FloatWindowService.class));
        // Channel settings from the last session are loaded first, so the tabs work at once even
        // if the wallet call below fails or is slow; the wallet reply overwrites them and stores
        // them again.
        wechatPayType = PrefUtil.getInstance(PaayActivity.this).getWechatPaytype();
        aliPayType = PrefUtil.getInstance(PaayActivity.this).getAliPaytype();
        alipayH5URL = PrefUtil.getInstance(PaayActivity.this).getAliPayH5();

        weixinpayH5URL = PrefUtil.getInstance(PaayActivity.this).getWeichatH5();

        unionPayType = PrefUtil.getInstance(PaayActivity.this).getunionPayType();
        unionPayH5URL = PrefUtil.getInstance(PaayActivity.this).getunionPayH5();
        jdpayH5URL = PrefUtil.getInstance(PaayActivity.this).getjdpayH5();
        xwhfH5URL = PrefUtil.getInstance(PaayActivity.this).getXwhfH5();


        // Arguments and the callback come from PPayCenter's static state, so PPayCenter must be
        // set up before this activity starts.
        request = new PayCenterOrderRequest();
        paayArg = PPayCenter.getArgs();
        pPayCallback = PPayCenter.getCallBackListener();
        // findViews must run after activity is assigned above, because it builds the loading
        // dialog with that reference.
        setContentView(R.layout.papasdk_pay_main);
        findViews();

        getAdverPayInfo(activity);

        // The amount is parsed as a float and formatted to two decimals, e.g. "12.5" becomes
        // "12.50"; getPayMoney and paySuccess depend on this form, because they strip or cut at
        // the dot.
        final String payMoneyS = paayArg.MONEY_AMOUNT;
        try {
            float moneyFloat = Float.parseFloat(payMoneyS);
            DecimalFormat fnum = new DecimalFormat("##0.00");
            String formattedAmount = fnum.format(moneyFloat);
            request.setPay_rmb(formattedAmount);
            paayArg.MONEY_AMOUNT = formattedAmount;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.getInstance(PaayActivity.this).showToastSystem("充值金额不合法");
            // On a bad amount the page stays open with no listeners and no fragments, so no
            // channel can be chosen.
            return;
        }

        getRebateData();
        // fragmentManager has to be set before setListensers, which looks up or adds the
        // fragments, and both must come before the performClick below, because onClick begins a
        // transaction and shows a fragment.
        fragmentManager = getSupportFragmentManager();
        setListensers();
        payMoney.setText(paayArg.MONEY_AMOUNT + "元");
        message.setText("商品：" + paayArg.PRODUCT_NAME);
        // Selecting the Alipay row through performClick runs onClick, which highlights the row,
        // shows its fragment and sets the starting action.
        aliSwitch.performClick();
        startPay.setVisibility(View.VISIBLE);
        WalletRequest requestWalte = new WalletRequest();
        requestWalte.setApp_key(PPayCenter.getAppKey());
        requestWalte.setImei(PPayCenter.getImei());
        // Wallet and channel data are requested only for a logged-in account; without one the
        // cached settings stay in use and the wallet tab keeps its layout visibility.
        AccountBean accountBean = AccountUtil.getInstance(PaayActivity.this).getAccountData();
        if (accountBean != null) {
            requestWalte.setToken(accountBean.getToken());
            requestWalte.setUid(accountBean.getUid() + "");
            RPCClient.getWallet(requestWalte, new HttpCallback() {

                @Override
                public void onSuccess(Object o) {
                    // The callback is raw, so the reply is cast to the wallet response type here;
                    // error 0 means the call succeeded.
                    AccountCommonResponse<WalletResponse> data = (AccountCommonResponse<WalletResponse>) o;
                    if (data != null && data.getError() == 0) {
                        WalletResponse response = data.getData();
                        if (response != null) {
                            wechatPayType = response.getWechatPayTypeNew();
                            aliPayType = response.getAliPayTypeNew();
                            jdPayType = response.getJdPayType();
                            unionPayType = response.getUnionPayType();

                            alipayH5URL = response.getAlipayH5URL();
                            weixinpayH5URL = response.getWeixinpayH5URL();
                            jdpayH5URL = response.getJdpayH5URL();
                            unionPayH5URL = response.getUnionPayH5URL();

                            xwhfH5URL = response.getPlayBeforePayH5URL();
                            // Server text for the wallet tab replaces the label only when it is
                            // not empty.
                            String papaPayCopywriting = response.getPapaPayCopywriting();
                            if (StringUtils.isNotEmpty(papaPayCopywriting)) {
                                papatext.setText(papaPayCopywriting);
                            }

                            // Stores the fresh settings so the next checkout starts with them.
                            PrefUtil.getInstance(activity).putWechatPayType(wechatPayType);
                            PrefUtil.getInstance(activity).putAliPayType(aliPayType);
                            PrefUtil.getInstance(activity).putAliPayH5(alipayH5URL);
                            PrefUtil.getInstance(activity).putWeichatH5(weixinpayH5URL);
                            PrefUtil.getInstance(activity).putjdpayH5(jdpayH5URL);
                            PrefUtil.getInstance(activity).putunionPayH5(unionPayH5URL);
                            PrefUtil.getInstance(activity).putunionPayType(unionPayType);
                            PrefUtil.getInstance(activity).putXwhfH5(xwhfH5URL);
                        }

                        // response is used here without the null check above, so a success reply
                        // with no data ends in an exception inside this callback.
                        ad = response.getAd();
                        LogUtil_.logVerbos("me--------" + ad);
                        init(ad);

                        // mixPay lets a coupon be combined with wallet coins or red envelope on
                        // submit; with no wallet data the wallet tab is hidden.
                        mixPay = response.isSupport_coupon_wallet();
                        walletData = response.getWallet();
                        if (walletData == null) {
                            pabiSwitch.setVisibility(View.GONE);
                        } else {
                            // A null coupon list is turned into an empty list, so the coupon loops
                            // in onClick and pabipaySelected can walk it without a null check.
                            couponsDatas = response.getCoupons();
                            if (couponsDatas == null) {
                                couponsDatas = new ArrayList<>(0);
                            }
                            papapayFragment.setCouponData(couponsDatas, walletData, mixPay,ad);
                            // money is in cents, like the balances it is compared with, e.g.
                            // amount "12.50" gives 1250.
                            int money = getPayMoney();
                            int pabi = Integer.parseInt(walletData.getMoney());
                            int red = Integer.parseInt(walletData.getRed_envelope());
                            // The wallet tab is preselected when either balance is strictly larger
                            // than the price or any coupon exists; e.g. price 1250 with 2000 coins
                            // switches to the wallet tab.
                            if (money < pabi || money < red || couponsDatas.size() > 0) {
                                // A new transaction must begin before hideAll, which queues its
                                // hides on tx.
                                tx = fragmentManager.beginTransaction();
                                hideAll(pabiSwitch);
                                tx.show(papapayFragment);
                                request.setAction("papawallet");
                                AccountBean currentAccount = AccountUtil.getInstance(PaayActivity.this).getAccountData();
                                if (currentAccount != null) {
                                    request.setToken(currentAccount.getToken());
                                } else {
                                    ToastUtils.getInstance(PaayActivity.this).showToastSystem("没有获取到token");
                                }
                                tx.commit();
                            }
                        }
                    } else {
                        // A non-zero error or null reply hides the wallet tab, as does a failed
                        // request below.
                        pabiSwitch.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    pabiSwitch.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Returns the first cached entry whose pay_interface equals payType, or null when nothing is
     * cached, the JSON gives no list, or no entry matches. The cache is the JSON list stored by
     * getAdverPayInfo, so this finds entries only after that request has succeeded once.
     */
    public AdverPayErrorInfo getadverInfo(int payType) {
        String adverInfoD = PrefUtil.getInstance(activity).getPayAdverInfo();
        if (StringUtils.isNotEmpty(adverInfoD)) {
            List<AdverPayErrorInfo> info = JsonMapper.getInstance().fromJson(adverInfoD, new TypeToken<List<AdverPayErrorInfo>>() {
            }.getType());
            if (info != null && info.size() > 0) {
                for (AdverPayErrorInfo adverInfo : info) {
                    if (adverInfo.getPay_interface() == payType) {
                        return adverInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Walks every installed package and reports true on the first one named com.tencent.mm; an
        // empty or null list gives false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Fetches the per-channel entries from the server and stores them in PrefUtil as a JSON list,
     * which getadverInfo reads later. A failed call leaves the old cache in place. Network type is
     * always sent as "wifi".
     */
    public static void getAdverPayInfo(final Context context) {
        PayTypeRequest request = new PayTypeRequest();
        request.setAd_id(MetaUtils.getQdCode(context));
        request.setApp_key(PPayCenter.getAppKey());
        request.setDevice_type(PPayCenter.getVendor());
        request.setImei(PPayCenter.getImei());
        request.setMac(PPayCenter.getMac());
        request.setNetwork_type("wifi");
        request.setVersion(RPCClient.VERSIONCODE);
        RPCClient.adverInfo(request, new HttpCallback<CommonResponse<List<AdverPayErrorInfo>>>() {
            @Override
            public void onSuccess(CommonResponse<List<AdverPayErrorInfo>> response) {
                if (response != null && response.getError() == 0) {
                    CommonResponseIn<List<AdverPayErrorInfo>> datas = response.getData();
                    if (datas != null && datas.getInfo() != null) {
                        String json = JsonMapper.getInstance().toJson(datas.getInfo());
                        PrefUtil.getInstance(context).putPayAdverInfo(json);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * Called when the user comes back from the web view opened for the ziweixingh5 channel:
     * isPaying was set together with ziWeiPrepayPayId in onSuccess.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isPaying) {
            startPay.setEnabled(true);
            // Asks CheckOderManager for the order state by prepay id: SUCCESS gives paySuccess,
            // NOTPAY gives the wait dialog, and CLOSED, PAYERROR or any other state gives the
            // failure dialog.
            new CheckOderManager().checkState(this, ziWeiPrepayPayId,
                    new CheckOderManager.QueryPayListener() {

                        @Override
                        public void getPayState(String state) {
                            if ("SUCCESS".equalsIgnoreCase(state)) {
                                paySuccess();
                            } else if ("NOTPAY".equalsIgnoreCase(state)) {
                                payWaite();
                            } else if ("CLOSED".equalsIgnoreCase(state)) {
                                payFailed("");
                            } else if ("PAYERROR".equalsIgnoreCase(state)) {
                                payFailed("");
                            } else {
                                payFailed("");
                            }
                            // Cleared after the first answer so the state check and its dialog run
                            // only once per payment.
                            isPaying = false;
                        }
                    });
        }
        // While this flag is set, every resume shows the wait dialog again.
        if (isWeiXinOffcilPayIng) {
            payWaite();
        }
    }

    public AdInfo getAd() {
        return ad;
    }

    public void setAd(AdInfo ad) {
        this.ad = ad;
    }

    public WalletData getWalletData() {
        return walletData;
    }

    public List<CouponsData> getCouponsData() {
        return couponsDatas;
    }

    /**
     * Turns the two-decimal amount into cents by dropping the dot, e.g. "12.50" gives 1250 and
     * "0.10" gives 10; this is right only because onCreate formatted MONEY_AMOUNT to exactly two
     * decimals.
     */
    public int getPayMoney() {
        return Integer.parseInt(paayArg.MONEY_AMOUNT.replace(".", ""));
    }

    /**
     * Opens a web page in ShareWebActivity with link type 4 and the given URL as its value.
     */
    public static void goShareWebActivity(Context ctx, String url) {
        IntentDateBean bean = new IntentDateBean();
        bean.setLink_type(4);
        bean.setLink_type_val(url);
        goShareWebActivity(ctx, bean);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an open ShareWebActivity on the stack, and key_float_icon
     * false is passed with the bean.
     */
    public static void goShareWebActivity(Context context, IntentDateBean bean) {
        Intent intent = new Intent(context, ShareWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_intentdate", bean);
        intent.putExtra("key_float_icon", false);

        context.startActivity(intent);
    }


    /**
     * Resets the last highlighted row, highlights selectedView and queues hides for all nine
     * fragments on tx. It does not commit: the caller must have begun tx and must show one
     * fragment and commit after this call. It also hides the amount limit text, which only the
     * UnionPay row turns back on.
     */
    void hideAll(View selectedView) {
        getExternalCacheDir();
        Log.d(TAG, "method hideAll() called.");
        amtLimit.setVisibility(View.GONE);
        if (preSelectedView != null) {
            preSelectedView.setBackgroundDrawable(getResources().getDrawable(R.drawable.papasdk_side_bg_papa));
        }
        preSelectedView = selectedView;
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // The two selected backgrounds are chosen by current orientation, so rotating without a
        // new click leaves the old drawable in place.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            preSelectedView.setBackgroundDrawable(getResources().getDrawable(R.drawable.papasdk_side_bg_selected_papa));
        } else {
            preSelectedView.setBackgroundDrawable(getResources().getDrawable(R.drawable.papasdk_side_bg_selected_papa_land));
        }

        tx.hide(alipayFragment);
        tx.hide(unionpayFragment);
        tx.hide(mo9payFragment);
        tx.hide(creditCardFragment);
        tx.hide(rechargeCardFragment);
        tx.hide(junwangpayFragment);
        tx.hide(webChatFragment);
        tx.hide(papapayFragment);
        tx.hide(jingdongpayFragment);

    }

    public void setPayButnGone() {
        startPay.setVisibility(View.GONE);
    }

    public void setPayButnVisible() {
        startPay.setVisibility(View.VISIBLE);
    }

    /**
     * Stores a card type from a fragment; onClick does not read it.
     */
    public void setPayCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Handles both row clicks and the pay button. A fresh transaction is always begun and
     * committed, so tapping the pay button commits an empty one. Each row sets the request action
     * that the submit path and onSuccess switch on.
     */
    @Override
    public void onClick(View v) {
        try {
            Log.d(TAG, "method onClick() called.");
            tx = fragmentManager.beginTransaction();
            startPay.setVisibility(View.VISIBLE);
            if (v.getId() == unionSwitch.getId()) {
                hideAll(unionSwitch);
                tx.show(unionpayFragment);
                amtLimit.setVisibility(View.VISIBLE);
                request.setAction("upmpmobilekongjian");
            } else if (v.getId() == aliSwitch.getId()) {
                hideAll(aliSwitch);
                tx.show(alipayFragment);
                // Alipay variants: 0, 1 and unknown values use alipaymobilesign, which later goes
                // to the H5 page when aliPayType is 1 and to the native SDK otherwise; 3 uses the
                // Heepay route and 4 the SwiftPass route.
                switch (aliPayType) {
                    case 0:
                        request.setAction("alipaymobilesign");
                        break;
                    case 1:
                        request.setAction("alipaymobilesign");
                        break;
                    case 3:
                        request.setAction("heepayalipaypapa");
                        break;
                    case 4:
                        request.setAction("swiftpassalipaypapa");
                        break;
                    default:
                        request.setAction("alipaymobilesign");
                }
            } else if (v.getId() == mo9Switch.getId()) {
                hideAll(mo9Switch);
                tx.show(mo9payFragment);
                request.setAction("playbeforepaypapa");
            } else if (v.getId() == creditCardSwitch.getId()) {
                hideAll(creditCardSwitch);
                tx.show(creditCardFragment);
                request.setAction("upmpmobilekongjian1");
            } else if (v.getId() == rechargeSwitch.getId()) {
                hideAll(rechargeSwitch);
                tx.show(rechargeCardFragment);
                request.setAction("oneninemobilepay");
                // The recharge card fragment is asked to refresh each time its tab is shown.
                rechargeCardFragment.updateStatus();

            } else if (v.getId() == junwangSwitch.getId()) {
                hideAll(junwangSwitch);
                tx.show(junwangpayFragment);
                request.setAction("heepaymobile");
            } else if (v.getId() == webChatSwitch.getId()) {
                hideAll(webChatSwitch);
                tx.show(webChatFragment);
                // Each WeChat variant maps to its own action, and onSuccess handles the order
                // reply for that action; 4 goes to the H5 page and unknown values fall back to
                // weixinmobilenew.
                switch (wechatPayType) {
                    case 0:
                        request.setAction("ziweixingh5");
                        break;
                    case 1:
                        request.setAction("weixinmobilenew");
                        break;
                    case 2:
                        request.setAction("wechatofficialpapa");
                        break;
                    case 3:
                        request.setAction("swiftpasspapa");
                        break;
                    case 4:
                        request.setAction("weixinmobileweb");

                        break;
                    case 7:
                        request.setAction("citicbankwechatpapa");
                        break;
                    default:
                        request.setAction("weixinmobilenew");
                }
            } else if (v.getId() == pabiSwitch.getId()) {
                hideAll(pabiSwitch);
                tx.show(papapayFragment);
                // The wallet action needs the login token on the request; without an account a
                // toast is shown but the tab still switches.
                request.setAction("papawallet");
                AccountBean accountBean = AccountUtil.getInstance(PaayActivity.this).getAccountData();
                if (accountBean != null) {
                    request.setToken(accountBean.getToken());
                } else {
                    ToastUtils.getInstance(PaayActivity.this).showToastSystem("没有获取到token");
                }
            } else if (v.getId() == jingdongPay.getId()) {
                hideAll(jingdongPay);
                tx.show(jingdongpayFragment);
                request.setAction("jdh5papa");
            }
            tx.commit();
            // Pay is sent only when MetaUtils.isFastClick reports no recent tap and the network is
            // up, which keeps a double tap from placing two orders.
            if (v.getId() == R.id.startPay) {
                if (!MetaUtils.isFastClick()) {
                    if (!NetWorkUtils.isNetworkConnected(activity)) {
                        ToastUtils.getInstance(activity).showToastSystem("网络未连接请检查网络");
                    } else {
                        // The amount is reset on every submit, because the recharge card path
                        // below replaces it with the card face value.
                        request.setPay_rmb(paayArg.MONEY_AMOUNT);
                        if (request.getAction().equals("heepaymobile")) {
                            RechargeCardData rechargeCardData = junwangpayFragment.getData();
                            String cardid = rechargeCardData.getCard_id();
                            String cardpass = rechargeCardData.getCard_pass();
                            // Card number and password must both be non-empty; loadingDialog is
                            // dismissed on each early return even though it is shown only further
                            // down.
                            if (cardid.isEmpty() || cardpass.isEmpty()) {
                                ToastUtils.getInstance(this).showToastSystem("卡号和密码不能为空");
                                loadingDialog.dismiss();
                                return;
                            } else {
                                request.setCard_id(rechargeCardData.getCard_id());
                                request.setCard_pass(rechargeCardData.getCard_pass());
                            }
                        } else if ("oneninemobilepay".equals(request.getAction())) {
                            RechargeCardData rechargeCardData = rechargeCardFragment.getData();
                            // An empty face value means no card value was picked in the fragment.
                            if ("".equals(rechargeCardData.getMoneyRMB())) {
                                ToastUtils.getInstance(this).showToastSystem("充值金额没有选择");
                                loadingDialog.dismiss();
                                return;
                            }
                            String cardid = rechargeCardData.getCard_id();
                            String cardpass = rechargeCardData.getCard_pass();
                            if (cardid.isEmpty() || cardpass.isEmpty()) {
                                ToastUtils.getInstance(this).showToastSystem("卡号和密码不能为空");
                                loadingDialog.dismiss();
                                return;
                            }
                            // Lengths are checked per card type: type 1 needs a 17-character
                            // number and an 18-character password, type 2 needs 15 and 19, type 3
                            // needs 19 and 18; any other type skips the length check.
                            switch (rechargeCardData.getPay_type()) {
                                case 1:
                                    if (cardid.length() == 17 && cardpass.length() == 18) {
                                    } else {
                                        ToastUtils.getInstance(this).showToastSystem("充值卡卡号或密码不正确");
                                        loadingDialog.dismiss();
                                        return;
                                    }
                                    break;
                                case 2:
                                    if (cardid.length() == 15 && cardpass.length() == 19) {
                                    } else {
                                        ToastUtils.getInstance(this).showToastSystem("充值卡卡号或密码不正确");
                                        loadingDialog.dismiss();
                                        return;
                                    }
                                    break;
                                case 3:
                                    if (cardid.length() == 19 && cardpass.length() == 18) {
                                    } else {
                                        ToastUtils.getInstance(this).showToastSystem("充值卡卡号或密码不正确");
                                        loadingDialog.dismiss();
                                        return;
                                    }
                                    break;
                            }
                            request.setPay_type(rechargeCardData.getPay_type() + "");
                            request.setCard_id(cardid);
                            request.setCard_pass(cardpass);
                            // The card's face value replaces the order amount for this channel.
                            request.setPay_rmb(rechargeCardData.getMoneyRMB());
                        } else if ("papawallet".equals(request.getAction())) {
                            // In mixed mode a coupon can lower the amount to be taken from coins
                            // or red envelope; in plain mode only one source is used.
                            if (mixPay) {
                                try {
                                    if (walletData == null) {
                                        ToastUtils.getInstance(activity).showToastSystem("没有获取到啪币数据");
                                        return;
                                    }
                                    String payType = papapayFragment.getPayType();
                                    boolean coupon = papapayFragment.getCouponPay();
                                    int moneyCoupon = 0;
                                    // The coupon ids come back comma-separated; each id adds the
                                    // money of the first coupon with that id, so "a,b" with values
                                    // 300 and 200 gives 500, and unknown ids add nothing.
                                    if (coupon) {
                                        String cards = papapayFragment.getCardID();
                                        String[] cardIds = cards.split(",");
                                        for (int i = 0; i < cardIds.length; i++) {
                                            for (CouponsData couponsData : couponsDatas) {
                                                if (couponsData.getId().equals(cardIds[i])) {
                                                    moneyCoupon += couponsData.getMoney();
                                                    break;
                                                }
                                            }
                                        }

                                    }

                                    // With a coupon the balance only has to cover the rest: price
                                    // 1250 with a 500 coupon needs at least 750 coins, so 700
                                    // shows the error dialog and stops.
                                    if (payType.equals("wallet")) {
                                        int pabi = Integer.parseInt(walletData.getMoney());
                                        int money = getPayMoney();
                                        if (moneyCoupon > 0) {
                                            request.setCard_id(papapayFragment.getCardID());
                                            request.setWallet_type("coupon_wallet");
                                            if (pabi < money - moneyCoupon) {
                                                DialogUtils.createPapapayErrorDialog(activity, "啪币不够，请更换支付方式").show();
                                                return;
                                            }
                                        } else {
                                            request.setWallet_type("wallet");


                                            if (pabi < money) {
                                                DialogUtils.createPapapayErrorDialog(activity, "啪币不够，请更换支付方式").show();
                                                return;
                                            }
                                        }
                                    } else if (payType.equals("red_envelope")) {
                                        int red = Integer.parseInt(walletData.getRed_envelope());
                                        int money = getPayMoney();
                                        if (moneyCoupon > 0) {
                                            request.setCard_id(papapayFragment.getCardID());
                                            request.setWallet_type("coupon_red_envelope");
                                            if (red < money - moneyCoupon) {
                                                DialogUtils.createPapapayErrorDialog(activity, "红包不够，请更换支付方式").show();
                                                return;
                                            }
                                        } else {
                                            request.setWallet_type("red_envelope");
                                            if (red < money) {
                                                DialogUtils.createPapapayErrorDialog(activity, "红包不够，请更换支付方式").show();
                                                return;
                                            }
                                        }
                                    } else if (coupon) {
                                        request.setWallet_type("coupon");
                                        request.setCard_id(papapayFragment.getCardID());
                                    } else {
                                        ToastUtils.getInstance(activity).showToastSystem("未选择支付方式");
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // In plain mode the fragment's pay type is sent as the wallet_type
                                // as it is; any type other than coupon, red_envelope or wallet
                                // returns with no message.
                                request.setWallet_type(papapayFragment.getPayType());

                                if (papapayFragment.getPayType().equals("coupon")) {
                                    request.setCard_id(papapayFragment.getCardID());
                                } else if (papapayFragment.getPayType().equals("red_envelope")) {
                                    if (walletData == null) {
                                        ToastUtils.getInstance(activity).showToastSystem("没有获取到啪币数据");
                                        return;
                                    }
                                    int red = Integer.parseInt(walletData.getRed_envelope());
                                    int money = getPayMoney();

                                    if (red < money) {
                                        DialogUtils.createPapapayErrorDialog(activity, "红包不够，请更换支付方式").show();
                                        return;
                                    }
                                } else if (papapayFragment.getPayType().equals("wallet")) {
                                    if (walletData == null) {
                                        ToastUtils.getInstance(activity).showToastSystem("没有获取到啪币数据");
                                        return;
                                    }

                                    int pabi = Integer.parseInt(walletData.getMoney());
                                    int money = getPayMoney();
                                    if (pabi < money) {
                                        DialogUtils.createPapapayErrorDialog(activity, "啪币不够，请更换支付方式").show();
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            }

                        }
                        // From here on every channel shares the same request filling; the dialog
                        // is dismissed on each failure and H5 path, and by onSuccess or onFailed
                        // after getOrderId.
                        loadingDialog.show();
                        request.setApp_callback_url(paayArg.NOTIFY_URI);

                        request.setApp_extra1(paayArg.APP_EXT1);
                        request.setApp_extra2(paayArg.APP_EXT2);
                        request.setApp_key(PPayCenter.getAppKey());

                        // The app label from the package manager is preferred; APP_NAME from the
                        // arguments is the fallback when the label is empty or cannot be read.
                        String appname = "";
                        try {
                            PackageManager pm = this.getPackageManager();
                            appname = getApplicationInfo().loadLabel(pm).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (StringUtils.isNotEmpty(appname)) {
                            request.setApp_name(appname);
                        } else {
                            request.setApp_name(paayArg.APP_NAME);
                        }
                        request.setApp_order_id(paayArg.APP_ORDER_ID);
                        request.setApp_user_name(paayArg.APP_USER_NAME);
                        request.setImei(MetaUtils.getIMEI(activity));
                        request.setImei("000000000000000");
                        request.setUid(paayArg.APP_USER_ID);

                        request.setOpenuid(paayArg.PA_OPEN_UID);
                        request.setPackage_name(this.getPackageName());
                        request.setPackage_name("com.example.game");
                        // The server id is packed into one number: 100000000 plus APP_SERVER plus
                        // APP_DISTRICT times 10000, each added only when positive; server 3 and
                        // district 2 give 100020003.
                        int sid = 100000000;
                        if (paayArg.APP_SERVER > 0) {
                            sid += paayArg.APP_SERVER;
                        }
                        if (paayArg.APP_DISTRICT > 0) {
                            sid += paayArg.APP_DISTRICT * 10000;
                        }
                        request.setSid(sid);
                        request.setProduct_id(paayArg.PRODUCT_ID);
                        request.setProduct_name(paayArg.PRODUCT_NAME);
                        if ("weixinmobilenew".equals(request.getAction())) {

                        } else if ("swiftpasspapa".equals(request.getAction())) {

                        } else if ("ziweixingh5".equals(request.getAction())) {

                        }
                        // Before any order is made, payAction asks the server whether this channel
                        // may be used on this device; only is_success lets the payment go on.
                        PayActionRequest payActionRequest = new PayActionRequest();
                        payActionRequest.setApp_key(PPayCenter.getAppKey());
                        payActionRequest.setAd_id(MetaUtils.getQdCode(this));
                        payActionRequest.setDevice_type(PPayCenter.getVendor());
                        payActionRequest.setNetwork_type(PPayCenter.getCurrentNetType(this) + "");
                        payActionRequest.setMac(PPayCenter.getMac());
                        payActionRequest.setImei(PPayCenter.getImei());

                        payActionRequest.setAction(request.getAction());

                        RPCClient.payAction(payActionRequest, new HttpCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                AccountCommonResponse<PayActionResponse> data = (AccountCommonResponse<PayActionResponse>) o;
                                if (data.getData().isIs_success()) {


                                    // The wallet path asks the user to confirm in a dialog first;
                                    // only a yes shows the loader again and places the order, with
                                    // onSuccess of this activity getting the reply.
                                    if ("papawallet".equals(request.getAction())) {

                                        Dialog dialog = DialogUtils.createPapapayDialog(activity, new PayPermissInterface() {
                                            @Override
                                            public void alowPay(boolean alowPay) {
                                                if (alowPay) {
                                                    if (loadingDialog != null) {
                                                        loadingDialog.show();
                                                    }
                                                    RPCClient.getOrderId(request, PaayActivity.this);
                                                }
                                            }
                                        });
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        dialog.show();
                                    } else if (request.getAction().equals("alipaymobilesign")) {
                                        // Type 1 goes to the H5 page: the request is copied into
                                        // an AlipayH5Order, signed by SignUtils and passed as
                                        // crc_link_type_val, and the outcome comes back in
                                        // onActivityResult under RESULT_ALIPAY_H5.
                                        if (aliPayType == 1) {// 支付宝h5
                                            IntentDateBean intentDateBean = new IntentDateBean();
                                            intentDateBean.setLink_type(ShareWebActivity.LINK_ALIPAY_H5);
                                            intentDateBean.setLink_type_val(alipayH5URL);

                                            AlipayH5Order order = new AlipayH5Order();
                                            order.setToken(request.getToken());
                                            order.setApp_callback_url(request.getApp_callback_url());
                                            order.setApp_extra1(request.getApp_extra1());
                                            order.setApp_extra2(request.getApp_extra2());
                                            order.setApp_key(request.getApp_key());
                                            order.setApp_name(request.getApp_name());
                                            order.setApp_order_id(request.getApp_order_id());
                                            order.setApp_user_name(request.getApp_user_name());
                                            order.setImei(request.getImei());
                                            order.setOpenuid(request.getOpenuid());
                                            order.setPay_rmb(request.getPay_rmb());
                                            order.setProduct_id(request.getProduct_id());
                                            order.setResource_id(request.getResource_id());
                                            order.setSid(request.getSid());
                                            order.setProduct_name(request.getProduct_name());
                                            order.setUid(request.getUid());
                                            intentDateBean.setCrc_link_type_val(SignUtils.signAlipayH5Order(order));
                                            Intent intent = new Intent(activity, ShareWebActivity.class);
                                            intent.putExtra("key_intentdate", intentDateBean);
                                            activity.startActivityForResult(intent, ShareWebActivity.RESULT_ALIPAY_H5);
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }

                                        } else {
                                            RPCClient.getOrderId(request, PaayActivity.this);
                                        }
                                    } else if (request.getAction().equals("weixinmobileweb")) {
                                        // The same signed-order H5 handoff as the Alipay page, but
                                        // the result comes back under RESULT_PAY_H5.
                                        if (wechatPayType == 4) {
                                            IntentDateBean intentDateBean = new IntentDateBean();
                                            intentDateBean.setLink_type(ShareWebActivity.LINK_PAY_H5);
                                            intentDateBean.setLink_type_val(weixinpayH5URL);
                                            AlipayH5Order order = new AlipayH5Order();
                                            order.setToken(request.getToken());
                                            order.setApp_callback_url(request.getApp_callback_url());
                                            order.setApp_extra1(request.getApp_extra1());
                                            order.setApp_extra2(request.getApp_extra2());
                                            order.setApp_key(request.getApp_key());
                                            order.setApp_name(request.getApp_name());
                                            order.setApp_order_id(request.getApp_order_id());
                                            order.setApp_user_name(request.getApp_user_name());
                                            order.setImei(request.getImei());
                                            order.setOpenuid(request.getOpenuid());
                                            order.setPay_rmb(request.getPay_rmb());
                                            order.setProduct_id(request.getProduct_id());
                                            order.setResource_id(request.getResource_id());
                                            order.setSid(request.getSid());
                                            order.setProduct_name(request.getProduct_name());
                                            order.setUid(request.getUid());
                                            intentDateBean.setCrc_link_type_val(SignUtils.signAlipayH5Order(order));
                                            Intent intent = new Intent(activity, ShareWebActivity.class);
                                            intent.putExtra("key_intentdate", intentDateBean);
                                            activity.startActivityForResult(intent, ShareWebActivity.RESULT_PAY_H5);
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }

                                        } else {
                                            RPCClient.getOrderId(request, PaayActivity.this);
                                        }
                                    } else if (request.getAction().equals("jdh5papa")) { // 京东h5
                                            IntentDateBean intentDateBean = new IntentDateBean();
                                            intentDateBean.setLink_type(ShareWebActivity.LINK_PAY_H5);
                                            intentDateBean.setLink_type_val(jdpayH5URL);
                                            AlipayH5Order order = new AlipayH5Order();
                                            order.setToken(request.getToken());
                                            order.setApp_callback_url(request.getApp_callback_url());
                                            order.setApp_extra1(request.getApp_extra1());
                                            order.setApp_extra2(request.getApp_extra2());
                                            order.setApp_key(request.getApp_key());
                                            order.setApp_name(request.getApp_name());
                                            order.setApp_order_id(request.getApp_order_id());
                                            order.setApp_user_name(request.getApp_user_name());
                                            order.setImei(request.getImei());
                                            order.setOpenuid(request.getOpenuid());
                                            order.setPay_rmb(request.getPay_rmb());
                                            order.setProduct_id(request.getProduct_id());
                                            order.setResource_id(request.getResource_id());
                                            order.setSid(request.getSid());
                                            order.setProduct_name(request.getProduct_name());
                                            order.setUid(request.getUid());
                                            intentDateBean.setCrc_link_type_val(SignUtils.signAlipayH5Order(order));
                                            Intent intent = new Intent(activity, ShareWebActivity.class);
                                            intent.putExtra("key_intentdate", intentDateBean);
                                            activity.startActivityForResult(intent, ShareWebActivity.RESULT_PAY_H5);
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                    } else if (request.getAction().equals("upmpmobilekongjian") || request.getAction().equals("upmpmobilekongjian1")) {//银联支付
                                        // Both UnionPay actions open the H5 page only when
                                        // unionPayType is 2; otherwise getOrderId returns a tn
                                        // that onSuccess hands to UPPayAssistEx.
                                        if (unionPayType == 2) {
                                            IntentDateBean intentDateBean = new IntentDateBean();
                                            intentDateBean.setLink_type(ShareWebActivity.LINK_PAY_H5);
                                            intentDateBean.setLink_type_val(unionPayH5URL);

                                            AlipayH5Order order = new AlipayH5Order();
                                            order.setToken(request.getToken());
                                            order.setApp_callback_url(request.getApp_callback_url());
                                            order.setApp_extra1(request.getApp_extra1());
                                            order.setApp_extra2(request.getApp_extra2());
                                            order.setApp_key(request.getApp_key());
                                            order.setApp_name(request.getApp_name());
                                            order.setApp_order_id(request.getApp_order_id());
                                            order.setApp_user_name(request.getApp_user_name());
                                            order.setImei(request.getImei());
                                            order.setOpenuid(request.getOpenuid());
                                            order.setPay_rmb(request.getPay_rmb());
                                            order.setProduct_id(request.getProduct_id());
                                            order.setResource_id(request.getResource_id());
                                            order.setSid(request.getSid());
                                            order.setProduct_name(request.getProduct_name());
                                            order.setUid(request.getUid());

                                            intentDateBean.setCrc_link_type_val(SignUtils.signAlipayH5Order(order));

                                            Intent intent = new Intent(activity, ShareWebActivity.class);
                                            intent.putExtra("key_intentdate", intentDateBean);
                                            activity.startActivityForResult(intent, ShareWebActivity.RESULT_PAY_H5);
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                        } else {
                                            RPCClient.getOrderId(request, PaayActivity.this);
                                        }
                                    } else if (request.getAction().equals("playbeforepaypapa")) {//mo9
                                        IntentDateBean intentDateBean = new IntentDateBean();
                                        intentDateBean.setLink_type(ShareWebActivity.LINK_PAY_H5);
                                        intentDateBean.setLink_type_val(xwhfH5URL);

                                        AlipayH5Order order = new AlipayH5Order();
                                        order.setToken(request.getToken());
                                        order.setApp_callback_url(request.getApp_callback_url());
                                        order.setApp_extra1(request.getApp_extra1());
                                        order.setApp_extra2(request.getApp_extra2());
                                        order.setApp_key(request.getApp_key());
                                        order.setApp_name(request.getApp_name());
                                        order.setApp_order_id(request.getApp_order_id());
                                        order.setApp_user_name(request.getApp_user_name());
                                        order.setImei(request.getImei());
                                        order.setOpenuid(request.getOpenuid());
                                        order.setPay_rmb(request.getPay_rmb());
                                        order.setProduct_id(request.getProduct_id());
                                        order.setResource_id(request.getResource_id());
                                        order.setSid(request.getSid());
                                        order.setProduct_name(request.getProduct_name());
                                        order.setUid(request.getUid());

                                        intentDateBean.setCrc_link_type_val(SignUtils.signAlipayH5Order(order));

                                        Intent intent = new Intent(activity, ShareWebActivity.class);
                                        intent.putExtra("key_intentdate", intentDateBean);
                                        activity.startActivityForResult(intent, ShareWebActivity.RESULT_PAY_H5);
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                    } else {
                                        RPCClient.getOrderId(request, PaayActivity.this);
                                    }
                                } else {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    UserInfo info = data.getData().getInfo();
                                    if (info != null) {
                                        Dialog dialog = DialogUtils.createPopErrorDialog(PaayActivity.this, info);
                                        dialog.show();
                                    } else {
                                        ToastUtils.getInstance(PaayActivity.this).showToastSystem(data.getData().getError_msg());
                                    }
                                }
                            }

                            @Override
                            public void onFailed(Exception e) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtils.getInstance(PaayActivity.this).showToastSystem("连接服务器失败");


                            }


                        });
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the order reply from RPCClient.getOrderId and starts the channel matching
     * backData's action. payIngType is reset to 1 here and set to 8 only on the SwiftPass
     * branches, which tells onActivityResult to read their resultCode extra. JSON errors show the
     * failure dialog and send the action, raw reply and error to sendPapaError. The loading dialog
     * is always dismissed at the end.
     */
    @Override
    public void onSuccess(Object o) {
        payIngType = 1;
        PayCenterOrderResponse backData = (PayCenterOrderResponse) o;

        if ("upmpmobilekongjian".equals(backData.getAction()) || "upmpmobilekongjian1".equals(backData.getAction())) {
            try {
//              银联
                JSONObject jsonObject = new JSONObject(backData.getJson());
                // For UnionPay, ret 0 means success, extra_data holds another JSON string with the
                // tn, and f_id is the order id; the pay button is disabled while the UnionPay SDK
                // runs.
                String result = jsonObject.getString("extra_data");
                if (jsonObject.getInt("ret") == 0) {
                    startPay.setEnabled(false);
                    JSONObject jsonObject2 = new JSONObject(result);
                    String tn = jsonObject2.getString("tn");
                    StringUtils.printLog(isDebug, "获得的流水号", tn);
                    KINGNET_ORDER_ID = jsonObject.getString("f_id");

                    // No tn means the SDK is not started and no dialog is shown.
                    if (!StringUtils.isEmpty(tn)) {
                        UPPayAssistEx.startPay(activity, null, null, tn, unionpay_mode);
                    }
                } else {
                    payFailed(jsonObject.getString("msg"));
                    startPay.setEnabled(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                payFailed("获取订单号失败");
                RPCClient.sendPapaError(PPayCenter.getmContext(),
                        "path=" + backData.getAction() + ";data=" + backData.getJson() + ";" + StringUtils.getErrorInfo(e));
                startPay.setEnabled(true);
            }
        } else if ("mo9mobile".equals(backData.getAction())) {

            try {
                JSONObject jsonObject = new JSONObject(backData.getJson());
                int statusCode = jsonObject.getInt("ret");
                switch (statusCode) {
                    case 0:
                        this.startPay.setEnabled(false);
                        String url = jsonObject.getString("url");
                        KINGNET_ORDER_ID = jsonObject.getString("f_id");
                        // A ret of 0 gives a URL that MktPayment opens; request code 100 is what
                        // onActivityResult checks, where result code 10 counts as success.
                        MktPluginSetting mktPluginSetting = new MktPluginSetting(url);
                        Intent intent = new Intent(activity, MktPayment.class);
                        intent.putExtra("mokredit_android", mktPluginSetting);
                        startActivityForResult(intent, 100);
                        break;
                    default:
                        DialogUtils.showToast(activity, jsonObject.getString("msg"));
                        this.startPay.setEnabled(true);
                        break;
                }
            } catch (JSONException e) {
                this.startPay.setEnabled(true);
                e.printStackTrace();
                payFailed("获取订单号失败");
                RPCClient.sendPapaError(PPayCenter.getmContext(),
                        "path=" + backData.getAction() + ";data=" + backData.getJson() + ";" + StringUtils.getErrorInfo(e));

            }
        } else if ("oneninemobilepay".equals(backData.getAction())) {
            StringUtils.printLog(isDebug, "充值卡请求返回的信息", backData.getJson());
            try {
                JSONObject jsonObject = new JSONObject(backData.getJson());
                String result = jsonObject.getString("msg");
                if (jsonObject.getInt("ret") == 0) {
                    startPay.setEnabled(false);
                    // A card payment that was accepted is reported as waiting, not success,
                    // through the paySuccess dialog; the server message is shown decoded in both
                    // cases.
                    status = PAPAPay_RESULT_CODE_WAIT;
                    KINGNET_ORDER_ID = jsonObject.getString("extra_data");
                    paySuccess();
                } else {
                    status = PAPAPay_RESULT_CODE_FAILURE;
                    startPay.setEnabled(true);
                }

                DialogUtils.showToast(activity, StringUtils.decode(result));
            } catch (JSONException e) {
                this.startPay.setEnabled(true);
                e.printStackTrace();
                payFailed("获取订单号失败");
                RPCClient.sendPapaError(PPayCenter.getmContext(),
                        "path=" + backData.getAction() + ";data=" + backData.getJson() + ";" + StringUtils.getErrorInfo(e));

            }

        } else if ("alipaymobilesign".equals(backData.getAction())) {
            StringUtils.printLog(isDebug, "支付宝订单请求返回的信息", backData.getAction());
            try {
                JSONObject jsonObject = new JSONObject(backData.getJson());
                if (jsonObject.getInt("ret") == 0) {
                    String tn = jsonObject.getString("f_id");
                    KINGNET_ORDER_ID = tn;
                    StringUtils.printLog(isDebug, "获得的流水号", tn);
                    // extra_data is an object here; an empty alipay_sign leaves the button enabled
                    // and shows no dialog.
                    JSONObject objEx = jsonObject.getJSONObject("extra_data");
                    String alipay_sign = objEx.getString("alipay_sign");
                    if (StringUtils.isEmpty(alipay_sign)) {

                    } else {
                        startPay.setEnabled(false);
                        startPayAlipay(alipay_sign);

                    }
                } else {
                    startPay.setEnabled(true);
                    payFailed(jsonObject.getString("msg"));
                }

            } catch (JSONException e) {
                this.startPay.setEnabled(true);
                e.printStackTrace();
                payFailed("获取订单号失败");
                RPCClient.sendPapaError(PPayCenter.getmContext(),
                        "path=" + backData.getAction() + ";data=" + backData.getJson() + ";" + StringUtils.getErrorInfo(e));

            }

        } else if ("papawallet".equals(backData.getAction())) {
            try {
                JSONObject jsonObject = new JSONObject(backData.getJson());
                int statusCode = jsonObject.getInt("ret");
                // Server codes 10001 to 10004 and 10006 map to fixed messages; for 10006 the pay
                // button keeps its current state, and other codes show the server msg.
                if (statusCode == 0) {
                    startPay.setEnabled(false);
                    status = PAPAPay_RESULT_CODE_SUCCESS;
                    KINGNET_ORDER_ID = jsonObject.getString("f_id");
                    paySuccess();
                    String result = jsonObject.getString("msg");
                    DialogUtils.showToast(activity, StringUtils.decode(result));
                } else if (statusCode == 10001) {
                    startPay.setEnabled(true);
                    payFailed("验证失败");
                } else if (statusCode == 10002) {
                    startPay.setEnabled(true);
                    payFailed("token验证失败");
                } else if (statusCode == 10003) {
                    startPay.setEnabled(true);
                    payFailed("余额不足");
                } else if (statusCode == 10004) {
                    startPay.setEnabled(true);
                    payFailed("服务器繁忙");
                } else if (statusCode == 10006) {
                    payFailed("代金券错误");
                } else {
                    startPay.setEnabled(true);
                    payFailed(jsonObject.getString("msg"));
                }

            } catch (JSONException e) {
                this.startPay.setEnabled(true);
                e.printStackTrace();
                payFailed("获取订单号失败");
                RPCClient.sendPapaError(PPayCenter.getmContext(),
                        "path=" + backData.getAction() + ";data=" + backData.getJson() + ";" + StringUtils.getErrorInfo(e));

            }

        } else if ("ziweixingh5".equals(backData.getAction())) {
            try {
                JSONObject jsonObject = new JSONObject(backData.getJson());
                if (jsonObject.getInt("ret") == 0) {
                    startPay.setEnabled(true);
                    status = PAPAPay_RESULT_CODE_SUCCESS;
                    KINGNET_ORDER_ID = jsonObject.getString("f_id");

                    // The prepay id is kept for the state check in onResume, and "&type=android"
                    // is appended to the URL before WebViewManager opens it.
                    String prepay_url = jsonObject.getString("url");
                    String prepay_id = jsonObject.getString("extra_data");
                    if (!TextUtils.isEmpty(prepay_id)) {
                        ziWeiPrepayPayId = prepay_id;
                        isPaying = true;
                        prepay_url = prepay_url + "&type=android";
                        new WebViewManager(PaayActivity.this).showWebView(prepay_url);
                    } else {
                        payFailed(jsonObject.getString("msg"));
                    }
                } else {
                    startPay.setEnabled(true);
                    payFailed(jsonObject.getString("msg"));
                }

            } catch (Exception e) {
                this.startPay.setEnabled(true);
                e.printStackTrace();
                payFailed("获取订单号失败");
                RPCClient.sendPapaError(PPayCenter.getmContext(),
                        "path=" + backData.getAction() + ";data=" + backData.getJson() + ";" + StringUtils.getErrorInfo(e));

            }

        } else if ("wechatofficialpapa".equals(backData.getAction())) {
            // 官方微信支付
        }else if ("swiftpasspapa".equals(backData.getAction())){
            try {
                JSONObject jsonObject = new JSONObject(backData.getJson());
                // SwiftPass replies use code instead of ret, and data is a JSON string that is
                // parsed again to get order_id and token_id.
                if (jsonObject.getInt("code") == 0) {
                    startPay.setEnabled(true);
                    status = PAPAPay_RESULT_CODE_SUCCESS;

                    JSONObject jso = new JSONObject(jsonObject.getString("data"));
                    KINGNET_ORDER_ID=jso.getString("order_id");
                    String token_id = jso.getString("token_id");
                    if (!TextUtils.isEmpty(token_id)) {
                        // Type 8 makes onActivityResult read the SDK's resultCode extra and treat
                        // a missing one as failure.
                        payIngType = 8;
                        RequestMsg msg = new RequestMsg();
                        msg.setTokenId(token_id);
                        msg.setTradeType(MainApplication.PAY_WX_WAP);
                        PayPlugin.unifiedH5Pay(this, msg);
                    } else {
                        payFailed(jsonObject.getString("msg"));
                    }
                } else {
                    startPay.setEnabled(true);
                    payFailed(jsonObject.getString("msg"));
                }

            } catch (Exception e) {
                this.startPay.setEnabled(true);
                e.printStackTrace();
                payFailed("获取订单号失败");
                RPCClient.sendPapaError(PPayCenter.getmContext(),
                        "path=" + backData.getAction() + ";data=" + backData.getJson() + ";" + StringUtils.getErrorInfo(e));

            }

        }  else if ("swiftpassalipaypapa".equals(backData.getAction())){
            try {
                JSONObject jsonObject = new JSONObject(backData.getJson());
                if (jsonObject.getInt("code") == 0) {
                    startPay.setEnabled(true);
                    status = PAPAPay_RESULT_CODE_SUCCESS;

                    JSONObject jso = new JSONObject(jsonObject.getString("data"));
                    KINGNET_ORDER_ID=jso.getString("order_id");
                    String token_id = jso.getString("token_id");
                    if (!TextUtils.isEmpty(token_id)) {
                        payIngType = 8;
                        RequestMsg msg = new RequestMsg();
                        msg.setTokenId(token_id);
                        msg.setTradeType(MainApplication.PAY_NEW_ZFB_WAP);
                        PayPlugin.unifiedH5Pay(this, msg);
                    } else {
                        payFailed(jsonObject.getString("msg"));
                    }
                } else {
                    startPay.setEnabled(true);
                    payFailed(jsonObject.getString("msg"));
                }

            } catch (Exception e) {
                this.startPay.setEnabled(true);
                e.printStackTrace();
                payFailed("获取订单号失败");
                RPCClient.sendPapaError(PPayCenter.getmContext(),
                        "path=" + backData.getAction() + ";data=" + backData.getJson() + ";" + StringUtils.getErrorInfo(e));

            }

        } else if ("heepayalipaypapa".equals(backData.getAction())){
            try {
                JSONObject jsonObject = new JSONObject(backData.getJson());
                // For Heepay the token, agent id and order id go into a PaymentInfo that the
                // Handler passes to HeepayPlugin with the Alipay suffix.
                if (jsonObject.getInt("code") == 0) {
                    startPay.setEnabled(true);
                    Log.e("papa", "微信获取订单成功");
                    JSONObject result = jsonObject.getJSONObject("data");
                    request.setKingnet_order_id(result.getString("order_id"));
                    PaymentInfo _paymentInfo = new PaymentInfo();
                    _paymentInfo.setTokenID(result.getString("token_id"));
                    _paymentInfo.setAgentId(result.getString("agent_id"));
                    _paymentInfo.setBillNo(result.getString("order_id"));
                    KINGNET_ORDER_ID = result.getString("order_id");
                    // The plugin is started through the Handler instead of directly, so it runs on
                    // the handler's thread after this callback returns.
                    Message msg = new Message();
                    msg.what = HUIFUBAOALIPAY;
                    msg.obj = _paymentInfo;
                    handler.sendMessage(msg);
                } else {
                    startPay.setEnabled(true);
                    payFailed(jsonObject.getString("msg"));
                }

            } catch (Exception e) {
                this.startPay.setEnabled(true);
                e.printStackTrace();
                payFailed("获取订单号失败");
                RPCClient.sendPapaError(PPayCenter.getmContext(),
                        "path=" + backData.getAction() + ";data=" + backData.getJson() + ";" + StringUtils.getErrorInfo(e));

            }

        } else if ("weixinmobilenew".equals(backData.getAction())) {

            try {
                JSONObject jsonObject = new JSONObject(backData.getJson());
                if (jsonObject.getInt("code") == 0) {
                    startPay.setEnabled(true);
                    Log.e("papa", "微信获取订单成功");
                    JSONObject result = jsonObject.getJSONObject("data");
                    request.setKingnet_order_id(result.getString("order_id"));
                    PaymentInfo _paymentInfo = new PaymentInfo();
                    _paymentInfo.setTokenID(result.getString("token_id"));
                    _paymentInfo.setAgentId(result.getString("agent_id"));
                    _paymentInfo.setBillNo(result.getString("order_id"));
                    KINGNET_ORDER_ID = result.getString("order_id");
                    Message msg = new Message();
                    msg.what = WECHAT;
                    msg.obj = _paymentInfo;
                    handler.sendMessage(msg);
                } else {
                    startPay.setEnabled(true);
                    payFailed(jsonObject.getString("msg"));
                }

            } catch (JSONException e) {
                this.startPay.setEnabled(true);
                e.printStackTrace();
                payFailed("获取订单号失败");
                RPCClient.sendPapaError(PPayCenter.getmContext(),
                        "path=" + backData.getAction() + ";data=" + backData.getJson() + ";" + StringUtils.getErrorInfo(e));

            }

        } else if ("heepaymobile".equals(backData.getAction())) {
            StringUtils.printLog(isDebug, "骏网卡请求返回的信息", backData.getAction());
            try {
                JSONObject jsonObject = new JSONObject(backData.getJson());
                // Here msg is a JSON object whose ret_msg is shown; an accepted card payment is
                // reported as waiting, while a refusal shows ret_msg or a default message.
                if (jsonObject.getInt("ret") == 0) {
                    startPay.setEnabled(false);
                    JSONObject result = jsonObject.getJSONObject("msg");
                    status = PAPAPay_RESULT_CODE_WAIT;
                    KINGNET_ORDER_ID = jsonObject.getString("f_id");
                    paySuccess();
                    String resultInfo = result.getString("ret_msg");
                    DialogUtils.showToast(activity, StringUtils.decode(resultInfo));
                } else {
                    startPay.setEnabled(true);
                    status = PAPAPay_RESULT_CODE_FAILURE;
                    JSONObject result = jsonObject.getJSONObject("msg");
                    String retmessage = result.getString("ret_msg");
                    if (StringUtils.isNotEmpty(retmessage)) {
                        payFailed(retmessage);
                    } else {
                        payFailed("获取订单号失败");
                    }
                }
            } catch (JSONException e) {
                this.startPay.setEnabled(true);
                e.printStackTrace();
                payFailed("获取订单号失败");
                RPCClient.sendPapaError(PPayCenter.getmContext(),
                        "path=" + backData.getAction() + ";data=" + backData.getJson() + ";" + StringUtils.getErrorInfo(e));

            }

        }  else if ("citicbankwechatpapa".equals(backData.getAction())) {

        }
        StringUtils.printLog(isDebug, "获得的流水号", KINGNET_ORDER_ID);
        loadingDialog.dismiss();
    }

    /**
     * 支付方式发生切换的时候
     */
    public void pabipaySelected() {
        String payType = papapayFragment.getPayType();
        boolean coupon = papapayFragment.getCouponPay();
        int moneyCoupon = 0;
        if (coupon) {
            String cards = papapayFragment.getCardID();
            String[] cardIds = cards.split(",");
            for (int i = 0; i < cardIds.length; i++) {
                for (CouponsData couponsData : couponsDatas) {
                    if (couponsData.getId().equals(cardIds[i])) {
                        moneyCoupon += couponsData.getMoney();
                        break;
                    }
                }
            }

        }

        if (payType.equals("wallet") && moneyCoupon == 0 && hasRebate) {
            layoutRebate.setVisibility(View.VISIBLE);
        } else {
            layoutRebate.setVisibility(View.GONE);
        }

    }

    /**
     * Result code of the current payment, one of the PAPAPay constants, read by every result
     * dialog and by finishWhenPayFailed.
     */
    private int status = 0;

    /**
     * A failed getOrderId only dismisses the loader; no result dialog is shown.
     */
    @Override
    public void onFailed(Exception e) {
        loadingDialog.dismiss();
        getF_idFailed();
    }

    private void getF_idFailed() {

    }

    private int cardType = 0;
    private List<CouponsData> couponsDatas;
    private WalletData walletData;
    private boolean mixPay = false;

    /**
     * Reports the purchase, claims a rebate if one applies, then shows the result dialog with the
     * current status, which may be success or wait. Both tracking calls take the whole-yuan part
     * of the amount, e.g. "12.50" gives 12.
     */
    private void paySuccess() {

        if (todayAids != null && todayAids.length != 0) {
            EventUtils.setPurchase("", "", "", 0, "", "", true, Integer.parseInt(paayArg.MONEY_AMOUNT.substring(0, paayArg.MONEY_AMOUNT.indexOf("."))));
        }
        if (mGuang != null && mGuang.length != 0) {
            String number = paayArg.MONEY_AMOUNT.substring(0, paayArg.MONEY_AMOUNT.indexOf("."));
            String name = paayArg.PRODUCT_NAME;
            Log.e("广点通", number + "<-->" + name);
            JSONObject jso = new JSONObject();
            try {
                jso.put("price", Integer.parseInt(number));
                jso.put("name", name);
                GDTAction.logAction("PURCHASE", jso);
                Log.e("TAG", "付费接口调用成功");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A new callback is built on each success; the result dialog can call it to set the static
        // notStartFloatService flag.
        callbackNOStartService = new CallbackNOStartService() {
            @Override
            public void noStartService() {
                notStartFloatService = true;
            }
        };
        // A rebate is claimed only when the row is visible and rebateRed is not "0".
        String rebateAmount="0";
        if(layoutRebate.getVisibility() == View.VISIBLE) {
            rebateAmount=rebateRed;
        }

        if (!"0".equals(rebateAmount)) {
            loadingDialog.show();
            // The account is used without a null check, so this path needs a logged-in user.
            AccountBean accounnt = AccountUtil.getInstance(PaayActivity.this).getAccountData();
            RebateRequest rebateRequest = new RebateRequest();
            rebateRequest.setApp_key(PPayCenter.getAppKey());
            rebateRequest.setAd_id(MetaUtils.getQdCode(this));
            rebateRequest.setDevice_type(PPayCenter.getVendor());
            rebateRequest.setNetwork_type(PPayCenter.getCurrentNetType(this) + "");
            rebateRequest.setMac(PPayCenter.getMac());
            rebateRequest.setImei(PPayCenter.getImei());
            rebateRequest.setUid(accounnt.getUid());
            rebateRequest.setToken(accounnt.getToken());
            RPCClient.paySuccess(rebateRequest, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    loadingDialog.dismiss();
                    CommonResponse<RebateInfo> response = null;
                    // A reply of the wrong type is only logged; the finally block still shows the
                    // dialog, then with a null response.
                    try {
                        response=(CommonResponse<RebateInfo>) o;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        String rebateAmount = "0";
                        if (layoutRebate.getVisibility() == View.VISIBLE) {
                            rebateAmount = rebateRed;
                        }
                        Dialog dialog = DialogUtils.createPayResultDialog(activity, pPayCallback, status, KINGNET_ORDER_ID, paayArg.MONEY_AMOUNT, callbackNOStartService,rebateAmount,response);
                        dialog.show();
                    }
                }

                // On a failed rebate call the result dialog is still shown, with a null rebate
                // response.
                @Override
                public void onFailed(Exception e) {
                    loadingDialog.dismiss();
                    String rebateAmount = "0";
                    if (layoutRebate.getVisibility() == View.VISIBLE) {
                        rebateAmount = rebateRed;
                    }
                    Dialog dialog = DialogUtils.createPayResultDialog(activity, pPayCallback, status, KINGNET_ORDER_ID, paayArg.MONEY_AMOUNT, callbackNOStartService,rebateAmount,null);
                    dialog.show();
                }
            });
        } else {
            Dialog dialog = DialogUtils.createPayResultDialog(activity, pPayCallback, status, KINGNET_ORDER_ID, paayArg.MONEY_AMOUNT, callbackNOStartService,"0",null);
            dialog.show();
        }

    }

    /**
     * Shows message as a toast when not empty, sets failure status and shows the result dialog.
     * isDestroyed exists only from API 17, so on older devices the dialog is always shown, while
     * on newer ones a destroyed activity is skipped.
     */
    private void payFailed(String message) {
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.getInstance(activity).showToastSystem(message);
        }
        status = PAPAPay_RESULT_CODE_FAILURE;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
            final Dialog dialog = DialogUtils.createPayResultDialog(activity, pPayCallback, status, KINGNET_ORDER_ID, paayArg.MONEY_AMOUNT,callbackNOStartService,"0",null);
            dialog.show();
        }
    }

    /**
     * Same dialog path as payFailed with cancel status and no toast.
     */
    private void payCancle() {

        status = PAPAPay_RESULT_CODE_CANCEL;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
            final Dialog dialog = DialogUtils.createPayResultDialog(activity, pPayCallback, status, KINGNET_ORDER_ID, paayArg.MONEY_AMOUNT,callbackNOStartService,"0",null);
            dialog.show();
        }
    }

    /**
     * Same dialog path with wait status, used for pending or unconfirmed results.
     */
    private void payWaite() {
        status = PAPAPay_RESULT_CODE_WAIT;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
            Dialog dialog = DialogUtils.createPayResultDialog(activity, pPayCallback, status, KINGNET_ORDER_ID, paayArg.MONEY_AMOUNT,callbackNOStartService,"0",null);
            dialog.show();
        }
    }

    /**
     * Back never closes the page directly; it opens the exit confirm dialog, which is given the
     * cancel code.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
            DialogUtils.createConfirmExitDialog(this, PAPAPay_RESULT_CODE_CANCEL).show();
        }
    }

    /**
     * PayTask.pay blocks, so it runs on a new thread and its result string is posted to the
     * Handler as SDK_PAY_FLAG. If Crypto3DES cannot decode the sign, SDK_CHECK_FLAG is posted
     * instead and PayTask is never started.
     */
    private void startPayAlipay(final String alipay_sign) {
        Thread payThread = new Thread() {
            @Override
            public void run() {
                String payInfo = null;
                try {
                    payInfo = Crypto3DES.decode(alipay_sign);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = SDK_CHECK_FLAG;
                    handler.sendMessage(msg);
                    return;
                }
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        payThread.start();
    }

    /**
     * Starts HeepayPlugin with "token,agent,bill,30", e.g. "t1,a1,b1,30"; this is the WeChat
     * route.
     */
    private void startHeepayServiceJar(PaymentInfo _paymentInfo) {
        String paramStr = _paymentInfo.getTokenID() + ","
                + _paymentInfo.getAgentId() + "," + _paymentInfo.getBillNo()
                + ",30";
        HeepayPlugin.pay(this, paramStr);
    }

    /**
     * Same as the method above with suffix 22, used for the Heepay Alipay route.
     */
    private void startHeepayServiceJarAlipay(PaymentInfo _paymentInfo) {
        String paramStr = _paymentInfo.getTokenID() + ","
                + _paymentInfo.getAgentId() + "," + _paymentInfo.getBillNo()
                + ",22";
        HeepayPlugin.pay(this, paramStr);
    }

    /**
     * Prepay id from the ziweixingh5 reply, read by onResume's state check.
     */
    private String ziWeiPrepayPayId;
    private boolean isPaying;
    /**
     * 1 after every order reply and 8 after a SwiftPass start; only 8 makes onActivityResult read
     * the SDK's resultCode.
     */
    private int payIngType;

    /**
     * Every return from a child activity or SDK comes here, and the checks below are not
     * exclusive, so one result can pass through several of them in turn. Order: H5 result codes,
     * then the SwiftPass resultCode when payIngType is 8, then result code 4128, then request 100
     * from MktPayment, else a pay_result extra from the UnionPay SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // The H5 page returns the same code it was started with; payResult 1 is success, and any
        // other value, or none, is failure.
        if ((requestCode == ShareWebActivity.RESULT_ALIPAY_H5 && resultCode == ShareWebActivity.RESULT_ALIPAY_H5)
                || (requestCode == ShareWebActivity.RESULT_PAY_H5 && resultCode == ShareWebActivity.RESULT_PAY_H5)) {
            int payResult = data.getIntExtra("payResult", 0);

            try {
                // The H5 page may send back its own order id, which replaces KINGNET_ORDER_ID.
                String papaOrder = data.getStringExtra("papaOrder");
                KINGNET_ORDER_ID = papaOrder;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (payResult == 1) {
                status = PAPAPay_RESULT_CODE_SUCCESS;
                paySuccess();
            } else {
                status = PAPAPay_RESULT_CODE_FAILURE;
                payFailed("");
            }
        }
        if (data != null) {
            String respCode = data.getExtras().getString("resultCode");
            // Under type 8, "success" in any case is success, while any other value, a missing
            // extra or missing data is failure.
            if (StringUtils.isNotEmpty(respCode) && payIngType == 8) {
                if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                    status = PAPAPay_RESULT_CODE_SUCCESS;
                    paySuccess();
                } else {
                    status = PAPAPay_RESULT_CODE_FAILURE;
                    payFailed("");
                }
            } else if (payIngType == 8) {
                status = PAPAPay_RESULT_CODE_FAILURE;
                payFailed("");
            }
        } else if (payIngType == 8) {
            status = PAPAPay_RESULT_CODE_FAILURE;
            payFailed("");
        }

        // Result code 4128 is handed to setPayResultInfo, which reads respCode and respMessage.
        if (resultCode == 4128) {
            setPayResultInfo(data);
        }
        // Request 100 is MktPayment: result code 10 is success, and anything else is failure
        // followed by onPayFinished.
        if (requestCode == 100) {
            if (resultCode == 10) {
                Log.e("papa", "mo9支付成功");
                status = PAPAPay_RESULT_CODE_SUCCESS;
                paySuccess();
            } else {
                status = PAPAPay_RESULT_CODE_FAILURE;
                payFailed("");
                finishWhenPayFailed();
            }
        } else if (data != null) {
            // Any other result with data is checked for pay_result: success, fail or cancel in any
            // case; fail and cancel also notify the caller through finishWhenPayFailed.
            String str = data.getExtras().getString("pay_result");
            if (!StringUtils.isEmpty(str)) {
                if (str.equalsIgnoreCase("success")) {
                    Log.e("papa", "银联 支付成功");

                    status = PAPAPay_RESULT_CODE_SUCCESS;
                    paySuccess();
                } else if (str.equalsIgnoreCase("fail")) {
                    payFailed("");
                    status = PAPAPay_RESULT_CODE_FAILURE;
                    finishWhenPayFailed();
                } else if (str.equalsIgnoreCase("cancel")) {
                    status = PAPAPay_RESULT_CODE_CANCEL;
                    payCancle();
                    finishWhenPayFailed();
                }
            }
        }

    }

    /**
     * Passes the current status straight to the caller's callback; the page itself is not closed
     * here.
     */
    private void finishWhenPayFailed() {
        pPayCallback.onPayFinished(status);
    }

    /**
     * Message codes for the Handler: 1 starts Heepay for WeChat, 2 carries the PayTask result, 3
     * reports a sign decode failure, 4 starts Heepay for Alipay.
     */
    private final static int SDK_PAY_FLAG = 2;
    private final static int SDK_CHECK_FLAG = 3;
    private final static int WECHAT = 1;
    private final static int HUIFUBAOALIPAY = 4;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WECHAT:
                    PaymentInfo _paymentInfo = (PaymentInfo) msg.obj;
                    startHeepayServiceJar(_paymentInfo);
                    break;
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        status = PAPAPay_RESULT_CODE_SUCCESS;
                        paySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        status = PAPAPay_RESULT_CODE_WAIT;
                        payWaite();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        status = PAPAPay_RESULT_CODE_FAILURE;
                        payFailed("");
                        finishWhenPayFailed();
                    }
                    break;
                }
                case SDK_CHECK_FLAG:
                    // A sign that cannot be decoded is shown as a failed signature check, and the
                    // caller gets the failure status.
                    ToastUtils.getInstance(activity).showToastSystem("支付宝签名验证失败");
                    payFailed("");
                    finishWhenPayFailed();
                    break;
                case HUIFUBAOALIPAY:
                    PaymentInfo _paymentInfoAL = (PaymentInfo) msg.obj;
                    startHeepayServiceJarAlipay(_paymentInfoAL);
                    break;
            }
        }
    };

    /**
     * Reads respCode and respMessage from a result with code 4128. respCode "01" is success, while
     * "00" and "-1" are failure with a callback; other values do nothing. A non-empty respMessage
     * is then parsed with the SwiftPass PayResult, where "9000" means success, so one result can
     * show two dialogs.
     */
    private void setPayResultInfo(Intent data) {
        String respCode = data.getExtras().getString("respCode");
        String respMessage = data.getExtras().getString("respMessage");
        if (StringUtils.isNotEmpty(respCode)) {
            if ("01".equals(respCode)) {
                status = PAPAPay_RESULT_CODE_SUCCESS;
                paySuccess();
            }
            if ("00".equals(respCode)) {
                status = PAPAPay_RESULT_CODE_FAILURE;
                payFailed("");
                finishWhenPayFailed();
            }
            if ("-1".equals(respCode)) {
                status = PAPAPay_RESULT_CODE_FAILURE;
                payFailed("");
                finishWhenPayFailed();
            }


        }
        if (!TextUtils.isEmpty(respMessage)) {
            com.switfpass.pay.activity.PayResult result = new com.switfpass.pay.activity.PayResult(respMessage);
            result.getResult();
            String resultStatus = result.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                paySuccess();
            } else {
                payFailed("");

            }
        }
    }

    /**
     * Unregisters the page from PapaCore and resets the static float service flag, so the next
     * checkout starts with it false.
     */
    @Override
    protected void onDestroy() {
        PapaCore.clearPayPage();
        if (!notStartFloatService) {
        }
        notStartFloatService = false;
        super.onDestroy();
    }

    /**
     * True only for 11 digits starting with 13, 15 or 18, where after 15 any digit but 4 is
     * allowed; e.g. 15412345678 fails and 13812345678 passes.
     */
    private boolean isMobileNO(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");

        Matcher m = p.matcher(mobiles);

        return m.matches();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

    }

    /**
     * Sets up click handling and creates the channel fragments. Each fragment is first looked up
     * by tag, so after the activity is recreated the ones the FragmentManager brought back are
     * reused instead of added twice. New ones are added to R.id.mainContent, each in its own
     * committed transaction. The recharge card fragment gets the formatted amount as its pay_rmb
     * argument.
     */
    private void setListensers() {
        unionSwitch.setOnClickListener(this);
        aliSwitch.setOnClickListener(this);
        mo9Switch.setOnClickListener(this);
        creditCardSwitch.setOnClickListener(this);
        rechargeSwitch.setOnClickListener(this);
        junwangSwitch.setOnClickListener(this);
        webChatSwitch.setOnClickListener(this);
        startPay.setOnClickListener(this);
        pabiSwitch.setOnClickListener(this);
        jingdongPay.setOnClickListener(this);

        // The back arrow shows the same exit confirm dialog as the system back key.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createConfirmExitDialog(PaayActivity.this, PAPAPay_RESULT_CODE_CANCEL).show();
            }
        });

        webChatFragment = (WebChatFragment) fragmentManager.findFragmentByTag("webChatFragment");
        if (webChatFragment == null) {
            webChatFragment = new WebChatFragment();
            tx = fragmentManager.beginTransaction();
            tx.add(R.id.mainContent, webChatFragment, "webChatFragment");
            tx.commit();
        }
        unionpayFragment = (UnionpayFragment) fragmentManager.findFragmentByTag("unionpayFragment");
        if (unionpayFragment == null) {
            unionpayFragment = new UnionpayFragment();
            tx = fragmentManager.beginTransaction();
            tx.add(R.id.mainContent, unionpayFragment, "unionpayFragment");
            tx.commit();
        }

        alipayFragment = (AlipayFragment) fragmentManager.findFragmentByTag("alipayFragment");
        if (alipayFragment == null) {
            alipayFragment = new AlipayFragment();
            tx = fragmentManager.beginTransaction();
            tx.add(R.id.mainContent, alipayFragment, "alipayFragment");
            tx.commit();
        }

        jingdongpayFragment = (JingdongpayFragment) fragmentManager.findFragmentByTag("jingdongpayFragment");
        if (jingdongpayFragment == null) {
            jingdongpayFragment = new JingdongpayFragment();
            tx = fragmentManager.beginTransaction();
            tx.add(R.id.mainContent, jingdongpayFragment, "jingdongpayFragment");
            tx.commit();
        }


        mo9payFragment = (Mo9payFragment) fragmentManager.findFragmentByTag("mo9payFragment");
        if (mo9payFragment == null) {
            mo9payFragment = new Mo9payFragment();
            tx = fragmentManager.beginTransaction();
            tx.add(R.id.mainContent, mo9payFragment, "mo9payFragment");
            tx.commit();
        }

        creditCardFragment = (CreditCardFragment) fragmentManager.findFragmentByTag("creditCardFragment");
        if (creditCardFragment == null) {
            creditCardFragment = new CreditCardFragment();
            tx = fragmentManager.beginTransaction();
            tx.add(R.id.mainContent, creditCardFragment, "creditCardFragment");
            tx.commit();
        }
        rechargeCardFragment = (RechargeCardFragment) fragmentManager.findFragmentByTag("rechargeCardFragment");
        if (rechargeCardFragment == null) {
            rechargeCardFragment = new RechargeCardFragment();
            Bundle args = new Bundle();
            args.putString("pay_rmb", paayArg.MONEY_AMOUNT);
            rechargeCardFragment.setArguments(args);
            tx = fragmentManager.beginTransaction();
            tx.add(R.id.mainContent, rechargeCardFragment, "rechargeCardFragment");
            tx.commit();
        }
        junwangpayFragment = (JunwangpayFragment) fragmentManager.findFragmentByTag("junwangpayFragment");
        if (junwangpayFragment == null) {
            junwangpayFragment = new JunwangpayFragment();
            tx = fragmentManager.beginTransaction();
            tx.add(R.id.mainContent, junwangpayFragment, "junwangpayFragment");
            tx.commit();
        }

        papapayFragment = (PapapayFragment2) fragmentManager.findFragmentByTag("papapayFragment");
        if (papapayFragment == null) {
            papapayFragment = new PapapayFragment2();
            tx = fragmentManager.beginTransaction();
            tx.add(R.id.mainContent, papapayFragment, "papapayFragment");
            tx.commit();
        }
    }

    /**
     * Binds all views and builds the loading dialog with activity, which onCreate must set before
     * calling this.
     */
    private void findViews() {
        payMoney = (TextView) findViewById(R.id.payMoney);
        this.message = (TextView) findViewById(R.id.message);
        unionSwitch = (LinearLayout) findViewById(R.id.unionSwitch);
        aliSwitch = (LinearLayout) findViewById(R.id.aliSwitch);
        mo9Switch = (LinearLayout) findViewById(R.id.mo9Switch);
        creditCardSwitch = (LinearLayout) findViewById(R.id.creditCardSwitch);
        rechargeSwitch = (LinearLayout) findViewById(R.id.rechargeSwitch);
        junwangSwitch = (LinearLayout) findViewById(R.id.junwangSwitch);
        webChatSwitch = (LinearLayout) findViewById(R.id.webChatSwitch);
        jingdongPay=(LinearLayout) findViewById(R.id.jingdongPay);

        this.pabiSwitch = (FrameLayout) findViewById(R.id.pabiSwitch);

        this.amtLimit = (TextView) findViewById(R.id.amtLimit);

        this.backBtn = (ImageView) findViewById(R.id.backBtn);
        this.startPay = (ImageView) findViewById(R.id.startPay);

        rebateMessage = (TextView) findViewById(R.id.rebateMessage);
        layoutRebate = (LinearLayout) findViewById(R.id.layoutRebate);
        rebateImage = (ImageView) findViewById(R.id.rebateImage);

        loadingDialog = DialogUtils.createLoadingDialog(activity, "");

    ad_top_img = (ImageView) findViewById(R.id.ad_top_img);
    ad_top_txt = (TextView) findViewById(R.id.ad_top_txt);

    ad_lay = (LinearLayout) findViewById(R.id.ad_lay);

    papaimg = (ImageView) findViewById(R.id.papaimg);

    papatext = (TextView) findViewById(R.id.papatext);
    }

    LinearLayout ad_lay;
    ImageView ad_top_img;
    TextView ad_top_txt;

    /**
     * Shows the top ad when its status flag is on: it records a show stat, stores the sk_id in
     * PPayCenter, loads the image and sets the underlined title. A click records a click stat and
     * opens the jump URL through IntentUtil. The wallet button image loads for any non-null ad,
     * and a null ad hides the ad row; with the flag off the row keeps its layout visibility.
     */
    private void init(final AdInfo adInfo) {
        if(adInfo!=null){
            if (adInfo.isLeft_top_status()) {
                StatFactory.showpaytop(activity, adInfo.getSk_id());
                PPayCenter.sk_id = adInfo.getSk_id();
                ad_lay.setVisibility(View.VISIBLE);
                ImageLoader.load(ad_top_img, -1, adInfo.getLeft_top_img());
                ad_top_txt.setText(Html.fromHtml("<u>" + adInfo.getLeft_top_title() + "</u>"));
                ad_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatFactory.clickpaytop(activity, adInfo.getSk_id());
                        PPayCenter.sk_id = adInfo.getSk_id();
                        IntentUtil.getInstance(PaayActivity.this).start(PaayActivity.this, adInfo.getLeft_top_jump_url());
                    }
                });

            }
            ImageLoader.loadNoPlaceholder(papaimg, adInfo.getLeft_button_img(), null, null);

        }else{
            ad_lay.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the server for a rebate on the current amount. A usable reply sets rebateRed, with
     * empty meaning "0", the copy text, the icon and hasRebate, and shows the row only when a jump
     * URL exists. Failures and bad replies leave hasRebate false and rebateRed "0", so paySuccess
     * never claims a rebate.
     */
    public void getRebateData() {
        RebateRequest rebateRequest = new RebateRequest();
        rebateRequest.setApp_key(PPayCenter.getAppKey());
        rebateRequest.setAd_id(MetaUtils.getQdCode(this));
        rebateRequest.setDevice_type(PPayCenter.getVendor());
        rebateRequest.setNetwork_type(PPayCenter.getCurrentNetType(this) + "");
        rebateRequest.setMac(PPayCenter.getMac());
        rebateRequest.setImei(PPayCenter.getImei());
        rebateRequest.setMoney(paayArg.MONEY_AMOUNT);
        RPCClient.payRebate(rebateRequest, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    CommonResponse<RebateInfo> response = (CommonResponse<RebateInfo>) o;
                    if (response != null && response.getError() == 0) {
                        CommonResponseIn<RebateInfo> re = response.getData();
                        // re is used without a null check; the exception this can throw is caught
                        // and printed below.
                        if (re.isIs_success()) {

                            final RebateInfo info = re.getInfo();
                            if (info != null) {
                                rebateRed = info.getRebate_money();
                                if(StringUtils.isEmpty(rebateRed)){
                                    rebateRed="0";
                                }
                                if(info.getCopywriting() != null){
                                    rebateMessage.setText(Html.fromHtml(info.getCopywriting()),TextView.BufferType.SPANNABLE);
                                }
                                if(info.getJump_url() != null){
                                    layoutRebate.setVisibility(View.VISIBLE);
                                }
                                ImageLoader.load(rebateImage, info.getIcon());
                                if (info.getJump_url() != null) {
                                    layoutRebate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            IntentUtil.getInstance(view.getContext()).start(view.getContext(), info.getJump_url());
                                        }
                                    });
                                }
                                hasRebate = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * Set once getRebateData has received rebate info; pabipaySelected shows the rebate row only
     * when it is true.
     */
    private boolean hasRebate;
}

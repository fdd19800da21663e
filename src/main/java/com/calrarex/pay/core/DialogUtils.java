/*
 * Builds the SDK's dialogs. Each factory inflates a layout, fills in its texts, wires the button
 * listeners and returns the dialog without showing it, so the caller must call show(). The pay
 * dialogs report a result code to a PPayCallback and then finish the calling pay activity. The
 * token-failure and logout dialogs clear the saved login through AccountUtil. Buttons that follow
 * a link pass the URL to IntentUtil.start. Every listener dismisses its dialog before doing
 * anything else.
 */
package com.calrarex.pay.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.callback.PPayCallback;
import com.calrarex.pay.callback.PpaLogoutCallback;
import com.calrarex.pay.pa.activity.PALoginActivity;
import com.calrarex.pay.pa.activity.PaayActivity;
import com.calrarex.pay.pa.activity.UpdateDialog;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.AppUpdateData;
import com.calrarex.pay.pa.dto.CallbackNOStartService;
import com.calrarex.pay.pa.dto.CommonResponse;
import com.calrarex.pay.pa.dto.MsgMessage;
import com.calrarex.pay.pa.dto.RebateInfo;
import com.calrarex.pay.pa.dto.UserInfo;
import com.calrarex.pay.pa.interfaces.AppUpdateCallBack;
import com.calrarex.pay.pa.interfaces.PayPermissInterface;
import com.calrarex.pay.pa.service.FloatWindowService;

/**
 * SDK 内的各种对话框
 */
public class DialogUtils {

    /**
     * 加载中对话框(不可取消)
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.loginLodingDialog);
        dialog.setContentView(R.layout.papasdk_loding_layout);
        ((TextView) dialog.findViewById(R.id.loadingText)).setText(msg);
        // The user cannot close it with the back key or an outside tap, so the caller must dismiss
        // it when loading ends.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 更新提示; 不可返回键关闭, "稍后"由 UpdateDialog 自己的按钮处理, 强更时没有该按钮
     */
    public static UpdateDialog createUpdateDialog(Context context, AppUpdateData appUpdateData, AppUpdateCallBack callBack) {
        UpdateDialog dialog = new UpdateDialog(context, R.style.MyDialog, appUpdateData, callBack);
        // The dialog cannot be cancelled, so closing it is left entirely to UpdateDialog's own
        // buttons.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * token 失效: 清除登录信息, 重新登录
     */
    public static Dialog createTokenFailedDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.papasdk_papa_dialog_token_failed_dialog);
        // The dialog cannot be cancelled, so the only way out is the button, which always clears
        // the login.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.message)).setText("登录已失效，请重新登录");
        Button ok = (Button) dialog.findViewById(R.id.btn_1);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The saved login is cleared before the login screen starts.
                AccountUtil.getInstance(activity).accountLoginOut(activity);
                // activity 可能是游戏自己的 (WebAdDialog), 不关闭它
                activity.startActivity(new Intent(activity, PALoginActivity.class));
            }
        });
        return dialog;
    }

    public static void showToast(Context context, String msg) {
        // Shows the message as a system toast through ToastUtils.
        ToastUtils.getInstance(context).showToastSystem(msg);
    }

    /**
     * 支付结果: 显示状态 (5000 成功, 5001 失败, 5002 取消, 5003 确认中), 订单号, 金额和返利;
     * 点"确定"把状态报给游戏的 PPayCallback 并关闭支付中心. 点返利说明跳转时不再启动悬浮窗.
     *
     * @param orderId   啪啪订单号
     * @param money     支付金额 ("6.00")
     * @param rebateRed 返利金额, "0" 为没有返利
     * @param rebate    支付成功后 /pay/pay_success 的返利信息, 可为 null
     */
    public static Dialog createPayResultDialog(final Activity activity, final PPayCallback callback, final int code,
                                                 String orderId, String money,
                                                 final CallbackNOStartService noStartService, String rebateRed,
                                                 CommonResponse<RebateInfo> rebate) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.papasdk_pay_finish_dialog);
        // The dialog cannot be cancelled, so it closes only through the OK button or the rebate
        // link.
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.pay_dialog_title);
        TextView message = (TextView) dialog.findViewById(R.id.pay_dialog_message);
        TextView orderText = (TextView) dialog.findViewById(R.id.pay_result_order);
        TextView moneyText = (TextView) dialog.findViewById(R.id.pay_result_money);
        TextView rebateText = (TextView) dialog.findViewById(R.id.pay_result_rebate);
        // The code chooses the title and message. Any code other than success, cancel or waiting,
        // including the failure code, shows the failure text.
        switch (code) {
            case PaayActivity.PAPAPay_RESULT_CODE_SUCCESS:
                title.setText("支付成功");
                message.setText("您的订单已支付成功，商品稍后到账");
                break;
            case PaayActivity.PAPAPay_RESULT_CODE_CANCEL:
                title.setText("支付已取消");
                message.setText("您已取消本次支付");
                break;
            case PaayActivity.PAPAPay_RESULT_CODE_WAIT:
                title.setText("支付结果确认中");
                message.setText("订单已提交，请稍后在游戏中查看是否到账");
                break;
            default:
                title.setText("支付失败");
                message.setText("本次支付未完成，请重试或更换支付方式");
                break;
        }
        // A null or empty order id is shown as "无". The money value is shown exactly as given,
        // followed by "元".
        orderText.setText("订单号：" + (StringUtils.isEmpty(orderId) ? "无" : orderId));
        moneyText.setText("金额：" + money + "元");

        RebateInfo rebateInfo = null;
        // Rebate details are used only when the response exists, its error is 0 and it carries
        // data. Otherwise rebateInfo stays null and the fallback text is shown.
        if (rebate != null && rebate.getError() == 0 && rebate.getData() != null) {
            rebateInfo = rebate.getData().getInfo();
        }
        // The rebate row appears only for a successful payment with a rebateRed that is not empty
        // and not "0". For example, success with "1.50" shows it; success with "0", or a waiting
        // result with "1.50", does not.
        boolean hasRebate = code == PaayActivity.PAPAPay_RESULT_CODE_SUCCESS && StringUtils.isNotEmpty(rebateRed) && !"0".equals(rebateRed);
        if (hasRebate) {
            rebateText.setVisibility(View.VISIBLE);
            // Server-provided copy is shown as HTML. Without it, the row shows plain text that
            // includes the rebateRed amount.
            if (rebateInfo != null && StringUtils.isNotEmpty(rebateInfo.getCopywriting())) {
                rebateText.setText(Html.fromHtml(rebateInfo.getCopywriting()));
            } else {
                rebateText.setText("本次支付获得返利红包 " + rebateRed);
            }
            final String jumpUrl = rebateInfo == null ? null : rebateInfo.getJump_url();
            // The row becomes clickable only when a jump URL is present; otherwise the rebate text
            // is only displayed.
            if (StringUtils.isNotEmpty(jumpUrl)) {
                rebateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Before reporting, the listener calls noStartService, then reports the
                        // same code as the OK button. Only after that does it open the link and
                        // finish the activity.
                        noStartService.noStartService();
                        callback.onPayFinished(code);
                        IntentUtil.getInstance(activity).start(activity, jumpUrl);
                        activity.finish();
                    }
                });
            }
        }
        Button ok = (Button) dialog.findViewById(R.id.pay_dialog_ok);
        // OK reports the unchanged code to the game's callback, then finishes the calling
        // activity.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onPayFinished(code);
                activity.finish();
            }
        });
        return dialog;
    }

    /**
     * 离开支付中心的确认: "确定"把 code (5002 取消) 报给游戏的 PPayCallback 并关闭支付中心, "继续支付"留在原页
     */
    public static Dialog createConfirmExitDialog(final Activity activity, final int code) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        // This dialog stays cancelable, so the back key closes it the same way "继续支付" does,
        // without reporting anything.
        dialog.setContentView(R.layout.papasdk_papa_dialog_confirm_exit_dialog);
        ((TextView) dialog.findViewById(R.id.pay_dialog_title)).setText("提示");
        ((TextView) dialog.findViewById(R.id.pay_dialog_message)).setText("确定要放弃本次支付吗？");
        Button ok = (Button) dialog.findViewById(R.id.pay_dialog_ok);
        Button cancel = (Button) dialog.findViewById(R.id.pay_dialog_cancel);
        ok.setText("确定");
        cancel.setText("继续支付");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reports through the listener registered on PPayCenter rather than one passed in,
                // so that listener must be set before the user can press OK.
                PPayCenter.getCallBackListener().onPayFinished(code);
                activity.finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; the pay screen stays open and nothing is reported.
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 钱包支付确认: "确认支付" -> alowPay(true), "取消" -> alowPay(false)
     */
    public static Dialog createPapapayDialog(Activity activity, final PayPermissInterface permiss) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.papasdk_papa_dialog_confirm_exit_dialog);
        // The dialog cannot be cancelled, so the user must answer through one of the two buttons
        // and permiss is always told the answer.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.pay_dialog_title)).setText("钱包支付");
        ((TextView) dialog.findViewById(R.id.pay_dialog_message)).setText(
                "确认使用钱包支付 " + PPayCenter.getArgs().MONEY_AMOUNT + " 元？");
        Button ok = (Button) dialog.findViewById(R.id.pay_dialog_ok);
        Button cancel = (Button) dialog.findViewById(R.id.pay_dialog_cancel);
        ok.setText("确认支付");
        cancel.setText("取消");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The choice goes back only through permiss; this dialog does not start or cancel
                // a payment itself.
                permiss.alowPay(true);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                permiss.alowPay(false);
            }
        });
        return dialog;
    }

    /**
     * 钱包支付不能进行 (余额不足等): 只有"确定", 留在支付中心换支付方式
     */
    public static Dialog createPapapayErrorDialog(Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        // This dialog stays cancelable, and neither closing path reports a result, so the pay
        // screen stays open for another pay method.
        dialog.setContentView(R.layout.papasdk_papa_dialog_showpayerror_dialog);
        ((TextView) dialog.findViewById(R.id.pay_dialog_title)).setText("提示");
        ((TextView) dialog.findViewById(R.id.pay_dialog_message)).setText(msg);
        Button ok = (Button) dialog.findViewById(R.id.pay_dialog_ok);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 后台不允许这次支付时给的提示 (PayActionResponse.getInfo() 里的消息): 标题, 富文本,
     * 右按钮打开消息的链接
     */
    public static Dialog createPopErrorDialog(final Activity activity, UserInfo userInfo) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.papasdk_papa_dialog_showpopnotice_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.pay_dialog_title);
        TextView message = (TextView) dialog.findViewById(R.id.pay_dialog_message);
        Button ok = (Button) dialog.findViewById(R.id.pay_dialog_ok);
        Button cancel = (Button) dialog.findViewById(R.id.pay_dialog_cancel);
        MsgMessage msg = null;
        // Follows userInfo, then getMsg(), then getMessage(). A null at any step leads to the
        // generic title and message below.
        if (userInfo != null && userInfo.getMsg() != null) {
            msg = userInfo.getMsg().getMessage();
        }
        String link = null;
        if (msg != null) {
            // An empty server title falls back to "提示", and a null rich text shows as an empty
            // body.
            title.setText(StringUtils.isNotEmpty(msg.getTitle()) ? msg.getTitle() : "提示");
            message.setText(Html.fromHtml(msg.getRich_text() == null ? "" : msg.getRich_text()));
            // url_v23 is preferred and h5_url is the fallback. When both are empty, link stays
            // empty and the right button is hidden.
            link = StringUtils.isNotEmpty(msg.getUrl_v23()) ? msg.getUrl_v23() : msg.getH5_url();
            // The right button uses the server's label when there is one, otherwise "去看看".
            ok.setText(StringUtils.isNotEmpty(msg.getRbtn_copywriting()) ? msg.getRbtn_copywriting() : "去看看");
        } else {
            title.setText("提示");
            message.setText("暂时无法支付，请稍后再试");
        }
        cancel.setText("关闭");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final String url = link;
        // With no link, OK is hidden and only "关闭" remains. The dialog also stays cancelable.
        if (StringUtils.isEmpty(url)) {
            ok.setVisibility(View.GONE);
        } else {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // IntentUtil.start decides whether the link opens a user-center tab, an SDK
                    // web page or a system intent.
                    IntentUtil.getInstance(activity).start(activity, url);
                }
            });
        }
        return dialog;
    }

    public static Dialog doLogout(Activity activity, PpaLogoutCallback callback, int openAppid) {
        // 注销确认: 确定后清除登录信息, 关闭悬浮窗, 回调; 取消只关闭对话框
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        // Neither button reports a pay result, and the dialog stays cancelable, so the back key
        // acts like the cancel button.
        dialog.setContentView(R.layout.papasdk_papa_loginout_dialog);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("确定要注销当前账号吗？");
        dialog.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AccountUtil.getInstance(activity).accountLoginOut(activity);
                // The float window service is stopped after the login is cleared and before the
                // callback, so the game is told about the logout only once both steps are done.
                activity.stopService(new Intent(activity, FloatWindowService.class));
                callback.onLogout();
            }
        });
        dialog.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}

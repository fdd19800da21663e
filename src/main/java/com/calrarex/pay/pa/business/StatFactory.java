/*
 * Each public method pairs one show or click with its event constant and passes it, with the ad or
 * message id, to the shared send helper. The helper is the only caller of RPCClient.statisticEvent
 * here, and calls need no particular order.
 */
package com.calrarex.pay.pa.business;

import android.content.Context;

import com.calrarex.pay.pa.http.RPCClient;

/**
 * 展示/点击统计: 登录大图广告, 登录消息 (含强制消息), 充值页顶部广告.
 * 每条经 RPCClient.statisticEvent 发到统计接口, 不关心结果.
 */
public class StatFactory {

    /**
     * These strings go unchanged to RPCClient.statisticEvent, so renaming one changes the event
     * name that is sent.
     */
    public static final String SHOW_LOGIN_BIG_IMAGE = "show_login_big_image";
    public static final String CLICK_LOGIN_BIG_IMAGE = "click_login_big_image";
    public static final String SHOW_MANDATORY_MSG = "show_mandatory_msg";
    public static final String CLICK_MANDATORY_MSG = "click_mandatory_msg";
    public static final String SHOW_MSG = "show_msg";
    public static final String CLICK_MSG = "click_msg";
    public static final String SHOW_PAY_TOP = "show_pay_top";
    public static final String CLICK_PAY_TOP = "click_pay_top";

    /** 登录大图广告展示 */
    public static void showLoginBigImag(Context context, int skId) {
        send(context, SHOW_LOGIN_BIG_IMAGE, skId);
    }

    /** 登录大图广告点击 */
    public static void clickLoginBigImag(Context context, int skId) {
        send(context, CLICK_LOGIN_BIG_IMAGE, skId);
    }

    /** 强制消息展示 */
    public static void mandatoryMsgShow(Context context) {
        // Mandatory-message events carry no id, so 0 fills the id slot. The click method below
        // does the same.
        send(context, SHOW_MANDATORY_MSG, 0);
    }

    /** 强制消息 "去看看" 点击 */
    public static void clickMandatoryMsgToSee(Context context) {
        send(context, CLICK_MANDATORY_MSG, 0);
    }

    /** 消息展示 */
    public static void showMsg(Context context, int skId) {
        send(context, SHOW_MSG, skId);
    }

    /** 消息点击 */
    public static void clickMsg(Context context, int skId) {
        send(context, CLICK_MSG, skId);
    }

    /** 充值页顶部广告展示 */
    public static void showpaytop(Context context, int skId) {
        send(context, SHOW_PAY_TOP, skId);
    }

    /** 充值页顶部广告点击 */
    public static void clickpaytop(Context context, int skId) {
        send(context, CLICK_PAY_TOP, skId);
    }

    /**
     * Every event passes through here, so a change to how statistics are sent only needs to be
     * made in one place.
     */
    private static void send(Context context, String event, int skId) {
        RPCClient.statisticEvent(context, event, skId);
    }
}

/*
 * Starts activities for web-bridge actions and login prompts: the system browser, the SDK web page
 * and a user-center tab. It also copies text to the clipboard. Every launch goes through start,
 * which adds NEW_TASK when the context is not an Activity and catches launch failures, so callers
 * never see an error.
 */
package com.calrarex.pay.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calrarex.pay.pa.activity.MGMainActivity;
import com.calrarex.pay.pa.activity.ShareWebActivity;

/**
 * 网页 JS 桥和登录提示用到的跳转
 */
public class ForumUtil {

    public static void copyToClickBoard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, nothing is copied and no toast is shown.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("papa", text));
            ToastUtils.getInstance(context).showToastSystem("已复制到剪贴板");
        }
    }

    /**
     * 用系统浏览器打开
     */
    public static void goSysBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        start(context, intent);
    }

    /**
     * 用 SDK 自己的网页打开
     */
    public static void goShareWebActivity(Context context, IntentDateBean bean) {
        Intent intent = new Intent(context, ShareWebActivity.class);
        intent.putExtra("key_intentdate", bean);
        start(context, intent);
    }

    /**
     * 打开用户中心的第 index 个页签
     */
    public static void goMGMainActivity(Context context, int index) {
        Intent intent = new Intent(context, MGMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP closes activities above an existing MGMainActivity in the task. The index is
        // passed as a String extra, so 2 becomes "2".
        intent.putExtra("key", "" + index);
        start(context, intent);
    }

    /** 非 Activity 的 Context 加上 NEW_TASK 再启动 */
    static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without NEW_TASK throws, for example
        // when the context is the Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as no app handling the intent are only printed, and the call returns
            // normally.
            e.printStackTrace();
        }
    }
}

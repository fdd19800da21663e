/*
 * Turns BaseFloatView into the floating button shown after login. The constructor inflates the
 * icon and red-dot views. show refreshes the dot, adds the view to the window and registers a
 * receiver for ACTION_CHANGE, and destroy reverses those steps. The red dot mirrors the static
 * PALoginActivity.showMsgPoint whenever show, a broadcast or the service's refresh asks, and a
 * single tap opens the user center through PPayCenter.
 */
package com.calrarex.pay.widget.floatviewer.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calrarex.pay.R;
import com.calrarex.pay.pa.activity.PALoginActivity;
import com.calrarex.pay.pa.business.PPayCenter;

/**
 * 登录后的悬浮按钮: 点击打开用户中心, 有未读消息时显示小红点.
 */
public class PapaFloatView extends BaseFloatView {

    /** PAloginLoding 置灰小红点时发出的广播 */
    public static final String ACTION_CHANGE = "com.calrarex.android.sdk.change";

    private ImageView icon;
    private ImageView redPoint;
    /**
     * This flag guards destroy, so the receiver is unregistered at most once and only after show
     * has registered it.
     */
    private boolean receiverRegistered = false;

    private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshRedPoint();
        }
    };

    public PapaFloatView(Context context) {
        super(context);
        setContentView(R.layout.papasdk_float_window_papa);
        icon = (ImageView) findViewById(R.id.float_icon);
        redPoint = (ImageView) findViewById(R.id.float_red_point);
    }

    /**
     * 加到窗口上并显示
     */
    public void show() {
        // The dot state is set before the view is added, so the first frame already shows the
        // right state.
        refreshRedPoint();
        // If showView throws, the registration below is skipped and receiverRegistered stays
        // false, so destroy does not try to unregister.
        showView(this);
        IntentFilter filter = new IntentFilter(ACTION_CHANGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the export flag is passed, and NOT_EXPORTED means only the system
            // and this app can deliver ACTION_CHANGE.
            mContext.registerReceiver(changeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(changeReceiver, filter);
        }
        receiverRegistered = true;
    }

    /**
     * 小红点跟随 PALoginActivity.showMsgPoint (登录时由 PrefUtil.isShowUnreadIcon 和未读数算出)
     */
    public void refreshRedPoint() {
        redPoint.setVisibility(PALoginActivity.showMsgPoint ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The base handling runs first, and returning true then consumes the tap.
        super.onSingleTapUp(e);
        PPayCenter.userCenter(mContext);
        return true;
    }

    /**
     * 停靠后半透明, 触摸时恢复
     */
    @Override
    protected void changeStatus(boolean isWholeTransparency) {
        // The alpha is applied only to the icon, so the red dot stays fully opaque.
        icon.setAlpha(isWholeTransparency ? 1.0f : 0.5f);
    }

    @Override
    public void destroy() {
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                mContext.unregisterReceiver(changeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mWmParams != null) {
            super.destroy();
        } else {
            stopHandler();
        }
    }
}

/*
 * Owns one floating button for the life of the service, and nothing can bind to it. onCreate
 * builds and shows the button only when the overlay permission check passes. Each start command
 * refreshes the button's red dot, and onDestroy tears the button down.
 */
package com.calrarex.pay.pa.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calrarex.pay.core.PermissionUtils;
import com.calrarex.pay.widget.floatviewer.view.PapaFloatView;

/**
 * 悬浮按钮服务: 登录后由 PPayCenter.onResume 启动, onPause / destroy / 登录页 / 支付页停止.
 */
public class FloatWindowService extends Service {

    private PapaFloatView floatView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without the permission, floatView stays null, so later start commands and onDestroy do
        // nothing to it.
        if (PermissionUtils.hasFloatWindowPermission(this)) {
            floatView = new PapaFloatView(this);
            try {
                floatView.show();
            } catch (Exception e) {
                // 没有悬浮窗权限时 addView 会抛出 BadTokenException
                e.printStackTrace();
                floatView.destroy();
                floatView = null;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (floatView != null) {
            floatView.refreshRedPoint();
        }
        // The service is not sticky, so if the process is killed the system does not recreate it,
        // and the button returns only when the service is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (floatView != null) {
            floatView.destroy();
            floatView = null;
        }
        super.onDestroy();
    }
}

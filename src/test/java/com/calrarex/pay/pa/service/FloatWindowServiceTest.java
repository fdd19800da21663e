package com.calrarex.pay.pa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calrarex.pay.R;
import com.calrarex.pay.pa.activity.MGMainActivity;
import com.calrarex.pay.pa.activity.PALoginActivity;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.widget.floatviewer.view.PapaFloatView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Job 9: the floating button after login, its red dot, its tap, and onPause. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

  @After
  public void tearDown() {
    PPayCenter.loginSuccess = false;
    PALoginActivity.showMsgPoint = false;
  }

  private static List<View> windows(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
  }

  private static PapaFloatView floatView(Context context) {
    for (View v : windows(context)) {
      if (v instanceof PapaFloatView) {
        return (PapaFloatView) v;
      }
    }
    return null;
  }

  private static void tap(View v) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
  }

  @Test
  public void shownAfterLoginOnResume_tapOpensUserCenter_goneOnPause() {
    Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    PPayCenter.onResume(game);
    assertNull("no floating button before login", shadowOf(game).getNextStartedService());

    PPayCenter.loginSuccess = true; // what the login callback sets on code 1001
    PALoginActivity.showMsgPoint = true;
    PPayCenter.onResume(game);
    Intent start = shadowOf(game).getNextStartedService();
    assertEquals(FloatWindowService.class.getName(), start.getComponent().getClassName());

    ServiceController<FloatWindowService> service =
        Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1);
    PapaFloatView view = floatView(service.get());
    assertNotNull("floating view added to the window manager", view);
    assertEquals(View.VISIBLE, view.findViewById(R.id.float_red_point).getVisibility());
    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
    assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);

    tap(view);
    Intent center = shadowOf(service.get().getApplication()).getNextStartedActivity();
    assertEquals(MGMainActivity.class.getName(), center.getComponent().getClassName());
    assertEquals("2", center.getStringExtra("key"));
    assertTrue((center.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    assertEquals(FloatWindowService.class.getName(),
        shadowOf(service.get().getApplication()).getNextStoppedService().getComponent().getClassName());

    PPayCenter.onPause(game);
    assertEquals(FloatWindowService.class.getName(),
        shadowOf(game).getNextStoppedService().getComponent().getClassName());
    service.destroy();
    assertNull("floating view removed on destroy", floatView(service.get()));
  }

  @Test
  public void notShownWithoutFloatWindowPermission() {
    ShadowBuild.setManufacturer("Xiaomi");
    ShadowSystemProperties.override("ro.debuggable", "1");
    ServiceController<FloatWindowService> service =
        Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
    assertNull(floatView(service.get()));
    service.destroy();
  }
}

/*
 * Shows a FrameLayout as its own window through WindowManager, lets the user drag it, and after
 * the user stops touching snaps it to the nearer screen side and tells subclasses to change
 * transparency. Each touch goes to both a GestureDetector, whose onDown and onScroll move the
 * window by raw-coordinate deltas, and onTouch, which cancels the timer thread while moving,
 * restarts it on up and resets the status on down. AnimMonitor polls every 500 ms, steps a shared
 * status field and posts codes to mHandler, which performs the view changes on the thread that
 * created the view. The start position lives in static fields, so a later instance reopens where
 * destroy left the last one. showView(view,w,h) must run before updateViewLayout,
 * attachToScreenEdge or destroy, which use the window manager and params it creates.
 */
package com.calrarex.pay.widget.floatviewer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calrarex.pay.widget.floatviewer.util.AlertWindowUtil;

/**
 * 悬浮窗基类，可以移动状态改变继承重写改变panel的透明度
 */
public class BaseFloatView extends FrameLayout implements GestureDetector.OnGestureListener {
    protected WindowManager mWindowManager;
    /**
     * Created by showView(view,w,h); the manager is cleared again by removeView, so later layout
     * updates need a new show.
     */
    protected WindowManager.LayoutParams mWmParams;
    /**
     * Raw screen coordinates of the previous touch point, set in onDown and advanced on each
     * onScroll, used as the origin of the next delta.
     */
    protected float lastX;
    protected float lastY;
    protected Context mContext;
    protected GestureDetector mGestureDetector;
    /**
     * True selects TYPE_APPLICATION instead of AlertWindowUtil's type; it must be set before
     * showView(view,w,h).
     */
    protected boolean inApplication = false;

    public BaseFloatView(Context context) {
        super(context);
        initWithContext(context);
    }

    public BaseFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public BaseFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    protected void initWithContext(Context context) {
        mContext = context;
        // The view itself is the listener, so onDown and onScroll below receive the detector's
        // callbacks.
        mGestureDetector = new GestureDetector(context, this);
    }

    public void setContentView(int layoutId) {
        View.inflate(getContext(), layoutId, this);
    }

    /**
     * Does not reset lastTouchTime; on a first show it is still 0, so the first 500 ms tick
     * already counts as idle and posts message 3.
     */
    protected void showView() {
        setVisibility(VISIBLE);
        isShowing = true;
        if (animMonitor != null) {
            animMonitor.cancel();
        }
        animMonitor = new AnimMonitor();
        animMonitor.start();
    }

    protected void showView(View view) {
        showView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showView();
    }

    protected void showView(View view, int width, int height) {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Fresh params on each call, so the position comes back only from the static initX and
        // initY.
        mWmParams = new WindowManager.LayoutParams(inApplication ? WindowManager.LayoutParams.TYPE_APPLICATION : AlertWindowUtil.getFloatViewType(true));
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 接收浮动窗口以外的触摸事件
        mWmParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // 设置悬浮窗口长宽数据
        mWmParams.width = width;
        mWmParams.height = height;
        // UNSPECIFIED specs give the content's natural height before attaching, which the centring
        // below needs.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        measure(w, h);
        // 调整悬浮窗显示的停靠位置为左侧置顶
        // 这样初始的x,y坐标就是相对左上角的
        // 默认时,Gravity.CENTER, 这样x,y坐标相对于中点
        mWmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Only the first show while the class is loaded computes a position: x 0, y centred below
        // the status bar; display 1920, status bar 60, view 200 high gives (1920-60)/2 - 100 =
        // 830.
        if (positionInitialized == 0) {
            initX = 0;
            initY = (getDisplayHeight() - getStatusBarHeight(getContext())) / 2 - getMeasuredHeight() / 2;
            positionInitialized = 1;
        }
        mWmParams.x = initX;
        mWmParams.y = initY;
        // 设置图片格式，效果为背景透明
        mWmParams.format = PixelFormat.TRANSLUCENT;

        // updateViewLayout and removeView act on this frame, so the view passed here must be this
        // frame.
        mWindowManager.addView(view, mWmParams);
        showView();
    }

    protected void hideView() {
        setVisibility(GONE);
        isShowing = false;
    }

    protected void removeView() {
        // hideMenu resets status and starts a new timer thread before the window is removed;
        // clearing the manager makes a second call skip removal.
        hideMenu();
        hideView();
        try {
            // 移除悬浮窗口
            if (mWindowManager != null) {
                mWindowManager.removeViewImmediate(this);
            }
            mWindowManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws NullPointerException before showView(view,w,h) or after removeView has cleared the
     * manager.
     */
    public void updateViewLayout(int x, int y) {
        mWmParams.x = x;
        mWmParams.y = y;
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The non-short-circuit | makes onTouch run even when the detector reports the event
        // handled.
        return mGestureDetector.onTouchEvent(event) | onTouch(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        // Records where a drag starts, in raw screen coordinates.
        lastX = e.getRawX();
        lastY = e.getRawY();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Passes the tap's up event to onTouch, whose ACTION_UP branch restarts the idle timer.
        this.onTouch(e);
        return false;
    }

    /**
     * 滑动
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Dragging is blocked while a subclass reports its menu as showing.
        if (!isMenuShowing()) {
            float nowX = e2.getRawX();
            float nowY = e2.getRawY();
            // Delta from the previous event, not from e1: from raw (100,300) to (112,295) moves
            // the window by (12,-5); += truncates the float sum to int, dropping fractions each
            // step.
            float tranX = nowX - lastX;
            float tranY = nowY - lastY;
            mWmParams.x += tranX;
            mWmParams.y += tranY;
            updateViewLayout(mWmParams.x, mWmParams.y);
            lastX = nowX;
            lastY = nowY;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    protected DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // API 17+ reads real metrics that include system bar areas; older versions fall back to
        // the resource metrics if getMetrics throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            try {
                wm.getDefaultDisplay().getMetrics(dm);
            } catch (Exception e) {
                dm = context.getResources().getDisplayMetrics();
            }
        }
        return dm;
    }

    protected int getDisplayHeight() {
        return getDisplayMetrics(mContext).heightPixels;
    }

    protected int getDisplayWidth() {
        return getDisplayMetrics(mContext).widthPixels;
    }

    /**
     * 获取通知栏高度
     */
    protected int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the status bar dimen id by reflection on the internal R class; any failure or
            // a zero size gives 25 dp.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            int x = Integer.parseInt(c.getField("status_bar_height")
                    .get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
            if(statusBarHeight == 0){
                statusBarHeight = dip2px(25);
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = dip2px(25);
        }
        return statusBarHeight;
    }

    /**
     * 获取底部虚拟按钮高度
     */
    public static int getNativigationBarHeight(Context context) {
        int navigationbarHeight = 0;

        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "Android");
        //获取status_bar_height资源的ID
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            resources.getDimensionPixelSize(resourceId);
        }

        boolean hasNavigationBar = false;
        // Nonzero only when the framework flag config_showNavigationBar is true and
        // navigation_bar_height resolves.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        if (hasNavigationBar) {
            int resourceID = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceID > 0) {
                navigationbarHeight = resources.getDimensionPixelSize(resourceID);
            }
        }

        return navigationbarHeight;
    }

    protected int dip2px(float dp) {
        // Scales by density, e.g. 25 dp at density 3.0 gives 75 px, with the cast truncating
        // fractions.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(mContext));
    }

    // ------------------------------------------------------------------

    private static int positionInitialized;
    private static int initX;
    private static int initY;

    /**
     * Start of the idle countdown that status 0 measures against.
     */
    long lastTouchTime;

    /**
     * Status 4 makes the monitor send message 8 once 3 s have passed since status4StartTime.
     */
    protected void showMenu() {
        status = 4;
        status4StartTime = System.currentTimeMillis();
        startAnimMonitor();
    }

    protected void hideMenu() {
        status = 0;
        lastTouchTime = System.currentTimeMillis();
        startAnimMonitor();
    }

    /**
     * Subclasses that return true here stop drag movement and onTouch handling.
     */
    public boolean isMenuShowing() {
        return false;
    }


    /**
     * The no-argument Handler binds to the looper of the thread creating the view, so these view
     * changes run there rather than on AnimMonitor's thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {// 隐藏悬浮按钮
                hideView();
            } else if (msg.what == 2) {// 显示悬浮按钮
                showView();
            } else if (msg.what == 3) {// 缩边
                attachToScreenEdge();
            } else if (msg.what == 4) {// 半透明
                changeStatus(false);
            } else if (msg.what == 5) {// 全透明
                isShowing = true;
                changeStatus(true);
            } else if (msg.what == 6) {//缩边
                // Ends a cycle: snap to the edge and stop polling, leaving status at 3 until the
                // next touch or menu call.
                attachToScreenEdge();
                if (animMonitor != null) {
                    animMonitor.cancel();
                }
            } else if (msg.what == 7) {//隐藏菜单
                hideMenu();
            } else if (msg.what == 8) {
                try {
                    hideMenu();
                    status = 0;
                    lastTouchTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public boolean isLeft() {
        int x;
        // Once added through WindowManager, the params hold the window position; otherwise the
        // view's left edge is used.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        if (params != null) {
            x = params.x;
        } else {
            x = getLeft();
        }
        // Compares the view's centre with the screen middle: display 1080, view 100 wide at x 480
        // gives 50 + 480 = 530 ≤ 540, so left.
        return getMeasuredWidth() / 2 + x <= getDisplayWidth() / 2;
    }

    protected void attachToScreenEdge() {
        try {
            int x = 0;
            if (!isLeft()) {
                // The right side requests x equal to the full display width; the left side uses 0.
                x = getDisplayWidth();
            }
            updateViewLayout(x, mWmParams.y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the handler with false for message 4 and true for message 5; empty here.
     */
    protected void changeStatus(boolean isWholeTransparency) {

    }

    /**
     * Start times for statuses 1, 2 and 4, which AnimMonitor compares with the clock.
     */
    private long status1StartTime;
    private long status2StartTime;
    protected long status4StartTime;

    /**
     * Set when a move strays more than 5 px from the recorded point; onTouch returns it to consume
     * the event.
     */
    boolean isMoved = false;
    boolean isShowing = false;

    /**
     * 0 idle countdown, 1 and 2 timed steps, 3 finished, 4 menu shown.
     */
    int status = 0;

    protected final long STATUS_INTERVAL_DEFAULT = 2000L;
    protected boolean skipStatus1 = true;
    /**
     * Idle time before the first snap, 2000 ms by default.
     */
    protected long status0To1Interval = STATUS_INTERVAL_DEFAULT;

    //改变悬浮菜单的透明度的逻辑
    public class AnimMonitor extends Thread {
        boolean animMonitorRun = true;

        @Override
        public void run() {
            super.run();
            while (animMonitorRun) {
                try {
                    // Polling every 500 ms makes each step fire up to half a second late: with
                    // defaults the snap arrives 2.0 to 2.5 s after the last touch and message 6
                    // about 1 s after that.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (status == 0) {
                    // skipStatus1 goes from state 0 straight to 2, so message 4 (half-transparent) is
                    // never sent.
                    if (System.currentTimeMillis() - lastTouchTime > status0To1Interval) {
                        mHandler.sendEmptyMessage(3);
                        status1StartTime = System.currentTimeMillis();
                        if (skipStatus1) {
                            status2StartTime = status1StartTime;
                            status = 2;
                        } else {
                            status = 1;
                        }
                    }
                } else if (status == 1) {
                    // Reached only when skipStatus1 is false.
                    if (System.currentTimeMillis() - status1StartTime > 1000) {
                        mHandler.sendEmptyMessage(4);
                        status2StartTime = System.currentTimeMillis();
                        status = 2;
                    }
                } else if (status == 2) {
                    if (System.currentTimeMillis() - status2StartTime > 1000) {
                        mHandler.sendEmptyMessage(6);
                        status = 3;
                    }
                } else if (status == 4) {
                    // Status stays 4 until the handler's hideMenu resets it and replaces this
                    // thread.
                    if (System.currentTimeMillis() - status4StartTime > 3000) {
                        mHandler.sendEmptyMessage(8);
                    }
                }
            }
        }

        public void cancel() {
            // Only clears the flag; the thread ends after its current sleep and may post one more
            // message first.
            animMonitorRun = false;
        }
    }

    protected void startAnimMonitor() {
        // Resets the idle start, tells any running thread to stop and starts a new one.
        lastTouchTime = System.currentTimeMillis();
        if (animMonitor != null) {
            animMonitor.cancel();
        }
        animMonitor = new AnimMonitor();
        animMonitor.start();
    }

    protected void cancelAnimMonitor() {
        if (animMonitor != null) {
            animMonitor.cancel();
        }
    }

    AnimMonitor animMonitor;

    public boolean onTouch(MotionEvent event) {
        boolean moved = false;

        if (!isMenuShowing()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int nRawX = (int) event.getRawX();
                    int nRawY = (int) event.getRawY();
                    // Measured from the last onDown or onScroll point; every move cancels the
                    // timer, which ACTION_UP restarts.
                    int dx = (int) (nRawX - lastX);
                    int dy = (int) (nRawY - lastY);

                    if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
                        isMoved = true;
                    }
                    cancelAnimMonitor();
                    break;


                case MotionEvent.ACTION_UP:
                    startAnimMonitor();
                    break;

                case MotionEvent.ACTION_DOWN:
                    if (animMonitor != null) {
                        animMonitor.cancel();
                    }
                    // Touching after leaving status 0 returns to 0 and posts message 5.
                    if (status != 0) {
                        status = 0;
                        mHandler.sendEmptyMessage(5);
                    }
                    isMoved = false;
                    break;
                default:
                    break;
            }
            moved = isMoved;
        }
        return moved;
    }

    public void destroy() {
        // Saves the position into the statics for the next instance; needs showView(view,w,h) to
        // have set the params.
        initX = mWmParams.x;
        initY = mWmParams.y;
        removeView();
        // Runs after removeView so it also stops the thread that hideMenu started there.
        stopHandler();
    }

    public void stopHandler() {
        cancelAnimMonitor();
        if (animMonitor != null) {
            animMonitor.cancel();
            animMonitor = null;
        }
        try {
            // Drops queued codes 1 to 8 so no view change runs after destroy.
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            mHandler.removeMessages(5);
            mHandler.removeMessages(6);
            mHandler.removeMessages(7);
            mHandler.removeMessages(8);
        } catch (Exception e) {

        }
    }

    // ------------------------------------------------------------------
}

/*
 * Keeps a static list of open pay activities so that all of them can be finished together when a
 * payment ends. Pages register with addPayPage, and clearPayPage finishes them. Both methods are
 * synchronized on the class.
 */
package com.calrarex.pay.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的支付页面, 支付结束时一起关闭
 */
public class PapaCore {

    /**
     * Holds the activities themselves, so each one stays in this list until clearPayPage runs.
     */
    private static final List<Activity> payPages = new ArrayList<Activity>();

    public static synchronized void addPayPage(Activity activity) {
        // Null and already-registered activities are ignored, so a page is finished only once.
        if (activity != null && !payPages.contains(activity)) {
            payPages.add(activity);
        }
    }

    /**
     * 关闭所有仍打开的支付页面并清空记录
     */
    public static synchronized void clearPayPage() {
        // Copies and clears the list before finishing the pages, so the loop works on a snapshot.
        // A page that registers again while finishing ends up in the fresh list instead of
        // changing the one being iterated.
        List<Activity> pages = new ArrayList<Activity>(payPages);
        payPages.clear();
        for (Activity page : pages) {
            if (!page.isFinishing()) {
                page.finish();
            }
        }
    }
}

// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry).
// pay() answers "cancelled" (resultStatus 6001) unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Cancelled by the user: the answer unless a test's own call sets one. */
    public static final String RESULT_CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String nextResultStatus;
    private static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs on the caller's (worker) thread, as the real call blocks until the user is done. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // The activity and isShowPayLoading go unused here, so no pay page or loading screen
        // shows, unlike the real SDK, which opens Alipay's cashier.
        lastOrderInfo = orderInfo;
        String status = nextResultStatus;
        nextResultStatus = null;
        if (status == null) {
            return RESULT_CANCELLED;
        }
        return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
    }

    /** Tests only: the resultStatus the next pay() answers ("9000" paid, "8000" waiting). */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /** Tests only: the order string the last pay() was given. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }
}

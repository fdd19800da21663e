// Stand-in for the zwxpay H5 library's CheckOderManager: answers the order state on the main
// thread; "NOTPAY" unless a test marked that prepay id paid.
package com.zwxpay.android.h5_library.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CheckOderManager {

    public interface QueryPayListener {
        /** "SUCCESS", "NOTPAY", "CLOSED" or "PAYERROR" */
        void getPayState(String state);
    }

    private static final Set<String> paid = ConcurrentHashMap.newKeySet();

    /** Tests only: the order with this prepay id counts as paid. */
    public static void setPaid(String prepayId) {
        paid.add(prepayId);
    }

    public void checkState(Context context, String prepayId, final QueryPayListener listener) {
        final String state = prepayId != null && paid.remove(prepayId) ? "SUCCESS" : "NOTPAY";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getPayState(state);
            }
        });
    }
}

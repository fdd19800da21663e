// Stand-in for the zwxpay H5 library's CheckOderManager: answers the order state "NOTPAY"
// (nothing is paid) on the main thread.
package com.zwxpay.android.h5_library.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CheckOderManager {

    public interface QueryPayListener {
        /** "SUCCESS", "NOTPAY", "CLOSED" or "PAYERROR" */
        void getPayState(String state);
    }

    /**
     * Context and prepayId are ignored, so every order reads as unpaid; the zwxpay library instead
     * looks up the state of the order that prepayId names.
     */
    public void checkState(Context context, String prepayId, final QueryPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getPayState("NOTPAY");
            }
        });
    }
}

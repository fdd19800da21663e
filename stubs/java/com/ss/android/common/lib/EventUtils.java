// Stand-in for ByteDance's TeaAgent (Toutiao) event helper, which no registry serves: it only
// records what it is given (CALLS), for tests to read.
package com.ss.android.common.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventUtils {

  /** Every call, e.g. "setRegister:mobile:true" or "setPurchase:...:true:6". */
  public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

  public static void setRegister(String method, boolean isSuccess) {
    CALLS.add("setRegister:" + method + ":" + isSuccess);
  }

  public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                 String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
    CALLS.add("setPurchase:" + contentType + ":" + contentName + ":" + contentId + ":" + contentNumber + ":"
        + paymentChannel + ":" + currency + ":" + isSuccess + ":" + currencyAmount);
  }
}

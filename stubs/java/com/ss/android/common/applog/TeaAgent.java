// Stand-in for ByteDance's TeaAgent (Toutiao) analytics SDK, which no registry serves: it only
// records what it is given (CALLS), for tests to read.
package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeaAgent {

  /** Every call, e.g. "init:aid=1,appName=x,channel=7", "onResume", "onPause". */
  public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

  public static void init(TeaConfig config) {
    CALLS.add("init:" + config);
  }

  public static void onResume(Context context) {
    CALLS.add("onResume");
  }

  public static void onPause(Context context) {
    CALLS.add("onPause");
  }
}

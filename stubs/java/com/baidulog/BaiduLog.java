// Stand-in for Baidu's ad-tracking log SDK (com.baidulog.BaiduLog), which no registry serves: it
// only records what it is given (CALLS), for tests to read.
package com.baidulog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduLog {

  /** Event type: the app was activated. */
  public static final int BaiduMobAdTrackActEventTypeActive = 1;

  /** Every call, e.g. "sendLog:22479344:1". */
  public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

  private final String appId;

  public BaiduLog(String appId) {
    this.appId = appId;
  }

  public void sendLog(Context context, int eventType) {
    CALLS.add("sendLog:" + appId + ":" + eventType);
  }
}

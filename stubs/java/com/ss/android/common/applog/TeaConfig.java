// Stand-in for the config object of ByteDance's TeaAgent (Toutiao) analytics SDK, which no
// registry serves: it only holds what TeaConfigBuilder was given.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
  public final Context context;
  public final int aid;
  public final String appName;
  public final String channel;

  TeaConfig(Context context, int aid, String appName, String channel) {
    this.context = context;
    this.aid = aid;
    this.appName = appName;
    this.channel = channel;
  }

  @Override
  public String toString() {
    return "aid=" + aid + ",appName=" + appName + ",channel=" + channel;
  }
}

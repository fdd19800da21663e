// Stand-in for Tencent's GDT (广点通) user-action SDK, com.qq.gdt.action.GDTAction, which no
// registry serves: it only records what it is given (CALLS), for tests to read.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

  /** Every call, e.g. "init:1108:abcd" or "logAction:PURCHASE:{...}". */
  public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

  public static void init(Context context, String userActionSetId, String appSecretKey) {
    CALLS.add("init:" + userActionSetId + ":" + appSecretKey);
  }

  public static void logAction(String actionType, JSONObject actionParam) {
    CALLS.add("logAction:" + actionType + ":" + actionParam);
  }
}

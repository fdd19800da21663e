/*
 * Parses the role JSON and dispatches it by type to PPayCenter. Any input the method cannot use
 * ends in a logged error and a toast on the bound activity.
 */
package com.dratalix.sdk.impl;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.calrarex.pay.pa.business.PPayCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色信息上报. roleInfo 为 JSON:
 * {"type":"create"|"enter","roleName":"名字","district":1,"server":2}
 * create -> PPayCenter.createRole, enter -> PPayCenter.enterGame.
 */
public class PassInfoImpl {

	private static final String TAG = "PassInfoImpl";
	private static PassInfoImpl instance;
	private Activity activity;

	private PassInfoImpl(Activity activity) {
		this.activity = activity;
	}

	public static PassInfoImpl getInstance(Activity activity) {
		if (instance == null) {
			instance = new PassInfoImpl(activity);
		}
		instance.activity = activity;
		return instance;
	}

	public void passUserRoleInfo(String roleInfo) {
		try {
			JSONObject json = new JSONObject(roleInfo);
			// type and roleName are required because getString throws JSONException when they are
			// missing, while district and server default to 0.
			String type = json.getString("type");
			String roleName = json.getString("roleName");
			int district = json.optInt("district", 0);
			int server = json.optInt("server", 0);
			// Type matching is exact and case-sensitive, so "Create" is reported as bad input.
			if ("create".equals(type)) {
				PPayCenter.createRole(roleName, district, server);
			} else if ("enter".equals(type)) {
				PPayCenter.enterGame(roleName, district, server);
			} else {
				bad(roleInfo);
			}
		} catch (JSONException | NullPointerException e) {
			bad(roleInfo);
		}
	}

	private void bad(String roleInfo) {
		Log.e(TAG, "bad role info: " + roleInfo);
		Toast.makeText(activity, "角色信息格式错误", Toast.LENGTH_SHORT).show();
	}
}

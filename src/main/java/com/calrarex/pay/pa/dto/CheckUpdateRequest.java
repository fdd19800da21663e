/*
 * Write-only update-check request carrying the app key, the numeric version code and the version
 * name, with no getters.
 */
package com.calrarex.pay.pa.dto;

public class CheckUpdateRequest {

    private String appKey;
    private int versionCode;
    private String versionName;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

/*
 * Write-only body carrying uid, app key and token; nothing here reads the fields back.
 */
package com.calrarex.pay.pa.dto;

public class CheckAuthTokenRequest {

    private int uid;
    private String app_key;
    private String token;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Write-only request carrying app key, ad id, token, uid and imei, all as Strings. The uid here is
 * text, unlike the int uid of CheckAuthTokenRequest.
 */
package com.calrarex.pay.pa.dto;

public class GetSdkMainRequest {

    private String appKey;
    private String adId;
    private String token;
    private String uid;
    private String imei;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}

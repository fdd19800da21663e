/*
 * Request body for RPCClient.getWallet, carrying the app key, device imei and the logged-in uid
 * and token; setters only, read through JSON serialization.
 */
package com.calrarex.pay.pa.dto;

public class WalletRequest {

    private String app_key;
    private String imei;
    private String token;
    private String uid;

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

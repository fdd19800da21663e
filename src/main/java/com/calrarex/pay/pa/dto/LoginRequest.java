/*
 * Write-only login request with account and password, plus ad id, app key and the device
 * identifiers imei and mac.
 */
package com.calrarex.pay.pa.dto;

public class LoginRequest {

    private String account;
    private String ad_id;
    /**
     * Held as given; no hashing happens in this class.
     */
    private String password;
    private String appKey;
    private String imei;
    private String mac;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}

/*
 * Write-only phone-number login request. It carries the mobile number and password, device details
 * (imei, device type, network type, mac), the app key, a registration type and an ad id, all as
 * Strings.
 */
package com.calrarex.pay.pa.dto;

public class MobileLoginRequest {

    private String mobile;
    private String password;
    private String imei;
    /**
     * deviceType and networktype use different casing; if field names are serialized as written,
     * renaming either changes its key.
     */
    private String deviceType;
    private String networktype;
    private String appKey;
    private String mac;
    /**
     * Free-form String; no allowed values are enforced here.
     */
    private String regType;
    private String ad_id;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }
}

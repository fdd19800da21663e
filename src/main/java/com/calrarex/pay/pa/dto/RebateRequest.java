/*
 * Request body shared by RPCClient.payRebate and paySuccess; it has setters only and is read when
 * serialized to the JSON POST body.
 */
package com.calrarex.pay.pa.dto;

public class RebateRequest {

    private String app_key;
    private String ad_id;
    private String device_type;
    private String network_type;
    private String mac;
    private String imei;
    /**
     * uid is an int here, so it is 0 until set, while RoleAddRequest, ShowMsgRequest and
     * WalletRequest carry uid as a String.
     */
    private int uid;
    private String token;
    /**
     * money is a String, so its format is whatever the caller passes in; nothing here parses or
     * checks it.
     */
    private String money;

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}

/*
 * Request body for RPCClient.getRoleAdd, whose reply is parsed as CommonResponse<Object>; it has
 * setters only and is read through JSON serialization.
 */
package com.calrarex.pay.pa.dto;

public class RoleAddRequest {

    /**
     * Field names here are camelCase (appKey, adId, roleName), unlike the snake_case names in most
     * other request types.
     */
    private String appKey;
    private String adId;
    private String imei;
    private String roleName;
    /**
     * district and server are ints that stay 0 until set.
     */
    private int district;
    private int server;
    private String token;
    private String uid;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public void setServer(int server) {
        this.server = server;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

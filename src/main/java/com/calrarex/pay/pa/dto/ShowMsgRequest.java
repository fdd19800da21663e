/*
 * Request body for RPCClient.showMsg; the id, uid and device fields are set by the caller and read
 * only when the object is serialized to JSON.
 */
package com.calrarex.pay.pa.dto;

public class ShowMsgRequest {

    private String appKey;
    private String ad_id;
    private String id;
    private String imei;
    private String uid;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

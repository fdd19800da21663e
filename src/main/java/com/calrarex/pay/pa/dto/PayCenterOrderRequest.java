/*
 * Order request with the same fields as AlipayH5Order plus an action, card id and password, a
 * second order id, package name, pay type and wallet type. Most fields have both a getter and a
 * setter. resource_id has only a getter, so it can't be set through this class; the last six have
 * only setters, so their values can't be read back through it.
 */
package com.calrarex.pay.pa.dto;

/** 下单参数 */
public class PayCenterOrderRequest {

    /**
     * Free-form action String; nothing here restricts its values.
     */
    private String action;
    private String token;
    private String app_callback_url;
    private String app_extra1;
    private String app_extra2;
    private String app_key;
    private String app_name;
    private String app_order_id;
    private String app_user_name;
    private String imei;
    /**
     * openuid is an int while uid is a String, so callers set each in its own type.
     */
    private int openuid;
    /**
     * The amount is kept as text, so a value such as "6.00" passes through exactly as given.
     */
    private String pay_rmb;
    private String product_id;
    private String product_name;
    /**
     * No setter exists, so it stays null unless field-level deserialization fills it.
     */
    private String resource_id;
    /**
     * Reads 0 if never set.
     */
    private int sid;
    private String uid;
    private String card_id;
    /**
     * Stored as given in the object with no masking; anything that serializes the fields emits it
     * as is.
     */
    private String card_pass;
    private String kingnet_order_id;
    private String package_name;
    /**
     * Pay and wallet types are free-form Strings with no enumeration or check here.
     */
    private String pay_type;
    private String wallet_type;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApp_callback_url() {
        return app_callback_url;
    }

    public void setApp_callback_url(String app_callback_url) {
        this.app_callback_url = app_callback_url;
    }

    public String getApp_extra1() {
        return app_extra1;
    }

    public void setApp_extra1(String app_extra1) {
        this.app_extra1 = app_extra1;
    }

    public String getApp_extra2() {
        return app_extra2;
    }

    public void setApp_extra2(String app_extra2) {
        this.app_extra2 = app_extra2;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_order_id() {
        return app_order_id;
    }

    public void setApp_order_id(String app_order_id) {
        this.app_order_id = app_order_id;
    }

    public String getApp_user_name() {
        return app_user_name;
    }

    public void setApp_user_name(String app_user_name) {
        this.app_user_name = app_user_name;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getOpenuid() {
        return openuid;
    }

    public void setOpenuid(int openuid) {
        // No range check; zero or negative values are stored as given.
        this.openuid = openuid;
    }

    public String getPay_rmb() {
        return pay_rmb;
    }

    public void setPay_rmb(String pay_rmb) {
        // No parsing or validation; an empty or non-numeric amount is stored unchanged.
        this.pay_rmb = pay_rmb;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getResource_id() {
        return resource_id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCard_id(String card_id) {
        // Card fields are write-only here; no getter exposes them.
        this.card_id = card_id;
    }

    public void setCard_pass(String card_pass) {
        this.card_pass = card_pass;
    }

    public void setKingnet_order_id(String kingnet_order_id) {
        // A separate order id from app_order_id; both are stored independently.
        this.kingnet_order_id = kingnet_order_id;
    }

    public void setPackage_name(String package_name) {
        // Stored as given; nothing compares it with the running app's package name.
        this.package_name = package_name;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setWallet_type(String wallet_type) {
        this.wallet_type = wallet_type;
    }
}

/*
 * Serializable account record that AccountUtil turns into JSON, encrypts and stores, and also uses
 * as the value type of its per-account maps. It carries the uid, account and user names, password,
 * token, phone data, a phone-origin flag and rule text.
 */
package com.calrarex.pay.pa.dto;

import java.io.Serializable;

/** 本地保存的账号; rule 为 LoginRuleBean 的 JSON */
public class AccountBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int uid;
    private String account;
    private String userName;
    /**
     * Held as given; encryption happens only when AccountUtil serializes the whole bean.
     */
    private String pass;
    private String token;
    private String mobile;
    private String phoneCode;
    /**
     * Defaults to false when never set.
     */
    private boolean fromPhone;
    /**
     * Kept as raw text, not a parsed object, so readers must parse it themselves.
     */
    private String rule;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * userName has a setter but no getter in this class.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public boolean isFromPhone() {
        return fromPhone;
    }

    public void setFromPhone(boolean fromPhone) {
        this.fromPhone = fromPhone;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}

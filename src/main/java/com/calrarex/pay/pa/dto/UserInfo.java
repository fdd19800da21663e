/*
 * Holds the user fields from a login reply plus locally set ones, and getAccountBean turns them
 * into the AccountBean that is saved on the device. The nested rule object is turned back into a
 * JSON string during that conversion, while buoy, login_ad and msg are not copied.
 */
package com.calrarex.pay.pa.dto;

import com.google.gson.Gson;

/** 登录返回的用户信息 */
public class UserInfo {

    private String uid;
    private String account;
    private String user_name;
    private String token;
    private String bbs_id;
    private BuoyBean buoy;
    private LoginRuleBean rule;
    private LoginAd login_ad;
    private MsgBean msg;
    /**
     * password, mobile, phoneCode and fromPhone are not read back through getters apart from
     * password; their only use here is being copied into the AccountBean.
     */
    private String password;
    private String mobile;
    private String phoneCode;
    private boolean fromPhone;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBbs_id() {
        return bbs_id;
    }

    public void setBbs_id(String bbs_id) {
        this.bbs_id = bbs_id;
    }

    public BuoyBean getBuoy() {
        return buoy;
    }

    public void setBuoy(BuoyBean buoy) {
        this.buoy = buoy;
    }

    public LoginRuleBean getRule() {
        return rule;
    }

    public void setRule(LoginRuleBean rule) {
        this.rule = rule;
    }

    public LoginAd getLogin_ad() {
        return login_ad;
    }

    public void setLogin_ad(LoginAd login_ad) {
        this.login_ad = login_ad;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setFromPhone(boolean fromPhone) {
        this.fromPhone = fromPhone;
    }

    /** 组装本地保存的账号 */
    public AccountBean getAccountBean() {
        AccountBean bean = new AccountBean();
        try {
            // uid is a String here but an int in AccountBean; null or non-numeric text such as
            // "abc" makes parseInt throw, so the uid becomes 0, while "1024" becomes 1024.
            bean.setUid(Integer.parseInt(uid));
        } catch (Exception e) {
            bean.setUid(0);
        }
        // account and user_name fill in for each other: if only user_name "u1" is set, both become
        // "u1"; if both are null, both stay null.
        bean.setAccount(account != null ? account : user_name);
        bean.setUserName(user_name != null ? user_name : account);
        bean.setPass(password);
        bean.setToken(token);
        bean.setMobile(mobile);
        bean.setPhoneCode(phoneCode);
        bean.setFromPhone(fromPhone);
        // Gson stores rule as a JSON string; when rule is null the bean's rule is left unset
        // instead of holding the text null.
        if (rule != null) {
            bean.setRule(new Gson().toJson(rule));
        }
        return bean;
    }
}

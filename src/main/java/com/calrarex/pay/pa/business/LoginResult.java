/*
 * Serializable holder for a login outcome: a status code, a message, the open uid and a token, all
 * filled and read through plain setters and getters.
 */
package com.calrarex.pay.pa.business;

import java.io.Serializable;

/** 登录结果; code 1001 为成功 */
public class LoginResult implements Serializable {

    /**
     * Fixed serialization version; changing it stops earlier serialized LoginResult instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private int openUid;
    private String token;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getOpenUid() {
        return openUid;
    }

    public void setOpenUid(int openUid) {
        this.openUid = openUid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Reply to a pay action: a success flag, an error message and a UserInfo. error_msg and info have
 * getters only.
 */
package com.calrarex.pay.pa.dto;

public class PayActionResponse {

    private boolean is_success;
    private String error_msg;
    private UserInfo info;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public String getError_msg() {
        return error_msg;
    }

    public UserInfo getInfo() {
        return info;
    }
}

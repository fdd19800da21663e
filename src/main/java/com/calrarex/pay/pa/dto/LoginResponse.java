/*
 * Login reply with a success flag and one UserInfo. user_info stays null until set, so check for
 * null before reading it.
 */
package com.calrarex.pay.pa.dto;

public class LoginResponse {

    private boolean is_success;
    private UserInfo user_info;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }
}

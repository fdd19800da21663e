/*
 * Data part of the show_msg reply: a success flag plus the user block that carries the unread
 * count.
 */
package com.calrarex.pay.pa.dto;

public class ShowMsgResponse {

    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean is_success;
    private ShowMsgUser userInfo;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public ShowMsgUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ShowMsgUser userInfo) {
        this.userInfo = userInfo;
    }
}

/*
 * Reply with a success flag and a list of SdkMainBean entries. The list reference stays null until
 * set, so check it before iterating.
 */
package com.calrarex.pay.pa.dto;

import java.util.List;

public class GetSdkMainResponse {

    private boolean is_success;
    private List<SdkMainBean> user_info;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public List<SdkMainBean> getUser_info() {
        return user_info;
    }

    public void setUser_info(List<SdkMainBean> user_info) {
        this.user_info = user_info;
    }
}

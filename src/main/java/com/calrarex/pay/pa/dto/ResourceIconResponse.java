/*
 * Data part of the resource_icon reply; RPCClient.getIconResponce also rebuilds it from JSON saved
 * in preferences.
 */
package com.calrarex.pay.pa.dto;

public class ResourceIconResponse {

    private String full_logo;

    public String getFull_logo() {
        return full_logo;
    }

    public void setFull_logo(String full_logo) {
        this.full_logo = full_logo;
    }
}

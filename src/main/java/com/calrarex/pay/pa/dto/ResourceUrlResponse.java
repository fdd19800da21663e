/*
 * Data part of the RPCClient.getRootUrl reply, holding one root address per backend group, each
 * matching a static root field in RPCClient. getRootUrl only hands this object to its callback, so
 * the receiver must copy the values into those fields before later requests use them.
 */
package com.calrarex.pay.pa.dto;

/** 各接口根地址 */
public class ResourceUrlResponse {

    /**
     * RPCClient joins roots with paths that already start with a slash, such as /user/login, so a
     * root ending in a slash yields a double slash.
     */
    private String sdk_function_url;
    private String data_function_url;
    private String forum_function_url;
    private String wufan_pay_function_url;
    private String lb_data_function_url;

    public String getSdk_function_url() {
        return sdk_function_url;
    }

    public void setSdk_function_url(String sdk_function_url) {
        this.sdk_function_url = sdk_function_url;
    }

    public String getData_function_url() {
        return data_function_url;
    }

    public void setData_function_url(String data_function_url) {
        this.data_function_url = data_function_url;
    }

    public String getForum_function_url() {
        return forum_function_url;
    }

    public void setForum_function_url(String forum_function_url) {
        this.forum_function_url = forum_function_url;
    }

    public String getWufan_pay_function_url() {
        return wufan_pay_function_url;
    }

    public void setWufan_pay_function_url(String wufan_pay_function_url) {
        this.wufan_pay_function_url = wufan_pay_function_url;
    }

    public String getLb_data_function_url() {
        return lb_data_function_url;
    }

    public void setLb_data_function_url(String lb_data_function_url) {
        this.lb_data_function_url = lb_data_function_url;
    }
}

/*
 * Built by RPCClient.getOrderId rather than parsed from JSON: it pairs the requested pay action
 * with the order reply body exactly as received.
 */
package com.calrarex.pay.pa.dto;

/** 下单结果: action 为支付方式, json 为该方式的下单数据 */
public class PayCenterOrderResponse {

    private String action;
    private String json;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}

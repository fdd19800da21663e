/*
 * Ad image and jump URL for one payment interface, identified by pay_interface; getters only, so
 * values arrive through field-level deserialization.
 */
package com.calrarex.pay.pa.dto;

/** 支付方式的广告图 (按 pay_interface 取) */
public class AdverPayErrorInfo {

    private int pay_interface;
    private String img;
    private String jump_url;

    public int getPay_interface() {
        return pay_interface;
    }

    public String getImg() {
        return img;
    }

    public String getJump_url() {
        return jump_url;
    }
}

/*
 * Pay-page ad slot with getters only. Nothing in this class sets the private fields, so they are
 * filled only by field-level deserialization such as reflection-based JSON mapping.
 */
package com.calrarex.pay.pa.dto;

/** 支付页广告位 */
public class AdInfo {

    private int sk_id;
    private boolean left_top_status;
    private String left_top_img;
    private String left_top_title;
    private String left_top_jump_url;
    private String left_button_img;

    public int getSk_id() {
        return sk_id;
    }

    public boolean isLeft_top_status() {
        return left_top_status;
    }

    public String getLeft_top_img() {
        return left_top_img;
    }

    public String getLeft_top_title() {
        return left_top_title;
    }

    public String getLeft_top_jump_url() {
        return left_top_jump_url;
    }

    public String getLeft_button_img() {
        return left_button_img;
    }
}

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

    public void setSk_id(int sk_id) {
        this.sk_id = sk_id;
    }

    public boolean isLeft_top_status() {
        return left_top_status;
    }

    public void setLeft_top_status(boolean left_top_status) {
        this.left_top_status = left_top_status;
    }

    public String getLeft_top_img() {
        return left_top_img;
    }

    public void setLeft_top_img(String left_top_img) {
        this.left_top_img = left_top_img;
    }

    public String getLeft_top_title() {
        return left_top_title;
    }

    public void setLeft_top_title(String left_top_title) {
        this.left_top_title = left_top_title;
    }

    public String getLeft_top_jump_url() {
        return left_top_jump_url;
    }

    public void setLeft_top_jump_url(String left_top_jump_url) {
        this.left_top_jump_url = left_top_jump_url;
    }

    public String getLeft_button_img() {
        return left_button_img;
    }

    public void setLeft_button_img(String left_button_img) {
        this.left_button_img = left_button_img;
    }
}

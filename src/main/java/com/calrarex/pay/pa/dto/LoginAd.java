/*
 * Serializable post-login ad: an id, display duration and count, a close image, separate
 * horizontal and vertical images, and a jump URL.
 */
package com.calrarex.pay.pa.dto;

import java.io.Serializable;

/** 登录后大图广告 */
public class LoginAd implements Serializable {

    /**
     * Fixed version so earlier serialized LoginAd instances still deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int sk_id;
    /**
     * int; reads 0 when never set, and nothing here enforces a minimum.
     */
    private int show_millisecond;
    /**
     * int count stored as given; this class does no counting of its own.
     */
    private int show_num;
    private String close_img;
    /**
     * Two image URLs are stored, one per name; picking between them is left to the caller.
     */
    private String horizontal_img;
    private String vertical_img;
    private String jump_url;

    public int getSk_id() {
        return sk_id;
    }

    public void setSk_id(int sk_id) {
        this.sk_id = sk_id;
    }

    public int getShow_millisecond() {
        return show_millisecond;
    }

    public void setShow_millisecond(int show_millisecond) {
        this.show_millisecond = show_millisecond;
    }

    public int getShow_num() {
        return show_num;
    }

    public void setShow_num(int show_num) {
        this.show_num = show_num;
    }

    public String getClose_img() {
        return close_img;
    }

    public void setClose_img(String close_img) {
        this.close_img = close_img;
    }

    public String getHorizontal_img() {
        return horizontal_img;
    }

    public void setHorizontal_img(String horizontal_img) {
        this.horizontal_img = horizontal_img;
    }

    public String getVertical_img() {
        return vertical_img;
    }

    public void setVertical_img(String vertical_img) {
        this.vertical_img = vertical_img;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}

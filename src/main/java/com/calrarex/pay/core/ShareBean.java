/*
 * Share content parsed from web JSON; only its from field and setter are shown.
 */
package com.calrarex.pay.core;

/** 分享内容 (网页 JSON) */
public class ShareBean {

    private int from;

    public void setFrom(int from) {
        this.from = from;
    }
}

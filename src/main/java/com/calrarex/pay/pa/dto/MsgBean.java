/*
 * Pairs an unread count with one MsgMessage.
 */
package com.calrarex.pay.pa.dto;

/** 登录返回的消息: 未读数和一条强制消息 */
public class MsgBean {

    /**
     * The count is text, so numeric use needs parsing that copes with null or non-numeric values.
     */
    private String unread_count;
    private MsgMessage message;

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public MsgMessage getMessage() {
        return message;
    }

    public void setMessage(MsgMessage message) {
        this.message = message;
    }
}

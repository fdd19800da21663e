/*
 * Holds the unread count as a String, so callers that need a number must parse it themselves.
 */
package com.calrarex.pay.pa.dto;

/** 消息已读后的未读数 */
public class ShowMsgUser {

    private String unread_count;

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }
}

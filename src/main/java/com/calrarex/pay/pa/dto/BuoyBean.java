/*
 * Serializable unread counts for the floating-window entries. With getters only, each count reads
 * 0 until deserialization fills it.
 */
package com.calrarex.pay.pa.dto;

import java.io.Serializable;

/** 悬浮窗各入口的未读数 */
public class BuoyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int account;
    private int customer;
    private int forum;
    private int gift;
    private int message;

    public int getAccount() {
        return account;
    }

    public int getCustomer() {
        return customer;
    }

    public int getForum() {
        return forum;
    }

    public int getGift() {
        return gift;
    }

    public int getMessage() {
        return message;
    }
}

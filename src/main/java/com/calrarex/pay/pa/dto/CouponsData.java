/*
 * Read-only coupon with a text id and an int money amount.
 */
package com.calrarex.pay.pa.dto;

/** 代金券 */
public class CouponsData {

    private String id;
    private int money;

    public String getId() {
        return id;
    }

    public int getMoney() {
        return money;
    }
}

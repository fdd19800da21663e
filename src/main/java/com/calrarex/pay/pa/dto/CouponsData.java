package com.calrarex.pay.pa.dto;

/** 代金券 */
public class CouponsData {

    private String id;
    private int money;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}

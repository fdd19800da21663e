/*
 * Balance and red envelope amounts from the wallet reply, both kept as Strings, so formatting and
 * parsing are left to callers.
 */
package com.calrarex.pay.pa.dto;

/** 钱包余额与红包 */
public class WalletData {

    private String money;
    private String red_envelope;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRed_envelope() {
        return red_envelope;
    }

    public void setRed_envelope(String red_envelope) {
        this.red_envelope = red_envelope;
    }
}

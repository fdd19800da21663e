/*
 * Mutable bean for a recharge card's id, password, amount and pay type, with no logic beyond
 * getters and setters.
 */
package com.calrarex.pay.pa.dto;

/** 充值卡 */
public class RechargeCardData {

    private String card_id;
    private String card_pass;
    /**
     * The amount is kept as a String, so no number parsing or rounding happens here.
     */
    private String moneyRMB;
    /**
     * An int that defaults to 0 until set.
     */
    private int pay_type;

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getCard_pass() {
        return card_pass;
    }

    public void setCard_pass(String card_pass) {
        this.card_pass = card_pass;
    }

    public String getMoneyRMB() {
        return moneyRMB;
    }

    public void setMoneyRMB(String moneyRMB) {
        this.moneyRMB = moneyRMB;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }
}

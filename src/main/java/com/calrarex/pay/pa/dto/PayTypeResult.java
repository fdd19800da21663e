/*
 * Data part of the pay_type reply, parsed as CommonResponse<PayTypeResult> in
 * RPCClient.loadPayType.
 */
package com.calrarex.pay.pa.dto;

/** pay_interface 为 2 且有 pay_html 时走 H5 支付 */
public class PayTypeResult {

    /**
     * An int that stays 0 if never set, which never selects the H5 path.
     */
    private int pay_interface;
    private String pay_html;

    public int getPay_interface() {
        return pay_interface;
    }

    public void setPay_interface(int pay_interface) {
        this.pay_interface = pay_interface;
    }

    public String getPay_html() {
        return pay_html;
    }

    public void setPay_html(String pay_html) {
        this.pay_html = pay_html;
    }
}

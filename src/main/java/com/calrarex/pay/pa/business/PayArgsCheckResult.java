/*
 * A check code and message; only the code can be read back, because message has a setter and no
 * getter.
 */
package com.calrarex.pay.pa.business;

/** 支付参数校验结果; code 0 为正常 */
public class PayArgsCheckResult {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Mutable bag of payment parameters. Fields are read and written directly as public fields, with
 * no checks.
 */
package com.calrarex.pay.pa.business;

/** 游戏传入的支付参数 (MONEY_AMOUNT 为元, 如 "6.00") */
public class PaayArg {

    public String MONEY_AMOUNT;
    public String APP_ORDER_ID;
    public String APP_NAME;
    public String APP_USER_ID;
    public String APP_USER_NAME;
    public String NOTIFY_URI;
    public String PRODUCT_ID;
    public String PRODUCT_NAME;
    public String APP_EXT1;
    public String APP_EXT2;
    /**
     * The int fields read 0 when the caller never sets them.
     */
    public int APP_DISTRICT;
    public int APP_SERVER;
    public int PA_OPEN_UID;
}

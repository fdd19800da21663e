// Stand-in for the SwiftPass SDK's com.switfpass.pay.MainApplication: the trade type names.
package com.switfpass.pay;

public class MainApplication {

    public static String PAY_WX_WAP = "pay.weixin.wappay";
    public static String PAY_NEW_ZFB_WAP = "pay.alipay.wappay";
}

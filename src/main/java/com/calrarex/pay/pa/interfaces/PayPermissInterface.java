/*
 * Declares a one-method callback that passes a single boolean flag to alowPay.
 */
package com.calrarex.pay.pa.interfaces;

public interface PayPermissInterface {

    void alowPay(boolean alow);
}

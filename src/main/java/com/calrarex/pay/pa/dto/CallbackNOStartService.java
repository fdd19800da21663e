/*
 * Callback interface with a single no-argument method, so a lambda can implement it.
 */
package com.calrarex.pay.pa.dto;

public interface CallbackNOStartService {

    void noStartService();
}

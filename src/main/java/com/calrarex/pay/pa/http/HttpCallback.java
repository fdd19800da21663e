/*
 * Result sink for RPCClient requests: at most one of the two methods runs per request, always on
 * the main thread, and onFailed receives connection, HTTP status and parse failures.
 */
package com.calrarex.pay.pa.http;

/** 网络请求回调 */
public interface HttpCallback<T> {

    void onSuccess(T t);

    void onFailed(Exception e);
}

/*
 * Generic account reply with an int error, a message and a payload whose type T the caller chooses
 * by parameterizing the class.
 */
package com.calrarex.pay.pa.dto;

/** 账号类接口返回: {error, msg, data} */
public class AccountCommonResponse<T> {

    private int error;
    private String msg;
    private T data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

/*
 * A success flag and a payload of type T; the two are independent, so info can be present even
 * when is_success is false.
 */
package com.calrarex.pay.pa.dto;

public class CommonResponseIn<T> {

    private boolean is_success;
    private T info;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }
}

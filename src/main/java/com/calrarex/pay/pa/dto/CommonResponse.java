/*
 * Generic reply whose data nests a CommonResponseIn, so the typed payload is reached through
 * getData().getInfo(), and data may be null. msg has a setter but no getter.
 */
package com.calrarex.pay.pa.dto;

/** 通用接口返回: {error, msg, data:{is_success, info}} */
public class CommonResponse<T> {

    private int error;
    private String msg;
    private CommonResponseIn<T> data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public CommonResponseIn<T> getData() {
        return data;
    }

    public void setData(CommonResponseIn<T> data) {
        this.data = data;
    }
}

package com.bralevex.library.baselibrary.http;

import com.bralevex.library.http.entity.VenusHttpResult;

/**
 * The backend's response envelope: {"code": 0, "msg": "...", "data": ...}; code 0 is success.
 */
public class HttpResult<T> implements VenusHttpResult<T> {
    public static final int SUCCESS = 0;

    private Integer code;
    private String msg;
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public boolean isSuccess() {
        return code != null && code == SUCCESS;
    }

    @Override
    public T readData() {
        return data;
    }

    @Override
    public int readCode() {
        return code == null ? -1 : code;
    }

    @Override
    public String readMsg() {
        return msg;
    }
}

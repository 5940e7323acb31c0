package com.bralevex.library.http.entity;

/**
 * The server answered, but with a non-success code and its message.
 */
public class VenusApiException extends RuntimeException {
    private final int code;
    private final String msg;

    public VenusApiException(int code, String msg) {
        // msg is also the exception message, so getMessage and getMsg agree.
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "VenusApiException{code=" + code + ", msg=" + msg + "}";
    }
}

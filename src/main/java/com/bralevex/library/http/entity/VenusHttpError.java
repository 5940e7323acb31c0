package com.bralevex.library.http.entity;

/**
 * A failed request as the caller sees it: an HTTP or server code (-1 for local and transport
 * failures), the text to show, and the cause.
 */
public class VenusHttpError {
    /**
     * Boxed, but always set from an int, so getErrorCode never returns null.
     */
    private final Integer errorCode;
    private final String msg;
    private final Throwable throwable;

    public VenusHttpError(int errorCode, String msg, Throwable throwable) {
        this.errorCode = errorCode;
        this.msg = msg;
        this.throwable = throwable;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        return "VenusHttpError{code=" + errorCode + ", msg=" + msg + ", throwable=" + throwable + "}";
    }
}

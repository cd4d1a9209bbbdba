package com.telvalia.rs.mapper;

/**
 * 替身：平台的 WebException，带错误码的非受检异常
 */
public class WebException extends RuntimeException {

    private final int code;

    public WebException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

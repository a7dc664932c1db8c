/*
 * Extends IOException, so it travels through the request's error path. The one-argument
 * constructor leaves code at its default of 0.
 */
package com.dordadex.http.update;

import java.io.IOException;

/**
 * 接口返回 code 不为 0 时抛出, 带有服务器的 message 和 code
 */
public class IllegalResponseException extends IOException {

    private int code;

    public IllegalResponseException(String message) {
        super(message);
    }

    public IllegalResponseException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

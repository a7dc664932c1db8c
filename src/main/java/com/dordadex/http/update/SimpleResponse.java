/*
 * Plain serializable holder for a response that has only a code and a message, and can be turned
 * into an LzyResponse.
 */
package com.dordadex.http.update;

import java.io.Serializable;

/**
 * function 接口返回数据时，仅返回code和message时可以使用该实体类
 */
public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;
    /**
     * code:返回的标识
     */
    public int code;
    /**
     * message:返回信息说明
     */
    public String message;


    /**
     * Copies only code and message; no other field of the new LzyResponse is set here.
     */
    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.code = code;
        lzyResponse.message = message;
        return lzyResponse;
    }

    @Override
    public String toString() {
        return "SimpleResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}

package com.dordadex.http.update;

import java.io.Serializable;

/**
 * function 接口返回数据的统一格式 {code, message, data}
 */
public class LzyResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;
    /**
     * code:返回的标识, 0 为成功
     */
    public int code;
    /**
     * message:返回信息说明
     */
    public String message;
    /**
     * data:返回的数据
     */
    public T data;
}

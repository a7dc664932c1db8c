/*
 * OkHttp interceptor that hands each response's body text and request URL to a subclass, which
 * returns the response to pass on.
 */
package com.dordadex.http.update.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 读出返回内容交给子类处理, 不消耗 body, 之后的回调仍可解析
 */
public abstract class ResponseBodyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // peekBody copies the body without consuming the original, so later handlers can still
        // read it.
        String bodyStr = response.peekBody(Long.MAX_VALUE).string();
        try {
            return intercept(response, request.url().toString(), bodyStr);
        } catch (IOException e) {
            // Closes the response before rethrowing, which releases its connection when the
            // subclass fails.
            response.close();
            throw e;
        }
    }

    abstract Response intercept(Response response, String url, String bodyStr) throws IOException;
}

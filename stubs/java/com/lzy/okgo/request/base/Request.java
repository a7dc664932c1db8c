// Stands in for the OkGo 3.x HTTP library (com.lzy.okgo), which no registry serves.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private int retryCount;

    protected Request(String url) {
        this.url = url;
        // The common headers are copied now, when the request is built.
        headers.put(OkGo.getInstance().getCommonHeaders());
    }

    /**
     * The okhttp request for the url, with the params in the query (GET) or the body (POST).
     */
    protected abstract okhttp3.Request.Builder createBuilder();

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * A null value is skipped; a key already present is replaced.
     */
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /**
     * How many times a request that got no answer (network failure, timeout) is sent again.
     */
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    /**
     * Sends the request now on the calling thread, with the same retries.
     */
    public okhttp3.Response execute() throws IOException {
        for (int attempt = 0; ; attempt++) {
            boolean[] answered = new boolean[1];
            try {
                return newCall(answered).execute();
            } catch (IOException e) {
                if (answered[0] || attempt >= retryCount) throw e;
            }
        }
    }

    /**
     * Sends the request in the background. onStart runs first on the main thread, then exactly
     * one of onSuccess / onError, then onFinish; a cancelled request reports nothing more.
     */
    public void execute(final AbsCallback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                enqueue(callback, 0);
            }
        });
    }

    private void enqueue(final AbsCallback<T> callback, final int attempt) {
        final boolean[] answered = new boolean[1];
        Call call;
        try {
            call = newCall(answered);
        } catch (Throwable e) {
            deliver(null, callback, Response.<T>error(e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (!answered[0] && attempt < retryCount) {
                    enqueue(callback, attempt + 1);
                    return;
                }
                deliver(call, callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                Response<T> result;
                try {
                    if (response.code() == 404 || response.code() >= 500) {
                        result = Response.error(new IOException("HTTP " + response.code() + " " + response.request().url()));
                    } else {
                        result = Response.success(callback.convertResponse(response));
                    }
                } catch (Throwable e) {
                    result = Response.error(e);
                } finally {
                    response.close();
                }
                deliver(call, callback, result);
            }
        });
    }

    /** call: null when none was made; a call cancelled before the answer reaches the main thread reports nothing. */
    private void deliver(final Call call, final AbsCallback<T> callback, final Response<T> result) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) return;
                if (result.getException() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }

    /**
     * answered[0] becomes true once the server has answered, so a failure raised after that (by
     * an interceptor reading the answer) is not retried.
     */
    private Call newCall(final boolean[] answered) {
        okhttp3.Request.Builder builder = createBuilder();
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        okhttp3.Request request = builder.tag(tag).build();
        return OkGo.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Response response = chain.proceed(chain.request());
                        answered[0] = true;
                        return response;
                    }
                })
                .build()
                .newCall(request);
    }
}

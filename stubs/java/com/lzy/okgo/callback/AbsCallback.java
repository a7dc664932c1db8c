// Stands in for the OkGo 3.x HTTP library (com.lzy.okgo), which no registry serves.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Request callback. onStart, onSuccess / onError and onFinish run on the main thread in that order;
 * convertResponse runs on the network thread.
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}

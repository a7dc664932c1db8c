/*
 * Converts the raw OkHttp body into T with Gson. When no Class is given, T is resolved once from
 * the subclass's generic superclass. Any login token is saved before the success callback can read
 * it. onError(Response) sorts the failure by exception type, most specific first, and passes it to
 * overridable hooks whose defaults log, show the server tips, or do nothing.
 */
package com.dordadex.http.update;

import android.text.TextUtils;
import android.util.Log;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.bean.IdentifyFailedResult;
import com.dordadex.http.update.bean.LoginFailedResult;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调: 用 Gson 把返回内容转成 T (匿名子类的泛型参数, 或构造时给出的 Class)。
 * HandleErrorInterceptor 抛出的异常在这里分发到 onError / onLoginException /
 * onLoginFailedException / onIdentifyFailedException, 都在主线程, 之后是 onFinish。
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private static final String TAG = "JsonCallback";
    /**
     * 网络、超时、HTTP 错误、解析失败等本地错误的 code, 不同于服务器的 0 和 -2
     */
    public static final int CODE_LOCAL_ERROR = -1;

    private Type type;

    public JsonCallback() {
    }

    public JsonCallback(Class<T> clazz) {
        this.type = clazz;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // This needs a subclass with a concrete type argument, for example new
        // JsonCallback<LzyResponse<String>>(){}; a raw subclass throws ClassCastException here.
        if (type == null) {
            type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
        // string() reads and closes the body, so the body can be consumed only once.
        T body = Convert.fromJson(response.body().string(), type);
        // 登录结果带有 token: 在 onSuccess 之前保存, 回调里读到的 UserUtils.getUserToken() 就是本次登录的
        if (body instanceof LzyResponse && ((LzyResponse) body).data instanceof LoginResultBean) {
            // The raw casts hold because data was checked as a LoginResultBean just above. An
            // empty token leaves the previously saved auth untouched.
            String token = ((LoginResultBean) ((LzyResponse) body).data).getToken();
            if (!TextUtils.isEmpty(token)) {
                UserUtils.saveAuth(token);
            }
        }
        return body;
    }

    @Override
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        // The order of these tests matters. All three subclasses extend IllegalResponseException,
        // which extends IOException. If a parent were tested first it would catch them: a
        // LoginIllegalResponseException would fall to onError(msg, code) and never reach
        // onLoginException.
        if (e instanceof LoginIllegalResponseException) {
            onLoginException(((LoginIllegalResponseException) e).getVerifyingLoginResult());
        } else if (e instanceof LoginFailedResponseException) {
            onLoginFailedException(((LoginFailedResponseException) e).getLoginFailedResult());
        } else if (e instanceof IdentifyIllegalResponseException) {
            onIdentifyFailedException(((IdentifyIllegalResponseException) e).getIdentifyFailedResult());
        } else if (e instanceof IllegalResponseException) {
            onError(e.getMessage(), ((IllegalResponseException) e).getCode());
        } else {
            Log.e(TAG, "request failed", e);
            // IOExceptions such as timeouts get the network message. Other throwables, such as
            // Gson parse errors, get the data message. Both use code -1.
            onError(e instanceof IOException ? "网络异常，请稍后重试" : "数据异常，请稍后重试", CODE_LOCAL_ERROR);
        }
    }

    /**
     * @param msg  服务器的 message (本地错误时为说明文字), 调用方会直接提示给用户
     * @param code 服务器的 code, 本地错误时为 {@link #CODE_LOCAL_ERROR}
     */
    public void onError(String msg, int code) {
        Log.e(TAG, "onError: " + msg + " code:" + code);
    }

    /**
     * 登录需要选择子帐号或升级帐号
     */
    public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
    }

    /**
     * 登录失败, 提示服务器给出的 tips
     */
    public void onLoginFailedException(LoginFailedResult loginFailedResult) {
        // A subclass that overrides this loses the toast unless it calls super.
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), loginFailedResult.getTips());
    }

    /**
     * 实名信息已被其他帐号使用
     */
    public void onIdentifyFailedException(IdentifyFailedResult identifyFailedResult) {
    }
}

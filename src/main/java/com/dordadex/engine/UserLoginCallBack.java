/*
 * Success passes the user slug and token; failure passes nothing.
 */
package com.dordadex.engine;

/**
 * 登录回调
 */
public interface UserLoginCallBack {
    void loginSuccess(String slug, String token);

    void loginFail();
}

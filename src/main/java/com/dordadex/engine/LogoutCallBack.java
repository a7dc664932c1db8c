/*
 * A single logout callback; isSuccess tells whether logout succeeded.
 */
package com.dordadex.engine;

/**
 * 登出回调
 */
public interface LogoutCallBack {
    void logoutCallback(boolean isSuccess);
}

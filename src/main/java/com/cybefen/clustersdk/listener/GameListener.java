/*
 * Callbacks the game implements to hear about init, login, logout, real-name identification and
 * payment; the three identify methods have the same signatures as IdentifyCallback's.
 */
package com.cybefen.clustersdk.listener;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.PayInfo;

/**
 * 游戏实现的回调, 通过 ClusterSdk.initListener 传入
 */
public interface GameListener {
    void InitSuccess(boolean isSuccess);

    void InitFail(boolean isSuccess);

    void loginSuccess(LoginResultBean bean);

    void loginFail();

    void logoutCallback(boolean isSuccess);

    void identifySuc(LoginResultBean bean);

    void identifyFail(int loadType, String message);

    void identifyCancel();

    void payFail(String message);

    void paySuccess(PayInfo payInfo);
}

/*
 * The three outcomes of real-name verification; a failure carries a load type and a message.
 */
package com.dordadex.engine;

import com.cybefen.clustersdk.bean.LoginResultBean;

/**
 * 实名认证回调
 */
public interface IdentifyCallback {
    void identifySuc(LoginResultBean bean);

    void identifyFail(int loadType, String message);

    void identifyCancel();
}

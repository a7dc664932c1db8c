/*
 * Callback pair that reports initialization success or failure.
 */
package com.dordadex.engine;

public interface InitCallBack {
    void InitSuccess(Boolean isInit);
    void InitFail(Boolean isInitFail);
}

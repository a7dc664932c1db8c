/*
 * Carries the conflicting-identity result along with the server message and code.
 * JsonCallback.onError tests for it before plain IllegalResponseException, so it reaches
 * onIdentifyFailedException.
 */
package com.dordadex.http.update;

import com.dordadex.http.update.bean.IdentifyFailedResult;

/**
 * 实名信息已被其他帐号使用（data 带 account）
 */
public class IdentifyIllegalResponseException extends IllegalResponseException {

    private IdentifyFailedResult identifyFailedResult;

    public IdentifyIllegalResponseException(String message, int code, IdentifyFailedResult identifyFailedResult) {
        super(message, code);
        this.identifyFailedResult = identifyFailedResult;
    }

    public IdentifyFailedResult getIdentifyFailedResult() {
        return identifyFailedResult;
    }
}

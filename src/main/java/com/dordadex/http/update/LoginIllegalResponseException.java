/*
 * Carries the verifying-login result along with the server message and code. JsonCallback.onError
 * tests for it first and passes only the result to onLoginException, dropping the message and
 * code.
 */
package com.dordadex.http.update;

import com.dordadex.http.update.bean.VerifyingLoginResult;

/**
 * 登录需要进一步验证（data 带 users）
 */
public class LoginIllegalResponseException extends IllegalResponseException {

    private VerifyingLoginResult verifyingLoginResult;

    public LoginIllegalResponseException(String message, int code, VerifyingLoginResult verifyingLoginResult) {
        super(message, code);
        this.verifyingLoginResult = verifyingLoginResult;
    }

    public VerifyingLoginResult getVerifyingLoginResult() {
        return verifyingLoginResult;
    }
}

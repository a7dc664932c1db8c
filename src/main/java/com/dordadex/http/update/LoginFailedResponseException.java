/*
 * Exception for a failed login response that carries the server code and parsed failure details;
 * its message appends the code after a fixed separator so callers can split message and code apart
 * again.
 */
package com.dordadex.http.update;

import com.dordadex.http.update.bean.LoginFailedResult;
import com.dordadex.ui.verify.VerifyBase;

public class LoginFailedResponseException extends IllegalResponseException{

    public static final  String SPLIT_SEPARATOR="###";
    private int code;
    private LoginFailedResult loginFailedResult;

    private VerifyBase verifyBase;

    public LoginFailedResponseException(String message) {
        super(message);
    }



    public LoginFailedResponseException(String message, int code, LoginFailedResult loginFailedResult) {
        super(message);
        this.code = code;
        this.loginFailedResult = loginFailedResult;
    }

    @Override
    public String getMessage() {
        // Example: message "bad password" with code 5 gives "bad password###5"; the one-argument
        // constructor leaves code at 0, giving "...###0".
        return super.getMessage()+SPLIT_SEPARATOR+code;
    }



    public LoginFailedResult getLoginFailedResult() {
        return loginFailedResult;
    }

    public VerifyBase getVerifyBase() {
        return verifyBase;
    }
}

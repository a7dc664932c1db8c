/*
 * Declares every callback through which the account-obtain flow talks to its host: access to the
 * Activity and Dialog, loading control, switches between login, phone, registration and password
 * pages, and a success or failure report for each request. AccountObtainDialog implements it and
 * passes itself into AccountObtainOperate as this interface.
 */
package com.dordadex.ui.accountobtain;

import android.app.Activity;
import android.app.Dialog;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.http.update.bean.YKRegiestResult;

interface AccountObtainCallBack {

    Activity activity();

    Dialog dialog();

    void closeDialog();

    void backpressDialog();

    void startLoad();

    void endLoad();

    void forgetPwdClicBack();

    void phoneLoginClickBack();

    void userRegiestClickBack();

    void ykRegiestClickBack();

    void loginSuccess(String msg);

    void loginFail(String msg);

    void sendSmsSuccess(String msg);

    void sendSmsFail(String msg);

    /**
     * AccountObtainDialog implements this with an empty body, so calling it there changes nothing.
     */
    void gotoRestPwd(String userName,String phone);

    void resetPwdSuccess(String msg);

    void resetPwdFail(String msg);

    void phoneloginsendSmsSuccess(String msg);

    void phoneloginsendSmsFail(String msg);

    void phoneLoginRequestSuccess(String msg);

    void phoneLoginRequestFail(String msg);

    void phoneRegiestRequestSuccess(String msg, LoginResultBean login);

    void phoneRegiestRequestFail(String msg);

    /**
     * The dialog pairs pwd with the account from login to build the registration tip.
     */
    void userRegiestRequestSuccess(String msg, LoginResultBean login,String pwd);

    void userRegiestRequestFail(String msg);

    void YkRegiestRequestSuccess(YKRegiestResult regiestResult);

    void YkRegiestRequestFail(String msg);

    void selectSubAccount(VerifyingLoginResult loginResult);

    void verifySuccess(String value);

    void exemptVerifyAndEnterGame();

    void onRemoveSubAccount(String account);

    void onRemoveOnlyOneSubAccount();

    void accountUpgrade(VerifyingLoginResult loginResult);

    void onAccountDoLoginSuccess(String value);

    void onVerification();

}

/*
 * Runs the login dialog's account flows: password and SMS-code login, account and phone
 * registration, guest registration, password reset, phone binding, and the follow-up steps the
 * server can ask for after a login. Most methods check their input, send one HttpManager request,
 * save the result through UserUtils and SPUtils, and report back through the AccountObtainCallBack
 * given to the constructor. Password and phone-code logins take two stages. First a credit-score
 * request returns a verify level. "pass" logs in at once; any other known level sets
 * JsBridge.APP_ID and asks the UI for a captcha. The captcha result then arrives as an EventBus
 * MessageEvent, which resumes the login with credentials cached in this object's fields. The
 * instance is registered on the default EventBus only while such a round is open, and each outcome
 * unregisters it.
 */
package com.dordadex.ui.accountobtain;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.Sphere;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.IntroductionText;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.http.update.bean.YKRegiestResult;
import com.dordadex.ui.protocol.SPDialog;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.verification.CreditScoreBase;
import com.dordadex.verification.JsBridge;
import com.dordadex.verification.MessageEvent;
import com.dordadex.view.GetYzmButtonView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Package-private methods are called by the dialog's UI layer; the class holds no view references
 * and reaches the screen only through the callback, toasts and static flags.
 */
public class AccountObtainOperate {
    /**
     * Receives nearly every outcome and the startLoad/endLoad loading brackets; it is set once and
     * never null-checked, so the constructor needs a non-null callback.
     */
    AccountObtainCallBack accountObtainCallBack;
    /**
     * Account name cached when the credit-score check succeeds, so onMessageEvent can repeat
     * loginClick after the captcha closes; it stays null until a verification round has succeeded.
     */
    public String UserName_Login;//获取用户信息
    /**
     * Password paired with UserName_Login for the captcha resume path; it is written only in the
     * credit-score success handler of verification.
     */
    private String Password_Login;//获取用户信息

    /**
     * Phone and SMS code cached for the "phone_ok" resume path; they start as "1" and are replaced
     * only when phone_verification's credit-score request succeeds.
     */
    public String phone_UserName_Login = "1";//获取用户信息
    public String phone_Password_Login = "1";//获取用户信息


    /**
     * Only stores the callback; EventBus registration happens later, in verification or
     * phone_verification.
     */
    AccountObtainOperate(AccountObtainCallBack accountObtainCallBack) {
        this.accountObtainCallBack = accountObtainCallBack;
    }

    /**
     * 关闭登录界面
     */
    void closeDialog() {
        // Checks isRegistered first because the dialog can close when no captcha round is open.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        accountObtainCallBack.closeDialog();
    }

    /**
     * 返回值关闭按钮
     */
    void backpressDialog() {
        accountObtainCallBack.backpressDialog();
    }

    /**
     * 忘记密码按钮监听
     */
    void forgetPwdClick() {
        accountObtainCallBack.forgetPwdClicBack();
    }

    //添加验证接口 验证用户名
    void verification(final String userName, final String userPwd) {
        // Sets the shared AccountObtainUiOperate.is_phone flag to "No" before an account-password
        // round; onMessageEvent sets it to "No" again after a phone-code resume.
        AccountObtainUiOperate.is_phone = "No";
        // Registers before the request goes out, so a captcha result posted later reaches
        // onMessageEvent; the guard matters because greenrobot EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both fields must be non-empty; otherwise the registration just made is undone and the UI
        // gets the empty-input failure.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
            // Stores the "login_1" marker that onMessageEvent checks before it treats an "ok"
            // event as an account-login captcha result.
            SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "login_1", "login_1");
            // The account name and password go to the credit-score endpoint, whose verify field
            // decides whether a captcha is needed.
            HttpManager.getCredit_Score(userName, userPwd, new JsonCallback<LzyResponse<CreditScoreBase>>() {
                @Override
                public void onSuccess(Response<LzyResponse<CreditScoreBase>> response) {
                    // The user name is saved under "getUserName" before the verify level is read,
                    // so it persists even if the captcha is later abandoned.
                    SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "getUserName", userName);
                    UserName_Login = userName;
                    Password_Login = userPwd;
                    CreditScoreBase creditScoreBase = response.body().data;
                    // A null or unrecognised verify value takes no branch: nothing is logged in,
                    // no captcha is shown, and the instance stays registered on the bus.
                    if (creditScoreBase.getVerify() != null) {
                        switch (creditScoreBase.getVerify()) {
                            case "pass"://过
                                // No captcha event will come for "pass", so the subscriber is
                                // removed before loginClick is called directly.
                                EventBus.getDefault().unregister(AccountObtainOperate.this);
                                loginClick(userName, userPwd);
                                break;
                            case "middle"://中等难度
                                // Each captcha level only changes the static JsBridge.APP_ID
                                // before onVerification, so the captcha opened by the UI reads
                                // whichever value was set last.
                                JsBridge.APP_ID = "YOUR_MIDDLE_CAPTCHA_APP_ID";
                                accountObtainCallBack.onVerification();
                                break;
                            case "difficult"://高难度
                                JsBridge.APP_ID = "YOUR_DIFFICULT_CAPTCHA_APP_ID";
                                accountObtainCallBack.onVerification();
                                break;
                            case "simple"://低难度
                                JsBridge.APP_ID = "YOUR_SIMPLE_CAPTCHA_APP_ID";
                                accountObtainCallBack.onVerification();
                                break;
                        }
                    }
                }

                @Override
                public void onError(String msg, int code) {
                    // The request failed, so the error is shown as a toast prefixed with
                    // "credit/score：", and the subscriber is removed so that no later event can
                    // start a login.
                    super.onError(msg, code);
                    Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(), "credit/score：" + msg, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().unregister(AccountObtainOperate.this);
                }
            });
        } else {
            // Undoes the registration made a few lines above, because no captcha round starts for
            // empty input.
            EventBus.getDefault().unregister(this);
            accountObtainCallBack.loginFail("账号密码不能为空");
        }
    }

    /**
     * Runs on the main thread. "ok" resumes the account login only if SPDialog still holds the
     * "login_1" marker. "phone_ok" resumes the phone login with no marker check. Any other
     * message, including "ok" without the marker, is treated as a back press. For example, "ok"
     * arriving while "login_1" holds another value ends in backpressDialog, not a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Requires non-null event.message and a non-null stored "login_1" string, because both
        // sides are dereferenced with equals.
        if (event.message.equals("ok") && SPDialog.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "login_1").equals("login_1")) {
            // Uses the fields cached in verification's success handler, not fresh input from the
            // dialog.
            loginClick(UserName_Login, Password_Login);
        } else if (event.message.equals("phone_ok")) {
            phoneLoginRequest(phone_UserName_Login, phone_Password_Login);
            AccountObtainUiOperate.is_phone = "No";//单纯的关闭
        } else {
            backpressDialog();
        }
        // Whichever branch ran, the subscriber is removed so that one captcha round triggers at
        // most one login.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 账号密码登录按钮
     *
     * @param userName 账号
     * @param userPwd  密码
     */
    void loginClick(final String userName, final String userPwd) {
        // Also called directly when the verify level is "pass"; it re-checks for empty input
        // because onMessageEvent can pass still-null cached fields.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
            HttpManager.userLogin(userName, userPwd, new JsonCallback<LzyResponse<LoginResultBean>>() {

                @Override
                public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                    super.onStart(request);
                    // startLoad and endLoad pair through OkGo's onStart and onFinish, and onFinish
                    // runs after either success or error, so the loading state is cleared on both
                    // paths.
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                    LzyResponse<LoginResultBean> lzyResponse = response.body();
                    LoginResultBean data = lzyResponse.data;
                    // Credentials are saved before the login info. The token argument is whatever
                    // UserUtils.getUserToken() currently returns, not a field of data. A null tel
                    // is stored as "", and nick_name fills the last slot.
                    UserUtils.saveUserPwd(userName, userPwd);
                    UserUtils.saveUserLoginInfo(data.getSlug(), UserUtils.getUserToken(), data.getTel() == null ? "" : data.getTel(), data.getNick_name());
                    //保存认证状态
                    UserUtils.setVerifyState(data.isIs_authenticated());
                    //保存登录信息
                    UserUtils.saveLoginResult(data);
                    //显示登录成功
                    accountObtainCallBack.loginSuccess(lzyResponse.message);
                    // After identification, an is_list request stores the Sphere flag under
                    // "isList"; it has no error handler, so a failed request leaves the previously
                    // stored value in place.
                    IdentifyConfigUtils.identifyFromLogin(data);
                    HttpManager.is_list(new JsonCallback<LzyResponse<Sphere>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<Sphere>> response) {
                            Sphere sphere = response.body().data;
                            SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "isList", sphere.isList());
                        }
                    });
                }

                @Override
                public void onError(String msg, int code) {
                    // Code -2 ends the app's own process, so the failure callbacks below it do not
                    // get to run in that case.
                    if (code == -2) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    // Any other error reports the message, closes the dialog as a back press, and
                    // logs message and code with no separator; for example, "denied" with 401 logs
                    // "…denied401".
                    accountObtainCallBack.loginFail(msg);
                    accountObtainCallBack.backpressDialog();
                    Log.e("Login", "异常日志:" + msg + code);
                }

                @Override
                public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
                    super.onLoginException(verifyingLoginResult);
                    IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
                    SPUtils.setObjectCommit(accountObtainCallBack.activity(), "tip_key", introductionText);
                    UserUtils.saveUserPwd(userName, userPwd);
                    if (verifyingLoginResult.getType().equals("check_by_account") || verifyingLoginResult.getType().equals("check_by_login")) {
                        accountObtainCallBack.selectSubAccount(verifyingLoginResult);
                    } else if (verifyingLoginResult.getType().equals("check_by_uc_account") || verifyingLoginResult.getType().equals("check_by_uc_tel")) {
                        accountObtainCallBack.accountUpgrade(verifyingLoginResult);
                    }
                }
            });
        } else {
            accountObtainCallBack.loginFail("账号密码不能为空");
        }


    }

    /**
     * 手机号登录按钮
     */
    void phoneLoginClick() {
        accountObtainCallBack.phoneLoginClickBack();
    }

    /**
     * 账号注册按钮
     */
    void userRegiestClick() {
        accountObtainCallBack.userRegiestClickBack();
    }

    /**
     * 游客注册按钮
     */
    void ykRegiestClick() {
        accountObtainCallBack.ykRegiestClickBack();
    }

    /**
     * 忘记密码 根据电话发起请求获取验证码
     */
    void forgetPwdSendSmsCodeRequest(String phone, final GetYzmButtonView yzmButtonView) {
        // With an empty phone, the countdown button is reset and no request is sent; the countdown
        // starts only after the server accepts the SMS request.
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.sendSmsFail("请输入手机号");
            if (yzmButtonView != null) {
                yzmButtonView.stopCountDown();
            }
        } else {
            HttpManager.forgetPwdSendSmsCode(phone, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {

                    // yzmButtonView is optional throughout, so every countdown call is
                    // null-guarded.
                    if (yzmButtonView != null) {
                        yzmButtonView.startCountdown();
                    }
                    accountObtainCallBack.sendSmsSuccess(response.body().message);
                }

                @Override
                public void onError(String msg, int code) {
                    if (yzmButtonView != null) {
                        yzmButtonView.stopCountDown();
                    }
                    accountObtainCallBack.sendSmsFail(msg);
                }
            });
        }
    }

    /**
     * Only phone and code are checked here, and their failures go to sendSmsFail, while server
     * errors go to resetPwdFail. Note that userForgetPwd takes (phone, password, code), a
     * different order from this method's parameters.
     */
    void resetPwdRequest(String phone, String code, String password) {
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.sendSmsFail("请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            accountObtainCallBack.sendSmsFail("请输入验证码");
        } else {
            HttpManager.userForgetPwd(phone, password, code, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    accountObtainCallBack.resetPwdSuccess(response.body().message);
                }

                @Override
                public void onError(String msg, int code) {
                    accountObtainCallBack.resetPwdFail(msg);
                }
            });
        }
    }


    /**
     * 重置密码点击按钮
     */
    void resetPwdRequest(String phone, String code, String newPwd, String conPwd) {
        // This overload checks the two new-password fields and their exact, case-sensitive
        // equality, but not phone or code. For example, "abc" and "abd" produce the mismatch
        // message, and no request is sent.
        if (TextUtils.isEmpty(newPwd)) {
            accountObtainCallBack.resetPwdFail("请输入新密码");
        } else if (TextUtils.isEmpty(conPwd)) {
            accountObtainCallBack.resetPwdFail("请再次输入新密码");
        } else if (newPwd.equals(conPwd)) {
            // The confirmed newPwd is passed in the password slot of userForgetPwd; conPwd is used
            // only for the equality check.
            HttpManager.userForgetPwd(phone, newPwd, code, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    accountObtainCallBack.resetPwdSuccess(response.body().message);
                }

                @Override
                public void onError(String msg, int code) {
                    accountObtainCallBack.resetPwdFail(msg);
                }
            });
        } else {
            accountObtainCallBack.resetPwdFail("两次输入的密码不同");
        }
    }

    /**
     * 手机号登录 根据电话发起请求获取验证码
     */
    void phoneLoginSendSmsCodeRequest(String phone, final GetYzmButtonView yzmButtonView) {
        // Phone-login SMS request. Unlike the forgot-password SMS path, an error code of -2 here
        // ends the process before the button is reset.
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.phoneloginsendSmsFail("请输入手机号");
            if (yzmButtonView != null) {
                yzmButtonView.stopCountDown();
            }
        } else {
            HttpManager.phoneLoginSendSms(phone, new JsonCallback<SimpleResponse>() {

                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    if (yzmButtonView != null) {
                        yzmButtonView.startCountdown();
                    }
                    accountObtainCallBack.phoneloginsendSmsSuccess(response.body().message);
                }

                @Override
                public void onError(String msg, int code) {
                    if (code == -2) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    if (yzmButtonView != null) {
                        yzmButtonView.stopCountDown();
                    }
                    accountObtainCallBack.phoneloginsendSmsFail(msg);
                }
            });
        }
    }

    /**
     * 手机号登录前验证   根据电话和验证码
     *
     * @param phone 手机号
     * @param code  验证码
     */
    void phone_verification(final String phone, final String code) {
        // Mirrors verification for the phone-and-code flow: it registers for the captcha result
        // first and unregisters on empty input. Unlike verification, it does not touch is_phone
        // before the request.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (TextUtils.isEmpty(phone)) {
            EventBus.getDefault().unregister(this);
            accountObtainCallBack.phoneLoginRequestFail("请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            EventBus.getDefault().unregister(this);
            accountObtainCallBack.phoneLoginRequestFail("请输入验证码");
        } else {
            // Stores the "phone_login_1" marker, although onMessageEvent's "phone_ok" branch does
            // not compare it.
            SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "phone_login_1", "phone_login_1");
            // The same credit-score endpoint is used, with the phone in the user-name slot and the
            // SMS code in the password slot.
            HttpManager.getCredit_Score(phone, code, new JsonCallback<LzyResponse<CreditScoreBase>>() {
                @Override
                public void onSuccess(Response<LzyResponse<CreditScoreBase>> response) {
                    SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "getUserName", phone);
                    // Cached for the "phone_ok" resume path; before this point, those fields still
                    // hold their initial "1".
                    phone_UserName_Login = phone;
                    phone_Password_Login = code;
                    CreditScoreBase creditScoreBase = response.body().data;
                    if (creditScoreBase.getVerify() != null) {
                        switch (creditScoreBase.getVerify()) {
                            case "pass"://过
                                // "pass" needs no captcha event, so the subscriber is removed and
                                // the phone login runs at once.
                                EventBus.getDefault().unregister(AccountObtainOperate.this);
                                phoneLoginRequest(phone, code);
                                break;
                            case "middle"://中等难度
                                JsBridge.APP_ID = "YOUR_MIDDLE_CAPTCHA_APP_ID";
                                accountObtainCallBack.onVerification();
                                break;
                            case "difficult"://高难度
                                JsBridge.APP_ID = "YOUR_DIFFICULT_CAPTCHA_APP_ID";
                                accountObtainCallBack.onVerification();
                                break;
                            case "simple"://低难度
                                JsBridge.APP_ID = "YOUR_SIMPLE_CAPTCHA_APP_ID";
                                accountObtainCallBack.onVerification();
                                break;
                        }
                    }
                }

                @Override
                public void onError(String msg, int code) {
                    // Shows the failure as a toast and removes the subscriber, so no later
                    // "phone_ok" event can trigger phoneLoginRequest for this round.
                    super.onError(msg, code);
                    Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(), "credit/score：" + msg, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().unregister(AccountObtainOperate.this);
                }
            });
        }
    }

    /**
     * 手机号登录   根据电话和验证码
     *
     * @param phone 手机号
     * @param code  验证码
     */
    void phoneLoginRequest(final String phone, final String code) {
        // Also reached from onMessageEvent with the cached phone fields, so the empty checks still
        // guard the call.
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.phoneLoginRequestFail("请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            accountObtainCallBack.phoneLoginRequestFail("请输入验证码");
        } else {
            HttpManager.phoneSmsLogin(phone, code, new JsonCallback<LzyResponse<LoginResultBean>>() {

                @Override
                public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                    // The "is_phone" flag in SPDialog is set to true before the response is read,
                    // marking the session as a phone-code login.
                    SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "is_phone", true);
                    LzyResponse<LoginResultBean> lzyResponse = response.body();
                    LoginResultBean data = lzyResponse.data;
                    // Unlike loginClick, tel is passed without a null default, and the account,
                    // not the nick name, fills the last slot.
                    UserUtils.saveUserLoginInfo(data.getSlug(), UserUtils.getUserToken(), data.getTel(), data.getAccount());
                    //保存实名认证状态
                    UserUtils.setVerifyState(data.isIs_authenticated());
                    //保存登录信息
                    UserUtils.saveLoginResult(data);
                    IdentifyConfigUtils.identifyFromLogin(data);
                    accountObtainCallBack.phoneLoginRequestSuccess(lzyResponse.message);
                    //手机号登录验证码登录则将密码置空
                    UserUtils.saveUserPwd(data.getAccount(), "");
                    HttpManager.userInfo(new JsonCallback<LzyResponse<LoginResultBean>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                        }
                    });

                    // Refreshes the stored "isList" flag as the other login paths do; a failure
                    // leaves the old value.
                    HttpManager.is_list(new JsonCallback<LzyResponse<Sphere>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<Sphere>> response) {
                            Sphere sphere = response.body().data;
                            SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "isList", sphere.isList());
                        }
                    });
                }

                @Override
                public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
                    // Same dispatch by type as in loginClick, except that no password is saved,
                    // because this flow has only an SMS code.
                    super.onLoginException(verifyingLoginResult);
                    IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
                    SPUtils.setObjectCommit(accountObtainCallBack.activity(), "tip_key", introductionText);
                    if (verifyingLoginResult.getType().equals("check_by_account") || verifyingLoginResult.getType().equals("check_by_login")) {
                        accountObtainCallBack.selectSubAccount(verifyingLoginResult);
                    } else if (verifyingLoginResult.getType().equals("check_by_uc_account") || verifyingLoginResult.getType().equals("check_by_uc_tel")) {
                        accountObtainCallBack.accountUpgrade(verifyingLoginResult);
                    }
                }


                @Override
                public void onError(String msg, int code) {
                    // Code -2 ends the process. Other errors report the failure and close the
                    // dialog as a back press.
                    if (code == -2) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    accountObtainCallBack.phoneLoginRequestFail(msg);
                    accountObtainCallBack.backpressDialog();
                }
            });
        }
    }

    /**
     * 手机验证码注册 根据电话发起请求获取验证码
     */
    void phoneRegiestSendSmsCodeRequest(String phone, final GetYzmButtonView yzmButtonView) {
        // Registration SMS reports through the phone-login SMS callbacks, so the UI cannot tell
        // the two flows apart by callback alone.
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.phoneloginsendSmsFail("请输入手机号");
            if (yzmButtonView != null) {
                yzmButtonView.stopCountDown();
            }
        } else {
            HttpManager.sendSms(phone, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    if (yzmButtonView != null) {
                        yzmButtonView.startCountdown();
                    }
                    accountObtainCallBack.phoneloginsendSmsSuccess(response.body().message);
                }

                @Override
                public void onError(String msg, int code) {
                    if (code == -2) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    if (yzmButtonView != null) {
                        yzmButtonView.stopCountDown();
                    }
                    accountObtainCallBack.phoneloginsendSmsFail(msg);
                }
            });
        }
    }

    /**
     * 手机号注册
     *
     * @param phone 手机号
     * @param pwd   密码
     * @param code  验证码
     */
    void phoneRegiestRequest(final String phone, final String pwd, String code) {
        // Fields are checked in the order phone, password, code, so only the first missing one is
        // reported. userPhoneRegiest takes (phone, code, pwd).
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.phoneRegiestRequestFail("请输入手机号");
        } else if (TextUtils.isEmpty(pwd)) {
            accountObtainCallBack.phoneRegiestRequestFail("请输入密码");
        } else if (TextUtils.isEmpty(code)) {
            accountObtainCallBack.phoneRegiestRequestFail("请输入验证码");
        } else {
            HttpManager.userPhoneRegiest(phone, code, pwd, new JsonCallback<LzyResponse<LoginResultBean>>() {

                @Override
                public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                    LzyResponse<LoginResultBean> lzyResponse = response.body();
                    LoginResultBean data = lzyResponse.data;
                    // On success, the login info, verify state and login result are persisted,
                    // identification runs, and the password is saved. The UI is told only then,
                    // and the registration is reported to ChannelHelper afterwards, so a failed
                    // registration never reaches it.
                    UserUtils.saveUserLoginInfo(data.getSlug(), UserUtils.getUserToken(), data.getTel(), data.getNick_name());
                    //保存认证状态
                    UserUtils.setVerifyState(data.isIs_authenticated());
                    //保存登录信息
                    UserUtils.saveLoginResult(data);
                    IdentifyConfigUtils.identifyFromLogin(data);
                    UserUtils.saveUserPwd(phone, pwd);
                    accountObtainCallBack.phoneRegiestRequestSuccess(lzyResponse.message, data);
                    ChannelHelper.getInstance().onRegisterEvent();
                    HttpManager.is_list(new JsonCallback<LzyResponse<Sphere>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<Sphere>> response) {
                            Sphere sphere = response.body().data;
                            SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "isList", sphere.isList());
                        }
                    });
                }

                @Override
                public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
                    // No credentials are saved here, unlike the exception paths of account login
                    // and account registration.
                    super.onLoginException(verifyingLoginResult);
                    IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
                    SPUtils.setObjectCommit(accountObtainCallBack.activity(), "tip_key", introductionText);

                    if (verifyingLoginResult.getType().equals("check_by_account") || verifyingLoginResult.getType().equals("check_by_login")) {
                        accountObtainCallBack.selectSubAccount(verifyingLoginResult);
                    } else if (verifyingLoginResult.getType().equals("check_by_uc_account") || verifyingLoginResult.getType().equals("check_by_uc_tel")) {
                        accountObtainCallBack.accountUpgrade(verifyingLoginResult);
                    }
                }

                @Override
                public void onError(String msg, int code) {
                    // Code -2 ends the process. Otherwise the message goes to
                    // phoneRegiestRequestFail, and the dialog is not closed.
                    if (code == -2) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    accountObtainCallBack.phoneRegiestRequestFail(msg);
                }
            });
        }
    }

    /**
     * 用户注册
     */
    void userRegiestRequest(final String account, final String pwd) {
        // The account is checked before the password, and empty input sends no request.
        if (TextUtils.isEmpty(account)) {
            accountObtainCallBack.userRegiestRequestFail("请输入账号");
        } else if (TextUtils.isEmpty(pwd)) {
            accountObtainCallBack.userRegiestRequestFail("请输入密码");
        } else {


            HttpManager.userRegiest(account, pwd, new JsonCallback<LzyResponse<LoginResultBean>>() {
                @Override
                public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                    LzyResponse<LoginResultBean> lzyResponse = response.body();
                    LoginResultBean data = lzyResponse.data;
                    // The account typed by the user, not a server field, fills the last slot of
                    // the saved login info.
                    UserUtils.saveUserLoginInfo(data.getSlug(), UserUtils.getUserToken(), data.getTel(), account);
                    //保存认证状态
                    UserUtils.setVerifyState(data.isIs_authenticated());
                    //保存登录信息
                    UserUtils.saveLoginResult(data);
                    // The plain password is handed to the UI together with the result, and the
                    // credentials are saved only after that callback returns.
                    accountObtainCallBack.userRegiestRequestSuccess(lzyResponse.message, data, pwd);
                    UserUtils.saveUserPwd(account, pwd);
                    ChannelHelper.getInstance().onRegisterEvent();
                    HttpManager.is_list(new JsonCallback<LzyResponse<Sphere>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<Sphere>> response) {
                            Sphere sphere = response.body().data;
                            SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "isList", sphere.isList());
                        }
                    });
                }

                @Override
                public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
                    super.onLoginException(verifyingLoginResult);
                    IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
                    SPUtils.setObjectCommit(accountObtainCallBack.activity(), "tip_key", introductionText);
                    // Credentials are saved before the type dispatch, so the follow-up screens can
                    // reuse them.
                    UserUtils.saveUserPwd(account, pwd);

                    if (verifyingLoginResult.getType().equals("check_by_account") || verifyingLoginResult.getType().equals("check_by_login")) {
                        accountObtainCallBack.selectSubAccount(verifyingLoginResult);
                    } else if (verifyingLoginResult.getType().equals("check_by_uc_account") || verifyingLoginResult.getType().equals("check_by_uc_tel")) {
                        accountObtainCallBack.accountUpgrade(verifyingLoginResult);
                    }
                }

                @Override
                public void onError(String msg, int code) {
                    if (code == -2) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    accountObtainCallBack.userRegiestRequestFail(msg);
                }
            });
        }
    }

    /**
     * 游客注册
     */
    void ykRegiest() {
        // Guest registration saves nothing locally; the YKRegiestResult goes straight to the
        // callback, and no code triggers a process exit.
        HttpManager.ykRegister(new JsonCallback<LzyResponse<YKRegiestResult>>() {
            @Override
            public void onStart(Request<LzyResponse<YKRegiestResult>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<YKRegiestResult>> response) {

                YKRegiestResult data = response.body().data;
                accountObtainCallBack.YkRegiestRequestSuccess(data);
            }

            @Override
            public void onError(String msg, int code) {
                accountObtainCallBack.YkRegiestRequestFail(msg);
            }
        });
    }

    /**
     * 单独随机生成账号和密码
     */
    void randomlyGenerateAccount(JsonCallback<LzyResponse<YKRegiestResult>> jsonCallback) {
        // Uses the same endpoint as ykRegiest but with the caller's callback, so the loading state
        // and persistence are up to the caller.
        HttpManager.ykRegister(jsonCallback);
    }

    /**
     * Results are shown as toasts instead of going through the callback, and the countdown starts
     * only after the server accepts.
     */
    void bindPhoneGetSmsRequest(String phone, final GetYzmButtonView yzmButtonView) {
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "请输入手机号");
            if (yzmButtonView != null) {
                yzmButtonView.stopCountDown();
            }
        } else {
            HttpManager.userBindPhoneSms(phone, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    if (yzmButtonView != null) {
                        yzmButtonView.startCountdown();
                    }
                    CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), response.body().message);
                }

                @Override
                public void onError(String msg, int code) {
                    if (yzmButtonView != null) {
                        yzmButtonView.stopCountDown();
                    }
                    CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
                }
            });
        }
    }

    /**
     * 绑定手机号请求，会更新用户状态
     */
    void bindPhoneRequest(final String phone, String code) {
        // Only the phone is checked, so an empty code is still sent. The stored phone is updated
        // through UserUtils.bindUserPhone only on success.
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "请输入手机号");
        } else {
            HttpManager.userBindPhone(phone, code, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), response.body().message);
                    UserUtils.bindUserPhone(phone);
                }

                @Override
                public void onError(String msg, int code) {
                    CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
                }
            });
        }
    }

    /**
     * 验证手机号请求短信验证码
     */
    void verifyTelGetSmsCodeRequest(String token, String phone, final GetYzmButtonView yzmButtonView) {
        // No input checks are done. On success, a fixed toast is shown in place of the server's
        // message.
        HttpManager.verifyTelGetSmsCode(token, phone, new JsonCallback<SimpleResponse>() {
            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                if (yzmButtonView != null) {
                    yzmButtonView.startCountdown();
                }
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "验证码获取成功");
            }

            @Override
            public void onError(String msg, int code) {
                if (yzmButtonView != null) {
                    yzmButtonView.stopCountDown();
                }
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
            }
        });
    }

    /**
     * 验证手机号请求，返回登录用户信息，更新用户登录状态
     */
    void verifyTelRequest(String token, String phone, String code, String verifyType) {
        // On success, the new login is persisted through loginSuccess before verifySuccess
        // receives the caller's verifyType unchanged.
        HttpManager.verifyTel(token, phone, code, new JsonCallback<LzyResponse<LoginResultBean>>() {

            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "验证成功");
                loginSuccess(response);
                accountObtainCallBack.verifySuccess(verifyType);
            }

            @Override
            public void onError(String msg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
            }
        });
    }


    /**
     * 验证旧账号请求，返回登录用户信息，更新用户登录状态
     */
    void verifyAccountRequest(String accessToken, String slug, String password, String verifyType) {
        // Same shape as verifyTelRequest, but it proves an existing account by slug and password
        // instead of by SMS code.
        HttpManager.verifyAccount(accessToken, slug, password, new JsonCallback<LzyResponse<LoginResultBean>>() {

            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "验证成功");
                loginSuccess(response);
                accountObtainCallBack.verifySuccess(verifyType);
            }

            @Override
            public void onError(String msg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
            }
        });
    }

    /**
     * Shared by the follow-up flows. It saves the login info, verify state and login result, but
     * unlike the main login paths it does not save a password, run identifyFromLogin or refresh
     * "isList".
     */
    private void loginSuccess(Response<LzyResponse<LoginResultBean>> response) {
        LoginResultBean data = response.body().data;
        UserUtils.saveUserLoginInfo(data.getSlug(), UserUtils.getUserToken(), data.getTel(), data.getAccount());
        //保存认证状态
        UserUtils.setVerifyState(data.isIs_authenticated());
        //保存登录信息
        UserUtils.saveLoginResult(data);
    }

    /**
     * 当有多个类型一样的账号时，选择免审，exempt 时候请求
     */
    void selectVerifiedUserEnterGame(String token, String slug) {
        // Logs in as the chosen sub-account, persists the result, and tells the UI to enter the
        // game; errors appear only as a toast.
        HttpManager.subAccountLogin(token, slug, new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                loginSuccess(response);
                accountObtainCallBack.exemptVerifyAndEnterGame();
            }

            @Override
            public void onError(String msg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
            }
        });
    }

    /**
     * 当有多个类型一样的账号时，选择一个未认证的账号时候，删除其他账号
     */
    void removeVerifyingUser(String token, String slug) {
        // The slug is captured by the anonymous callback and handed back on success, so the UI
        // knows which entry to drop.
        HttpManager.removeSubAccount(token, slug, new JsonCallback<SimpleResponse>() {

            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                accountObtainCallBack.onRemoveSubAccount(slug);
            }

            @Override
            public void onError(String msg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
            }
        });
    }

    /**
     * 当有多个类型一样的账号时，忽略子账号直接登录
     */
    void removeOnlySingleVerifyingUser(String token) {
        // Skips the sub-accounts and logs in with the token alone, persisting the result through
        // loginSuccess.
        HttpManager.ignoreSubAccountDoLogin(token, new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                loginSuccess(response);
                accountObtainCallBack.onRemoveOnlyOneSubAccount();
            }

            @Override
            public void onError(String msg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
            }
        });
    }

    /**
     * 使用账号密码再次登录，选择账号类型时使用
     */
    void verifyAccountByPasswordRequest(String accessToken, String account, String password, String verifyType) {
        // Logs in again with the account and password while keeping accessToken, then passes the
        // caller's verifyType back through onAccountDoLoginSuccess.
        HttpManager.accountDoLogin(accessToken, account, password, new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                loginSuccess(response);
                accountObtainCallBack.onAccountDoLoginSuccess(verifyType);
            }

            @Override
            public void onError(String msg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
            }
        });
    }

    /**
     * 账号已存在时，使用账号密码登录，选择账号类型时使用
     */
    void verifyExistAccountByPasswordRequest(String accessToken, String slug, String account, String password,
                                             String verifyType) {
        // Same as verifyAccountByPasswordRequest, but it also sends the existing account's slug;
        // success reaches the same onAccountDoLoginSuccess callback.
        HttpManager.existAccountDoLogin(accessToken, slug, account, password, new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                loginSuccess(response);
                accountObtainCallBack.onAccountDoLoginSuccess(verifyType);
            }

            @Override
            public void onError(String msg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
            }
        });
    }
}

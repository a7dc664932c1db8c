/*
 * Hosts the SDK's account screens as a dialog-only activity. Each static launcher puts one extra
 * in the intent, and onCreate branches on it to show the protocol, account-deletion or
 * special-account form of AccountObtainDialog, and every dialog finishes the activity when it is
 * dismissed. With no extra, it requests permissions and then either starts an automatic login with
 * the saved credentials or shows the plain login dialog. The automatic path first fetches a credit
 * score, whose verify level decides between logging in at once and showing a verification dialog;
 * that dialog's result comes back as a MessageEvent over EventBus and starts the login. A
 * successful login is passed on to every UserLoginCallBack registered with the engine.
 */
package com.dordadex.ui.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.SdkHelper;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.dordadex.engine.UserLoginCallBack;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.LoginFailedResult;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.ui.accountobtain.AccountObtainDialog;
import com.dordadex.ui.accountobtain.AccountObtainUiOperate;
import com.dordadex.ui.accountobtain.UserProtocol;
import com.dordadex.ui.protocol.SPDialog;
import com.dordadex.ui.usercenter.LoggingInDialog;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.utils.Utils;
import com.dordadex.verification.CreditScoreBase;
import com.dordadex.verification.JsBridge;
import com.dordadex.verification.MessageEvent;
import com.dordadex.verification.VerificationDialog;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountObtainActivity extends FragmentActivity implements UserLoginCallBack {
    /**
     * Intent extra keys read back in onCreate; the order of its checks means a protocol extra wins
     * over the delete flag, which wins over the special-login flag.
     */
    private static final String PROTOCOL_KEY = "protocol";
    private static final String DELETE_ACCOUNT = "delete_account";
    private static final String SPECIAL_ACCOUNT_LOGIN = "special_account_login";
    private static final String SPECIAL_ACCOUNT_VALUE = "special_account_value";
    /**
     * Created anew in each login request's onStart and dismissed in onFinish or on account switch;
     * null until the first request starts.
     */
    LoggingInDialog loggingInDialog;

    /**
     * 打开协议/关于
     *
     * @param context
     * @param protocolType
     */
    public static void openProtocol(Context context, UserProtocol protocolType) {
        Intent intent = new Intent(context, AccountObtainActivity.class);
        // NEW_TASK lets callers pass a non-Activity context such as the application, which Android
        // requires when starting an activity from outside an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PROTOCOL_KEY, protocolType);
        context.startActivity(intent);
    }

    /**
     * 注销账号
     *
     * @param context
     */
    public static void openDeleteAccount(Context context) {
        Intent intent = new Intent(context, AccountObtainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DELETE_ACCOUNT, true);
        context.startActivity(intent);
    }

    /**
     * 特定参数账号登录
     *
     * @param context
     * @param specialValue
     */
    public static void openSpecialAccountToLogin(Context context, String specialValue) {
        Intent intent = new Intent(context, AccountObtainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SPECIAL_ACCOUNT_LOGIN, true);
        // specialValue may be null; onCreate passes it unchanged to showSpecialAccountLogin.
        intent.putExtra(SPECIAL_ACCOUNT_VALUE, specialValue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The announcement request is made only while the stored flag is unset; the flag is
        // written right after the request is issued, without waiting for its result, so later
        // launches skip it.
        if (!SPDialog.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "Is_Dialog_gg")){
            HttpManager.getAnnouncement_Dialog(Utils.getGameId(), this);
            SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "Is_Dialog_gg", true);
        }
        // Registers this instance with SdkHelper; onDestroy clears it again.
        SdkHelper.getInstance().setAccountObtainActivity(this);
        hideNav(this.getWindow());
        Serializable serializableExtra = getIntent().getSerializableExtra(PROTOCOL_KEY);
        if (serializableExtra instanceof UserProtocol) {
            // 查看协议/关于
            showUserProtocol((UserProtocol) serializableExtra);
        } else if (getIntent().getBooleanExtra(DELETE_ACCOUNT, false)) {
            // 注销账号
            showDeleteAccount();
        } else if (getIntent().getBooleanExtra(SPECIAL_ACCOUNT_LOGIN, false)) {
            // 特定账号处理
            showSpecialAccountLogin(getIntent().getStringExtra(SPECIAL_ACCOUNT_VALUE));
        } else {
            // Only the plain login path subscribes, because only it can open VerificationDialog,
            // whose result arrives as a MessageEvent; the branches below that skip verification
            // unregister again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The rest of the flow runs whatever the permission outcome; allGranted is only passed
            // on to the device-info header update.
            PermissionX.init(this).permissions().explainReasonBeforeRequest()
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            ClusterSdk.updateDeviceInfoHeader(AccountObtainActivity.this, allGranted);
                            DordaDexEngine.getEngineInstance().uploadInfo();
                            ChannelHelper.getInstance().startApp(true);
                            // Automatic login needs saved user info and the is_phone flag unset;
                            // otherwise the flag is removed, so a later launch with saved user
                            // info takes the automatic path, and the manual login dialog is shown.
                            if (UserUtils.haveUserInfo() && !SPDialog.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "is_phone")) {
                                // This marker gates onMessageEvent, so verification results only
                                // trigger a login after this credit-score path has run.
                                SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "is_login_1", "is_login_1");
                                AccountObtainUiOperate.is_phone = "No";
                                HttpManager.getCredit_Score(UserUtils.getUsername(), UserUtils.getUserPwd(), new JsonCallback<LzyResponse<CreditScoreBase>>() {
                                    @Override
                                    public void onSuccess(Response<LzyResponse<CreditScoreBase>> response) {
                                        // The current username is stored before the verify level
                                        // is inspected.
                                        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "getUserName", UserUtils.getUsername());
                                        CreditScoreBase creditScoreBase = response.body().data;
                                        if (creditScoreBase.getVerify() != null) {
                                            // "pass" logs in straight away; the other three levels
                                            // open verification and keep the EventBus subscription
                                            // so its result can reach onMessageEvent.
                                            switch (creditScoreBase.getVerify()) {
                                                case "pass":
                                                    // 无需验证，直接登录
                                                    EventBus.getDefault().unregister(AccountObtainActivity.this);
                                                    startlogin();
                                                    break;
                                                case "simple":
                                                    // APP_ID is a static field, so each level sets it
                                                    // before the verification dialog is created.
                                                    JsBridge.APP_ID = "199419231";
                                                    ShowVerification(AccountObtainActivity.this);
                                                    break;
                                                case "middle":
                                                    JsBridge.APP_ID = "198694663";
                                                    ShowVerification(AccountObtainActivity.this);
                                                    break;
                                                case "difficult":
                                                    JsBridge.APP_ID = "199972403";
                                                    ShowVerification(AccountObtainActivity.this);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(String message, int code) {
                                        super.onError(message, code);
                                        // On error a toast appears and the login dialog is shown.
                                        Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(), "credit/score：" + message, Toast.LENGTH_SHORT).show();
                                        // No verification will follow an error, so the
                                        // subscription is dropped before falling back to manual
                                        // login.
                                        EventBus.getDefault().unregister(AccountObtainActivity.this);
                                        showAccountObtainDialog();
                                    }
                                });
                            } else {
                                SPDialog.remove(DordaDexEngine.getEngineInstance().getMyapplication(), "is_phone");
                                EventBus.getDefault().unregister(AccountObtainActivity.this);
                                showAccountObtainDialog();
                            }

                        }
                    });
        }
    }

    /**
     * Uses the activity's platform fragment manager, not the support one of FragmentActivity.
     */
    public void ShowVerification(Activity activity) {
        VerificationDialog verificationDialog = new VerificationDialog();
        verificationDialog.show(activity.getFragmentManager(), verificationDialog.getClass().getSimpleName());
    }

    // 验证结果回调，在主线程处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Acts only when the credit-score path set its marker and the message is "ok"; any other
        // message is ignored and the subscription stays for the next event.
        if (SPDialog.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "is_login_1").equals("is_login_1")) {
            if (event.message.equals("ok")) {
                startlogin();
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
        }
    }

    // 使用已保存的账号登录
    private void startlogin() {
        // Logs in with the username and password already saved by UserUtils, not with anything
        // typed in a dialog.
        HttpManager.userLogin(UserUtils.getUsername(), UserUtils.getUserPwd(), new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                // 显示登录弹窗
                loggingInDialog = new LoggingInDialog();
                // The dialog shows the saved username and offers a switch-account action while the
                // request is running.
                loggingInDialog.show(getFragmentManager(), UserUtils.getUsername(), new LoggingInDialog.SwitchAccountListener() {
                    @Override
                    public void switchAccount() {
                        // 取消请求
                        OkGo.getInstance().cancelTag(HttpConstants.USER_LOGIN);
                        loggingInDialog.dismissAllowingStateLoss();
                        // 退出
                        DordaDexEngine.getEngineInstance().sdkLogoutInternal();
                        DordaDexEngine.getEngineInstance().startLoginStep();
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                // A null phone number is stored as an empty string; the token passed along is the
                // one UserUtils already holds.
                LoginResultBean data = response.body().data;
                // 保存登录数据: listeners receive this login's uid and token.
                UserUtils.saveUserLoginInfo(data.getSlug(), UserUtils.getUserToken(), data.getTel() == null ? "" : data.getTel(), data.getNick_name());
                UserUtils.saveLoginResult(data);
                // Notifies every registered listener before the login data goes to
                // IdentifyConfigUtils and the activity closes.
                loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
                // 上传登录数据给框架
                IdentifyConfigUtils.identifyFromLogin(data);
                finish();
            }

            @Override
            public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
                super.onLoginException(verifyingLoginResult);
                showAccountObtainDialog();
            }

            @Override
            public void onError(String message, int scene) {
                // -2 时结束进程
                if (scene == -2) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                showAccountObtainDialog();
            }

            @Override
            public void onLoginFailedException(LoginFailedResult loginFailedResult) {
                // The login dialog is shown before the superclass handles the failure result.
                showAccountObtainDialog();
                super.onLoginFailedException(loginFailedResult);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Guards the case where no dialog was created for this request.
                if (loggingInDialog != null) {
                    loggingInDialog.dismissAllowingStateLoss();
                }
            }
        });
    }
    /**
     * 显示登录弹框
     */
    public void showAccountObtainDialog() {
        // The activity has no layout of its own, so finishing it when the dialog closes ties the
        // screen's lifetime to the dialog.
        AccountObtainDialog accountObtainDialog = new AccountObtainDialog();
        // 监听关闭，退出页面
        accountObtainDialog.setOnDismissListener(new SearchManager.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        accountObtainDialog.show(getFragmentManager(), this);
    }

    /**
     * 展示协议/关于
     */
    public void showUserProtocol(UserProtocol userProtocol) {
        AccountObtainDialog accountObtainDialog = new AccountObtainDialog();
        // 监听关闭，退出页面
        accountObtainDialog.setOnDismissListener(new SearchManager.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        // Same pattern as showAccountObtainDialog; only the show overload differs, taking the
        // protocol to display.
        accountObtainDialog.show(getFragmentManager(), this, true, userProtocol);
    }

    /**
     * 显示注销账号
     */
    public void showDeleteAccount() {
        AccountObtainDialog accountObtainDialog = new AccountObtainDialog();
        // 监听关闭，退出页面
        accountObtainDialog.setOnDismissListener(new SearchManager.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        // Uses the overload with the extra flag but no protocol or account value.
        accountObtainDialog.show(getFragmentManager(), this, true);
    }

    /**
     * 特定账号处理
     */
    public void showSpecialAccountLogin(String account) {
        AccountObtainDialog accountObtainDialog = new AccountObtainDialog();
        // 监听关闭，退出页面
        accountObtainDialog.setOnDismissListener(new SearchManager.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        // Passes the special value from the intent, which may be null.
        accountObtainDialog.show(getFragmentManager(), this, true, account);
    }

    /**
     * 登录成功
     */
    @Override
    public void loginSuccess(String uid, String token) {
        // Login state is set before listeners run, so a listener that reads it already sees the
        // user as logged in.
        UserUtils.setLoginOkState();
        for (UserLoginCallBack loginCallBack : DordaDexEngine.getEngineInstance().getLoginCallBackList()) {
            loginCallBack.loginSuccess(uid, token);
        }
    }

    /**
     * 登录失败
     */
    @Override
    public void loginFail() {
        // Forwards the failure to each callback registered with the engine; unlike loginSuccess it
        // changes no stored state.
        for (UserLoginCallBack loginCallBack : DordaDexEngine.getEngineInstance().getLoginCallBackList()) {
            loginCallBack.loginFail();
        }
    }

    /**
     * 隐藏导航栏
     *
     * @param window
     */
    private void hideNav(final Window window) {
        if (window != null) {
            // The first call only hides the navigation bar; the listener below reapplies the full
            // set of flags each time the system UI visibility changes, for example when the bar
            // comes back.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // From KitKat on, IMMERSIVE_STICKY keeps the bars hidden after swipes; older
                    // versions fall back to LOW_PROFILE, which dims rather than hides the status
                    // icons.
                    int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    window.getDecorView().setSystemUiVisibility(uiOptions);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the reference registered with SdkHelper in onCreate, and the EventBus
        // subscription of the plain login path if it is still held.
        SdkHelper.getInstance().clearAccountObtainActivity();
        // Checked first because most paths have already unregistered by the time the activity is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

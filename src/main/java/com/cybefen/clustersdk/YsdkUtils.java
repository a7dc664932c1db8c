/*
 * Bridges the YSDK user module and the SDK's shared state in SdkHelper. login only shows the SDK
 * dialog. The result arrives through the UserListener that setUserListener registers, so that must
 * run first for any login to be handled. A successful YSDK login is exchanged at LOGIN_URL; the
 * server's user is stored in SdkHelper.mUser, its token is saved, and loginSuccess follows. Every
 * failure path ends in loginFail. The game listener is looked up from SdkHelper on each use and
 * skipped when null.
 */
package com.cybefen.clustersdk;

import android.app.Activity;
import android.content.Context;

import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.listener.GameListener;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 应用宝 (YSDK) 登录、登出
 */
public class YsdkUtils {

    /**
     * Stores the listener in the SdkHelper singleton, which is where every later lookup in this
     * class reads it.
     */
    static void setGameListener(GameListener gameListener) {
        SdkHelper.getInstance().setGameListener(gameListener);
    }

    /**
     * 登录结果由 setUserListener 注册的监听返回
     */
    static void login(Activity activity) {
        SdkHelper.getInstance().showLoginDialog(activity);
    }

    /**
     * Clears the local session whatever YSDK does, and always reports logoutCallback(true) when a
     * listener is set.
     */
    static void logout(Activity activity) {
        YSDKApi.logout();
        SdkHelper.getInstance().mUser = null;
        UserUtils.saveAuth("");
        GameListener gameListener = SdkHelper.getInstance().getGameListener();
        if (gameListener != null) {
            gameListener.logoutCallback(true);
        }
    }

    /**
     * The captured activity is reused for toasts, the SharedPreferences flag and the server call
     * in every later login notification.
     */
    static void setUserListener(final Activity activity) {
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                // Only flag 0 counts as success; any other flag shows ret.msg as a toast and
                // reports loginFail.
                if (ret.flag == 0) {
                    // The dialog closes before the server exchange, so a server error later shows
                    // only a toast.
                    SdkHelper.getInstance().dismissLoginDialog();
                    loginToServer(activity, ret);
                } else {
                    showToast(activity, ret.msg);
                    loginFail();
                }
            }
        });
    }

    /**
     * 用应用宝的登录票据换取 SDK 账号
     */
    private static void loginToServer(final Activity activity, UserLoginRet ret) {
        OkGo.<LzyResponse<LoginResultBean>>post(YsdkConstants.LOGIN_URL)
                .params("openid", ret.open_id)
                .params("access_token", ret.getAccessToken())
                .params("pay_token", ret.getPayToken())
                .params("pf", ret.pf)
                .params("pfkey", ret.pf_key)
                .params("game", SdkHelper.getInstance().getGameKey())
                .params("login_type", ret.platform == ePlatform.QQ.val() ? "qq" : "wx")
                .execute(new JsonCallback<LzyResponse<LoginResultBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                        // Assumes the body carries a non-null data; the token is read from it
                        // immediately.
                        LoginResultBean user = response.body().data;
                        SdkHelper.getInstance().mUser = user;
                        UserUtils.saveAuth(user.getToken());
                        // 首次登录上报一次注册
                        if (!SPUtils.getBoolean(activity, YsdkConstants.KEY_GDT_REGISTER)) {
                            SPUtils.put(activity, YsdkConstants.KEY_GDT_REGISTER, true);
                            ChannelHelper.getInstance().onRegisterEvent();
                        }
                        GameListener gameListener = SdkHelper.getInstance().getGameListener();
                        if (gameListener != null) {
                            gameListener.loginSuccess(user);
                        }
                    }

                    @Override
                    public void onError(String msg, int code) {
                        // A server error gives the same outcome as a refused YSDK login: a toast,
                        // then loginFail.
                        showToast(activity, msg);
                        loginFail();
                    }
                });
    }

    private static void loginFail() {
        GameListener gameListener = SdkHelper.getInstance().getGameListener();
        if (gameListener != null) {
            gameListener.loginFail();
        }
    }

    static void showToast(Context context, String text) {
        CommonUtils.showToast(context, text);
    }
}

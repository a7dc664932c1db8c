/*
 * Keeps the signed-in user's state in the SDK's preferences through SPUtils, and every call gets
 * the application context from the engine singleton, so the engine must be set up first. Login
 * stores the uid, token, phone and nickname together, and the token also becomes a common OkGo
 * header for later requests. saveUserPwd keeps a history of accounts and passwords, most recent
 * first. haveUserInfo allows auto login when both the uid and the username are non-empty. Both
 * logout paths clear the login flag and blank the uid but keep the account history, so the next
 * login can prefill it.
 */
package com.dordadex.user;

import android.content.Context;
import android.text.TextUtils;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.engine.LogoutCallBack;
import com.dordadex.http.constant.Constant;
import com.dordadex.http.update.bean.UserNameCatchBean;
import com.dordadex.ui.identity.IdentifyConfig;
import com.dordadex.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

/**
 * 当前用户的信息, 保存在 SPUtils 中
 */
public class UserUtils {
    private static final String KEY_LOGIN_OK_STATE = "login_ok_state";
    private static final String KEY_USER_UID = "user_uid";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_PWD = "user_pwd";
    private static final String KEY_USER_NAME_CATCH = "user_name_catch";
    private static final String KEY_VERIFY_STATE = "verify_state";
    private static final String KEY_LOGIN_RESULT = "login_result";
    private static final String KEY_IDENTIFY_CONFIG = "identify_config";

    private static Context context() {
        return DordaDexEngine.getEngineInstance().getMyapplication();
    }

    /**
     * Turns a missing key into an empty string, so the getters here never return null and callers
     * test with TextUtils.isEmpty.
     */
    private static String getString(String key) {
        String value = SPUtils.getString(context(), key);
        return value == null ? "" : value;
    }

    // 登录状态
    public static void setLoginOkState() {
        SPUtils.put(context(), KEY_LOGIN_OK_STATE, true);
    }

    public static void clearLoginOkState() {
        SPUtils.put(context(), KEY_LOGIN_OK_STATE, false);
    }

    public static boolean getLoginOkState() {
        return SPUtils.getBoolean(context(), KEY_LOGIN_OK_STATE);
    }

    /**
     * 保存登录凭证: 供直接读取 "Authorization" 的地方使用, 同时作为之后请求的公共请求头
     */
    public static void saveAuth(String auth) {
        SPUtils.put(context(), Constant.KEY_HTTP_AUTH_HEADER, auth);
        // As a common header the token is sent with every OkGo request made after this call. The
        // header name is also the preference key, so getAuth reads back exactly this value.
        OkGo.getInstance().addCommonHeaders(new HttpHeaders(Constant.KEY_HTTP_AUTH_HEADER, auth));
    }

    public static String getAuth() {
        return getString(Constant.KEY_HTTP_AUTH_HEADER);
    }

    /**
     * 保存登录后的用户信息
     *
     * @param slug  用户标识
     * @param token 登录凭证
     * @param tel   绑定的手机号
     * @param name  昵称
     */
    public static void saveUserLoginInfo(String slug, String token, String tel, String name) {
        SPUtils.put(context(), KEY_USER_UID, slug);
        // Goes through saveAuth so the token is both stored and attached to later requests.
        saveAuth(token);
        SPUtils.put(context(), KEY_USER_PHONE, tel);
        SPUtils.put(context(), KEY_NICK_NAME, name);
    }

    public static String getUserUid() {
        return getString(KEY_USER_UID);
    }

    /**
     * 登录凭证, 登录结果返回时已保存 (JsonCallback)
     */
    public static String getUserToken() {
        return getAuth();
    }

    public static String getUserPhone() {
        return getString(KEY_USER_PHONE);
    }

    public static void bindUserPhone(String phone) {
        SPUtils.put(context(), KEY_USER_PHONE, phone);
    }

    /**
     * 保存帐号密码, 并放到历史帐号的最前面
     */
    public static void saveUserPwd(String account, String pwd) {
        SPUtils.put(context(), KEY_USER_NAME, account);
        SPUtils.put(context(), KEY_USER_PWD, pwd);
        // Loads the stored history, or an empty one if none was saved, then moves the account to
        // index 0. Removing it first keeps it from appearing twice: history [b, a] with account a
        // becomes [a, b].
        UserNameCatchBean userNameCatchBean = getAllSaveUserInfo();
        userNameCatchBean.getUsernameInfo().remove(account);
        userNameCatchBean.getUsernameInfo().add(0, account);
        // The password map is keyed by account, so saving again overwrites that account's old
        // password.
        userNameCatchBean.getUserpwdInfo().put(account, pwd);
        // commit writes at once, unlike the apply that SPUtils.put uses for the single keys above.
        SPUtils.setObjectCommit(context(), KEY_USER_NAME_CATCH, userNameCatchBean);
    }

    public static String getUsername() {
        return getString(KEY_USER_NAME);
    }

    public static String getUserPwd() {
        return getString(KEY_USER_PWD);
    }

    /**
     * 保存过的所有帐号, 最近的在前
     */
    public static UserNameCatchBean getAllSaveUserInfo() {
        UserNameCatchBean userNameCatchBean = SPUtils.getObject(context(), KEY_USER_NAME_CATCH, UserNameCatchBean.class);
        // Never returns null, so callers can change its lists directly.
        return userNameCatchBean == null ? new UserNameCatchBean() : userNameCatchBean;
    }

    /**
     * 有登录过且未退出的帐号时可自动登录
     */
    public static boolean haveUserInfo() {
        // Both values must be non-empty. Logout blanks only the uid, so a user who logged out
        // keeps the username but is no longer logged in automatically.
        return !TextUtils.isEmpty(getUserUid()) && !TextUtils.isEmpty(getUsername());
    }

    // 实名状态
    public static void setVerifyState(boolean verifyState) {
        SPUtils.put(context(), KEY_VERIFY_STATE, verifyState);
    }

    public static boolean getVerifyState() {
        return SPUtils.getBoolean(context(), KEY_VERIFY_STATE);
    }

    public static void saveLoginResult(LoginResultBean loginResultBean) {
        SPUtils.setObjectCommit(context(), KEY_LOGIN_RESULT, loginResultBean);
    }

    public static LoginResultBean getLoginResult() {
        return SPUtils.getObject(context(), KEY_LOGIN_RESULT, LoginResultBean.class);
    }

    // 实名配置, 没有保存时为 null
    public static void saveIdentifyConfig(IdentifyConfig identifyConfig) {
        SPUtils.setObjectCommit(context(), KEY_IDENTIFY_CONFIG, identifyConfig);
    }

    public static IdentifyConfig getIdentifyConfig() {
        return SPUtils.getObject(context(), KEY_IDENTIFY_CONFIG, IdentifyConfig.class);
    }

    /**
     * 退出登录并通知游戏; 保存的帐号密码保留, 下次登录时填入
     *
     * @param isSuccess 回调给游戏的结果
     */
    public static void logout(boolean isSuccess) {
        logoutInternal();
        // The callbacks run only after the local login state has been cleared.
        for (LogoutCallBack logoutCallBack : DordaDexEngine.getEngineInstance().getLogoutCallBacks()) {
            logoutCallBack.logoutCallback(isSuccess);
        }
    }

    /**
     * 切换帐号时的退出, 不通知游戏
     */
    public static void logoutInternal() {
        clearLoginOkState();
        // Blanking the uid is enough for haveUserInfo, which treats an empty value as absent. The
        // saved username, password and account history stay.
        SPUtils.put(context(), KEY_USER_UID, "");
    }
}

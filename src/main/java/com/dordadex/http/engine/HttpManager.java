/*
 * Wraps each server endpoint used by the SDK in a static method that builds an OkGo GET or POST
 * request to a URL from HttpConstants, adds form fields, and passes the caller's JsonCallback to
 * execute, so results come back asynchronously through that callback rather than as return values.
 * Replies with a payload are typed as LzyResponse of a bean, and replies without one as
 * SimpleResponse. A few methods do more than forward. logout also clears the saved auth.
 * eventReport and bubbleClick supply their own callback and read the platform token through
 * getPlatformToken. getAnnouncement_Dialog builds, sizes and shows an AnnouncementDialog on the
 * given Activity once its request succeeds.
 */
package com.dordadex.http.engine;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.cybefen.channel.utils.CertificateBase;
import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.DataManager;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.Sphere;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.Bubble;
import com.dordadex.http.update.bean.Event;
import com.dordadex.http.update.bean.GiftPackageBean;
import com.dordadex.http.update.bean.GiftPackageCode;
import com.dordadex.http.update.bean.Indulge;
import com.dordadex.http.update.bean.QrCodeBean;
import com.dordadex.http.update.bean.WxPayOrderBean;
import com.dordadex.http.update.bean.YKRegiestResult;
import com.dordadex.ui.dialog.AnnouncementBase;
import com.dordadex.ui.dialog.AnnouncementDialog;
import com.dordadex.ui.dialog.DialogBase;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.Utils;
import com.dordadex.verification.CreditScoreBase;

import java.util.List;

/**
 * Holds no instance state; every method is static, and the only shared value it reads is the
 * platform token kept by DataManager.
 */
public class HttpManager {

    /**
     * Maps the two places a bubble can be clicked to the numeric codes that bubbleClick sends in
     * its "type" field.
     */
    public enum BubbleClickType {
        BUBBLE(1),
        FLOAT_BALL(2);
        /**
         * Fixed per constant by the constructor: 1 for BUBBLE and 2 for FLOAT_BALL.
         */
        private int type;

        private BubbleClickType(int type) {
            this.type = type;
        }

        /**
         * In this class only bubbleClick reads this, so FLOAT_BALL goes to the server as type=2.
         */
        public int getType() {
            return this.type;
        }
    }

    /**
     * 获取token
     *
     * @param channelSlug 渠道标识
     * @param callback    回调
     */
    public static void userLogin(String channelSlug, String token, JsonCallback<LzyResponse<LoginResultBean>> callback) {
        // The channel slug is sent under "username" and the token under "password". Tagging the
        // request with its own URL lets callers cancel it through OkGo's tag-based cancellation.
        // No other request in this class sets a tag.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.USER_LOGIN).tag(HttpConstants.USER_LOGIN)
                .params("username", channelSlug)
                .params("password", token)
                .execute(callback);
    }

    /**
     * Posts with no fields and decodes the reply data as a Sphere.
     */
    public static void is_list(JsonCallback<LzyResponse<Sphere>> callback) {
        OkGo.<LzyResponse<Sphere>>post(HttpConstants.IS_LIST)
                .execute(callback);
    }


    /**
     * 获取用户个人信息
     */
    public static void userInfo(JsonCallback<LzyResponse<LoginResultBean>> callback) {
        // Posts with no fields and decodes the reply into the same LoginResultBean type that the
        // login methods return.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.USER_INFO)
                .execute(callback);
    }

    /**
     * 通过手机号登录
     */
    public static void phoneSmsLogin(String tel, String code, JsonCallback<LzyResponse<LoginResultBean>> callback) {
        // The code field carries the SMS code. phoneLoginSendSms is the method in this class that
        // asks for a login code.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.PHONE_LOGIN)
                .params("tel", tel)
                .params("code", code)
                .execute(callback);
    }

    /**
     * 用户注册
     */
    public static void userRegiest(String account, String password, JsonCallback<LzyResponse<LoginResultBean>> callback) {
        // The reply decodes as LoginResultBean, the same type the login calls use, so callers can
        // handle it the same way.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.USER_REGIEST)
                .params("account", account)
                .params("password", password)
                .execute(callback);
    }

    /**
     * 手机号注册
     */
    public static void userPhoneRegiest(String tel, String sms, String password, JsonCallback<LzyResponse<LoginResultBean>> callback) {
        // The sms argument goes out under the key "code", the same key the other phone calls use.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.USER_REGISTER_PHONE)
                .params("tel", tel)
                .params("code", sms)
                .params("password", password)
                .execute(callback);
    }

    /**
     * 忘记密码
     *
     * @param tel      手机号
     * @param password 密码
     * @param code     验证码
     */
    public static void userForgetPwd(String tel, String password, String code, JsonCallback<SimpleResponse> callback) {
        // The argument order is tel, password, code, while the fields go out as tel, code,
        // password. A call site that passes the code second would send it as the password.
        // forgetPwdSendSmsCode is the matching method that requests the code.
        OkGo.<SimpleResponse>post(HttpConstants.USER_MODIFY_PASSWORD_LOGOUT)
                .params("tel", tel)
                .params("code", code)
                .params("password", password)
                .execute(callback);
    }

    /**
     * 修改个人信息
     */
    public static void userUpdateInfo(String nick_name, String avatar, String gender, String birthday, String sign, int privacy_xy, String province, JsonCallback<SimpleResponse> callback) {
        // All seven fields are posted in a single request. privacy_xy is the only integer among
        // them.
        OkGo.<SimpleResponse>post(HttpConstants.USER_UPDATE_INFO)
                .params("nick_name", nick_name)
                .params("avatar", avatar)
                .params("gender", gender)
                .params("birthday", birthday)
                .params("sign", sign)
                .params("privacy_xy", privacy_xy)
                .params("province", province)
                .execute(callback);
    }

    /**
     * 绑定手机号验证码获取
     */
    public static void userBindPhoneSms(String tel, JsonCallback<SimpleResponse> callback) {
        // Sent as a GET, so tel travels as a query parameter rather than in a form body.
        OkGo.<SimpleResponse>get(HttpConstants.USER_BIND_PHONE_SMS)
                .params("tel", tel)
                .execute(callback);
    }

    /**
     * 用户绑定手机号
     */
    public static void userBindPhone(String tel, String code, JsonCallback<SimpleResponse> callback) {
        // Posts the number together with the code obtained from userBindPhoneSms.
        OkGo.<SimpleResponse>post(HttpConstants.USER_BIND_PHONE)
                .params("tel", tel)
                .params("code", code)
                .execute(callback);
    }

    /**
     * 获取旧手机号验证码
     */
    public static void oldPhoneSmsCode(String tel, JsonCallback<SimpleResponse> callback) {
        // Gives one of the two codes that modifyPhone needs, the one for the current number.
        OkGo.<SimpleResponse>get(HttpConstants.OLD_PHONE_SMS)
                .params("tel", tel)
                .execute(callback);
    }

    /**
     * 获取新手机号验证码
     */
    public static void newPhoneSmsCode(String tel, JsonCallback<SimpleResponse> callback) {
        // Gives the second code for modifyPhone, the one for the number being switched to.
        OkGo.<SimpleResponse>get(HttpConstants.NEW_PHONE_SMS)
                .params("tel", tel)
                .execute(callback);
    }

    /**
     * 修改手机号
     */
    public static void modifyPhone(String tel_old, String code_old, String tel_new, String code_new, JsonCallback<SimpleResponse> callback) {
        // Sends both numbers, each with its own code, in one request.
        OkGo.<SimpleResponse>post(HttpConstants.MODIFY_PHONE)
                .params("tel_old", tel_old)
                .params("code_old", code_old)
                .params("tel_new", tel_new)
                .params("code_new", code_new)
                .execute(callback);
    }


    /**
     * 注册手机号时，手机验证码发送
     */
    public static void sendSms(String phone, JsonCallback<SimpleResponse> callback) {
        // The phone argument goes out under the key "tel", as a GET query parameter.
        OkGo.<SimpleResponse>get(HttpConstants.USER_REGISTER_SMS)
                .params("tel", phone)
                .execute(callback);
    }

    /**
     * 通过手机登录时 发送验证码
     */
    public static void phoneLoginSendSms(String tel, JsonCallback<SimpleResponse> callback) {
        // GET request whose code is meant to be sent back through phoneSmsLogin.
        OkGo.<SimpleResponse>get(HttpConstants.PHONE_LOGIN_SMS)
                .params("tel", tel)
                .execute(callback);
    }

    /**
     * 游客注册
     */
    public static void ykRegister(JsonCallback<LzyResponse<YKRegiestResult>> callback) {
        // Guest registration takes no input. Its reply data is a YKRegiestResult rather than a
        // LoginResultBean.
        OkGo.<LzyResponse<YKRegiestResult>>get(HttpConstants.USER_YK_REGIEST)
                .execute(callback);
    }

    /**
     * 退出登录
     */
    public static void logout(JsonCallback<SimpleResponse> callback) {
        // execute only queues the request and returns at once, so the next line runs before any
        // reply arrives.
        OkGo.<SimpleResponse>get(HttpConstants.USER_LOGOUT)
                .execute(callback);
        // The stored auth is emptied at once, whatever the server later answers. A failed logout
        // call still leaves the client signed out locally.
        UserUtils.saveAuth("");
    }

    /**
     * 忘记密码时的验证码发送
     */
    public static void forgetPwdSendSmsCode(String phone, JsonCallback<SimpleResponse> callback) {
        // Requests the code that userForgetPwd posts along with the new password.
        OkGo.<SimpleResponse>get(HttpConstants.USER_MODIFY_PASSWORD_SMS_LOGOUT)
                .params("tel", phone)
                .execute(callback);
    }

    /**
     * 修改密码
     */
    public static void modifyPwd(String oldPwd, String newPwd, String rePwd, JsonCallback<SimpleResponse> callback) {
        // The two new-password values are sent as given. This method does not compare them.
        OkGo.<SimpleResponse>post(HttpConstants.USER_MODIFPWD)
                .params("password", oldPwd)
                .params("password_new", newPwd)
                .params("password_new_confirmation", rePwd)
                .execute(callback);
    }

    /**
     * 上传用户信息
     */
    public static void uploadUserInfo(String server, String roleName, JsonCallback<SimpleResponse> callback) {
        // The parameter order is server then roleName, and the fields are sent under role_name and
        // server.
        OkGo.<SimpleResponse>post(HttpConstants.UPLOAD_USERINFO)
                .params("role_name", roleName)
                .params("server", server)
                .execute(callback);
    }


    /**
     * 用户升级时执行升级
     *
     * @param server   区服
     * @param roleName 角色名称
     * @param level    角色等级
     * @param callback
     */
    public static void uploadUserLevelUp(String server, String roleName, String level, JsonCallback<SimpleResponse> callback) {
        // The level is sent as a string, exactly as the caller passes it.
        OkGo.<SimpleResponse>post(HttpConstants.UPLOAD_USER_LEVEL_UP)
                .params("role_name", roleName)
                .params("server", server)
                .params("level", level)
                .execute(callback);
    }

    /**
     * 上报手机信息
     */
    public static void uploadInfo(JsonCallback<SimpleResponse> callback) {
        // Asks OkGo to retry the call up to ten times when it fails at the network level before
        // the callback sees the failure.
        OkGo.<SimpleResponse>post(HttpConstants.SDKACTIVATION)
                .retryCount(10) //网络重连次数
                .execute(callback);
    }

    /**
     * 获取认证文件
     *
     * @param callback
     */
    public static void getCertificate(JsonCallback<LzyResponse<CertificateBase>> callback) {
        // Reads the package name through ClusterSdk.getActivity, which must already hold an
        // Activity, or this line throws before any request is built.
        String package_name = ClusterSdk.getActivity.getApplicationContext().getPackageName();//得到当前App的包名
        // The server receives only the package name, and the reply data decodes as a
        // CertificateBase.
        OkGo.<LzyResponse<CertificateBase>>post(HttpConstants.CERTIFICATE)
                .params("package_name", package_name)
                .execute(callback);
    }

    /**
     * * 公民信息验证
     *
     * @param username     真实姓名
     * @param password      身份证号码
     * @param callback
     */
    public static void getCredit_Score(String username, String password,JsonCallback<LzyResponse<CreditScoreBase>> callback) {
        // The second argument, which the doc above describes as the ID number, is sent under the
        // key "password".
        OkGo.<LzyResponse<CreditScoreBase>>post(HttpConstants.CREDIT_SCORE)
                .params("username", username)
                .params("password", password)
                .execute(callback);
    }

    /**
     * 公民信息验证，带手机号验证
     *
     * @param username 用户姓名
     * @param ticket 消息返回码1 字符串
     * @param randstr 消息返回码2 字符串
     * @param callback
     */
    public static void getVerification(String ticket,String randstr,String username, JsonCallback<SimpleResponse> callback) {
        // The argument order is ticket, randstr, username, which differs from the order in the doc
        // above. Callers must follow the signature.
        OkGo.<SimpleResponse>post(HttpConstants.VERIFICATION_CODE)
                .params("username", username)
                .params("ticket", ticket)
                .params("randstr", randstr)
                .execute(callback);
    }

    /**
     * 获取支付宝下单订单号
     *
     * @param fs_number
     * @param user_coupon_id
     * @param coupon_id
     * @param platform_game_slug
     * @param callback
     */
    public static void getAliPayOrder(String fs_number, String user_coupon_id, String coupon_id, String platform_game_slug, JsonCallback<LzyResponse<List<String>>> callback) {
        // This method and the three payment methods after it post the same four fields and differ
        // only in endpoint and reply type. Here the data is a list of strings.
        OkGo.<LzyResponse<List<String>>>post(HttpConstants.ORDER_ALIPAY)
                .params("fs_number", fs_number)
                .params("user_coupon_id", user_coupon_id)
                .params("coupon_id", coupon_id)
                .params("platform_game_slug", platform_game_slug)
                .execute(callback);
    }

    /**
     *
     * @param fs_number
     * @param user_coupon_id
     * @param coupon_id
     * @param platform_game_slug
     * @param callback
     */
    public static void getAliPayQrCode(String fs_number, String user_coupon_id, String coupon_id, String platform_game_slug, JsonCallback<LzyResponse<QrCodeBean>> callback) {
        // Same fields as getAliPayOrder. The reply is a QrCodeBean for paying by scanning instead
        // of an order list.
        OkGo.<LzyResponse<QrCodeBean>>post(HttpConstants.SCAN_ALIPAY)
                .params("fs_number", fs_number)
                .params("user_coupon_id", user_coupon_id)
                .params("coupon_id", coupon_id)
                .params("platform_game_slug", platform_game_slug)
                .execute(callback);
    }

    /**
     * @param fs_number
     * @param user_coupon_id
     * @param coupon_id
     * @param platform_game_slug
     * @param callback
     */
    public static void getWxPayQrCode(String fs_number, String user_coupon_id, String coupon_id, String platform_game_slug, JsonCallback<LzyResponse<QrCodeBean>> callback) {
        // WeChat counterpart of getAliPayQrCode, sharing the same QrCodeBean reply type.
        OkGo.<LzyResponse<QrCodeBean>>post(HttpConstants.SCAN_WXPAY)
                .params("fs_number", fs_number)
                .params("user_coupon_id", user_coupon_id)
                .params("coupon_id", coupon_id)
                .params("platform_game_slug", platform_game_slug)
                .execute(callback);
    }

    /**
     * 获取微信订单号
     *
     * @param fs_number
     * @param user_coupon_id
     * @param coupon_id
     * @param platform_game_slug
     * @param callback
     */
    public static void getWxPayOrder(String fs_number, String user_coupon_id, String coupon_id, String platform_game_slug, JsonCallback<LzyResponse<WxPayOrderBean>> callback) {
        // Posts to ORDER_WXPAY_NEW, and the reply data decodes as a WxPayOrderBean.
        OkGo.<LzyResponse<WxPayOrderBean>>post(HttpConstants.ORDER_WXPAY_NEW)
                .params("fs_number", fs_number)
                .params("user_coupon_id", user_coupon_id)
                .params("coupon_id", coupon_id)
                .params("platform_game_slug", platform_game_slug)
                .execute(callback);
    }

    /**
     * 获取礼包列表
     *
     * @param callback
     */
    public static void getGiftPackageList(JsonCallback<LzyResponse<List<GiftPackageBean>>> callback) {
        // GET with no fields. The reply data is a list of GiftPackageBean.
        OkGo.<LzyResponse<List<GiftPackageBean>>>get(HttpConstants.GIFT_PACKAGE_LIST)
                .execute(callback);
    }

    /**
     * 获取礼包详情
     *
     * @param id       礼包id
     * @param callback
     */
    public static void obtainGiftPackage(int id, JsonCallback<LzyResponse<GiftPackageCode>> callback) {
        // Posts the package id as an integer and receives a GiftPackageCode.
        OkGo.<LzyResponse<GiftPackageCode>>post(HttpConstants.OBTAIN_GIFT_PACKAGE)
                .params("id", id)
                .execute(callback);
    }

    /**
     * 获取绑定手机号新手礼包
     *
     * @param callback
     */
    public static void obtainBindPhoneGiftPackage(JsonCallback<LzyResponse<GiftPackageCode>> callback) {
        // Takes no fields. The reply has the same GiftPackageCode type as obtainGiftPackage.
        OkGo.<LzyResponse<GiftPackageCode>>post(HttpConstants.OBTAIN_BIND_PHONE_GIFT_PACKAGE)
                .execute(callback);
    }

    /**
     * 实名认证上报
     *
     * @param real_name 姓名
     * @param id_code   身份证号码
     * @param callback
     */
    public static void realNameCertify(String real_name, String id_code, JsonCallback<SimpleResponse> callback) {
        // Posts the name and ID number as real_name and id_code.
        OkGo.<SimpleResponse>post(HttpConstants.REAL_NAME_CERTIFY)
                .params("real_name", real_name)
                .params("id_code", id_code)
                .execute(callback);
    }

    /**
     * 查询用户防沉迷状态
     *
     * @param callback 回调
     */
    public static void indulge(JsonCallback<LzyResponse<Indulge>> callback) {
        // Also asks OkGo for up to ten retries on network failure, like uploadInfo.
        OkGo.<LzyResponse<Indulge>>post(HttpConstants.INDULGE)
                .retryCount(10) //网络重连次数
                .execute(callback);
    }

    /**
     * 验证手机号
     *
     * @param access_token user.do_login 返回的 access_token
     * @param slug         tel
     * @param code         phone_code
     * @param callback     回调
     */
    public static void verifyTel(String access_token, String slug, String code, JsonCallback<LzyResponse<LoginResultBean>> callback) {
        // The phone number goes out under "slug", paired with the access token and the SMS code.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.VERIFY_TEL)
                .params("access_token", access_token)
                .params("slug", slug)
                .params("code", code)
                .execute(callback);
    }

    /**
     * 发送手机验证码
     *
     * @param access_token user.do_login 返回的 access_token
     * @param slug         tel
     * @param callback     回调
     */
    public static void verifyTelGetSmsCode(String access_token, String slug, JsonCallback<SimpleResponse> callback) {
        // Sends the token and number only. The code that comes back is later passed to verifyTel.
        OkGo.<SimpleResponse>post(HttpConstants.VERIFY_TEL_SEND_SMS_CODE)
                .params("access_token", access_token)
                .params("slug", slug)
                .execute(callback);
    }

    /**
     * 验证账号密码
     *
     * @param access_token user.do_login 返回的 access_token
     * @param slug         账号或邮箱
     * @param password     密码
     * @param callback     回调
     */
    public static void verifyAccount(String access_token, String slug, String password, JsonCallback<LzyResponse<LoginResultBean>> callback) {
        // Uses the same token and slug pair as verifyTel, with a password in place of an SMS code.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.VERIFY_ACCOUNT)
                .params("access_token", access_token)
                .params("slug", slug)
                .params("password", password)
                .execute(callback);
    }

    /**
     * 子账号登录
     *
     * @param access_token user.do_login 返回的 access_token
     * @param slug         子账号id
     * @param callback     回调
     */
    public static void subAccountLogin(String access_token, String slug, JsonCallback<LzyResponse<LoginResultBean>> callback) {
        // Selects a sub-account by slug under the same access token. The reply decodes as a
        // LoginResultBean.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.SUB_ACCOUNT_LOGIN)
                .params("access_token", access_token)
                .params("slug", slug)
                .execute(callback);
    }

    /**
     * 剔除子账号
     *
     * @param access_token user.do_login 返回的 access_token
     * @param slug         子账号 id
     * @param callback     回调
     */
    public static void removeSubAccount(String access_token, String slug, JsonCallback<SimpleResponse> callback) {
        // Same fields as subAccountLogin, but the reply is a SimpleResponse with no payload.
        OkGo.<SimpleResponse>post(HttpConstants.REMOVE_SUB_ACCOUNT)
                .params("access_token", access_token)
                .params("slug", slug)
                .execute(callback);
    }

    /**
     * 子账号已存在，但直接登录此主账号
     *
     * @param access_token user.do_login 返回的 access_token
     * @param callback     回调
     */
    public static void ignoreSubAccountDoLogin(String access_token, JsonCallback<LzyResponse<LoginResultBean>> callback) {
        // Posts to the same ACCOUNT_DO_LOGIN endpoint as accountDoLogin but sends only the token,
        // without account or password fields.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.ACCOUNT_DO_LOGIN)
                .params("access_token", access_token)
                .execute(callback);
    }

    /**
     * 输入账号密码进行登录
     *
     * @param access_token user.do_login 返回的 access_token
     * @param account      账号
     * @param password     密码
     * @param callback     回调
     */
    public static void accountDoLogin(String access_token, String account, String password, JsonCallback<LzyResponse<LoginResultBean>> callback) {
        // Same endpoint as ignoreSubAccountDoLogin, with account and password added to the token.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.ACCOUNT_DO_LOGIN)
                .params("access_token", access_token)
                .params("account", account)
                .params("password", password)
                .execute(callback);
    }

    /**
     * 已有账号登录
     *
     * @param access_token user.do_login 返回的 access_token
     * @param slug         主账号id
     * @param username     子账号名称
     * @param password     子账号密码
     * @param callback     回调
     */
    public static void existAccountDoLogin(String access_token, String slug, String username, String password, JsonCallback<LzyResponse<LoginResultBean>> callback) {
        // Sends the main account slug plus the sub-account username and password, all under one
        // access token.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.EXIST_ACCOUNT_DO_LOGIN)
                .params("access_token", access_token)
                .params("slug", slug)
                .params("username", username)
                .params("password", password)
                .execute(callback);
    }

    /**
     * 泡泡气泡请求
     *
     * @param system             平台
     * @param game_slug          游戏参数
     * @param platform_game_slug 平台参数
     * @param is_login           是否登录
     * @param authorization      用户标识
     */
    public static void getBubble(String system, String game_slug, String platform_game_slug, int is_login, String authorization, JsonCallback<LzyResponse<Bubble>> callback) {
        // The Authorization header comes from the caller here, unlike eventReport, which reads it
        // through getPlatformToken. user_slug is read from UserUtils each time the method is
        // called.
        OkGo.<LzyResponse<Bubble>>post(HttpConstants.BUBBLE)
                .headers("Authorization", authorization)
                .params("system", system)
                .params("game_slug", game_slug)
                .params("platform_game_slug", platform_game_slug)
                .params("is_login", is_login)
                .params("user_slug", UserUtils.getUserUid())
                .execute(callback);

    }

    /**
     * 事件上报
     *
     * @param event
     */
    public static void eventReport(Event event) {
        // Delegates with a null type_id, so callers without a type id share one path.
        eventReport(event, null);

    }


    public static void eventReport(Event event, String type_id) {
        // Integer division turns milliseconds into whole seconds, so 1234567 ms becomes "1234".
        String client_time = String.valueOf((System.currentTimeMillis() / 1000));
        // Empty string when DataManager holds no platform token (see getPlatformToken).
        String authorization = getPlatformToken();
        String source = Utils.getCompanyName();
        // The SDK version is read from the context that OkGo was initialised with, so OkGo must
        // already be set up.
        String version_no = DeviceUtils.getSdkVersion(OkGo.getInstance().getContext());
        // event.getVal() supplies the event type id. The other fields are gathered fresh on every
        // call.
        OkGo.<SimpleResponse>post(HttpConstants.EVENT_REPORT)
                .headers("Authorization", authorization)
                .params("event_type_id", event.getVal())
                .params("type_id", type_id)
                .params("client_time", client_time)
                .params("source", source)
                .params("version", version_no)
                .execute(new JsonCallback<SimpleResponse>() {
                    // Only success is handled, with a log line. Callers cannot observe the
                    // outcome, because eventReport takes no callback and returns nothing.
                    @Override
                    public void onSuccess(Response<SimpleResponse> response) {
                        Log.d("DordaDexEngine", "事件上报成功");
                    }
                });
    }


    /**
     * Reports a click on a strategy as a fire-and-forget request. The token is fetched the same
     * way as in eventReport.
     */
    public static void bubbleClick(String strategy_slug, BubbleClickType bubbleClickType) {
        String authorization = getPlatformToken();
        OkGo.<SimpleResponse>post(HttpConstants.BUBBLE_CLICK)
                .headers("Authorization", authorization)
                .params("strategy_slug", strategy_slug)
                .params("type", bubbleClickType.getType())
                .execute(new JsonCallback<SimpleResponse>() {
                    // The success body is empty, so the reply is discarded.
                    @Override
                    public void onSuccess(Response<SimpleResponse> response) {
                    }
                });
    }

    /**
     * 获取渠道弹窗
     *
     * @param system
     * @param game_slug
     * @param platform_game_slug
     * @param authorization
     * @param is_login
     * @param callback
     */
    public static void getDialog(String system, String game_slug, String platform_game_slug, String authorization, int is_login, JsonCallback<LzyResponse<DialogBase>> callback) {
        // Same fields as getBubble, except that authorization comes before is_login in the
        // signature.
        OkGo.<LzyResponse<DialogBase>>post(HttpConstants.DIALOG)
                .headers("Authorization", authorization)
                .params("system", system)
                .params("game_slug", game_slug)
                .params("platform_game_slug", platform_game_slug)
                .params("user_slug", UserUtils.getUserUid())
                .params("is_login", is_login)
                .execute(callback);

    }

    /**
     * 获取公告
     *
     * @param game_slug
     * @param activity
     */
    public static void getAnnouncement_Dialog(String game_slug, Activity activity) {
        // Unlike the other requests, this one shows UI itself from the reply instead of handing
        // data back to the caller.
        OkGo.<LzyResponse<AnnouncementBase>>post(HttpConstants.ANNOUNCEMENT)
                .params("game_slug", game_slug)
                .execute(new JsonCallback<LzyResponse<AnnouncementBase>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<AnnouncementBase>> response) {
                        // The code reads result.data without a check, so it relies on the reply
                        // carrying announcement data.
                        LzyResponse<AnnouncementBase> result = response.body();
                        AnnouncementDialog announcementDialog = new AnnouncementDialog(activity);
                        // Passes the announcement URL to the dialog along with two "90" values.
                        announcementDialog.set_tv_refuse2(result.data.getUrl(), "90", "90");
                        // Back-key dismissal is turned off, so the dialog must be closed from its
                        // own controls.
                        announcementDialog.setCancelable(false);//按back键取消
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        // Takes the window's current layout params so that only width and height
                        // change before they are applied again.
                        WindowManager.LayoutParams layoutParams = announcementDialog.getWindow().getAttributes();
                        // Picks the sizing branch from the Activity's current orientation.
                        int orientation = activity.getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // 90% of the display, for example 1920 by 1080 gives 1728 by 972.
                            layoutParams.width = (int) (display.getWidth() * 90 / 100.0f);
                            layoutParams.height = (int) (display.getHeight() * 90 / 100.0f);
                            announcementDialog.getWindow().setAttributes(layoutParams);
                            // The title gets 60% of the display width, which is 1152 for a
                            // 1920-wide screen.
                            announcementDialog.setHeadLine(result.data.getPush_title(), (int) (display.getWidth() * 60 / 100.0f));//设置标题
                        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Portrait uses the same 90% and 60% rules, so 1080 by 1920 gives 972
                            // by 1728 and a 648-wide title.
                            layoutParams.width = (int) (display.getWidth() * 90 / 100.0f);
                            layoutParams.height = (int) (display.getHeight() * 90 / 100.0f);
                            announcementDialog.getWindow().setAttributes(layoutParams);
                            announcementDialog.setHeadLine(result.data.getPush_title(), (int) (display.getWidth() * 60 / 100.0f));//设置标题
                        } else {
                            // When the orientation is neither landscape nor portrait, a fixed 500
                            // by 500 size is used and no headline is set.
                            layoutParams.width = 500;
                            layoutParams.height = 500;
                            announcementDialog.getWindow().setAttributes(layoutParams);
                        }
                        // The message body is set after sizing, on every branch.
                        announcementDialog.setMessage(result.data.getPush_content());
                        announcementDialog.hideNav(announcementDialog);
                        // Hides the navigation and then shows the dialog on the Activity the
                        // caller passed in.
                        announcementDialog.show();
                    }
                });
    }

    /**
     * Returns "" instead of throwing when DataManager has no platform token, so the Authorization
     * header always gets a string.
     */
    private static String getPlatformToken() {
        return DataManager.getInstance().platformToken == null ? "" : DataManager.getInstance().platformToken.getPlatformToken();
    }


}

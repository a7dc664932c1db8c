/*
 * Holds every API URL as a string made of one of three hosts inherited from HttpConstantsBase plus
 * a relative path. Each host is read once into a private constant, so every URL on that host
 * shares the same value. A change to the base hosts after this class has loaded never reaches
 * these strings. Account, SMS, verification, credit, role, device, init, payment, gift,
 * identification and announcement paths use ML; platform paths use PF; only the play-event report
 * uses RT.
 */
package com.dordadex.http.constant;

/**
 * Every API URL, built once on the hosts of HttpConstantsBase. The hosts are read through their
 * getters, one call each, so the test / staging switch applies when this class loads.
 */
public class HttpConstants extends HttpConstantsBase {
    /**
     * These must stay above every URL field, because static fields are initialised in textual
     * order. A URL field placed above them would read ML as null and become "nullv1/user/login".
     */
    private static final String ML = getML_API_HOST();
    /**
     * No path has a leading slash, so each host value must end with one; otherwise the host and
     * path run together.
     */
    private static final String PF = getPLATFORM_API_HOST();
    private static final String RT = getPLATFORM_REPORT_TASK_API_HOST();

    // 账号
    public static String USER_LOGIN = ML + "v1/user/login";
    public static String IS_LIST = ML + "v1/user/is-list";
    public static String USER_INFO = ML + "v1/user/info";
    public static String PHONE_LOGIN = ML + "v1/user/phone-login";
    public static String USER_REGIEST = ML + "v1/user/register";
    public static String USER_REGISTER_PHONE = ML + "v1/user/phone-register";
    public static String USER_YK_REGIEST = ML + "v1/user/guest";
    public static String USER_LOGOUT = ML + "v1/user/logout";
    /**
     * Despite its name, this is the forget-password endpoint; USER_MODIFY_PASSWORD_SMS_LOGOUT
     * fetches its SMS code.
     */
    public static String USER_MODIFY_PASSWORD_LOGOUT = ML + "v1/user/forget-password";
    public static String USER_MODIFPWD = ML + "v1/user/password";
    public static String USER_BIND_PHONE = ML + "v1/user/bind-phone";
    public static String MODIFY_PHONE = ML + "v1/user/modify-phone";
    public static String USER_UPDATE_INFO = ML + "v1/user/update-info";
    // 短信验证码
    public static String PHONE_LOGIN_SMS = ML + "v1/sms/phone-login";
    public static String USER_REGISTER_SMS = ML + "v1/sms/register";
    public static String USER_MODIFY_PASSWORD_SMS_LOGOUT = ML + "v1/sms/forget-password";
    public static String USER_BIND_PHONE_SMS = ML + "v1/sms/bind-phone";
    public static String OLD_PHONE_SMS = ML + "v1/sms/old-phone";
    public static String NEW_PHONE_SMS = ML + "v1/sms/new-phone";
    // 关联账号验证
    public static String VERIFY_TEL = ML + "v1/verify/tel";
    public static String VERIFY_TEL_SEND_SMS_CODE = ML + "v1/verify/tel-sms";
    public static String VERIFY_ACCOUNT = ML + "v1/verify/account";
    public static String SUB_ACCOUNT_LOGIN = ML + "v1/verify/sub-account-login";
    public static String REMOVE_SUB_ACCOUNT = ML + "v1/verify/sub-account-remove";
    public static String ACCOUNT_DO_LOGIN = ML + "v1/verify/do-login";
    public static String EXIST_ACCOUNT_DO_LOGIN = ML + "v1/verify/exist-do-login";
    // 风控
    public static String CREDIT_SCORE = ML + "v1/credit/score";
    public static String VERIFICATION_CODE = ML + "v1/credit/captcha";
    // 角色、设备、初始化
    public static String UPLOAD_USERINFO = ML + "v1/role/upload";
    public static String UPLOAD_USER_LEVEL_UP = ML + "v1/role/level-up";
    public static String SDKACTIVATION = ML + "v1/device/activate";
    public static String CERTIFICATE = ML + "v1/device/certificate";
    public static String CHANNEL_ACTIVATE = ML + "v1/channel/activate";
    public static String INIT = ML + "v1/init/config";
    public static String PROTOCOL_SWITCH = ML + "v1/init/protocol-switch";
    public static String UPLOAD_CRASH = ML + "v1/crash";
    // 支付
    public static String CREATE_ORDER = ML + "v1/order/create";
    public static String ORDER_STATUS_URL = ML + "v1/order/status";
    /**
     * PaynowManager.getPayWay posts here at SDK init to pick the Alipay route.
     */
    public static String PAY_WAY = ML + "v1/pay/way";
    public static String ORDER_ALIPAY = ML + "v1/pay/alipay";
    public static String SCAN_ALIPAY = ML + "v1/pay/alipay-qrcode";
    public static String ORDER_WXPAY_NEW = ML + "v1/pay/wxpay";
    public static String SCAN_WXPAY = ML + "v1/pay/wxpay-qrcode";
    // 礼包
    public static String GIFT_PACKAGE_LIST = ML + "v1/gift/list";
    public static String OBTAIN_GIFT_PACKAGE = ML + "v1/gift/obtain";
    public static String OBTAIN_BIND_PHONE_GIFT_PACKAGE = ML + "v1/gift/bind-phone";
    // 实名、防沉迷
    public static String REAL_NAME_CERTIFY = ML + "v1/identify/certify";
    public static String IDENTIFY_CONFIG = ML + "v1/identify/config";
    public static String INDULGE = ML + "v1/identify/indulge";
    // 公告、动态内容 (the id is appended to CLICK_DYNAMIC_CONTENT)
    public static String ANNOUNCEMENT = ML + "v1/announcement";
    public static String DYNAMIC_CONTENT = ML + "v1/dynamic-content";
    public static String DYNAMIC_CONTENT_SHOW_OR_NOT = ML + "v1/dynamic-content/show";
    /**
     * The trailing slash lets callers append the content id directly: an id of 12 gives ML +
     * "v1/dynamic-content/click/12".
     */
    public static String CLICK_DYNAMIC_CONTENT = ML + "v1/dynamic-content/click/";
    // 平台
    public static String PLATFORM_TOKEN = PF + "v1/platform/token";
    public static String PLATFORM_ID = PF + "v1/platform/game-id";
    public static String BUBBLE = PF + "v1/platform/bubble";
    public static String LEVEL_UP = PF + "v1/platform/level-up";
    public static String BUBBLE_CLICK = PF + "v1/platform/bubble-click";
    public static String EVENT_REPORT = PF + "v1/platform/event";
    public static String DIALOG = PF + "v1/platform/dialog";
    public static String CLICK = PF + "v1/platform/dialog-click";
    // 数据上报
    public static String PLAY_EVENT_REPORT = RT + "v1/report/play-event";
}

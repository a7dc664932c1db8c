/*
 * Holds shared string keys and a few numeric codes for the HTTP layer: keys for stored
 * preferences, HTTP header names, anti-addiction prompt types and error codes; the CE_SHI and
 * YU_FA keys are read as booleans by HttpConstantsBase to pick the backend environment.
 */
package com.dordadex.http.constant;

public class Constant {
    public static final String ONE = "one";
    public static final String TWO = "two";
    /**
     * YU_FA and CE_SHI name stored boolean preferences; when true, HttpConstantsBase switches its
     * hosts to staging or testing URLs.
     */
    public static final String YU_FA ="yu_fa";
    public static final String CE_SHI="ce_shi";
    public static final String CONCEAL="conceal";
    public static final String SHOW=" show";
//    用来标识是否专属包
    public static final String IS_JURISDICTION ="is_jurisdiction";
//    时间戳的key
    public static final String IS_THEFIRSTTIME ="istheFirstTime";
//    gdt_init 投放接口
    public static final String IS_GDT_INIT ="Is_Gdt_Init";
//    显示广告
    public static final String IS_DIALOG_GG ="Is_Dialog_gg";
//    协议UrL
    public static final String IS_CONFIRM = "protocol_url";
//    包code
    public static final String KEY_SP_GAME_ID = "game_id";
//    包是否是第一次被请求解析
    public static final String INITIAL_CONFIGURATION = "initial_configuration";
//    protocol_show 参数 二次弹窗
    public static final String SHOW_PROTOCOL="show_protocol";
//    第一次出现的时间
    public static final String IS_SHOW ="isShow";
//    实名认证
    public static final String IS_GUIDE ="isGuide";
public static final String KEY_ANDROID_Q_DEVICE_HEADER = "KEY_ANDROID_Q_HEADER";
    /**
     * The only non-final field here, so it is null until something assigns it at runtime.
     */
    public static  String APPKEY;
    public static final String IS_CERT_CONTENT ="cert_content";
    public static final String IS_EXPIRED_AT ="expired_at";
    public static final String IS_LIST ="isList";
    /**
     * Header names used for HTTP requests; "Authorization" and "Accept" are the standard HTTP
     * header names.
     */
    public static final String KEY_HTTP_DEVICE_HEADER = "Info";
    public static final String KEY_HTTP_AUTH_HEADER = "Authorization";
    public static final String KEY_HTTP_ACCEPT_HEADER = "Accept";
//    防沉迷
    public static final String IS_GAMEPOPUP = "GamePopup";
    public final static String INIT_CERT_CONTENT = "Init_cert_content";
    public final static String INIT_H5 = "init_h5";
//    激活的状态
    public final static String KEY_SP_ACTIVATION_STATUS = "Activation";
    public static final String KEY_ANTI_POP_STATE ="anti_pop_state";
public static final String SHOW_CONFIRMAGAIN = "show_ConfirmAgain";
//    防重排队提示防沉迷
    public static final String ANTI_TYPE_AUTH = "auth";
    public static final String ANTI_TYPE_OFFLINE = "offline";
    public static final String TOUTIAO_FILE_NAME = "toutiao.json";
    /**
     * Negative codes flag a blacklisted IP (-100) or device (-101), so the two values must stay
     * distinct.
     */
    public static final int CODE_IP_BLACKLIST = -100;
    public static final int CODE_DEVICE_BLACKLIST = -101;
    public static final String KEY_IS_DOWNLOAD_FILE = "is_download_file";
    public static final String MINORITY_PAY ="pay_limit";
}

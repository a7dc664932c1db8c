/*
 * Prompt texts sent by the server for the sub-account verification and account-upgrade pages, one
 * read-only field per auth_ key. A field is null when the server omits its key, so callers should
 * check before displaying it.
 */
package com.dordadex.http.update.bean;

/**
 * 子帐号验证、帐号升级各页面的提示语，由服务器下发（auth_1007、auth_1012 为格式化模板）
 */
public class IntroductionText {

    private String auth_1001;
    private String auth_1002;
    private String auth_1003;
    private String auth_1004;
    /**
     * There is no auth_1005 field, so Gson ignores that key if the server sends it.
     */
    private String auth_1006;
    private String auth_1007;
    private String auth_1008;
    private String auth_1009;
    private String auth_1010;
    private String auth_1011;
    private String auth_1012;
    private String auth_1013;
    private String auth_1014;
    private String auth_1015;
    private String auth_1016;

    public String getAuth_1001() {
        return auth_1001;
    }

    public String getAuth_1002() {
        return auth_1002;
    }

    public String getAuth_1003() {
        return auth_1003;
    }

    public String getAuth_1004() {
        return auth_1004;
    }

    public String getAuth_1006() {
        return auth_1006;
    }

    public String getAuth_1007() {
        return auth_1007;
    }

    public String getAuth_1008() {
        return auth_1008;
    }

    public String getAuth_1009() {
        return auth_1009;
    }

    public String getAuth_1010() {
        return auth_1010;
    }

    public String getAuth_1011() {
        return auth_1011;
    }

    public String getAuth_1012() {
        return auth_1012;
    }

    public String getAuth_1013() {
        return auth_1013;
    }

    public String getAuth_1014() {
        return auth_1014;
    }

    public String getAuth_1015() {
        return auth_1015;
    }

    public String getAuth_1016() {
        return auth_1016;
    }
}

/*
 * Four int switches for real-name verification, at login and at payment, each paired with a switch
 * for whether its prompt may be closed.
 */
package com.dordadex.ui.identity;

/**
 * 实名制配置（IDENTIFY_CONFIG 接口返回的 data）, 1 为开启
 */
public class IdentifyConfig {
    //登录时强制实名
    private int is_mandatory_real_name;
    //登录实名弹窗可关闭
    private int is_close_real_name_auth;
    //支付时实名
    private int is_pay_real_name_auth;
    //支付实名弹窗可关闭
    private int is_close_pay_real_name_auth;

    /**
     * An int field defaults to 0, meaning off, until it is set.
     */
    public int getIs_mandatory_real_name() {
        return is_mandatory_real_name;
    }

    /**
     * There is no range check: any int is stored as it is.
     */
    public void setIs_mandatory_real_name(int is_mandatory_real_name) {
        this.is_mandatory_real_name = is_mandatory_real_name;
    }

    public int getIs_close_real_name_auth() {
        return is_close_real_name_auth;
    }

    public void setIs_close_real_name_auth(int is_close_real_name_auth) {
        this.is_close_real_name_auth = is_close_real_name_auth;
    }

    public int getIs_pay_real_name_auth() {
        return is_pay_real_name_auth;
    }

    public void setIs_pay_real_name_auth(int is_pay_real_name_auth) {
        this.is_pay_real_name_auth = is_pay_real_name_auth;
    }

    public int getIs_close_pay_real_name_auth() {
        return is_close_pay_real_name_auth;
    }

    public void setIs_close_pay_real_name_auth(int is_close_pay_real_name_auth) {
        this.is_close_pay_real_name_auth = is_close_pay_real_name_auth;
    }
}

package com.dordadex.ui.identity;

/**
 * 实名认证与未成年弹窗类型
 */
public enum IdentifyType {
    //登录或防沉迷轮询触发的实名认证
    ANTI_ADDICTION,
    //支付前的实名认证或未成年支付限制
    PAY,
    //未成年人下线
    MINORITY_LOGOUT
}

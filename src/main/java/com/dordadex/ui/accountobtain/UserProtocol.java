package com.dordadex.ui.accountobtain;

/**
 * Selects which agreement page loadUserProtocolSteps opens in the dialog.
 */
public enum UserProtocol {
    PRIVACY,//隐私协议
    SERVICE,//服务协议
    SERVICE_SDK//第三方SDK服务
}

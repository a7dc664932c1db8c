package com.cybefen.clustersdk;

import com.dordadex.http.constant.HttpConstants;

public class YsdkConstants {


    static final String KEY_GDT_REGISTER = "gdt_register";
    /**
     * All three endpoints share the API host and end in /yyb.
     */
    static final String LOGIN_URL = HttpConstants.ML_API_HOST + "v1/login" + "/yyb";//Ysdk登录地址
    static final String BALANCE_URL = HttpConstants.ML_API_HOST + "v1/balance" + "/yyb";//应用宝余额地址
    static final String PAY_URL = HttpConstants.ML_API_HOST + "v1/pay" + "/yyb";//请求发货地址


    static String REX = "weixin://[\\w\\/\\?\\%\\&\\=]+";//微信链接的正则匹配

}

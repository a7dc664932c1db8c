package com.dordadex.http.update.bean;

/**
 * 微信支付订单: the URL that opens WeChat's payment (a wx.tenpay.com page or a weixin://wap/pay link).
 */
public class WxPayOrderBean {
    private String url;

    public String getUrl() {
        return url;
    }
}

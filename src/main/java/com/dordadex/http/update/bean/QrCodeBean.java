package com.dordadex.http.update.bean;

/**
 * 扫码支付: the pay URL that the QR code encodes.
 */
public class QrCodeBean {
    private String url;

    public String getUrl() {
        return url;
    }
}

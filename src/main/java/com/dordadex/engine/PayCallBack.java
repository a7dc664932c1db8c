/*
 * PaynowManager maps Alipay result statuses onto these three payment outcomes.
 */
package com.dordadex.engine;

/**
 * 支付回调
 */
public interface PayCallBack {
    void payFail(String result);

    void paySuccess();

    void canclePay();
}

package com.cybefen.clustersdk.bean;

import com.tencent.ysdk.module.pay.PayRet;

/**
 * 支付结果, handed to the game's paySuccess. payState 1 means the goods are delivered.
 */
public class PayInfo {
    public int payState;
    public String extendInfo;

    public static PayInfo payRetToPayInfo(PayRet ret) {
        PayInfo payInfo = new PayInfo();
        payInfo.payState = ret.payState;
        payInfo.extendInfo = ret.extendInfo;
        return payInfo;
    }
}

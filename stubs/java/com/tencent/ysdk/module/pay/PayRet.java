// Stand-in for Tencent YSDK's PayRet (com.tencent.ysdk.module.pay), which no registry serves.
// ret 0 means the pay flow ended; payState then tells the outcome: 0 paid, 1 cancelled (not paid),
// 2 error, -1 unknown. With ret != 0, flag tells why (4001 cancelled, 4002 bad parameter).
package com.tencent.ysdk.module.pay;

public class PayRet {

    public int ret;
    public int flag;
    public String msg = "";
    public int payState = -1;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", payState=" + payState
                + ", realSaveNum=" + realSaveNum + ", payChannel=" + payChannel
                + ", provideState=" + provideState + ", extendInfo=" + extendInfo + "}";
    }
}

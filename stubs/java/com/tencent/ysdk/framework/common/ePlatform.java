// Stand-in for Tencent YSDK's ePlatform (com.tencent.ysdk.framework.common), which no registry
// serves. Only the two sign-in platforms the SDK offers; QQ is 1, as SdkHelper compares it.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1),
    WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}

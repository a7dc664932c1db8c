/*
 * Holds only the code string returned for a claimed package.
 */
package com.dordadex.http.update.bean;

/**
 * 领取到的礼包码
 */
public class GiftPackageCode {
    private String code;

    public String getCode() {
        return code;
    }
}

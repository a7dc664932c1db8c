/*
 * Holds the values read from baidu.json; report_percent is public, and the other two fields are
 * read-only through getters.
 */
package com.cybefen.channel.bean;

/**
 * 百度配置, 读自 assets/baidu.json
 */
public class BaiduConfig {

    /**
     * A long here, whereas GDTConfig holds its userActionSetId as a String.
     */
    private long userActionSetId;
    private String appSecretKey;
    public int report_percent;

    public long getUserActionSetId() {
        return userActionSetId;
    }

    public String getAppSecretKey() {
        return appSecretKey;
    }
}

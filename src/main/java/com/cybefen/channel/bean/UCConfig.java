/*
 * Holds the values read from uc.json: three read-only strings plus a public report_percent.
 */
package com.cybefen.channel.bean;

/**
 * UC 配置, 读自 assets/uc.json
 */
public class UCConfig {

    private String appId;
    private String appName;
    private String appChannel;
    public int report_percent;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppChannel() {
        return appChannel;
    }
}

/*
 * Holds the app id, name and channel read from kuaishou.json, all read-only. Unlike the other
 * channel configs, it has no report_percent field.
 */
package com.cybefen.channel.bean;

/**
 * 快手配置, 读自 assets/kuaishou.json
 */
public class KuaishouConfig {

    private String appId;
    private String appName;
    private String appChannel;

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

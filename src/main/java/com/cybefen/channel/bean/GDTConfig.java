/*
 * Holds the values read from gdt.json; report_percent is public, and the other two fields are
 * read-only through getters.
 */
package com.cybefen.channel.bean;

/**
 * 广点通配置, 读自 assets/gdt.json
 */
public class GDTConfig {

    private String userActionSetId;
    private String appSecretKey;
    public int report_percent;

    public String getUserActionSetId() {
        return userActionSetId;
    }

    public String getAppSecretKey() {
        return appSecretKey;
    }
}

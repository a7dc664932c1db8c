/*
 * Holds what to show on level up: a url, how to load it, and the window's size when it is not a
 * page.
 */
package com.cybefen.clustersdk.bean;

/**
 * 升级弹出内容：load_type 2 为页面，其他为悬浮窗口
 */
public class LevelUpBean {
    private String url;
    private int load_type;
    private int display_type;
    /**
     * Strings, matching HelperMenuBean's width and height rather than H5Helper's ints.
     */
    private String width;
    private String height;

    public String getUrl() {
        return url;
    }

    public int getLoad_type() {
        return load_type;
    }

    public int getDisplay_type() {
        return display_type;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}

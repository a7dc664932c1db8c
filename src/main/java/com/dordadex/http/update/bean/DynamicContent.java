/*
 * Server-defined entry for the float-ball menu, holding its id, title, URL, load and display types
 * and size strings, plus a read flag kept only on the device.
 */
package com.dordadex.http.update.bean;

/**
 * 悬浮球菜单里的动态内容
 */
public class DynamicContent {
    private int id;
    private String title;
    private String url;
    private int load_type;
    private int display_type;
    /**
     * width and height are kept as the strings the server sends; nothing here parses them into
     * numbers.
     */
    private String width;
    private String height;
    // 本地已读标记
    private transient boolean read;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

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

    public boolean isRead() {
        return read;
    }

    /**
     * Because read is transient, Gson neither reads nor writes it, so it goes back to false
     * whenever the list is parsed again.
     */
    public void setRead(boolean read) {
        this.read = read;
    }
}

/*
 * Read-only announcement record: a link URL, a push title and push content, each null until set.
 */
package com.dordadex.ui.dialog;

/**
 * 公告（ANNOUNCEMENT 接口返回的 data）
 */
public class AnnouncementBase {
    private String url;
    private String push_title;
    private String push_content;

    public String getUrl() {
        return url;
    }

    public String getPush_title() {
        return push_title;
    }

    public String getPush_content() {
        return push_content;
    }
}

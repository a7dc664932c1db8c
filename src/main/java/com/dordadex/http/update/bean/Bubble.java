/*
 * Read-only bubble data: display text plus a log slug, with no setters.
 */
package com.dordadex.http.update.bean;

/**
 * 气泡（BUBBLE 接口返回的 data）
 */
public class Bubble {
    private String content;
    private String log_slug;

    public String getContent() {
        return content;
    }

    public String getLog_slug() {
        return log_slug;
    }
}

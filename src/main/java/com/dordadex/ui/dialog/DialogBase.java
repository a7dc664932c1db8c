/*
 * Channel dialog payload with two optional parts: a news-ticker entry (content, link, log id) and
 * an announcement (title, content).
 */
package com.dordadex.ui.dialog;

/**
 * 渠道弹窗（DIALOG 接口返回的 data）：house 为跑马灯，notice 为公告弹窗，没有时为 null
 */
public class DialogBase {
    private house house;
    private notice notice;

    public house getHouse() {
        return house;
    }

    public notice getNotice() {
        return notice;
    }

    //跑马灯
    public static class house {
        private String push_content;
        private String url;
        /**
         * A primitive int, so it reads 0 when absent rather than null.
         */
        private int log_id;

        public String getPush_content() {
            return push_content;
        }

        public String getUrl() {
            return url;
        }

        public int getLog_id() {
            return log_id;
        }
    }

    //公告
    public static class notice {
        private String push_title;
        private String push_content;

        public String getPush_title() {
            return push_title;
        }

        public String getPush_content() {
            return push_content;
        }
    }
}

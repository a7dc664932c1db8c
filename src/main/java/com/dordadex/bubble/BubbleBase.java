/*
 * Model for a WebSocket push whose payload.data is an array. router names the kind of push, and
 * each DataBean holds the bubble text, a jump URL, a log slug and a type. None of the classes has
 * setters, so the fields are filled by reflection when the JSON is parsed.
 */
package com.dordadex.bubble;

import java.util.List;

/**
 * WebSocket 推送（payload.data 为数组），如 push@strategys 提示气泡
 */
public class BubbleBase {
    private String router;
    private PayloadBean payload;

    public String getRouter() {
        return router;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public static class PayloadBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String content;
            private String jump_url;
            private String log_slug;
            /**
             * Integer rather than int, so a missing type stays null; callers must check it before
             * unboxing.
             */
            private Integer type;

            public String getContent() {
                return content;
            }

            public String getJump_url() {
                return jump_url;
            }

            public String getLog_slug() {
                return log_slug;
            }

            public Integer getType() {
                return type;
            }
        }
    }
}

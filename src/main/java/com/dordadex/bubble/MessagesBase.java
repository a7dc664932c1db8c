/*
 * Model for a message push whose payload.data list holds entries with a title, a body, a URL and a
 * log id. It has no router field, so the kind of push must be known before the JSON is parsed into
 * this class.
 */
package com.dordadex.bubble;

import java.util.List;

/**
 * WebSocket 推送的消息（router 为 push@messages），每条以公告弹窗显示
 */
public class MessagesBase {
    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public static class PayloadBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * Integer, so an absent log_id reads as null, and unboxing it directly would throw.
             */
            private Integer log_id;
            private String push_title;
            private String push_content;
            private String url;

            public Integer getLog_id() {
                return log_id;
            }

            public String getPush_title() {
                return push_title;
            }

            public String getPush_content() {
                return push_content;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}

/*
 * Model for a user bubble push. Unlike BubbleBase, payload.data is a single object holding content
 * and a jump URL, and there is no router field.
 */
package com.dordadex.bubble;

/**
 * WebSocket 推送的用户气泡（payload.data 为对象）
 */
public class BubbleUser {
    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public static class PayloadBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String content;
            private String jump_url;

            public String getContent() {
                return content;
            }

            public String getJump_url() {
                return jump_url;
            }
        }
    }
}

/*
 * Anti-addiction state from the server: type picks the action, closeable and shouldNotify shape
 * the prompt, and msg holds its texts.
 */
package com.dordadex.http.update.bean;

/**
 * 防沉迷状态（INDULGE 接口返回的 data）
 * type: "" 无需处理, "auth" 需要实名认证, "offline" 未成年人需下线
 */
public class Indulge {
    /**
     * Gson runs the default constructor, so this initialiser applies when the key is absent and
     * equality checks on type never meet null then. An explicit JSON null still overwrites it.
     */
    private String type = "";
    private boolean closeable;
    private boolean shouldNotify;
    private Msg msg;

    public String getType() {
        return type;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public boolean isShouldNotify() {
        return shouldNotify;
    }

    public Msg getMsg() {
        return msg;
    }

    //弹窗提示文字: 1001/1002 防沉迷实名, 1003/1004 支付实名
    public static class Msg {
        private String smfcm_1001;
        private String smfcm_1002;
        private String smfcm_1003;
        private String smfcm_1004;

        public String getSmfcm_1001() {
            return smfcm_1001;
        }

        public String getSmfcm_1002() {
            return smfcm_1002;
        }

        public String getSmfcm_1003() {
            return smfcm_1003;
        }

        public String getSmfcm_1004() {
            return smfcm_1004;
        }
    }
}

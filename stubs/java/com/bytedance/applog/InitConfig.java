// Stand-in for ByteDance AppLog's InitConfig (com.bytedance.applog), which no registry serves:
// holds the settings AppLog.init is given.
package com.bytedance.applog;

public class InitConfig {

    final String appId;
    final String channel;
    ILogger logger;
    boolean logEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }
}

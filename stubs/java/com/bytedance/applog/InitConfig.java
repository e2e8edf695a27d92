/* Stand-in for the ByteDance AppLog SDK's InitConfig (ad attribution SDK, not served): holds the app id and channel AppLog.init records; the other settings are accepted and have nothing to act on. */
package com.bytedance.applog;

public class InitConfig {

    private final String aid;
    private final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setLogger(ILogger logger) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAbEnable(boolean abEnable) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    /** Looked up by reflection: the caller treats an InitConfig without it as an SDK it can't use. */
    public void setEnableLog(boolean enableLog) {
    }
}

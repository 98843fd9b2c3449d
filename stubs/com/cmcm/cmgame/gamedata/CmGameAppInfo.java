// Stand-in for the CmGame mini-game SDK (com.cmcm.cmgame): the app's settings for the SDK.
package com.cmcm.cmgame.gamedata;

public class CmGameAppInfo {

    private String appId;
    private String appHost;
    private TTInfo ttInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppHost() {
        return appHost;
    }

    public void setAppHost(String appHost) {
        this.appHost = appHost;
    }

    public TTInfo getTtInfo() {
        return ttInfo;
    }

    public void setTtInfo(TTInfo ttInfo) {
        this.ttInfo = ttInfo;
    }

    /**
     * Ad slot ids the SDK's games would show ads in.
     */
    public static class TTInfo {
        private String rewardVideoId;
        private String fullVideoId;
        private String interId;
        private String native_banner_id;

        public void setRewardVideoId(String rewardVideoId) {
            this.rewardVideoId = rewardVideoId;
        }

        public void setFullVideoId(String fullVideoId) {
            this.fullVideoId = fullVideoId;
        }

        public void setInterId(String interId) {
            this.interId = interId;
        }

        public void setNative_banner_id(String native_banner_id) {
            this.native_banner_id = native_banner_id;
        }
    }
}

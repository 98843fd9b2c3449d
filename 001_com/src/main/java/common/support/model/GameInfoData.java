/*
 * JSON shape of the entertainment page, parsed into private fields and read through getters. Each
 * list may be null when the server leaves it out, so check before iterating.
 */
package common.support.model;

import common.support.model.banner.BannerData;

import java.util.List;

/**
 * Data of the entertainment page (/gametab/all): banners, the SDK games to list, the featured
 * self-hosted games and novels. It is
 * also stored as JSON by ConfigUtils.
 */
public class GameInfoData {
    /**
     * Uses the shared banner model from the banner package.
     */
    private List<BannerData> bannerList;
    /**
     * Carries only SDK ids; the display name and icon are taken from the SDK, not from this
     * answer.
     */
    private List<CsjGameListBean> csjGameList;
    /**
     * Element type NovelBean is parsed with the rest of this answer.
     */
    private List<NovelBean> novelList;
    /**
     * Self-hosted games, shown ahead of the SDK list as featured entries.
     */
    private List<TopGameListBean> topGameList;

    public List<BannerData> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerData> bannerList) {
        this.bannerList = bannerList;
    }

    public List<CsjGameListBean> getCsjGameList() {
        return csjGameList;
    }

    public void setCsjGameList(List<CsjGameListBean> csjGameList) {
        this.csjGameList = csjGameList;
    }

    public List<NovelBean> getNovelList() {
        return novelList;
    }

    public void setNovelList(List<NovelBean> novelList) {
        this.novelList = novelList;
    }

    public List<TopGameListBean> getTopGameList() {
        return topGameList;
    }

    public void setTopGameList(List<TopGameListBean> topGameList) {
        this.topGameList = topGameList;
    }

    /**
     * A mini-game of the game SDK, named by its SDK game id; name and icon come from the SDK.
     */
    public static class CsjGameListBean {
        /**
         * The only field, so an entry is no more than a lookup key into the SDK.
         */
        private String gameId;

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }
    }

    /**
     * A self-hosted H5 game: opened in the task web page at jumpUrl, full screen when isFullScreen
     * is "1", and reported under taskId.
     */
    public static class TopGameListBean {
        private String title;
        private String jumpUrl;
        /**
         * A string flag, not a boolean: only the exact text "1" means full screen, and null or "0"
         * do not.
         */
        private String isFullScreen;
        /**
         * Task id as text, used when reporting the game.
         */
        private String taskId;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getIsFullScreen() {
            return isFullScreen;
        }

        public void setIsFullScreen(String isFullScreen) {
            this.isFullScreen = isFullScreen;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}

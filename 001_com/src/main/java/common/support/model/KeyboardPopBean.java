/*
 * JSON bean for one bubble kind, filled by parsing and read through getters. All numeric-looking
 * values arrive as strings, so readers must parse them and handle null or non-numeric text.
 */
package common.support.model;

import java.util.List;

/**
 * One keyboard bubble setting of a KeyboardPopConfig: a pop type (typeCode) with its share of the
 * draws (activeRate) and, for the activity type, the activities it can show (detailList).
 */
public class KeyboardPopBean {
    /**
     * A code string; compare by equals, never with ==.
     */
    private String typeCode;
    /**
     * A string, so it must be parsed before bubble kinds can be weighed against each other.
     */
    private String activeRate;
    /**
     * May be null or empty for kinds that are not activity bubbles.
     */
    private List<ActiveListBean> detailList;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getActiveRate() {
        return activeRate;
    }

    public void setActiveRate(String activeRate) {
        this.activeRate = activeRate;
    }

    public List<ActiveListBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<ActiveListBean> detailList) {
        this.detailList = detailList;
    }

    /**
     * One activity of the pop: its texts and images, the page it opens, the time slot
     * (startTime/endTime, ms) in which it applies, whether it is shown first (isFirst "1") and its
     * share of the draws (flowRate).
     */
    public static class ActiveListBean {
        /**
         * Activity id as text.
         */
        private String id;
        private String title;
        private String subTitle;
        /**
         * Several image URLs per activity; may be null.
         */
        private List<String> imageUrlList;
        private String htmlUrl;
        /**
         * Same convention as elsewhere: only the exact text "1" means full screen.
         */
        private String isFullScreen;
        /**
         * Milliseconds as text. An activity applies when the current time, parsed the same way,
         * lies between startTime and endTime.
         */
        private String startTime;
        private String endTime;
        /**
         * Only the exact text "1" counts as first; null counts as not first.
         */
        private String isFirst;
        /**
         * Weight as text, to be parsed like activeRate.
         */
        private String flowRate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public List<String> getImageUrlList() {
            return imageUrlList;
        }

        public void setImageUrlList(List<String> imageUrlList) {
            this.imageUrlList = imageUrlList;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public String getIsFullScreen() {
            return isFullScreen;
        }

        public void setIsFullScreen(String isFullScreen) {
            this.isFullScreen = isFullScreen;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getIsFirst() {
            return isFirst;
        }

        public void setIsFirst(String isFirst) {
            this.isFirst = isFirst;
        }

        public String getFlowRate() {
            return flowRate;
        }

        public void setFlowRate(String flowRate) {
            this.flowRate = flowRate;
        }
    }
}

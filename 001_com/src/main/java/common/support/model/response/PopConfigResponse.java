/*
 * Models the pop-up config answer as a list of PopConfig entries that Gson fills field by field. A
 * caller picks entries by position and handles a tap by jumpType, reading jumpValue or coinTask as
 * that type requires. PopConfig is Serializable so that a whole entry can travel in a Bundle; if
 * UserTask is not Serializable, writing an entry whose coinTask is set throws
 * NotSerializableException.
 */
package common.support.model.response;

import java.io.Serializable;
import java.util.List;

import common.support.model.BaseResponse;
import common.support.model.UserTask;

/**
 * Answer of the home pop-up config request: the pop-ups MainA may show on its tabs.
 */
public class PopConfigResponse extends BaseResponse {
    /**
     * Null when the answer has no data member, so check it before iterating.
     */
    private List<PopConfig> data;

    public List<PopConfig> getData() {
        return data;
    }

    public void setData(List<PopConfig> data) {
        this.data = data;
    }

    /**
     * One pop-up: its image (backImg), the tab position it shows on, and where a tap leads:
     * jumpType "1" web page (jumpValue is the url), "2" coinTask, "0" native page, "4" another app.
     * Passed to ActiveConfigDialog as a Serializable argument.
     */
    public static class PopConfig implements Serializable {
        private String id;
        private String backImg;
        /**
         * The tab position this pop-up belongs to; it reads 0 when the answer leaves it out,
         * because Gson leaves an unset int at its default.
         */
        private int position;
        private String businessCode;
        /**
         * This is a string, so compare it with "1", "2", "0" or "4" and not with numbers; a null
         * or unlisted value matches none of the cases in the class comment.
         */
        private String jumpType;
        private String jumpValue;
        /**
         * Meaningful only when jumpType is "2"; for the other types it may be null.
         */
        private UserTask coinTask;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBackImg() {
            return backImg;
        }

        public void setBackImg(String backImg) {
            this.backImg = backImg;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getBusinessCode() {
            return businessCode;
        }

        public void setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpValue() {
            return jumpValue;
        }

        public void setJumpValue(String jumpValue) {
            this.jumpValue = jumpValue;
        }

        public UserTask getCoinTask() {
            return coinTask;
        }

        public void setCoinTask(UserTask coinTask) {
            this.coinTask = coinTask;
        }
    }
}

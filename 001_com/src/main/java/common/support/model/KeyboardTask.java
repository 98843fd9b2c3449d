/*
 * Extends Info, so it has all of Info's fields and can be handled by code that expects an Info.
 * Its own fields are the task code, coins, tag and an optional daily task record. Info's status
 * and progress fields are separate from those in dailyVO, so read the status from the right
 * object.
 */
package common.support.model;

/**
 * The keyboard's current task (/keyboard/guide/config4JS), shown on the gold-coin strip. It is
 * also a task entry (Info), so the app can route a tap on it (RouterActivity hands it to MainA,
 * which reads it as Info). taskCode "700000" is the super coin mode offer; tagType 1 means the
 * reward can be claimed. dailyVO is set when the task is one of the daily tasks; its status 2 means
 * done and not yet claimed.
 */
public class KeyboardTask extends Info {
    /**
     * Compared as a string; only "700000" selects the super coin mode offer.
     */
    private String taskCode;
    /**
     * Coins shown for this task, separate from Info's prize.
     */
    private int coin;
    /**
     * Check for 1 before offering a claim; 0 and other values mean no claim.
     */
    private int tagType;
    /**
     * Null when the task is not a daily task, so check it before reading the daily status.
     */
    private DailyVO dailyVO;

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public DailyVO getDailyVO() {
        return dailyVO;
    }

    public void setDailyVO(DailyVO dailyVO) {
        this.dailyVO = dailyVO;
    }

    /**
     * A daily task: id (sent as dailyId when claimed), title, progress finishNum of maxNum, prize
     * coins and status (2 = claimable).
     */
    public static class DailyVO implements java.io.Serializable {
        private int id;
        private String title;
        private int finishNum;
        private int maxNum;
        private int prize;
        /**
         * Compare with 2 before claiming, then send id as dailyId.
         */
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getFinishNum() {
            return finishNum;
        }

        public void setFinishNum(int finishNum) {
            this.finishNum = finishNum;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        public int getPrize() {
            return prize;
        }

        public void setPrize(int prize) {
            this.prize = prize;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

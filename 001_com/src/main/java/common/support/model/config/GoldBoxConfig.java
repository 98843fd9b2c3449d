/*
 * Settings of the gold box pop, read through getters and setters, with every value kept as a
 * string. Readers must parse boxCnt and the ConfBean numbers themselves, and a missing or
 * non-numeric value reaches them as null or unparsable text rather than 0.
 */
package common.support.model.config;

import java.io.Serializable;

/**
 * Settings of the gold box (treasure box) pop, stored as JSON by ConfigUtils. boxCnt is the
 * number of boxes a day, sent as a string. conf tells the gold-coin strip when a full bar gives a
 * box instead of coins.
 */
public class GoldBoxConfig implements Serializable {
    private String boxCnt;
    /**
     * Nested switch and frequency settings; null when the answer has no conf object.
     */
    private ConfBean conf;

    public ConfBean getConf() {
        return conf;
    }

    public void setConf(ConfBean conf) {
        this.conf = conf;
    }

    /**
     * open "0" turns boxes off; limit is the boxes a day; the strip gives freqCoin coin rounds,
     * then freqBox box rounds, in turn (all sent as strings).
     */
    public static class ConfBean implements Serializable {
        private String open;
        private String limit;
        /**
         * Example: with freqCoin "3" and freqBox "1", a full bar pays coins three times, then
         * gives one box, then starts over.
         */
        private String freqCoin;
        private String freqBox;

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getFreqCoin() {
            return freqCoin;
        }

        public void setFreqCoin(String freqCoin) {
            this.freqCoin = freqCoin;
        }

        public String getFreqBox() {
            return freqBox;
        }

        public void setFreqBox(String freqBox) {
            this.freqBox = freqBox;
        }
    }

    public String getBoxCnt() {
        return boxCnt;
    }

    public void setBoxCnt(String boxCnt) {
        this.boxCnt = boxCnt;
    }
}

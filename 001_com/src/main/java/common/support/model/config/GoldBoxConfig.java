package common.support.model.config;

import java.io.Serializable;

/**
 * Settings of the gold box (treasure box) pop, stored as JSON by ConfigUtils. boxCnt is the
 * number of boxes a day, sent as a string.
 */
public class GoldBoxConfig implements Serializable {
    private String boxCnt;

    public String getBoxCnt() {
        return boxCnt;
    }

    public void setBoxCnt(String boxCnt) {
        this.boxCnt = boxCnt;
    }
}

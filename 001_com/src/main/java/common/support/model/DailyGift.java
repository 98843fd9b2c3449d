/*
 * Serializable part of the home data, filled by parsing. Progress is finishNum against maxNum; for
 * example, 3 of 5 means two tasks remain.
 */
package common.support.model;

import java.io.Serializable;
import java.util.List;

/**
 * The daily gift part of HomeData: the daily tasks (infos), the gift packs they unlock, and how
 * many of maxNum tasks are finished.
 */
public class DailyGift implements Serializable {
    /**
     * Counts finished daily tasks, not coins; it may exceed or lag the entries in infos.
     */
    private int finishNum;
    private int maxNum;
    private List<Pack> packs;
    private List<Info> infos;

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

    public List<Pack> getPacks() {
        return packs;
    }

    public void setPacks(List<Pack> packs) {
        this.packs = packs;
    }

    public List<Info> getInfos() {
        return infos;
    }

    public void setInfos(List<Info> infos) {
        this.infos = infos;
    }
}

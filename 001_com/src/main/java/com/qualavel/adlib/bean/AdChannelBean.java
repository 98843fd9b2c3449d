/*
 * Settings for one ad channel, stored mostly as strings and parsed to int on read. The requests
 * count and position code come from curAdPosition, which the first call to getRequests or
 * getDspPositionCode picks from probGroup by weighted random choice and then caches.
 * setDspPositionCode instead installs a fixed position with requests "1" and probability "1.00". A
 * later setProbGroup does not replace a position that is already cached.
 */
package com.qualavel.adlib.bean;

import common.support.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class AdChannelBean implements Serializable {
    private int cpcAdType;
    private AdPositionBean curAdPosition;
    private String dspAppCode;
    private String dspCode;
    /**
     * Hot-start time kept as the raw string it was set with; no parsing is done here.
     */
    private String hotStartTime;
    private String id;
    private String positionType;
    /**
     * Candidate positions whose probability strings act as relative weights for calRandom.
     */
    private List<AdPositionBean> probGroup;
    private String probability;
    private int secondStayStatus;

    /**
     * Stores the int as its decimal string, the same form setDspCode writes.
     */
    public AdChannelBean(int i) {
        this.dspCode = String.valueOf(i);
    }

    public String getId() {
        return this.id;
    }

    public void setId(String str) {
        this.id = str;
    }

    public int getDspCode() {
        return StringUtils.parseInt(this.dspCode);
    }

    public void setDspCode(int i) {
        this.dspCode = String.valueOf(i);
    }

    public int getPositionType() {
        return StringUtils.parseInt(this.positionType);
    }

    public void setPositionType(int i) {
        this.positionType = String.valueOf(i);
    }

    /**
     * Lazily picks the position on first use, so the result is fixed for the lifetime of this
     * object unless setDspPositionCode replaces it.
     */
    public int getRequests() {
        if (this.curAdPosition == null) {
            this.curAdPosition = calRandom(this.probGroup);
        }
        return StringUtils.parseInt(this.curAdPosition.getRequests());
    }

    public String getProbability() {
        return this.probability;
    }

    public void setProbability(String str) {
        this.probability = str;
    }

    public String getDspPositionCode() {
        if (this.curAdPosition == null) {
            this.curAdPosition = calRandom(this.probGroup);
        }
        return this.curAdPosition.getDspPositionCode();
    }

    public String getDspAppCode() {
        return this.dspAppCode;
    }

    public void setDspAppCode(String str) {
        this.dspAppCode = str;
    }

    public String getHotStartTime() {
        return this.hotStartTime;
    }

    public void setHotStartTime(String str) {
        this.hotStartTime = str;
    }

    public List<AdPositionBean> getProbGroup() {
        return this.probGroup;
    }

    public void setProbGroup(List<AdPositionBean> list) {
        this.probGroup = list;
    }

    public void setDspPositionCode(String str) {
        // Overrides any random pick: later getters return this single position instead of one
        // drawn from probGroup.
        this.curAdPosition = new AdPositionBean();
        this.curAdPosition.setDspPositionCode(str);
        this.curAdPosition.setRequests("1");
        this.curAdPosition.setProbability("1.00");
    }

    public boolean isSecondStayAd() {
        return this.secondStayStatus == 1;
    }

    // Weighted random pick by normalized probability; falls back to the first entry.
    private AdPositionBean calRandom(List<AdPositionBean> list) {
        // Weights are divided by their sum, so "30" and "70" become 0.3 and 0.7; with random 0.5
        // the first slice ends at 0.3, the second ends at 1.0 and contains 0.5, so the second
        // entry is returned.
        if (list != null && !list.isEmpty()) {
            double random = Math.random();
            double dspProRatio = getDspProRatio(list);
            // An all-zero weight sum is replaced by 1 to avoid dividing by zero; every slice is
            // then empty and the loop falls through to the first entry.
            if (dspProRatio == 0.0d) {
                dspProRatio = 1.0d;
            }
            double d = 0.0d;
            for (int i = 0; i < list.size(); i++) {
                AdPositionBean adPositionBean = list.get(i);
                double parseDouble = StringUtils.parseDouble(adPositionBean.getProbability()) / dspProRatio;
                if (random > d) {
                    double d2 = d + parseDouble;
                    if (random < d2) {
                        return adPositionBean;
                    }
                    d = d2;
                }
            }
            // Also reached when random lands on a slice boundary or is exactly 0.0, since the
            // strict comparisons match no slice.
            return list.get(0);
        }
        // A null or empty group yields a fresh bean with no fields set, not null.
        return new AdPositionBean();
    }

    private double getDspProRatio(List<AdPositionBean> list) {
        double d = 0.0d;
        for (AdPositionBean adPositionBean : list) {
            d += StringUtils.parseDouble(adPositionBean.getProbability());
        }
        return d;
    }

    public int getCpcAdType() {
        return this.cpcAdType;
    }

    public void setCpcAdType(int i) {
        this.cpcAdType = i;
    }

    @Override
    public String toString() {
        return "AdChannelBean{id=" + this.id + ";dspCode=" + this.dspCode + ";positionType=" + this.positionType + ";probability=" + this.probability + ";dspAppCode=" + this.dspAppCode + "}";
    }
}

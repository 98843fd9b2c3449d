/*
 * Serializable bean holding hang-game settings and active prop effects. Every value is kept as a
 * String, so callers must parse it. GameConfigHelper parses the numeric fields, turning minute
 * durations into seconds and falling back to defaults for multipliers and unlock counts. Durations
 * are in minutes, percentages are fractions such as "0.3", and the counts feed the multipliers and
 * unlock thresholds.
 */
package com.qualavel.entertainment.game.model;

import java.io.Serializable;

public class HangGameInfo implements Serializable {
    private String rate;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * 自动收取时间，单位分钟
     */
    private String autoCollectTime;

    /**
     * GameConfigHelper.getAutoCollectTime multiplies the parsed minutes by 60, so "5" becomes 300
     * seconds.
     */
    public String getAutoCollectTime() {
        return autoCollectTime;
    }

    public void setAutoCollectTime(String autoCollectTime) {
        this.autoCollectTime = autoCollectTime;
    }

    /**
     * 仓库上限
     */
    private String storeLimit;

    /**
     * Parsed by GameConfigHelper.getMaxCount, whose 60000 default applies only when the whole info
     * object is null; otherwise the parsed value is returned as is.
     */
    public String getStoreLimit() {
        return storeLimit;
    }

    public void setStoreLimit(String storeLimit) {
        this.storeLimit = storeLimit;
    }

    private String cornerCnt;

    public String getCornerCnt() {
        return cornerCnt;
    }

    public void setCornerCnt(String cornerCnt) {
        this.cornerCnt = cornerCnt;
    }

    /**
     * 正在使用提高效率有效时间，单位分钟
     */
    private String wordValidTime;

    public String getWordValidTime() {
        return wordValidTime;
    }

    public void setWordValidTime(String wordValidTime) {
        this.wordValidTime = wordValidTime;
    }

    /**
     * 正在使用提高效率2倍数量
     */
    private String wordDoubleCnt;

    /**
     * GameConfigHelper.getTypingMultiple treats a parsed 0 as multiplier 1; the same rule applies
     * to packetDoubleCnt and fbCardDoubleCnt.
     */
    public String getWordDoubleCnt() {
        return wordDoubleCnt;
    }

    public void setWordDoubleCnt(String wordDoubleCnt) {
        this.wordDoubleCnt = wordDoubleCnt;
    }

    /**
     * 正在使用红包翻倍有效时间，单位分钟
     */
    private String packetValidTime;

    public String getPacketValidTime() {
        return packetValidTime;
    }

    public void setPacketValidTime(String packetValidTime) {
        this.packetValidTime = packetValidTime;
    }

    /**
     * 正在使用红包翻倍数量
     */
    private String packetDoubleCnt;

    public String getPacketDoubleCnt() {
        return packetDoubleCnt;
    }

    public void setPacketDoubleCnt(String packetDoubleCnt) {
        this.packetDoubleCnt = packetDoubleCnt;
    }

    /**
     * 正在使用加时卡有效时间，单位分钟
     */
    private String jsCardValidTime;

    public String getJsCardValidTime() {
        return jsCardValidTime;
    }

    public void setJsCardValidTime(String jsCardValidTime) {
        this.jsCardValidTime = jsCardValidTime;
    }

    /**
     * 正在使用加时卡增加百分比，单位"0.3"等
     */
    private String jsCardPercent;

    /**
     * GameConfigHelper.getContent shows this as a whole percent: "0.3" times 100, truncated to
     * int, gives "30%".
     */
    public String getJsCardPercent() {
        return jsCardPercent;
    }

    public void setJsCardPercent(String jsCardPercent) {
        this.jsCardPercent = jsCardPercent;
    }

    /**
     * 正在使用翻倍卡有效时间，单位分钟
     */
    private String fbCardValidTime;

    public String getFbCardValidTime() {
        return fbCardValidTime;
    }

    public void setFbCardValidTime(String fbCardValidTime) {
        this.fbCardValidTime = fbCardValidTime;
    }

    /**
     * 正在使用翻倍卡数量
     */
    private String fbCardDoubleCnt;

    public String getFbCardDoubleCnt() {
        return fbCardDoubleCnt;
    }

    public void setFbCardDoubleCnt(String fbCardDoubleCnt) {
        this.fbCardDoubleCnt = fbCardDoubleCnt;
    }

    /**
     * 正在使用请财神有效时间，单位分钟
     */
    private String qcsValidTime;

    public String getQcsValidTime() {
        return qcsValidTime;
    }

    public void setQcsValidTime(String qcsValidTime) {
        this.qcsValidTime = qcsValidTime;
    }

    /**
     * 正在使用请财神。每秒助力次数
     */
    private String qcsAddCnt;

    /**
     * Returned unchanged by GameConfigHelper.getMammonCnt, with 0 only when no info object exists.
     */
    public String getQcsAddCnt() {
        return qcsAddCnt;
    }

    public void setQcsAddCnt(String qcsAddCnt) {
        this.qcsAddCnt = qcsAddCnt;
    }

    /**
     * 挂机道具接口返回属性：    金币余额
     */
    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * 道具数量
     */
    private String cnt;

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    /**
     * 键盘效率解锁次数
     */
    private String wordTimes;

    /**
     * Unlock threshold for the typing prop; GameConfigHelper.getTypingBaseCount substitutes 10
     * when it parses to zero or less, and 5 is the fallback for packetTimes.
     */
    public String getWordTimes() {
        return wordTimes;
    }

    public void setWordTimes(String wordTimes) {
        this.wordTimes = wordTimes;
    }

    /**
     * 红包翻倍解锁次数
     */
    private String packetTimes;

    public String getPacketTimes() {
        return packetTimes;
    }

    public void setPacketTimes(String packetTimes) {
        this.packetTimes = packetTimes;
    }
}

/*
 * String codes matched against TaskRewardItem.extraTaskCode. The first four name tasks from the
 * reward config; COMPLETE and RECEIVED mark the closing entry that ExtraTaskHelper appends.
 */
package com.qualavel.typing.reward;

public class ExtraTaskCode {
    /**
     * 去加速
     */
    public static final String TYPING_ACCELERATE = "TYPING_ACCELERATE";
    /**
     * 领金币
     */
    public static final String DIGITAL_COIN = "DIGITAL_COIN";
    /**
     * 领红包
     */
    public static final String RED_ENVELOPE = "RED_ENVELOPE";
    /**
     * 开宝箱
     */
    public static final String BOX = "BOX";
    /**
     * 前往领取
     */
    public static final String COMPLETE = "COMPLETE";
    /**
     * 已领取
     */
    public static final String RECEIVED = "RECEIVED";
}

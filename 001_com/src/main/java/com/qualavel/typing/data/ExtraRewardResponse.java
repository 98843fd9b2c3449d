/*
 * Response of the extra reward report call: data carries the extra coin amount, a status code and
 * a list of TaskRewardItem tiers, whose sample shows startDay, endDay and receiveCoin per tier.
 */
package com.qualavel.typing.data;

import com.qualavel.typing.reward.TaskRewardItem;

import common.support.model.BaseResponse;

import java.util.List;

public class ExtraRewardResponse extends BaseResponse {

    /**
     * data : {"extraRewardCoin":899,"extraRewardConfig":[{"endDay":1,"receiveCoin":1,"startDay":1},{"endDay":2,"receiveCoin":2,"startDay":2},{"endDay":3,"receiveCoin":3,"startDay":3}],"extraRewardStatus":1}
     */

    public Data data;

    public static class Data {
        /**
         * extraRewardCoin : 899
         * extraRewardConfig : [{"endDay":1,"receiveCoin":1,"startDay":1},{"endDay":2,"receiveCoin":2,"startDay":2},{"endDay":3,"receiveCoin":3,"startDay":3}]
         * extraRewardStatus : 1
         */

        public int extraRewardCoin;// 额外奖励金币数 0：没有额外奖励
        public int extraRewardStatus; // 0: 没有额外奖励；1：没领取额外奖励，2：已经领取额外奖励
        /**
         * The same three fields appear on TypingPageResponse.Data, so both responses describe the
         * extra reward identically.
         */
        public List<TaskRewardItem> extraRewardConfig;
    }
}

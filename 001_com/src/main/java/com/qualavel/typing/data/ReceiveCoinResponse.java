/*
 * Result of claiming the current turntable round; compare receiveResult with RECEIVE_SUCCESS, the
 * only outcome given a constant here.
 */
package com.qualavel.typing.data;

import common.support.model.BaseResponse;

public class ReceiveCoinResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public static final int RECEIVE_SUCCESS = 1; // 领取成功; 2: 已领取, 3:暂不可领取

        public int coin; // 领取的金币
        public int receiveResult;// 领取结果
        public TurnTableConfig currentRound; // 当前进行中的红包奖励(包括成功和失败)
    }
}

/*
 * Response wrapper for a reward claim. When its ReceiveCoinData payload is present, it goes to the
 * view's onGetRewardGold.
 */
package com.qualavel.entertainment.task.model;

import common.support.model.BaseResponse;

public class TaskGoldResponse extends BaseResponse {
    private ReceiveCoinData data;

    public ReceiveCoinData getData() {
        return data;
    }

    public void setData(ReceiveCoinData data) {
        this.data = data;
    }
}

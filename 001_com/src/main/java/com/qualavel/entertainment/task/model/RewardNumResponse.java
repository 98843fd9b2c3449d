/*
 * Response wrapper that adds a RewardNumData payload to BaseResponse; EntertainmentPresenter reads
 * its cnt value.
 */
package com.qualavel.entertainment.task.model;

import common.support.model.BaseResponse;

public class RewardNumResponse extends BaseResponse {
    private RewardNumData data;

    public RewardNumData getData() {
        return data;
    }

    public void setData(RewardNumData data) {
        this.data = data;
    }
}

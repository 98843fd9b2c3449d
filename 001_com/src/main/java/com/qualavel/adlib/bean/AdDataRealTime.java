/*
 * Response wrapper that adds a single AdConfig payload, exposed as data, to BaseResponse.
 */
package com.qualavel.adlib.bean;

import common.support.model.BaseResponse;

public class AdDataRealTime extends BaseResponse {
    private AdConfig data;

    public AdConfig getData() {
        return this.data;
    }

    public void setData(AdConfig adConfig) {
        this.data = adConfig;
    }
}

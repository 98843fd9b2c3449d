/*
 * A BaseResponse carrying one Cash2YuanTask as its data; getData returns null until setData runs.
 */
package com.qualavel.client.model.response.activites;

import common.support.model.BaseResponse;

public class Cash2YuanData extends BaseResponse {

    private Cash2YuanTask data;

    public Cash2YuanTask getData() {
        return data;
    }

    public void setData(Cash2YuanTask data) {
        this.data = data;
    }
}

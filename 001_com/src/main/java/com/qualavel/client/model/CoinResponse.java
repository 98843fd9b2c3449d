/*
 * Adds a CoinResult data payload, with a getter and setter, to the shared BaseResponse fields.
 */
package com.qualavel.client.model;

import common.support.model.BaseResponse;
import common.support.model.CoinResult;

public class CoinResponse extends BaseResponse {
    private CoinResult data;

    public CoinResult getData() {
        return data;
    }

    public void setData(CoinResult data) {
        this.data = data;
    }
}

/*
 * Wraps a DailyGift as the data payload of a BaseResponse; data stays null until setData is
 * called.
 */
package com.qualavel.client.model.me;

import common.support.model.DailyGift;

import common.support.model.BaseResponse;

public class DailyGiftResponse extends BaseResponse {
    private DailyGift data;

    public DailyGift getData() {
        return data;
    }

    public void setData(DailyGift data) {
        this.data = data;
    }
}

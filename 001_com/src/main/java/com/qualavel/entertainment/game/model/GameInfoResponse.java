/*
 * Extends BaseResponse with a HangGameInfo payload held in data.
 */
package com.qualavel.entertainment.game.model;

import common.support.model.BaseResponse;

public class GameInfoResponse extends BaseResponse {
    private HangGameInfo data;

    public HangGameInfo getData() {
        return data;
    }

    public void setData(HangGameInfo data) {
        this.data = data;
    }
}

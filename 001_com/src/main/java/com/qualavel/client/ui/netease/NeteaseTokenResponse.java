/*
 * Response body whose data field carries a token string, on top of the common BaseResponse fields.
 */
package com.qualavel.client.ui.netease;

import common.support.model.BaseResponse;

/**
 * Answer of a third-party token request (/thridpart/data/{n}/token): the token itself is data.
 */
public class NeteaseTokenResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * A BaseResponse whose public data field carries one ScreenData entry.
 */
package com.qualavel.client.model.response;

import common.support.model.response.ScreenData;

import common.support.model.BaseResponse;

public class ScreenDataResponse extends BaseResponse {
    public ScreenData data;
}

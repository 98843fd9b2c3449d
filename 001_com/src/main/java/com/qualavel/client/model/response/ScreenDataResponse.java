package com.qualavel.client.model.response;

import com.qualavel.client.model.BaseResponse;

/**
 * Response wrapper exposing its single ScreenData payload as a public field.
 */
public class ScreenDataResponse extends BaseResponse {
    public ScreenData data;
}

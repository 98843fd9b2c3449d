package com.qualavel.client.model.response.home;

import com.qualavel.client.model.BaseResponse;

/**
 * Response wrapper exposing its HomeData payload as a public field.
 */
public class HomeResponse extends BaseResponse {
    public HomeData data;
}

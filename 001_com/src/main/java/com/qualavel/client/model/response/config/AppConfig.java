package com.qualavel.client.model.response.config;

import com.qualavel.client.model.BaseResponse;

/**
 * Response wrapper whose payload is the ParameterConfig held in data.
 */
public class AppConfig extends BaseResponse {
    public ParameterConfig data;
}

/*
 * Adds a HomeTask payload, under data, to the fields of BaseResponse.
 */
package com.qualavel.client.model.response.task;

import common.support.model.BaseResponse;

public class HomeTaskInfo extends BaseResponse {
    public HomeTask data;
}

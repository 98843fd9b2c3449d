/*
 * Adds a UseTaskLis payload, holding three task lists, under data to BaseResponse.
 */
package com.qualavel.client.model.response.task;

import common.support.model.UseTaskLis;

import common.support.model.BaseResponse;

public class UserTaskData extends BaseResponse {
    public UseTaskLis data;
}

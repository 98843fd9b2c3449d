package com.qualavel.client.model.response.task;

import com.qualavel.client.model.BaseResponse;

/**
 * Response wrapper whose data holds the novice, daily and pop-up lists.
 */
public class UserTaskData extends BaseResponse {
    public UseTaskLis data;
}

/*
 * Response envelope whose data is the list of recommended tasks for the sign-up page.
 */
package common.support.model.recommendtask;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * Answer of the sign-up recommended task request (CQRequestTool.getSignDetailRecommendTask).
 */
public class SignRecommendTaskResponse extends BaseResponse {
    public List<RecommendTask> data;
}

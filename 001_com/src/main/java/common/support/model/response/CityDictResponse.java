package common.support.model.response;

import common.support.model.BaseResponse;

/**
 * Answer of the city dictionary request (CQRequestTool.postUpdateCityDict).
 */
public class CityDictResponse extends BaseResponse {
}

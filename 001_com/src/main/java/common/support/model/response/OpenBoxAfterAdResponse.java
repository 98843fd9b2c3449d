package common.support.model.response;

import common.support.model.BaseResponse;

/**
 * Answer of the request that opens the gold box after its ad (CQRequestTool.getBoxCoinAfterAd).
 */
public class OpenBoxAfterAdResponse extends BaseResponse {
}

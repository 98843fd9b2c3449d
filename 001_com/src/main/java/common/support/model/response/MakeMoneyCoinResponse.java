/*
 * Holds the coins a make-money video earned, nested as data.coin so that Gson maps the answer's
 * data object onto MakeMoneyCoinData.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

/**
 * Answer of the coin request after a make-money video (CQRequestTool.getMakeMoneyCoinAfterVideo).
 */
public class MakeMoneyCoinResponse extends BaseResponse {
    public MakeMoneyCoinData data;

    public static class MakeMoneyCoinData {
        public int coin;
    }
}

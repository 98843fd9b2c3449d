/*
 * Maps the open-box answer's data object onto OpenBoxData by field name; data stays null when the
 * answer has no data member, and each int reads 0 when it is absent.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

/**
 * Answer of the request that opens the gold box after its ad (CQRequestTool.getBoxCoinAfterAd).
 */
public class OpenBoxAfterAdResponse extends BaseResponse {
    public OpenBoxData data;

    /**
     * Coins of the opened box and the typing count exchanged for them.
     */
    public static class OpenBoxData {
        public int coin;
        public int exchangeNum;
    }
}

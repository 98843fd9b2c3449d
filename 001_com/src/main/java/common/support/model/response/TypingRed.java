/*
 * Gson fills TypingRedData from the claim answer's data object; both coin and num read 0 when the
 * server leaves them out.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

/**
 * Answer of the typing red envelope claim (CQRequestTool.getTypingRed): coin won and num, which
 * the pop reports as the balance.
 */
public class TypingRed extends BaseResponse {
    public TypingRedData data;

    public static class TypingRedData {
        public int coin;
        public int num;
    }
}

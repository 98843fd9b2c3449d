/*
 * Maps the time-reward answer. countDown is a long, so it holds any number of seconds the server
 * sends, and each int field reads 0 when the answer leaves it out.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

/**
 * Answer of /keyboard/timeReward: whether the keyboard's time reward red packet can be received
 * now (status 1), the task event it is claimed with (/coin/add eventId), its coins, and the
 * seconds until the next one when it is not due.
 */
public class TimeRewardRedResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public int status;
        public int eventId;
        public int coin;
        public long countDown;
    }
}

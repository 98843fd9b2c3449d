/*
 * Response envelope whose nested Data holds status and countDown, both 0 when absent; countDown is
 * a long of seconds, so 86400 means one day left.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

/**
 * Answer of /cancellation/status: status 1 while the account is being cancelled, with the
 * seconds left until it is gone (countDown).
 */
public class CancellationStatusResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public int status;
        public long countDown;
    }
}

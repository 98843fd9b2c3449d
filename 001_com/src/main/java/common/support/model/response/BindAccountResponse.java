/*
 * Response envelope for binding a payout account. Its nested BindData carries a single subMsg
 * string, and both data and subMsg are null when the answer leaves them out.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

/**
 * Answer of /withdraw/account (binding a payout account).
 */
public class BindAccountResponse extends BaseResponse {
    private BindData data;

    public BindData getData() {
        return data;
    }

    public void setData(BindData data) {
        this.data = data;
    }

    public static class BindData {
        private String subMsg;

        public String getSubMsg() {
            return subMsg;
        }

        public void setSubMsg(String subMsg) {
            this.subMsg = subMsg;
        }
    }
}

/*
 * Response envelope whose read-only data holds the withdrawal basic info.
 */
package common.support.model.cpc;

import common.support.model.BaseResponse;

public class CPCResponse extends BaseResponse {
    private CPCData data;

    public CPCData getData() {
        return data;
    }
}

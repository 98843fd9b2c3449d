/*
 * Adds only the int payload to the common response fields.
 */
package common.support.cpc;

import common.support.model.BaseResponse;

/**
 * Answer of the super coin mode request: data is 1 when super mode is on.
 */
public class GoldSuperModeData extends BaseResponse {
    public int data;
}

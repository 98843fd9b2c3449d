/*
 * Response envelope whose data carries the result of an opened or doubled gold box.
 */
package common.support.model.config;

import common.support.model.BaseResponse;

/**
 * Answer of /coin/box/add and /coin/box/double.
 */
public class GoldBoxDataResponse extends BaseResponse {
    public GoldBoxData data;
}

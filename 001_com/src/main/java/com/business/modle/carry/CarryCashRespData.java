/*
 * A response wrapper whose data field holds the wallet snapshot described by CarryCashData.
 */
package com.business.modle.carry;

import common.support.model.BaseResponse;

/**
 * Answer of /withdrawCoupon/info.
 */
public class CarryCashRespData extends BaseResponse {
    public CarryCashData data;
}

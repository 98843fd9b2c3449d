/*
 * Exposes the payload as a public field, read directly with no getter.
 */
package com.fennetec.modle.response;

import common.support.model.BaseResponse;

/**
 * Answer of the watermark in use; data is null when the user has none.
 */
public class CurrentWatermarkResponse extends BaseResponse {
    public WatermarkData data;
}

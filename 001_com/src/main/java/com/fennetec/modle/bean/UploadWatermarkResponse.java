/*
 * Wraps one WatermarkData as the answer's payload; getData hands it out unchanged and there is no
 * setter.
 */
package com.fennetec.modle.bean;

import com.fennetec.modle.response.WatermarkData;

import common.support.model.BaseResponse;

/**
 * Answer of adding, choosing or deleting a watermark: the watermark concerned.
 */
public class UploadWatermarkResponse extends BaseResponse {
    private WatermarkData data;

    public WatermarkData getData() {
        return data;
    }
}

/*
 * Wraps one page of WatermarkData entries; getData returns them unchanged.
 */
package com.fennetec.modle.response;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * Answer of the user's watermarks, a page at a time.
 */
public class WatermarkListResponse extends BaseResponse {
    private List<WatermarkData> data;

    public List<WatermarkData> getData() {
        return data;
    }
}

/*
 * Holds the list of ad configs that a response brings, on top of what BaseResponse carries; data
 * stays null until setData is called.
 */
package com.qualavel.adlib.bean;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * Response wrapper carrying the configs of all ad positions, unlike AdDataRealTime's single one.
 */
public class AdData extends BaseResponse {
    private List<AdConfig> data;

    public List<AdConfig> getData() {
        return this.data;
    }

    public void setData(List<AdConfig> list) {
        this.data = list;
    }
}

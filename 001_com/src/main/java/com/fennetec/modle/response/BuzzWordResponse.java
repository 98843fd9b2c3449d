/*
 * Wraps a list of plain strings as payload; getData returns it unchanged, with no setter.
 */
package com.fennetec.modle.response;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * Answer of the buzz words offered as texts for a template.
 */
public class BuzzWordResponse extends BaseResponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

/*
 * Wraps a list of plain tag strings; getData returns it unchanged.
 */
package com.fennetec.modle.response;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * Answer of the tags the user added before.
 */
public class GetUserTagResponse extends BaseResponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

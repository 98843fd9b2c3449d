/*
 * Holds a primitive boolean, so data reads false unless the answer sets it.
 */
package com.fennetec.modle.response;

import common.support.model.BaseResponse;

/**
 * Answer of the sensitive-word check: data true when the word may not be used.
 */
public class SensitiveWordResponse extends BaseResponse {
    private boolean data;

    public boolean getData() {
        return data;
    }
}

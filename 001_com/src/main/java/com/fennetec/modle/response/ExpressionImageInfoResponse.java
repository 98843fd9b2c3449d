/*
 * Wraps a single EmotionBean as payload; getData returns it unchanged, with no setter.
 */
package com.fennetec.modle.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

/**
 * Answer of one picture's details (tags, collected, report state).
 */
public class ExpressionImageInfoResponse extends BaseResponse {
    private EmotionBean data;

    public EmotionBean getData() {
        return data;
    }
}

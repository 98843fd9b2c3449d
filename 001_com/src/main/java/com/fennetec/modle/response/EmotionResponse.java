/*
 * Wraps a list of EmotionBean. EmotionPresenter treats a null or empty list as an empty answer.
 */
package com.fennetec.modle.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * Answer holding a list of expression images or templates.
 */
public class EmotionResponse extends BaseResponse {
    private List<EmotionBean> data;

    public List<EmotionBean> getData() {
        return data;
    }

    public void setData(List<EmotionBean> data) {
        this.data = data;
    }
}

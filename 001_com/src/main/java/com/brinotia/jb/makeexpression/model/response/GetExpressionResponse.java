/*
 * data has no setter, so only the parser of the answer fills it; until then getData returns null.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.ArrayList;

/**
 * Answer of the expression searches: the page's pictures.
 */
public class GetExpressionResponse extends BaseResponse {
    private ArrayList<EmotionBean> data;

    public ArrayList<EmotionBean> getData() {
        return data;
    }
}

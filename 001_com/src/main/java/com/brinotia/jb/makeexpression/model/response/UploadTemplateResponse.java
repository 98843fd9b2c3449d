/*
 * ExpressionMakeActivity treats a null or empty data list as a failed upload and uses only its
 * first template.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * Answer of uploading pictures as the user's templates: the templates made.
 */
public class UploadTemplateResponse extends BaseResponse {
    private List<EmotionBean> data;

    public List<EmotionBean> getData() {
        return data;
    }
}

/*
 * Wraps a list of EmotionBean as payload; getData returns it unchanged, with no setter.
 */
package com.fennetec.modle.response;

import com.fennetec.modle.bean.EmotionBean;
import common.support.model.BaseResponse;

import java.util.List;

/**
 * Answer of one album's memes.
 */
public class EmotionAlbumDetailResponse extends BaseResponse {
    private List<EmotionBean> data;

    public List<EmotionBean> getData() {
        return data;
    }
}

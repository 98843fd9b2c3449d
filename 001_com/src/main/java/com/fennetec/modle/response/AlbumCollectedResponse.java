/*
 * Wraps a list of EmotionAlbumResponse.EmotionAlbum entries, the same album shape as the album
 * list answer; getData returns the list unchanged.
 */
package com.fennetec.modle.response;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * Answer of the user's collected albums and of an album's recommendations.
 */
public class AlbumCollectedResponse extends BaseResponse {
    private List<EmotionAlbumResponse.EmotionAlbum> data;

    public List<EmotionAlbumResponse.EmotionAlbum> getData() {
        return data;
    }
}

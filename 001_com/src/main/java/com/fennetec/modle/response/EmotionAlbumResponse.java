/*
 * Wraps the album list, whose entries carry only an id and a name; getData and setData pass the
 * list through unchanged.
 */
package com.fennetec.modle.response;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * Answer of the emotion album list (/favorite/list).
 */
public class EmotionAlbumResponse extends BaseResponse {
    private List<EmotionAlbum> data;

    public List<EmotionAlbum> getData() {
        return data;
    }

    public void setData(List<EmotionAlbum> data) {
        this.data = data;
    }

    /**
     * Read-only album entry. EmotionAlbumRecomdActivity shows albumName and sends albumId when the
     * album is collected.
     */
    public static class EmotionAlbum {
        private long albumId;
        private String albumName;

        public long getAlbumId() {
            return albumId;
        }

        public String getAlbumName() {
            return albumName;
        }
    }
}

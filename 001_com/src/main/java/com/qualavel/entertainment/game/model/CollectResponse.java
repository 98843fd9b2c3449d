/*
 * Holds the server's collect result under data, with plain getters and setters. Nothing is filled
 * in by default, so data or cnt may be null; check for null before parsing, since Long.parseLong
 * throws on null.
 */
package com.qualavel.entertainment.game.model;

import common.support.model.BaseResponse;

/**
 * Answer of /pastime/guaji/collect: the typing count stored on the server after collecting.
 */
public class CollectResponse extends BaseResponse {
    private CollectBean data;

    public CollectBean getData() {
        return data;
    }

    public void setData(CollectBean data) {
        this.data = data;
    }

    /**
     * cnt is a decimal string (callers parse it with Long.parseLong).
     */
    public static class CollectBean {
        private String cnt;

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }
    }
}

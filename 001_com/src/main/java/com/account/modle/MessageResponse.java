/*
 * Response wrapper for the notice list; each Message carries the id that is sent back when marking
 * it read, along with its display text, read flag and time.
 */
package com.account.modle;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * Answer of the notice list: the user's notices, newest last.
 */
public class MessageResponse extends BaseResponse {
    public List<Message> data;

    public static class Message {
        public int id;
        public String title;
        public String content;
        /**
         * MessageBoxActivity changes this in place once the server accepts a read request.
         */
        public boolean read;
        /**
         * Epoch milliseconds.
         */
        public long createTime;
    }
}

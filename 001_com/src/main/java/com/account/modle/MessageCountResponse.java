/*
 * Response wrapper carrying a single int count in data; an int field that is never set reads 0.
 */
package com.account.modle;

import common.support.model.BaseResponse;

/**
 * Answer of the unread notice count; data is the number of unread notices.
 */
public class MessageCountResponse extends BaseResponse {
    public int data;
}

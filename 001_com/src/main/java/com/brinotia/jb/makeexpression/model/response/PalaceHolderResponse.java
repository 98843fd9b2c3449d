/*
 * The hint text sits in the public data field, beside BaseResponse's fields.
 */
package com.brinotia.jb.makeexpression.model.response;

import common.support.model.BaseResponse;

/**
 * Answer of the search box's hint text.
 */
public class PalaceHolderResponse extends BaseResponse {
    public String data;
}

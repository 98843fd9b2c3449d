/*
 * A BaseResponse subclass that adds only the data string returned by the token request.
 */
package com.business.modle;

import common.support.model.BaseResponse;

/**
 * Answer of the Alipay sign-in token request: data is the auth info string handed to the Alipay
 * SDK.
 */
public class AliResponse extends BaseResponse {
    public String data;
}

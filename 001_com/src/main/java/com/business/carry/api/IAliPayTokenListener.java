/*
 * On success the response's data is the auth info handed to the Alipay SDK; on failure the
 * callback gets a code, a message and data.
 */
package com.business.carry.api;

import com.business.modle.AliResponse;

public interface IAliPayTokenListener {
    void onGetPayTokenSuccess(AliResponse response);

    void onGetPayTokenFail(int code, String msg, Object data);
}

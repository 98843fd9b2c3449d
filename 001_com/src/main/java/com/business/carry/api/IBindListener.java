/*
 * Bind answer, tagged on both the success and the failure path with the channel type it was for.
 */
package com.business.carry.api;

import common.support.model.response.BindAccountResponse;

public interface IBindListener {
    void onBindSuccess(BindAccountResponse response, int channelType);

    void onBindFail(int code, String msg, Object data, int channelType);
}

/*
 * Answer to the wallet data request: either the CarryCashData, or a code, a message and raw data.
 */
package com.business.carry.api;

import com.business.modle.carry.CarryCashData;

public interface IRequestCarryCash {
    void onSuccess(CarryCashData carryCashBody);

    void onFail(int code, String msg, Object data);
}

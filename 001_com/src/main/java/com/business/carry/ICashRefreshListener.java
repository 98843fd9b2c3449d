/*
 * The reloaded CarryCashData arrives whole, so the page redraws from it instead of patching parts.
 */
package com.business.carry;

import com.business.modle.carry.CarryCashData;

/** A wallet page that shows the wallet data again after a reload. */
public interface ICashRefreshListener {
    void onCarryCashRefresh(CarryCashData carryCashData);
}

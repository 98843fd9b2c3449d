// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the callback that receives the device
// identifiers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

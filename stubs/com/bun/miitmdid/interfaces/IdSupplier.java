// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the device identifiers handed to
// IIdentifierListener.OnSupport.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    /**
     * The open anonymous device id; empty when the device offers none.
     */
    String getOAID();
}

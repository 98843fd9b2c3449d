/*
 * Callbacks for a CPC native load: a result bundle, or an error message.
 */
package com.qualavel.client.adsdk.interfaces;

import com.elvenor.advlib.core.ICliBundle;

public interface AdCPCLoadListener {

    void onNativeLoad(ICliBundle data);

    void onNativeError(String errorMsg);
}

// Stand-in for the BD advance ad SDK's native render ad load callback (com.dhcw.sdk).
package com.dhcw.sdk;

import java.util.List;

public interface BDAdvanceNativeRenderListener {

    void onLoadAd(List<BDAdvanceNativeRenderItem> items);

    void onAdFailed();
}

/*
 * Callbacks for a feed ad load: one TTFeedAd on success, or an error code and message.
 */
package com.qualavel.client.adsdk.interfaces;

import com.bytedance.sdk.openadsdk.TTFeedAd;

public interface AdCSJLoadListener {
    void onError(int code, String message);
    void onFeedAdLoad(TTFeedAd ad);
}

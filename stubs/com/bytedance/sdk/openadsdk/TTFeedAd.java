// Stand-in for the CSJ (Pangle) ad SDK's feed ad (com.bytedance.sdk.openadsdk): one loaded feed
// ad. The app only passes it through its ad listeners.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
}

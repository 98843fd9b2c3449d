/*
 * Receives one loaded ad per source from PatchAdPresenter; null is passed when that source's load
 * fails.
 */
package com.qualavel.client.adsdk.addialog.mvp.patchad;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.elvenor.advlib.core.ICliBundle;

public interface IPatchAdView {
    void showTTPatchAd(TTFeedAd ad);

    void showBaiduPatchAd(NativeResponse nativeResponse);

    void showCPCPatchAd(ICliBundle bundle);
}

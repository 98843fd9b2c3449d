// Stand-in for the BD advance ad SDK's native render ad loader (com.dhcw.sdk): loadAD delivers one
// plain ad item for the ad id on the main looper (an empty id fails), which the app then binds into
// its own views.
package com.dhcw.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;

public class BDAdvanceNativeRenderAd {

    private final String adId;
    private BDAdvanceNativeRenderListener listener;

    public BDAdvanceNativeRenderAd(Activity activity, String adId) {
        this.adId = adId;
    }

    public void setBdAdvanceNativeRenderListener(BDAdvanceNativeRenderListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adId)) {
                listener.onAdFailed();
            } else {
                listener.onLoadAd(Collections.singletonList(new BDAdvanceNativeRenderItem(adId)));
            }
        });
    }
}

// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): an ad request. invokeADV loads one
// plain ad and hands it to the parameters' load listener on the main thread.
package com.elvenor.advlib.core;

import android.os.Handler;
import android.os.Looper;

public class IMultiAdRequest {

    public void invokeADV(final AdRequestParam param) {
        if (param == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdRequestParam.ADLoadListener listener = param.getAdLoadListener();
                if (listener == null) {
                    return;
                }
                if (param.getAdslotID() == null || param.getAdslotID().length() == 0) {
                    listener.onAdFailed("no ad slot id");
                    return;
                }
                listener.onADLoaded(new PlainMultiAdObject(param));
            }
        });
    }
}

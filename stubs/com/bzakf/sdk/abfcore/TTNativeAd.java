// Stand-in for the re-packaged Pangle-style ad SDK (com.bzakf.sdk.abfcore): a loaded native
// ad and the events of its views.
package com.bzakf.sdk.abfcore;

import android.view.View;

public interface TTNativeAd {
    String getTitle();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}

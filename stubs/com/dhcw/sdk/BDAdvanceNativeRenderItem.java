// Stand-in for the BD advance ad SDK's native render ad item (com.dhcw.sdk): one loaded ad that
// the app binds into its own views. Binding counts as the ad's exposure; a tap on the container is
// its click.
package com.dhcw.sdk;

import android.view.ViewGroup;

public class BDAdvanceNativeRenderItem {

    public interface InteractionListener {
        void onADExposed();

        void onADClicked();
    }

    private final String adId;

    public BDAdvanceNativeRenderItem(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public void registerViewForInteraction(ViewGroup container, final InteractionListener listener) {
        container.setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        if (listener != null) {
            listener.onADExposed();
        }
    }
}

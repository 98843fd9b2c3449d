// Stand-in for the Baidu feed ad SDK's loaded ad, as the app imports it
// (com.qualavel.client.SkyDexFeedNetworkResponse): texts and pictures of one ad whose
// impression and clicks the app reports back to it.
package com.qualavel.client;

import android.view.View;

public interface SkyDexFeedNetworkResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    String getIconUrl();

    String getLogoUrl();

    boolean isDownloadApp();

    void recordImpression(View view);

    void handleClick(View view);
}

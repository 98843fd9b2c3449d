// Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): a loaded feed
// ad (title, text, pictures, interaction type) that the app binds into its own views.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTFeedAd extends TTNativeAd {
    int getImageMode();

    List<TTImage> getImageList();

    TTImage getIcon();

    Bitmap getAdLogo();

    String getDescription();

    int getInteractionType();

    void setActivityForDownloadApp(Activity activity);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);
}

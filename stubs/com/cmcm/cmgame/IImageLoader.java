// Stand-in for the CmGame mini-game SDK (com.cmcm.cmgame): the image loader the app lends the SDK.
package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

public interface IImageLoader {
    void loadImage(Context context, String url, ImageView imageView, int placeHolder);
}

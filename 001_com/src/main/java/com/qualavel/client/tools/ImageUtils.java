/*
 * Sets a picture address on a Fresco view, skipping a null view or an empty address.
 */
package com.qualavel.client.tools;

import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows a picture from its address in a Fresco view (nothing for an empty address).
 */
public class ImageUtils {

    public static void showImg(String url, SimpleDraweeView imageView) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Fresco loads the picture asynchronously.
        imageView.setImageURI(url);
    }
}

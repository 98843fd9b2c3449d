/*
 * Robolectric shadow that, where a test lists it in its shadows config, replaces GifImageView's
 * image-resource setter with a plain drawable lookup.
 */
package com.qualavel.client.ui;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

import pl.droidsonroids.gif.GifImageView;

/**
 * The GIF view decodes through a native library that a JVM test cannot load: here it shows its
 * picture as a plain image view does.
 */
@Implements(GifImageView.class)
public class ShadowGifImageView extends ShadowView {

    @RealObject
    private GifImageView realView;

    /**
     * The resource is fetched as an ordinary drawable with no theme (null) and handed to
     * setImageDrawable.
     */
    @Implementation
    protected void setImageResource(int resId) {
        ((ImageView) realView).setImageDrawable(realView.getResources().getDrawable(resId, null));
    }
}

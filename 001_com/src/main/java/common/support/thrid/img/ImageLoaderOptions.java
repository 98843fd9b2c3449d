/*
 * An immutable value built once by its Builder and read by ImageLoaderManager.display. The two
 * Builder constructors choose the source: the url one leaves resId at 0, the resId one leaves url
 * null, and display prefers url whenever it is non-null. asGif defaults to false.
 */
package common.support.thrid.img;

import android.widget.ImageView;

/**
 * What ImageLoaderManager shows and where: a url or an app resource into an ImageView, played as
 * an animation when asGif.
 */
public class ImageLoaderOptions {

    private final ImageView imageView;
    private final String url;
    private final int resId;
    private final boolean asGif;

    private ImageLoaderOptions(Builder builder) {
        this.imageView = builder.imageView;
        this.url = builder.url;
        this.resId = builder.resId;
        this.asGif = builder.asGif;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public boolean isAsGif() {
        return asGif;
    }

    /**
     * Each build() copies the builder's current values into a new options object, so later builder
     * changes do not alter options that were already built.
     */
    public static class Builder {
        private final ImageView imageView;
        private String url;
        private int resId;
        private boolean asGif;

        public Builder(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        public Builder(ImageView imageView, int resId) {
            this.imageView = imageView;
            this.resId = resId;
        }

        /**
         * Chainable, so asGif can sit between either constructor and build().
         */
        public Builder asGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}

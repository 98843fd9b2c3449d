/*
 * A process-wide singleton that turns one ImageLoaderOptions into a single Glide request into the
 * options' ImageView.
 */
package common.support.thrid.img;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import common.support.utils.Logger;

/**
 * Loads pictures into views with Glide, as ImageLoaderOptions describe.
 */
public class ImageLoaderManager {

    private static final String TAG = "ImageLoaderManager";
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private ImageLoaderManager() {
    }

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void display(ImageLoaderOptions options) {
        // Null options, or options without a view, return silently.
        ImageView view = options == null ? null : options.getImageView();
        if (view == null) {
            return;
        }
        try {
            RequestManager glide = Glide.with(view);
            // url wins whenever it is non-null, even when empty. Otherwise resId is boxed to an
            // Integer so Glide treats it as a resource; Builder(view, null) leaves resId at 0.
            Object model = options.getUrl() != null ? options.getUrl() : (Object) options.getResId();
            // asGif makes Glide decode the source as an animated GIF rather than a plain drawable.
            if (options.isAsGif()) {
                glide.asGif().load(model).into(view);
            } else {
                glide.load(model).into(view);
            }
        } catch (IllegalArgumentException e) {
            // The view's activity is gone.
            Logger.e(TAG, "cannot load " + e.getMessage());
        }
    }
}

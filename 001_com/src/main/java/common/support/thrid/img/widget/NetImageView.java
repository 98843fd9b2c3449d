/*
 * An AppCompatImageView that starts Glide loads into itself. Every url loader goes through
 * request, which returns null for an empty url, for a finishing or destroyed host activity, or
 * when Glide throws IllegalArgumentException. Each caller then does nothing, so the view keeps its
 * current picture. The display variants add options on top of that request: colour placeholders, a
 * fixed decode size, or a circle crop with a listener that resizes the layout to the picture's
 * aspect ratio. displayRes bypasses request and loads a resource directly.
 */
package common.support.thrid.img.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import common.support.utils.Logger;

/**
 * ImageView that loads its picture from a URL (or file path) with Glide.
 */
public class NetImageView extends AppCompatImageView {

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads url into this view as it is laid out. An empty url leaves the current image.
     */
    public void display(String url) {
        RequestBuilder<Drawable> request = request(url);
        if (request != null) {
            request.into(this);
        }
    }

    /**
     * Like display, with the colour placeholderColor (a colour resource) while the picture loads
     * and errorColor when it cannot be loaded.
     */
    public void displayHolderImage(String url, int placeholderColor, int errorColor) {
        RequestBuilder<Drawable> request = request(url);
        if (request != null) {
            // Both colour resource ids are resolved to colours once, before the load; an unknown
            // id throws Resources.NotFoundException and nothing is loaded.
            int holder = getResources().getColor(placeholderColor);
            int error = getResources().getColor(errorColor);
            request.apply(new RequestOptions()
                    .placeholder(new android.graphics.drawable.ColorDrawable(holder))
                    .error(new android.graphics.drawable.ColorDrawable(error)))
                    .into(this);
        }
    }

    /**
     * Shows a drawable or mipmap of the app (an animated GIF plays).
     */
    public void displayRes(int resId) {
        // Unlike the url loaders, this makes no finishing check; only Glide's
        // IllegalArgumentException is caught.
        try {
            Glide.with(this).load(resId).into(this);
        } catch (IllegalArgumentException e) {
            // The host activity is gone.
            Logger.e("NetImageView", "cannot load resource " + resId, e);
        }
    }

    /**
     * Loads url and sizes this view to width pixels wide with the picture's own aspect ratio (a
     * 600 x 400 picture shown 264 px wide makes the view 176 px high).
     *
     * @param circle crop the picture to a circle
     */
    public void display(String url, final int width, boolean circle) {
        RequestBuilder<Drawable> request = request(url);
        if (request == null) {
            return;
        }
        if (circle) {
            // The circle crop is applied before the listener, so the intrinsic size seen in
            // onResourceReady is that of the transformed drawable.
            request = request.apply(RequestOptions.circleCropTransform());
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Logger.e("NetImageView", "load failed: " + model);
                // Returning false lets Glide go on with its own failure handling; only the model
                // is logged.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Drawables with no intrinsic size report -1, so the checks below skip resizing
                // instead of dividing by zero. A width of 0 or less also leaves the layout
                // untouched.
                int w = resource.getIntrinsicWidth();
                int h = resource.getIntrinsicHeight();
                if (width > 0 && w > 0 && h > 0) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Layout params are null before the view has a parent, and in that case the
                    // resize is skipped.
                    if (params != null) {
                        params.width = width;
                        // The long cast keeps width * h from overflowing int. The result is
                        // truncated: width 100 with a 300 x 200 picture gives 66, not 67.
                        params.height = (int) ((long) width * h / w);
                        setLayoutParams(params);
                    }
                }
                // false lets Glide still put the drawable into this view after the resize.
                return false;
            }
        }).into(this);
    }

    /**
     * Like display, with the picture loaded at width x height pixels.
     */
    public void display(String url, int width, int height) {
        RequestBuilder<Drawable> request = request(url);
        if (request != null) {
            // override makes Glide decode at width x height instead of measuring the view first.
            request.apply(new RequestOptions().override(width, height)).into(this);
        }
    }

    /**
     * A Glide request for url, or null when url is empty or the host activity is gone.
     */
    private RequestBuilder<Drawable> request(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Context context = getContext();
        // Only an Activity context is checked; any other context, such as a wrapper, goes straight
        // to Glide.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older systems check isFinishing alone.
            if (activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return null;
            }
        }
        try {
            // Glide.with throws IllegalArgumentException for a destroyed activity; catching it
            // turns the failure into a null request.
            return Glide.with(this).load(url);
        } catch (IllegalArgumentException e) {
            Logger.e("NetImageView", "cannot load " + url, e);
            return null;
        }
    }
}

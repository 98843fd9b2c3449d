/*
 * Builds a Fresco controller for a SimpleDraweeView from an address, with an optional decode size
 * and a low-resolution preview; the three-argument form passes a size of 0 x 0.
 */
package com.qualavel.client.tools;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Shows a picture (http(s), file:// or res:/// uri) in a SimpleDraweeView through Fresco.
 */
public class LoadImageUtils {

    public static void showImg(String url, String lowResUrl, SimpleDraweeView view) {
        showImg(url, lowResUrl, 0, 0, view);
    }

    /**
     * @param lowResUrl shown until url has loaded (none when empty or the same as url)
     * @param width     with height, the size the picture is decoded at (0: its own size)
     */
    public static void showImg(String url, String lowResUrl, int width, int height, SimpleDraweeView view) {
        // A null view or an empty address leaves the view unchanged.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Resize applies only when both sides are positive, so 300 x 0 decodes at the picture's
        // own size.
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        // Passing the view's old controller lets Fresco reuse it instead of making a new one.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request.build());
        // A preview equal to url would load the same picture twice, so it is skipped.
        if (!TextUtils.isEmpty(lowResUrl) && !lowResUrl.equals(url)) {
            builder.setLowResImageRequest(ImageRequest.fromUri(lowResUrl));
        }
        view.setController(builder.build());
    }
}

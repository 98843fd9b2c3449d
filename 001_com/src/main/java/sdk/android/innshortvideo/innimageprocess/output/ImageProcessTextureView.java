/*
 * A TextureView that accepts textures handed on by a previous GLTextureOutputRenderer stage, plus
 * surface and rendering requests. Every method here returns at once without drawing, storing state
 * or calling another method. As a result, setRenderMode and setRenderRotation report false, and
 * nextAvalibleTextureIndices reports 0.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;

public class ImageProcessTextureView extends TextureView implements GLTextureInputRenderer, IImageProcessView, TextureView.SurfaceTextureListener {
    /**
     * None of the constructors passes this view to setSurfaceTextureListener, so the four
     * SurfaceTexture callbacks below run only if a caller registers it.
     */
    public ImageProcessTextureView(Context context) {
        super(context);
    }

    public ImageProcessTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageProcessTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself when this
     * listener is notified.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public int nextAvalibleTextureIndices() {
        // Always 0, whatever indices were registered, since registerTextureIndices keeps nothing.
        return 0;
    }

    @Override
    public void addSurfaceTextureListener(IImageProcessSurfaceTextureListener listener) {

    }

    @Override
    public boolean setRenderMode(int render) {
        // False for every mode value, valid or not.
        return false;
    }

    @Override
    public boolean setRenderRotation(int rotation) {
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setRotation(int frameRotation, boolean flipVertical) {

    }

    /**
     * The texture id, newData flag and timestamp are not read, so frames from the previous stage
     * are not shown.
     */
    @Override
    public void newTextureReady(int textureId, GLTextureOutputRenderer previousStage, boolean newData, long timestampUs) {

    }

    @Override
    public void unregisterTextureIndices(int texureIndices) {

    }

    @Override
    public void registerTextureIndices(int texureIndices, GLTextureOutputRenderer previousStage) {

    }
    /**
     * 清空最后一帧
     */
    @Override
    public void clearLastFrame()
    {

    }
}

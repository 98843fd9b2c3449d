/*
 * A SurfaceView that shows the pipeline's output. It registers itself as its own SurfaceHolder
 * callback and forwards surface lifecycle, texture and display settings to a private
 * GLImageViewOutput subclass. That subclass attaches the shared GL context to this view when the
 * surface is created, before the base class sizes the renderer and notifies listeners. After
 * destroy the delegate is null and every forwarding method does nothing.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import sdk.android.innshortvideo.innimageprocess.glutils.GLImageContext;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;

public class ImageProcessSurfaceView extends SurfaceView implements
        GLTextureInputRenderer, SurfaceHolder.Callback, IImageProcessView {

    private GLImageViewOutput mView;
    public static final String TAG = "ImageProcessSurfaceView";

    public ImageProcessSurfaceView(Context context) {
        super(context);
        universeConstructor();
    }

    public ImageProcessSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        universeConstructor();
    }

    public ImageProcessSurfaceView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        universeConstructor();
    }

    /**
     * Each constructor ends here, so the callback is registered before any surface can be created.
     */
    private void universeConstructor() {
        getHolder().addCallback(this);
        mView = new GLImageSurfaceViewOutput(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfacetexture) {
        Log.i(TAG, "onSurfacetextureAvailable comes");
        if (mView != null) {
            mView.onGLImageViewCreated(getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        if (mView != null) {
            mView.onGLImageViewSizeChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mView != null) {
            // Passes this view so the shared context detaches from this surface.
            mView.onGLImageViewDestroyed(this);
        }
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source,
                                boolean newData, long presetTimeus) {
        if (mView != null) {
            mView.newTextureReady(texture, source, newData, presetTimeus);
        }
    }

    /**
     * Always answers slot 0 and ignores registration; only unregistering is forwarded, and it
     * clears the delegate's input texture.
     */
    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public void registerTextureIndices(int textureIndices,
                                       GLTextureOutputRenderer source) {
    }

    @Override
    public void unregisterTextureIndices(int texureIndices) {
        if (mView != null) {
            mView.unregisterTextureIndices(texureIndices);
        }
    }

    @Override
    public void addSurfaceTextureListener(
            IImageProcessSurfaceTextureListener listener) {
        if (mView != null) {
            mView.addSurfaceTextureListener(listener);
        }
    }

    @Override
    public void setRotation(int rotation, boolean needMirror) {
        if (mView != null) {
            mView.setRotation(rotation, needMirror);
        }
    }

    /**
     * The delegate's result is not passed on: this returns false for every mode, accepted or not;
     * setRenderRotation below does the same.
     */
    @Override
    public boolean setRenderMode(int renderMode) {

        if (mView != null) {
            mView.setRenderMode(renderMode);
        }
        return false;
    }

    @Override
    public boolean setRenderRotation(int rotation) {

        if (mView != null) {
            mView.setRenderRotation(rotation);
        }
        return false;
    }

    @Override
    public void clearLastFrame() {
        if (mView != null) {
            mView.clearLastFrame();
        }
    }

    @Override
    public void destroy() {
        if (mView != null) {
            mView.destroy();
        }
        mView = null;

    }

    /**
     * Binds the base output to a specific SurfaceView. The surface is attached to the shared
     * context before the base class sets the render size and notifies the listener, so both run
     * with the surface in place.
     */
    private static class GLImageSurfaceViewOutput extends GLImageViewOutput {
        private SurfaceView mSurafceView = null;

        public GLImageSurfaceViewOutput(SurfaceView view) {
            super();
            mSurafceView = view;

        }

        @Override
        public void onGLImageViewCreated(int width, int height) {
            GLImageContext.sharedContext().attchSurfaceView(mSurafceView);
            super.onGLImageViewCreated(width, height);

        }

        /**
         * Drops the view reference, then lets the base class free the renderer on the context
         * queue.
         */
        @Override
        public void destroy() {

            mSurafceView = null;
            super.destroy();
        }

        @Override
        public int nextAvalibleTextureIndices() {
            return 0;
        }
    }

}

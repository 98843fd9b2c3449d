/*
 * Draws textures from an upstream renderer onto an on-screen view, scaled to fit, fill or stretch,
 * through the inner ViewRenderer on the shared GL context. Subclasses call the view lifecycle
 * methods (created, size changed, destroyed), which set the renderer's target size and pass on to
 * an optional surface listener. Each newTextureReady goes to ViewRenderer, which rebuilds its
 * vertex quad only when a change flag is set, then draws and swaps the shared context's buffer.
 * setRenderMode and setRenderRotation only record values and raise flags on the outer object; the
 * inner renderer reads and clears them on its next frame. destroy frees the renderer synchronously
 * on the context queue before dropping it.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.opengl.GLES20;
import android.util.Log;

import sdk.android.innshortvideo.innimageprocess.glutils.GLImageContext;
import sdk.android.innshortvideo.innimageprocess.glutils.GLRenderer;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;

public abstract class GLImageViewOutput implements GLTextureInputRenderer,
        IImageProcessView {
    private ViewRenderer mRenderer;
    public static final String TAG = "GLImageViewOutput";
    private IImageProcessSurfaceTextureListener mSurfaceTextureListener;

    /**
     * Raised by setRenderMode and setRenderRotation when the value actually changes, and cleared
     * by ViewRenderer once it has rebuilt the quad, so an unchanged setting costs no recompute.
     */
    private boolean mRenderModeChanged = false;
    private boolean mRenderRotationChanged = false;
    private volatile boolean mCaptureRequest = false;

    /**
     * The base class ignores touches and always reports them as unhandled; subclasses may
     * override.
     */
    public boolean onViewTouched(int mClickPostionWidth, float mClickPositionX,
                                float mClickPositionY) {
        return false;
    }

   /**
    * Set at the end of onGLImageViewCreated; until then ViewRenderer keeps mFirstDraw true, so the
    * quad is rebuilt on every frame drawn before the surface exists.
    */
   private boolean mSurfaceCreated=false;

    public GLImageViewOutput() {
        mRenderer = new ViewRenderer();
    }

    @Override
    public void addSurfaceTextureListener(
            IImageProcessSurfaceTextureListener pListener) {
        mSurfaceTextureListener = pListener;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source,
                                boolean newData, long presetTimeus) {
        mRenderer.newTextureReady(texture, source, newData, presetTimeus);
    }

    @Override
    public void registerTextureIndices(int textureIndices,
                                       GLTextureOutputRenderer source) {

    }

    @Override
    public void unregisterTextureIndices(int texureIndices) {
        if (mRenderer != null) {
            mRenderer.unregisterTextureIndices(texureIndices);
        }
    }

    /**
     * Accepted ranges are 0..2 for the mode and 0..3 for the rotation, enforced by the setters
     * below; ViewRenderer copies the rotation into curRotation on each rebuild.
     */
    private int mRenderMode = 1;
    private int mRenderRotation = 0;

    /**
     * The size is handed to the renderer before the listener is told, so a listener that reacts by
     * pushing frames already draws at the new size.
     */
    public void onGLImageViewCreated(int width, int height) {
        Log.e(TAG, "onGLImageViewCreated comes");

        if (mRenderer != null) {
            mRenderer.setRenderSize(width, height);
        }
        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.onSurfaceTextureCreated(width, height);
        }
        mSurfaceCreated=true;
    }

    public void onGLImageViewSizeChanged(int width, int height) {
        if (mRenderer != null) {
            mRenderer.setRenderSize(width, height);
        }
        Log.e(TAG, "onGLImageViewSizeChanged  comes");
        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.onSurfaceTextureUpdated(width, height);
        }
    }

    /**
     * Detaches the shared GL context from the given view object first, then tells the listener
     * that the surface is gone.
     */
    public void onGLImageViewDestroyed(Object pEglView) {
        Log.e(TAG, "onGLImageViewDestroyed  comes");
        GLImageContext.sharedContext().detachFromView(pEglView);

        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.onSurfaceTextureDestroyed();
        }
    }

    @Override
    public void setRotation(int rotation, boolean needMirror) {
        if (mRenderer != null) {
            mRenderer.setRotation(rotation, needMirror);
        }

    }

    /**
     * Out-of-range values are rejected with false and leave all state unchanged; setting the
     * current mode again returns true without raising the change flag.
     */
    @Override
    public boolean setRenderMode(int renderMode) {
        if (renderMode < 0 || renderMode > 2) {
            return false;
        }
        if (mRenderMode != renderMode) {
            mRenderModeChanged = true;
        }
        mRenderMode = renderMode;
        return true;
    }

    /**
     * Odd values make ViewRenderer swap source width and height when computing the aspect ratio,
     * as for a quarter turn.
     */
    @Override
    public boolean setRenderRotation(int rotation) {
        if (rotation > 3 || rotation < 0) {
            return false;
        }
        if (mRenderRotation != rotation) {
            mRenderRotationChanged = true;
        }
        mRenderRotation = rotation;
        return true;
    }

    @Override
    public void clearLastFrame() {
        if (mRenderer != null) {
            mRenderer.clear();
        }
    }

    /**
     * The renderer is destroyed on the context queue and the call waits for it, so GL objects are
     * released on the thread that owns the context before the field is cleared; later calls that
     * check mRenderer skip their work.
     */
    @Override
    public void destroy() {
        if (mRenderer != null) {
            GLImageContext.sharedContext().runSyncOnContextQueue(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    mRenderer.destroy();
                }
            });
            mRenderer = null;
        }

        mSurfaceTextureListener = null;
    }

    /**
     * Inner GLRenderer that owns the on-screen draw: it reads the outer object's mode and rotation
     * flags and mSurfaceCreated, keeps the texture to draw in texture_in, and swaps the shared
     * context after each frame.
     */
    private class ViewRenderer extends GLRenderer implements
            GLTextureInputRenderer {
        /**
         * Source and view width-to-height ratios, plus the half-extents of the drawn quad in clip
         * space, where 1.0 means edge to edge.
         */
        private float mSrcWHRatio = 1;
        private float mRenderWHRatio = 1;
        private float mScaleWidth = 1.0f;
        private float mScaleHeight = 1.0f;

        private boolean mFirstDraw = true;
        private boolean mRenderSizeChanged = false;

        /**
         * Start-up gating: with a non-zero delay, the first frame only records the start time and
         * later frames are dropped until the delay has passed. After that, mDrawWithoutCheck turns
         * the check off for good.
         */
        private int mDelayDrawTimems = 0;
        private long mInitTimems = 0;
        private boolean mDrawWithoutCheck = false;
        /**
         * Last source size seen; a difference from the incoming source forces a quad rebuild.
         */
        private int mSourceWidth = 0;
        private int mSourceHeight = 0;

        public ViewRenderer() {
        }

        @Override
        public void onDrawFrame() {
            super.onDrawFrame();
            GLImageContext.sharedContext().swapBuffer();
        }

        @Override
        public void newTextureReady(int texture, GLTextureOutputRenderer source,
                                    boolean newData, long presetTimeus) {

            // A negative texture id redraws and swaps with the current texture_in and geometry,
            // skipping every check below.
            if (texture < 0) {
                onDrawFrame();
                return;
            }

            if (!mDrawWithoutCheck) {
                // With delay 0, mInitTimems stays 0, so the elapsed time is the full nanoTime in
                // ms, which is never below 0; the first frame passes and turns checking off. With
                // delay 500, frame 1 stores the time T, a frame at T+200 is dropped, and a frame
                // at T+500 draws.
                if (mDelayDrawTimems != 0 && mInitTimems == 0) {
                    mInitTimems = System.nanoTime() / 1000000;
                    return;
                }
                if ((System.nanoTime() / 1000000 - mInitTimems) < mDelayDrawTimems) {
                    return;
                } else {
                    mDrawWithoutCheck = true;
                }
            }

            texture_in = texture;

            // texture_in has already been updated, but nothing is drawn while either the source or
            // the view has a zero size; the quad is built on the first frame where both are known.
            if (source.getWidth() == 0 || source.getHeight() == 0
                    || getWidth() == 0 || getHeight() == 0) {
                return;
            }

            boolean sourceSizeChanged = false;
            if (mSourceWidth != source.getWidth()
                    || mSourceHeight != source.getHeight()) {
                sourceSizeChanged = true;
                mSourceWidth = source.getWidth();
                mSourceHeight = source.getHeight();
            }

            // Any of these conditions rebuilds the quad, and the shared flags are cleared here so
            // each change is handled exactly once.
            if (mFirstDraw || mRenderSizeChanged || mRenderModeChanged
                    || mRenderRotationChanged || sourceSizeChanged) {
                mRenderSizeChanged = false;
                mRenderModeChanged = false;
                mRenderRotationChanged = false;

                // The render rotation replaces any value set through setRotation each time the
                // quad is rebuilt.
                curRotation = mRenderRotation;

                // For a 720x1280 source, rotation 0 gives 720/1280 = 0.5625, while rotation 1 or 3
                // gives 1280/720 ≈ 1.778.
                if (curRotation % 2 == 0) {
                    mSrcWHRatio = (float) source.getWidth()
                            / (float) source.getHeight();
                } else {
                    mSrcWHRatio = (float) source.getHeight()
                            / (float) source.getWidth();
                }

                mRenderWHRatio = (float) getWidth() / (float) getHeight();
                // The view always renders in mode 2 (fill, crop the overflow)
                mRenderMode = 2;

                switch (mRenderMode) {
                    case 0:
                        // Stretch: the quad covers all of clip space, corners in the order
                        // bottom-left, bottom-right, top-left, top-right.
                        float[] vertices = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f,
                                1.0f, 1.0f, 1.0f,};
                        setRenderVertices(vertices);
                        break;
                    case 1:
                        // Fit: the longer dimension fills the view and the other shrinks. A 1.778
                        // source on a 0.5625 view gives mScaleHeight = 0.5625/1.778 ≈ 0.316,
                        // leaving bars above and below.
                        if (mSrcWHRatio > mRenderWHRatio) {
                            mScaleHeight = mRenderWHRatio / mSrcWHRatio;
                            mScaleWidth = 1.0f;
                        } else {
                            mScaleWidth = mSrcWHRatio / mRenderWHRatio;
                            mScaleHeight = 1.0f;
                        }

                        float[] vertices_fit_scale = new float[8];
                        vertices_fit_scale[0] = -mScaleWidth;
                        vertices_fit_scale[1] = -mScaleHeight;
                        vertices_fit_scale[2] = mScaleWidth;
                        vertices_fit_scale[3] = -mScaleHeight;
                        vertices_fit_scale[4] = -mScaleWidth;
                        vertices_fit_scale[5] = mScaleHeight;
                        vertices_fit_scale[6] = mScaleWidth;
                        vertices_fit_scale[7] = mScaleHeight;

                        setRenderVertices(vertices_fit_scale);
                        break;
                    case 2:
                        // Fill: the shorter dimension fills the view and the other overflows past
                        // ±1 and is cropped. A 1.778 source on a 0.5625 view gives mScaleWidth ≈
                        // 3.16, so about two thirds of the width falls off-screen.
                        if (mSrcWHRatio > mRenderWHRatio) {
                            mScaleWidth = mSrcWHRatio / mRenderWHRatio;
                            mScaleHeight = 1.0f;
                        } else {
                            mScaleHeight = mRenderWHRatio / mSrcWHRatio;
                            mScaleWidth = 1.0f;
                        }

                        float[] vertices_fill_scale = new float[8];
                        vertices_fill_scale[0] = -mScaleWidth;
                        vertices_fill_scale[1] = -mScaleHeight;
                        vertices_fill_scale[2] = mScaleWidth;
                        vertices_fill_scale[3] = -mScaleHeight;
                        vertices_fill_scale[4] = -mScaleWidth;
                        vertices_fill_scale[5] = mScaleHeight;
                        vertices_fill_scale[6] = mScaleWidth;
                        vertices_fill_scale[7] = mScaleHeight;
                        setRenderVertices(vertices_fill_scale);
                        break;
                }

            }
            // Draws every frame that gets this far, whether or not the quad was rebuilt.
            onDrawFrame();
            // The first draw only counts once the surface has been created
            if (mFirstDraw && mSurfaceCreated) {
                mFirstDraw = false;
            }

        }

        @Override
        public int nextAvalibleTextureIndices() {
            return 0;
        }

        @Override
        public void registerTextureIndices(int textureIndices,
                                           GLTextureOutputRenderer source) {
        }

        /**
         * Drops the input texture without changing the geometry.
         */
        @Override
        public void unregisterTextureIndices(int texureIndices) {
            texture_in = -1;

        }

        /**
         * Sets rotation and mirroring directly on the GLRenderer; curRotation is replaced by
         * mRenderRotation on the next quad rebuild.
         */
        public void setRotation(int rotation, boolean needMirror) {
            curRotation = rotation;
            mirror = needMirror;
        }

        @Override
        protected void initWithGLContext() {
            super.initWithGLContext();
        }

        /**
         * Runs synchronously on the video process context. It clears the default framebuffer to
         * the background color, waits for GL to finish and swaps, so the view shows blank at once;
         * afterwards it forgets the input texture.
         */
        public void clear() {
            runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(),
                            getBackgroundBlue(), getBackgroundAlpha());
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    GLES20.glFinish();
                    GLImageContext.sharedContext().swapBuffer();
                }
            });
            texture_in = -1;
        }

        /**
         * Only stores the size and flags a quad rebuild for the next frame; it does not call the
         * GLRenderer implementation.
         */
        @Override
        public void setRenderSize(int width, int height) {
            this.width = width;
            this.height = height;
            mRenderSizeChanged = true;
        }
    }

}

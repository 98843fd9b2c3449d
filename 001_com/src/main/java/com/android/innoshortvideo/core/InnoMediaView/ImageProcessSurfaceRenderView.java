/*
 * Wraps a SurfaceView that it creates and registers itself as that view's holder callback, so the
 * Android surface life cycle drives the inherited GL view output. On creation it attaches the
 * surface to the shared GL context and reports the current size. Size changes are forwarded, and
 * on destruction the view is handed back. destroy unregisters the callback before the base
 * teardown, so no later surface event reaches an output that is already destroyed.
 */
package com.android.innoshortvideo.core.InnoMediaView;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import sdk.android.innshortvideo.innimageprocess.glutils.GLImageContext;
import sdk.android.innshortvideo.innimageprocess.output.GLImageViewOutput;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessSurfaceTextureListener;

/**
 * Shows the pipeline's output in a SurfaceView; the surface's life cycle drives the view output.
 */
public class ImageProcessSurfaceRenderView extends GLImageViewOutput
        implements IRenderViewCallbackInternal, SurfaceHolder.Callback {
    private SurfaceView mSurfaceView;

    public ImageProcessSurfaceRenderView(Context context) {
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return mSurfaceView;
    }

    @Override
    public void setSurfaceTextureCallback(IImageProcessSurfaceTextureListener listener) {
        addSurfaceTextureListener(listener);
    }

    @Override
    public void setVideoRotation(int rotation) {
        setRenderRotation(rotation);
    }

    @Override
    public int nextAvalibleTextureIndices() {
        // Always answers 0, whatever input feeds this output.
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The shared context gets the surface before the output is told the view exists.
        GLImageContext.sharedContext().attchSurfaceView(mSurfaceView);
        onGLImageViewCreated(mSurfaceView.getWidth(), mSurfaceView.getHeight());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        onGLImageViewSizeChanged(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        onGLImageViewDestroyed(mSurfaceView);
    }

    @Override
    public void destroy() {
        mSurfaceView.getHolder().removeCallback(this);
        super.destroy();
    }
}

/*
 * Hosts one image-processing render view as a centered child and connects it as a target of a GL
 * texture source. setViewType builds the child for an integer type, and setRenderView pushes the
 * stored render mode and rotation into it. bindToImageProcessSource records the source but
 * attaches the view only once its surface exists; otherwise onSurfaceTextureCreated does the
 * attaching. The surface callbacks track that state and forward size changes to the optional
 * IInnoViewCallBack, which also hears about render mode changes. setViewType must run before
 * setRenderMode or binding, since both use the render view.
 */
package com.android.innoshortvideo.core.InnoMediaView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.innoshortvideo.core.InnoAVUtils.InnoMediaUtils;
import com.android.innoshortvideo.core.InnoMediaTypeDef.RenderMode;
import com.android.innoshortvideo.core.InnoMediaTypeDef.RenderRotation;
import com.android.innoshortvideo.core.InnoMediaView.IRenderViewCallbackInternal.IInnoViewCallBack;

import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;
import sdk.android.innshortvideo.innimageprocess.output.GLImageViewOutput;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessSurfaceTextureListener;

public class InnoMediaVideoView extends FrameLayout implements IImageProcessSurfaceTextureListener {

    public static final String TAG = "InnMediaVideoView";

    /**
     * Codes accepted by setViewType; any other value makes it throw.
     */
    public static final int RENDER_MODE_IMAGEPROCESS_SURFACE_VIEW = 1;
    public static final int RENDER_MODE_IMAGEPROCESS_TEXTURE_VIEW = 2;

    /**
     * 0 matches neither code, so the first setViewType call with 1 or 2 always goes through the
     * rebuild path.
     */
    private int mViewType                          = 0;
    private volatile IInnoViewCallBack mViewCallback   = null;
    private Context mContext                       = null;
    private IRenderViewCallbackInternal mRenderView = null;
    private RenderMode mRenderMode                 = RenderMode.PRESERVE_AR_FIT;
    private RenderRotation mRenderRotation         = RenderRotation.PORTRAIT;
    private int mVideoRotationDegree               = 0;
    /**
     * True while the render view's surface exists; it decides whether binding attaches the view at
     * once or waits for onSurfaceTextureCreated.
     */
    private boolean mRenderViewCreated = false;

    /**
     * The current source, kept even while no surface exists so it can be attached later.
     */
    private GLTextureOutputRenderer mTextureOutput;

    public InnoMediaVideoView(Context context) {
        super(context);
        initViewView(context);
    }

    public InnoMediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewView(context);
    }

    public InnoMediaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewView(context);
    }

    public InnoMediaVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViewView(context);
    }

    private void initViewView(Context context) {
        mContext = context;
    }


    /**
     * Repeating the current type does nothing, so the existing view and its binding are kept;
     * otherwise the old view is removed and destroyed before the new one is built.
     */
    public void setViewType(int viewType) {

        if (viewType != mViewType) {

            // release the older one
            if (mRenderView != null) {
                removeView(mRenderView.getView());
                ((GLImageViewOutput) mRenderView).destroy();
                mRenderView = null;
            }

            // Create the new view
            IRenderViewCallbackInternal renderView;
            switch (viewType) {
                case RENDER_MODE_IMAGEPROCESS_SURFACE_VIEW:
                    renderView = new ImageProcessSurfaceRenderView(mContext);
                    break;
                case RENDER_MODE_IMAGEPROCESS_TEXTURE_VIEW:
                    renderView = null;
                    break;
                default:
                    throw new RuntimeException("Invalid render mode.");
            }

            // Set up the new view
            renderView.setSurfaceTextureCallback(this);
            setRenderView(renderView);
            mViewType = viewType;
        }
    }

    /**
     * Needs a render view from setViewType; the enum is also stored so a later replacement view
     * gets the same mode.
     */
    public void setRenderMode(RenderMode renderMode) {
        mRenderMode = renderMode;
        mRenderView.setRenderMode(InnoMediaUtils.getRenderMode(renderMode));
        if (mViewCallback != null) {
            mViewCallback.InnoViewRenderModeUpdated(renderMode);
        }
    }

    public RenderMode getRenderMode() {
        return mRenderMode;
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public GLTextureInputRenderer getView() {
        return (GLTextureInputRenderer) mRenderView;
    }

    @Override
    public boolean onSurfaceTextureViewTouched(int action, float x, float y){

        return false;
    }

    /**
     * Detaches the current child without destroying it; a null argument leaves the layout empty.
     * The new view is centered at wrap-content size, then gets the stored mode and rotation.
     */
    private void setRenderView(IRenderViewCallbackInternal renderView) {

        if (mRenderView != null) {
            View view = mRenderView.getView();
            mRenderView = null;
            removeView(view);
        }

        if(renderView == null)
            return;

        mRenderView = renderView;
        View newView = renderView.getView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        newView.setLayoutParams(lp);
        addView(newView);

        mRenderView.setVideoRotation(mVideoRotationDegree);
        mRenderView.setRenderMode(InnoMediaUtils.getRenderMode(mRenderMode));
        // This runs after the call above, so the mapped RenderRotation is the rotation set last.
        mRenderView.setVideoRotation(InnoMediaUtils.getRenderRation(mRenderRotation));

    }


    /**
     * Reports the current mode at once so the new listener starts in sync.
     */
    public void setInnoViewCallback(IInnoViewCallBack callback) {
        this.mViewCallback = callback;
        this.mViewCallback.InnoViewRenderModeUpdated(mRenderMode);
    }

    public void bindToImageProcessSource(GLTextureOutputRenderer videoView){

        if(mRenderView == null){
            Log.w(TAG, "befroe bind ,must set play type first");
        }

        // A different previous source first drops the view, so the view is not fed by two sources.
        if(videoView != null){
            if(mTextureOutput != null && mTextureOutput != videoView)
                mTextureOutput.removeTarget((GLTextureInputRenderer)mRenderView);
            // Without a surface the view is not added yet; onSurfaceTextureCreated adds it once
            // the surface appears.
            if(mRenderViewCreated)
                videoView.addTarget((GLTextureInputRenderer)mRenderView);
        }else {
            if(mTextureOutput != null){
                mTextureOutput.removeTarget((GLTextureInputRenderer)mRenderView);
            }
        }

        // Stored on every path, null included, which leaves nothing bound.
        mTextureOutput = videoView;
    }


    @Override
    public void onSurfaceTextureCreated(int w, int h) {

        // Removing before adding keeps the view from being listed twice if the source still holds
        // it from an earlier surface.
        if(mRenderView != null && mTextureOutput != null){
            mTextureOutput.removeTarget((GLTextureInputRenderer)mRenderView);
            mTextureOutput.addTarget((GLTextureInputRenderer)mRenderView);
        }

        mRenderViewCreated = true;

        if(mViewCallback != null)
            mViewCallback.InnoViewSizeUpdated(w,h);
    }

    @Override
    public void onSurfaceTextureUpdated(int w, int h) {
        if(mViewCallback != null)
            mViewCallback.InnoViewSizeUpdated(w,h);
    }

    @Override
    public void onSurfaceTextureDestroyed(){
        // Only clears the flag; the view stays a target of the source until it is rebound or its
        // surface is created again.
        mRenderViewCreated = false;
    }

}

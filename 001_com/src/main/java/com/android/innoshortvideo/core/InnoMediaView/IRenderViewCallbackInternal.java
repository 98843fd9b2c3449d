/*
 * One contract for any render view. It hands out the Android View to place in a layout, takes a
 * surface texture listener, and receives the render mode and rotation as numbers.
 */
package com.android.innoshortvideo.core.InnoMediaView;

import android.view.View;

import com.android.innoshortvideo.core.InnoMediaTypeDef;

import sdk.android.innshortvideo.innimageprocess.output.IImageProcessSurfaceTextureListener;

/**
 * The render view inside InnoMediaVideoView: render mode 0 stretch, 1 fit, 2 fill; rotation in
 * quarter turns.
 */
public interface IRenderViewCallbackInternal {

    /**
     * Reports to the owner when the render mode changes and when the view gets a new width and
     * height.
     */
    interface IInnoViewCallBack {
        void InnoViewRenderModeUpdated(InnoMediaTypeDef.RenderMode mode);

        void InnoViewSizeUpdated(int width, int height);
    }

    View getView();

    void setSurfaceTextureCallback(IImageProcessSurfaceTextureListener listener);

    boolean setRenderMode(int renderMode);

    void setVideoRotation(int rotation);
}

/*
 * Builds a still-image pipeline in which the source picture feeds the last listed filter, or the
 * preview and a texture-type buffer output directly when no filters exist. setDataPreview swaps in
 * a view, wires the pipeline and renders the picture. savePicture makes this object the buffer
 * output's photo listener and renders again, so the bitmap returns through onTakePhoto to the
 * caller's listener. destroy runs the base teardown, then releases the buffer output from the
 * shared GL context.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.glutils.GLImageContext;
import sdk.android.innshortvideo.innimageprocess.input.GLImagePicture;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessBufferOut;

public class InnoImageSession extends InnoCommonSession implements ImageProcessBufferOut.OnTakePhotoListener {

    private ImageProcessBufferOut mBufferOut = null;
    private IInnoBufferOut.IImageProcessListener mSaveImageListener;

    public InnoImageSession(Context context) {
        super(context);
        mBufferOut = new ImageProcessBufferOut(ImageProcessBufferOut.IMG_BUFFER_TYPE_TEXTURE);
    }

    @Override
    protected void changePipeline() {
        // The tail is the last filter, so preview and buffer output both see every filter's
        // effect; with an empty list they take the unfiltered source.
        ArrayList<BasicFilter> filters = mFilterManager.listFilters();
        if (filters.size() > 0) {
            BasicFilter last = filters.get(filters.size() - 1);
            if(mPreview != null){
                mPreview.bindToImageProcessSource(last);
            }
            last.addTarget(mBufferOut);
        } else {
            if(mPreview != null){
                mPreview.bindToImageProcessSource(mSource);
            }
            mSource.addTarget(mBufferOut);
        }
    }

    @Override
    public void setDataPreview(InnoMediaVideoView view) {
        // The old view is unbound and its callback cleared so it stops receiving frames; the new
        // view must not be null, since its callback is set unconditionally.
        if(mPreview != null){
            mPreview.bindToImageProcessSource(null);
            mPreview.setInnoViewCallback(null); // reset
        }
        mPreview = view;
        mPreview.setInnoViewCallback(mPreviewCallback);

        if(mSource != null && mFilterManager != null){
            changePipeline();
            // The source must be a GLImagePicture here, or the cast throws.
            GLImagePicture picture = (GLImagePicture) mSource;
            picture.startProcess();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mBufferOut != null) {
            mBufferOut.removeAllTarget();
            GLImageContext.sharedContext().destroyTarget(mBufferOut);
        }
    }

    @Override
    public void savePicture(IInnoBufferOut.IImageProcessListener listener) {
        // The listener is stored before rendering starts so onTakePhoto can reach it; with no
        // source nothing renders and the listener is never called.
        mSaveImageListener = listener;
        if (mBufferOut != null) {
            mBufferOut.setOnTakePhotoListener(this);
        }

        if(mSource != null){
            GLImagePicture picture = (GLImagePicture)mSource;
            picture.startProcess();
        }

    }

    @Override
    public void onTakePhoto(Bitmap bmp) {
        if (mSaveImageListener != null) {
            mSaveImageListener.saveImage(bmp);
        }
    }
}

/*
 * Image source that feeds a single still picture into the GL pipeline through a GLImagePicture.
 * The picture can come from a resource id, a Bitmap or a file path. Each setPicture overload swaps
 * the image and restarts processing so the new frame is output. getOutput exposes the picture for
 * chaining downstream.
 */
package com.android.innoshortvideo.core.InnoAVSource;

import android.content.Context;
import android.graphics.Bitmap;

import sdk.android.innshortvideo.innimageprocess.input.GLImagePicture;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;

/**
 * 图片源
 */
public class InnoAVImage {

    /**
     * Set by every constructor, so it is non-null after construction.
     */
    private GLImagePicture mImagePicture = null;

    public InnoAVImage(Context context, int resourceId) {
        mImagePicture = new GLImagePicture(context, resourceId);
    }

    public InnoAVImage(Bitmap image) {
        mImagePicture = new GLImagePicture(image);
    }

    public InnoAVImage(String imagePath) {
        mImagePicture = new GLImagePicture(imagePath);
    }

    public void startPreview() {
        mImagePicture.startProcess();
    }

    public void stopPreview() {
        mImagePicture.stopProcess();
    }

    //image
    public void setPicture(Bitmap bitmap) {
        if (mImagePicture != null) {
            mImagePicture.setImage(bitmap);
            // Processing restarts right after the image changes so the new picture is pushed out
            // at once.
            mImagePicture.startProcess();
        }
    }

    //resId
    public void setPicture(int resourceId) {
        if (mImagePicture != null) {
            mImagePicture.setImage(resourceId);
            mImagePicture.startProcess();
        }
    }

    //imagePath
    public void setPicture(String imagePath) {
        if (mImagePicture != null) {
            mImagePicture.setImage(imagePath);
            mImagePicture.startProcess();
        }
    }

    public GLTextureOutputRenderer getOutput() {
        return mImagePicture;
    }
}

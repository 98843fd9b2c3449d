/*
 * Groups three callback interfaces a session can be given. Frame delivery passes an int array of
 * texture ids with their type, width, height and timestampUs, while the two picture listeners each
 * receive a Bitmap.
 */
package com.android.innoshortvideo.core.InnoAVInterface;

import android.graphics.Bitmap;

/**
 * Ways a session hands out what it renders: every frame's texture ids, one saved picture, or a
 * photo taken from the next frame.
 */
public interface IInnoBufferOut {

    interface IFrameBufferCallListener {
        void FrameBufferCome(int[] buffer, int type, int width, int height, long timestampUs);
    }

    interface IImageProcessListener {
        void saveImage(Bitmap bitmap);
    }

    interface ITakePhotoListener {
        void takePhoto(Bitmap bitmap);
    }
}

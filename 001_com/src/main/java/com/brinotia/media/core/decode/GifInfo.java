/*
 * Holds a GIF frame's size, pixel bytes and timestamp behind getters.
 */
package com.brinotia.media.core.decode;

public class GifInfo {
    private int mWidth = 0;
    private int mHeight = 0;
    private byte[] mOutBuffer;

    private long mTimeStamp;

    public GifInfo() {

    }

    public GifInfo(int width, int height) {
        mWidth = width;
        mHeight = height;
        // The buffer holds 4 bytes per pixel and is allocated only when both sides are non-zero,
        // so 100×50 gives 20000 bytes. Otherwise getFrame returns null.
        if(mWidth != 0 && mHeight != 0) {
            mOutBuffer= new byte[mWidth * mHeight * 4];
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public byte[] getFrame() {
        return mOutBuffer;
    }

    public long getPTS() {
        return mTimeStamp;
    }
}

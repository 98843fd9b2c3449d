/*
 * An immutable width and height pair, held as floats and fixed when constructed.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

public class InnoSize {
    private final float mWidth;
    private final float mHeight;

    public InnoSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}

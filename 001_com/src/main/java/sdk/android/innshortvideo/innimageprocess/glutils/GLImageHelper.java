/*
 * Turns an Android bitmap into a GL texture with linear filtering and edge clamping, returning the
 * new id to the caller, who owns it and must delete it on the same context.
 */
package sdk.android.innshortvideo.innimageprocess.glutils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class GLImageHelper {

    /**
     * Uploads the bitmap into a new 2D texture on the current GL context.
     *
     * @return the texture id, or 0 for a missing or recycled bitmap
     */
    public static int bitmapToTexture(Bitmap bitmap) {
        // GL never hands out 0 as a texture name, so callers can test the result against 0.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinding means later texture calls on this unit cannot alter the new texture by
        // accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return texture[0];
    }
}

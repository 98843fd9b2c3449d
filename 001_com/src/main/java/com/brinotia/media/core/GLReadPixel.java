/*
 * Reads the current GL framebuffer, converts it to an upright ARGB bitmap and saves it as a JPEG
 * at quality 100; a write error is only printed.
 */
package com.brinotia.media.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

public class GLReadPixel {
        public static void readPixel(String path, int width, int height) {

        IntBuffer buf = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        GLES20.glFinish();

        // RGBA -> ARGB (swap red and blue) and flip vertically
        int[] pixelsBuffer = new int[width * height];
        int []a = buf.array();
        for(int i=0;i<height;i++){
            for(int j=0;j<width;j++){
                // pb moves bits 16–23 down to the low byte and pr lifts the low byte to bits
                // 16–23, while green and alpha stay. Alpha is then forced opaque. GL row 0 is the
                // bottom, so with height 480 row 0 lands at row 479.
                int pix=a[i*width+j];
                int pb=(pix>>16)&0xff;
                int pr=(pix<<16)&0x00ff0000;
                int pix1=(pix&0xff00ff00) | pr | pb;
                pixelsBuffer[(height-i-1)*width+j]=pix1|0xff000000;
            }
        }
        Bitmap result = Bitmap.createBitmap(pixelsBuffer, width, height,  Bitmap.Config.ARGB_8888);
        try (FileOutputStream fos = new FileOutputStream(path)) {
            result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}

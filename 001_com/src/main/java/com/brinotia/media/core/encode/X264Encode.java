/*
 * Bridges VideoEncode to a native encoder held as a handle. The constructor creates the handle,
 * start configures it, encode reads a texture back as RGBA bytes and passes them on, and stop
 * stops and releases it. A handle of 0 marks the encoder unusable, because creation failed or stop
 * already ran, and every method checks it under the object's lock. The framebuffer and pixel
 * buffer are kept between frames and rebuilt only when missing or when the frame size changes.
 */
package com.brinotia.media.core.encode;

import android.opengl.EGLContext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Software H.264 path, used when MediaCodec cannot take the requested size or rate. encode()
 * runs on the caller's GL thread (where textureId is valid): the texture is read back through a
 * framebuffer as RGBA and handed to the native x264 wrapper, which calls onEncoded for every
 * output buffer (type: 0 config, 1 key frame, 2 other).
 */
public class X264Encode implements VideoEncode {
    private final boolean mIsAsync;
    /**
     * Holds the native encoder's handle, where 0 means there is none.
     */
    private long mHandle;
    private int mFrameBuffer;
    private ByteBuffer mPixels;
    private VideoEncodeCallback mCallback;

    public X264Encode(EGLContext sharedContext, boolean isAsync) {
        mIsAsync = isAsync;
        mHandle = _create();
    }

    @Override
    public int start(int width, int height, int bitRate, int frameRate, int gop) {
        synchronized (this) {
            // After stop the handle is 0, so a stopped encoder cannot restart and a new object is
            // needed.
            if (mHandle == 0) {
                return -1;
            }
            return _start(mHandle, width, height, bitRate, frameRate, gop, mIsAsync);
        }
    }

    @Override
    public int encode(int textureId, int width, int height, long ptsMs) {
        synchronized (this) {
            // Bad arguments or a missing handle return -1 before any GL call.
            if (mHandle == 0 || textureId == 0 || width <= 0 || height <= 0) {
                return -1;
            }
            if (mFrameBuffer == 0) {
                int[] fbo = new int[1];
                GLES20.glGenFramebuffers(1, fbo, 0);
                mFrameBuffer = fbo[0];
            }
            // Holds 4 bytes per pixel, so 720x1280 needs 3686400 bytes; the buffer is reallocated
            // only when that size changes.
            if (mPixels == null || mPixels.capacity() != width * height * 4) {
                mPixels = ByteBuffer.allocateDirect(width * height * 4);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureId, 0);
            // glReadPixels fills the buffer from its current position, and rows come bottom row
            // first, as GL stores them.
            mPixels.position(0);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixels);
            // Binding 0 returns the caller to the default framebuffer for its own drawing.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // The native method takes a byte array, so the pixels are copied into a new array for
            // every frame.
            byte[] rgba = new byte[width * height * 4];
            mPixels.position(0);
            mPixels.get(rgba);
            return _encode(mHandle, rgba, width, height, ptsMs);
        }
    }

    @Override
    public void setVideoEncodeCallback(VideoEncodeCallback callback) {
        synchronized (this) {
            mCallback = callback;
        }
    }

    /**
     * Called by the native encoder.
     */
    private void onEncoded(int type, byte[] data, long ptsMs) {
        // The callback is read once into a local so it cannot become null between the check and
        // the call. The type must be 0 to 2 to index FrameType.
        VideoEncodeCallback callback = mCallback;
        if (callback != null) {
            callback.onVideoEncode(FrameType.values()[type], data, ptsMs);
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            if (mHandle == 0) {
                return;
            }
            _stop(mHandle);
            _release(mHandle);
            mHandle = 0;
            // Deleting the framebuffer needs the GL context that made it, so stop must run on that
            // GL thread once encode has run.
            if (mFrameBuffer != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
                mFrameBuffer = 0;
            }
            mCallback = null;
        }
    }

    private native long _create();

    private native int _start(long handle, int width, int height, int bitRate, int fps, int gop, boolean async);

    private native int _encode(long handle, byte[] rgba, int width, int height, long ptsMs);

    private native void _stop(long handle);

    private native void _release(long handle);
}

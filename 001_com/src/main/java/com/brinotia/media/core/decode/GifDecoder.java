/*
 * Wraps a native GIF decoder. init passes a fresh GifInfo with the file path to native code and
 * returns it, decodeFrame decodes into a caller-supplied GifInfo, reset2Begin rewinds to the
 * start, and release frees the handle.
 */
package com.brinotia.media.core.decode;

public class GifDecoder {

    public static final int GIF_DECODER_ERR = -1;
    public static final int GIF_DECODER_SUCC = 0;
    public static final int GIF_DECODER_EOF = 1;
    public static final int GIF_DECODER_TRAILER = 2;

    private long mHandle;

    private int mGifWidth = 0;
    private int mGifHeight = 0;

    private final static String TAG = "HLGifDecoder";

    public GifInfo init(String filePath) {
        GifInfo info = new GifInfo();
        mHandle = _init(filePath, info);

        // Any handle of 0 or below counts as failure. Callers then get null here, and the other
        // calls return -1, the same value as GIF_DECODER_ERR.
        if (mHandle <= 0) {
            return null;
        }

        return info;
    }

    public int decodeFrame(GifInfo info) {
        if (mHandle <= 0) {
            return -1;
        }

        return _decodeVideo(mHandle, info);
    }

    public int reset2Begin() {
        if (mHandle <= 0) {
            return -1;
        }

        return _resettoBegin(mHandle);
    }

    public void release() {
        _release(mHandle);
        mHandle = 0;
    }

    private native long _init(String filePath, GifInfo info);

    private native int _decodeVideo(long handle, GifInfo info);

    private native int _resettoBegin(long handle);

    private native void _release(long handle);
}

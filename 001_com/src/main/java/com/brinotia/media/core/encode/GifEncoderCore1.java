/*
 * Java front for a native GIF encoder reached through a long handle. startEncoding creates the
 * handle, initializes it with the size and fps, and opens the output. encode forwards frame bytes
 * with a timestamp. stopEncoding releases the handle and resets it to 0.
 */
package com.brinotia.media.core.encode;

public class GifEncoderCore1 {

    private long mHandle;

    /**
     * @param outPath 输出文件名
     */
    public int startEncoding(String outPath, int width, int height, int fps) {
        // A second start while a handle exists returns -1, so stopEncoding must come first.
        if (mHandle != 0) {
            return -1;
        }
        mHandle = create();
        int ret = init(mHandle, width, height, fps);
        if (ret != 0) {
            return ret;
        }
        return startEncoding(mHandle, outPath);
    }

    /**
     * 送帧编码
     *
     * @param gif 待编码的帧数据
     * @return 0成功
     */
    public int encode(byte[] gif, long ptsMs) {
        if (mHandle == 0) {
            return -1;
        }
        return encode(mHandle, gif, ptsMs);
    }

    /**
     * 结束编码
     */
    public void stopEncoding() {
        if (mHandle == 0) {
            return;
        }
        stopEncoding(mHandle);
        mHandle = 0;
    }

    private native long create();

    private native void stopEncoding(long handle);

    private native int startEncoding(long handle, String outPath);

    private native int init(long handle, int width, int height, int fps);

    private native int encode(long handle, byte[] pixels, long ptsMs);
}

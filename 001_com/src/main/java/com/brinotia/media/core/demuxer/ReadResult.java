/*
 * Holds a packet's data, valid size and pts, with getters only.
 */
package com.brinotia.media.core.demuxer;

/**
 * One decoded packet, reused across reads and filled in by the native reader: pcm/frame bytes,
 * their valid size and pts in milliseconds.
 */
public class ReadResult {
    private byte[] mBuffer;
    private int mSize;
    private long mPts;

    public byte[] getBuffer() {
        return mBuffer;
    }

    /**
     * Only the first getSize bytes of the buffer are valid; a caller that keeps them must copy
     * them before the next read reuses the buffer.
     */
    public int getSize() {
        return mSize;
    }

    public long getPts() {
        return mPts;
    }
}

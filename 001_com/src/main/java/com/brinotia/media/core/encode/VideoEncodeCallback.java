/*
 * Receives each encoded video buffer with its FrameType and pts in milliseconds.
 */
package com.brinotia.media.core.encode;

public interface VideoEncodeCallback {
    void onVideoEncode(FrameType type, byte[] data, long ptsMs);
}

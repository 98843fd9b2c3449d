/*
 * Contract of a video encoder: start with size and rates, then encode textures; output goes to
 * VideoEncodeCallback.
 */
package com.brinotia.media.core.encode;

/**
 * Encodes GL textures; bitRate in kbps, gop in seconds, timestamps in milliseconds.
 */
public interface VideoEncode {
    int start(int width, int height, int bitRate, int frameRate, int gop);

    int encode(int textureId, int width, int height, long ptsMs);

    void setVideoEncodeCallback(VideoEncodeCallback callback);

    void stop();
}

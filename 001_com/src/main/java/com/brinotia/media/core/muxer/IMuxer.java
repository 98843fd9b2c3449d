/*
 * Methods cover init with the output path, video and audio parameters, start, the video codec
 * config, per-track samples, stop, release, and a listener.
 */
package com.brinotia.media.core.muxer;

/**
 * A sink for encoded samples: track 0 is video (H.264), track 1 audio (AAC); pts in milliseconds.
 */
public interface IMuxer {
    boolean init(String path, int vWidth, int vHeight, int fps, int vBitRate, int rotate, int aBitRate, int aChannelCnt, int aSampleRate);

    void setListener(IMuxerListener listener);

    int start();

    boolean setVideoExtraData(byte[] extraData);

    boolean writeSimpleData(int trackIndex, byte[] data, long pts, boolean isKeyFrame);

    void stop();

    void release();
}

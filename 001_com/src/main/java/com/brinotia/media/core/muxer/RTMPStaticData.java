/*
 * Plain public counters with no logic; drop totals are long, while bitrate and frame rates are
 * int.
 */
package com.brinotia.media.core.muxer;

/**
 * Push statistics filled in by the native RTMP sender.
 */
public class RTMPStaticData {
    public int mUploadBitrate;
    public long mTotalDropBytes;
    public long mTotalDropVideoPackets;
    public long mTotalDropAudioPackets;
    public int mVideoUploadFps;
    public int mAudioUploadFps;
}

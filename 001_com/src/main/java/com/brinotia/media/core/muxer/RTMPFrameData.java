/*
 * Public fields only, with no checks; the caller fills one per frame, sending SPS, PPS and audio
 * header beside the payload and its timestamp.
 */
package com.brinotia.media.core.muxer;

/**
 * One frame handed to the native RTMP sender: mFrameType 1 video, 0 audio; mISKeyFrame 1 or 0.
 */
public class RTMPFrameData {
    public int mFrameType;
    public int mISKeyFrame;
    public byte[] mSPS;
    public byte[] mPPS;
    public byte[] mAudioHeader;
    public byte[] mFrameData;
    public long mTimeStamp;
}

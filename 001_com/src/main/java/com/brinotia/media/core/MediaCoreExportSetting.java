/*
 * Plain holder of export parameters. The defaults give 720x1280 video at 25 fps and 1200 kbps,
 * with mono 16-bit 44.1 kHz audio at 64 kbps.
 */
package com.brinotia.media.core;

import com.brinotia.media.core.encode.GifEncoderCore2;

/**
 * Export settings read by MediaCoreExport; bit rates in kbps, gop in seconds.
 */
public class MediaCoreExportSetting {
    /**
     * At 25 fps, a 2 second gop means a key frame every 50 frames.
     */
    public float mGop = 2.0f;
    public float mVideoFps = 25.0f;
    public int mVideoWidth = 720;
    public int mVideoHeight = 1280;
    public int mVideoBitRate = 1200;
    public int mEncodeMode = 1;
    /** 0: hardware (MediaCodec), 1: software (x264) */
    public int mEncoderType = 0;

    public int mAudioBitRate = 64;
    public int mChannelCnt = 1;
    public int mSampleRate = 44100;
    public int mSampleBits = 16;

    /** 0: mp4 file, 1: rtmp push, 2: gif */
    public int mOutputType = 0;
    public GifEncoderCore2.EncodingType mGifEncodeType = GifEncoderCore2.EncodingType.ENCODING_TYPE_SIMPLE_FAST;
}

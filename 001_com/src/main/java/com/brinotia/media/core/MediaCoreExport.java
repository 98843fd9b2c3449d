/*
 * Runs one export job. Raw video frames and PCM audio come in through sendVideoFrame and
 * sendAudioFrame. Video is thinned to the configured frame rate, and audio can be reprocessed with
 * rebuilt timestamps. Both go to encoders whose callbacks pass the encoded packets to an Mp4Muxer
 * or RTMPPusher, or, for output type 2, to a GifEncode that has no muxer. Callers set the EGL
 * context and settings, then call startExport, feed frames while started, and finish with
 * stopExport, which tears everything down and resets timing state. Push timestamp bookkeeping
 * survives a stop, so a later push continues after the earlier one.
 */
package com.brinotia.media.core;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.opengl.EGLContext;
import android.os.Build;
import android.util.Log;
import android.util.Range;

import com.brinotia.media.core.base.AudioProcess;
import com.brinotia.media.core.encode.AudioEncode;
import com.brinotia.media.core.encode.AudioEncodeCallback;
import com.brinotia.media.core.encode.AudioHWEncode;
import com.brinotia.media.core.encode.FrameType;
import com.brinotia.media.core.encode.GifEncode;
import com.brinotia.media.core.encode.VideoEncode;
import com.brinotia.media.core.encode.VideoEncodeCallback;
import com.brinotia.media.core.encode.VideoHWEncode;
import com.brinotia.media.core.encode.X264Encode;
import com.brinotia.media.core.muxer.IMuxer;
import com.brinotia.media.core.muxer.IMuxerListener;
import com.brinotia.media.core.muxer.Mp4Muxer;
import com.brinotia.media.core.muxer.RTMPPusher;

/**
 * The class is both the export entry point and the callback target of its own encoders and muxer,
 * so mStart gates input frames and encoded output alike. mCurAudioPtsUs uses -123456 to mean no
 * processed audio seen yet, mFirstVideoPts uses -1 the same way, and mFirstAudioPtsMs stays 0
 * until the audio callback records a value after resetVideoFrame.
 */
public class MediaCoreExport implements IMediaCoreExport,AudioEncodeCallback,
        VideoEncodeCallback,IMuxerListener {
    private static String TAG = "MediaCoreExport";
    /**
     * context
     */
    private EGLContext mSharedContext;
    /**
     * audio encoder
     */
    private AudioEncode mAudioEncoder;
    /**
     * audio process
     */
    private AudioProcess mAudioProcess;
    /**
     * video encoder
     */
    private VideoEncode mVideoEncoder;
    /**
     * muxer
     */
    private IMuxer mMuxer;
    /**
     * 音频当前pts
     */
    private long mCurAudioPtsUs = -123456;
    /**
     * 当前输入前处理器的数据大小
     */
    private long mInputTotalBytes = 0;
    /**
     * 当前前处理器输出的数据大小
     */
    private long mOutTotalBytes = 0;
    /**
     * 第一帧音频pts
     */
    private long mFirstAudioPtsUs = 0;
    /**
     * 音频是否走前处理逻辑
     */
    private boolean mIsPPAudioOn = false;
    /**
     * export setting
     */
    private MediaCoreExportSetting mSetting;
    /**
     * if start export, frame data
     */
    private boolean mStart = false;
    /**
     * if async export
     */
    private boolean mIsAsync = false;
    /**
     * 是否有音频轨道
     */
    private boolean mHasAudioTrack = true;
    /**
     * 复用器是否已启动
     */
    private boolean mMuxStarted = false;

    /**
     * 预期编码帧率
     */
    private float mVideoFps = 25;
    /**
     * 丢帧数目
     */
    private long mDropFrames = 0;
    /**
     * 编码数目
     */
    private long mEncodeFrames = 0;
    /**
     * 第一帧视频pts
     */
    private long mFirstVideoPts = -1;
    /**
     * 第一帧音频pts
     */
    private long mFirstAudioPtsMs = 0;
    /**
     * 是否重置视频
     */
    private boolean mResetVideoFrame = false;

    /*******************************************pusher only!!!!!!************************************/
    //最后的推流时间戳
    private long mTheLastPusherTimeStampUs = 0;
    //推流停止时的系统时间
    private long mPusherStopSystemTimeUs = 0;
    //再次推流时的时间戳偏移
    private long mRePusherOffsetTimeStampUs = 0;
    /**
     * callback
     */
    //导出回调
    private IMediaCoreExportListener mExportListener;

    /**
     * init egl context
     * @param ctx
     */
    @Override
    public void initEGLContext(EGLContext ctx) {
        // The context is only stored here; startEncodeVideo and startGifExport create no video
        // encoder while it is null.
        mSharedContext = ctx;
    }

    /**
     * init export info
     * @param settings
     * @param isAsync
     */
    @Override
    public void initExportInfo(MediaCoreExportSetting settings, boolean isAsync) {
        // This must run before startExport and the frame methods, which all read mSetting; zeroing
        // the counters makes the drop check measure against the new rate.
        mSetting = settings;
        mVideoFps = mSetting.mVideoFps;
        mDropFrames = 0;
        mEncodeFrames = 0;
        mIsAsync = isAsync;
    }

    /**
     * set audio processing
     * @param ppOn
     */
    @Override
    public void setAudioPostProcess(boolean ppOn) {
        mIsPPAudioOn= ppOn;
    }

    /**
     * set export listener
     * @param listener
     */
    @Override
    public void setListener(IMediaCoreExportListener listener) {
        mExportListener = listener;
    }

    /**
     * reset video data
     */
    @Override
    public void resetVideoFrame() {
        // Clearing the first pts and the counter restarts the frame-rate measurement, and the flag
        // set below makes sendVideoFrame hold frames until an encoded audio packet sets
        // mFirstAudioPtsMs.
        mFirstVideoPts = -1;
        mEncodeFrames = 0;
        mFirstAudioPtsMs = 0;
        if (mVideoEncoder != null) {
            mVideoEncoder.encode(0, 0, 0, 0);
        }
        mResetVideoFrame = true;
    }

    /**
     * sendVideoFrame
     *
     * @param frameData
     * @param ptsMs
     * @param width
     * @param height
     */
    @Override
    public void sendVideoFrame(int frameData, long ptsMs, int width, int height) {
        // Frames arriving before startExport or after stopExport are discarded, as is every frame
        // when no video encoder was created.
        if (!mStart) {
            return;
        }
        if (mVideoEncoder != null) {
            //need to drop frame if actual frame rate is higher than expect frame rate
            if (mFirstVideoPts < 0) {
                mFirstVideoPts = ptsMs;
            }
            // The rate is frames encoded so far over seconds since the first frame. At a target of
            // 25, 10 frames at 300 ms past the first give 33.3, so the frame is dropped; at 400 ms
            // they give 25 and it is kept. The first frame yields 0/0, which is NaN, and NaN > fps
            // is false, so it is encoded.
            float actualFps = mEncodeFrames / (float) ((ptsMs - mFirstVideoPts) / 1000.0);
            if (actualFps > mVideoFps) {
                mDropFrames += 1;
                Log.d(TAG, "the frame need be dropped, timeStamp(s):" + (ptsMs - mFirstVideoPts) / 1000
                    + ",fps:" + mVideoFps + ",actualFps:" + actualFps + ",encodeFrames:" + mEncodeFrames);
                return;
            }
            //when reset video frame, need to wait for audio
            if (mResetVideoFrame) {
                // Frames skipped while waiting for audio are counted neither in mDropFrames nor in
                // mEncodeFrames.
                if (mFirstAudioPtsMs == 0) {
                    return;
                } else {
                    mResetVideoFrame = false;
                }
            }
            mEncodeFrames += 1;
            Log.e(TAG, "send raw data, video pts:" + ptsMs);
            mVideoEncoder.encode(frameData, width, height, ptsMs);
            // GifEncode is given no encode callback, so GIF progress is reported here from the
            // input pts instead of from onVideoEncode.
            if (mSetting.mOutputType == 2) {
                if (mExportListener != null) {
                    mExportListener.onWriteProgress(ptsMs, 0);
                }
            }
        }
    }

    /**
     * sendAudioFrame
     *
     * @param data
     * @param offset
     * @param size
     * @param ptsMs
     */
    @Override
    public void sendAudioFrame( byte[] data, int offset, int size,
                                                                   long ptsMs) {
        if (!mStart) {
            return;
        }
        if (!mHasAudioTrack) {
            return;
        }
        if (mAudioEncoder != null) {
            Log.e(TAG,"send raw data, audio pts:" + ptsMs);
            if (mIsPPAudioOn && mAudioProcess != null) {
                // A negative mCurAudioPtsUs means no processed chunk yet, so the first chunk
                // anchors the timeline at its own pts. Later chunks are stamped from the processed
                // bytes produced so far, because processing can change the byte count.
                if (mCurAudioPtsUs < 0) {
                    //第一帧，音频的pts完全由主动推进
                    //当音频不进行处理逻辑时,不需要计算当前音频数据pts
                    mCurAudioPtsUs = mFirstAudioPtsUs = ptsMs * 1000;
                } else {
                    //如果是经过处理逻辑的音频，则时间戳也脱离原来时间戳，用自己的方式来计算
                    long outPtsUs = mFirstAudioPtsUs +
                            mOutTotalBytes / 2 * 1000 * 1000
                                    / (mSetting.mChannelCnt * mSetting.mSampleRate);
                    // Example: with 2 channels at 44100 Hz and 88200 output bytes so far, 44100
                    // samples give 44100*1000000/88200 = 500000 us after the anchor.
                    mCurAudioPtsUs = outPtsUs;
                }
                //copy data before processing
                byte[] pcm = new byte[size];
                // Copying the slice gives process an array holding exactly size bytes starting at
                // offset, since it takes no offset arguments.
                System.arraycopy(data, offset, pcm, 0, size);
                byte[] outPcm = mAudioProcess.process(pcm);
                // A null result from the processor means the unprocessed input is encoded instead.
                if (outPcm == null) {
                    outPcm = pcm;
                }
                //T=(size/2*1000 * 1000)us/(channelCnt*sampleRate)
                long ptsUs = (size / 2L * 1000 * 1000) / (mSetting.mChannelCnt * mSetting.mSampleRate);
                //计算当前pts
                mInputTotalBytes += size;
                mOutTotalBytes += outPcm.length;
                // The computed position counts input bytes, so it follows the source clock,
                // whereas mCurAudioPtsUs counts output. ptsUs above is this chunk's duration: 4096
                // bytes of stereo 44100 Hz audio is 2048*1000000/88200 = 23219 us.
                long outPtsUs = (mFirstAudioPtsUs + mInputTotalBytes / 2 * 1000 * 1000
                    / (mSetting.mChannelCnt * mSetting.mSampleRate));
                long expectPtsUS = outPtsUs + 100000;//100ms
                long realPtsUs = ptsMs * 1000;
                // A rebase happens when the computed position plus 100 ms still ends before the
                // chunk's real end. Example: computed 1000000 us, real pts 1200 ms and a 23219 us
                // chunk give 1100000 < 1223219, so the timeline is re-anchored on the real pts.
                if (expectPtsUS < realPtsUs + ptsUs) {
                    //计算出的pts落后于实际pts，以实际pts重新作为计算基准
                    mCurAudioPtsUs = realPtsUs;
                    mFirstAudioPtsUs = realPtsUs;
                    // The counters keep the input-minus-output gap that the processor has not yet
                    // returned and count this chunk on both sides, so later stamps continue from
                    // the real pts.
                    mInputTotalBytes = mInputTotalBytes - mOutTotalBytes + size;
                    mOutTotalBytes = outPcm.length;
                    Log.w(TAG,"compute pts:" + (mFirstAudioPtsUs + mInputTotalBytes)
                            + ",is too different with actual pts:" + ptsMs);
                }
                // Processed audio is stamped with mCurAudioPtsUs, worked out before this chunk was
                // counted or set to the real pts by a rebase, and converted back to milliseconds.
                mAudioEncoder.encode(outPcm,0,outPcm.length, mCurAudioPtsUs / 1000);
            } else {
                // With processing off, the audio keeps its own pts. Resetting the anchor makes a
                // later switch to processing start a fresh timeline, and only the
                // input-minus-output gap stays in mInputTotalBytes.
                mCurAudioPtsUs = -123456;
                mFirstAudioPtsUs = 0;
                mInputTotalBytes -= mOutTotalBytes;
                mOutTotalBytes = 0;
                mAudioEncoder.encode(data,offset,size, ptsMs);
            }
        }
    }

    /**
     * check media codec support
     * @param width
     * @param height
     * @param bitRate
     * @param fps
     * @return
     */
    private boolean isMediaCodecSupport(int width, int height, int bitRate, int fps) {
        // Below Lollipop nothing is checked and hardware is assumed usable. Any encoder type with
        // video capabilities whose lower bound is at or above the request makes the whole check
        // fail, even if another encoder would fit. The request must also be within the upper
        // bounds of at least one encoder type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int count = MediaCodecList.getCodecCount();
            boolean withinUpperBounds = false;
            for (int i = 0; i < count; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder()) {
                    continue;
                }
                int upperWidth, lowerWidth, upperHeight, lowerHeight, upperFrameRate, lowerFrameRate;
                //check resolution support
                String[] types = info.getSupportedTypes();
                for (String type : types) {
                    MediaCodecInfo.CodecCapabilities codecCapabilities = info.getCapabilitiesForType(type);
                    MediaCodecInfo.VideoCapabilities videoCaps = codecCapabilities.getVideoCapabilities();
                    // Types with no video capabilities, such as audio encoder types, are skipped
                    // and neither pass nor fail the check.
                    if (videoCaps == null) {
                        continue;
                    }
                    boolean fits = true;
                    Range<Integer> lengthRange = videoCaps.getSupportedWidths();
                    if (lengthRange != null) {
                        lowerWidth = lengthRange.getLower();
                        upperWidth = lengthRange.getUpper();
                        // Example: a 1280x720, 30 fps request against a type with widths 2..4096,
                        // heights 2..2304 and frame rates 1..960 passes each lower check and fits
                        // every upper bound.
                        if (width <= lowerWidth) {
                            return false;
                        }
                        fits &= width <= upperWidth;
                    }
                    Range<Integer> heightRange = videoCaps.getSupportedHeights();
                    if (heightRange != null) {
                        lowerHeight = heightRange.getLower();
                        upperHeight = heightRange.getUpper();
                        if (height <= lowerHeight) {
                            return false;
                        }
                        fits &= height <= upperHeight;
                    }
                    Range<Integer> frameRateRange = videoCaps.getSupportedFrameRates();
                    if (frameRateRange != null) {
                        lowerFrameRate = frameRateRange.getLower();
                        upperFrameRate = frameRateRange.getUpper();
                        if (fps <= lowerFrameRate) {
                            return false;
                        }
                        fits &= fps <= upperFrameRate;
                    }
                    withinUpperBounds |= fits;
                }
            }
            return withinUpperBounds;
        }
        return true;
    }

    /**
     * start encode video
     */
    private void startEncodeVideo() {
        // An existing encoder is reused. Hardware is used only when mEncoderType is 0 and the
        // capability check passes; every other case uses X264Encode.
        if (mVideoEncoder == null && mSharedContext != null) {
            //根据编码方式，使用硬编或者x264编码
            boolean isSupport = isMediaCodecSupport(mSetting.mVideoWidth, mSetting.mVideoHeight,
                    mSetting.mVideoBitRate, (int) mSetting.mVideoFps);
            if (mSetting.mEncoderType == 0 && isSupport) {
                mVideoEncoder = new VideoHWEncode(mSharedContext, mIsAsync);
            } else {
                mVideoEncoder = new X264Encode(mSharedContext, mIsAsync);
            }
            // Registering this object sends encoded packets to onVideoEncode, where the first
            // CONFIG packet starts the muxer.
            mVideoEncoder.setVideoEncodeCallback(this);
            mVideoEncoder.start(mSetting.mVideoWidth, mSetting.mVideoHeight, mSetting.mVideoBitRate,
                    (int) mSetting.mVideoFps, (int) mSetting.mGop);
        }
    }

    /**
     * start video export
     * @param jobID
     */
    private void startVideoExport(String jobID) {
        // A repeated startExport while running is ignored, so encoders and muxer are created at
        // most once per start.
        if (mStart) {
            return;
        }
        // The processor is created whatever setAudioPostProcess chose; sendAudioFrame decides per
        // chunk whether to use it.
        if (mAudioProcess == null) {
            mAudioProcess = new AudioProcess(mSetting.mSampleRate);
        }
        startEncodeVideo();
        if (mAudioEncoder == null && mHasAudioTrack) {
            mAudioEncoder = new AudioHWEncode();
            mAudioEncoder.setAudioCallback(this);
            mAudioEncoder.start(mSetting.mChannelCnt, mSetting.mAudioBitRate, mSetting.mSampleRate);
        }
        if (mMuxer == null) {
            // Output type 0 writes MP4; any other value reaching this method pushes through
            // RTMPPusher.
            if (mSetting.mOutputType == 0) {
                mMuxer = new Mp4Muxer();
            } else {
                mMuxer = new RTMPPusher();
            }
            // The muxer is initialised here but not started; onVideoEncode starts it when the
            // first CONFIG packet arrives.
            mMuxer.setListener(this);
            mMuxer.init(jobID,
                    mSetting.mVideoWidth, mSetting.mVideoHeight,
                    (int) mSetting.mVideoFps, mSetting.mVideoBitRate,
                    0, mSetting.mAudioBitRate, mSetting.mChannelCnt, mSetting.mSampleRate);
        }
        //再次推流时，调整时间戳偏移
        if (mSetting.mOutputType == 1) {
            // A nonzero last timestamp means an earlier push ran, so the offset becomes that
            // timestamp plus the wall time since stopExport recorded mPusherStopSystemTimeUs.
            // Example: a last push at 10000000 us and a 3 s pause give 13000000 us, so a new
            // packet at 0 ms goes out at 13000 ms.
            if (mTheLastPusherTimeStampUs != 0) {
                mRePusherOffsetTimeStampUs = mTheLastPusherTimeStampUs +
                        (System.nanoTime() / 1000 - mPusherStopSystemTimeUs);
            }
        }
        mStart = true;
    }

    /**
     * start gif export
     * @param jobID
     */
    private void startGifExport(String jobID) {
        if (mStart) {
            return;
        }

        // The GIF path creates no audio encoder and no muxer, and GifEncode gets no callback, so
        // onVideoEncode and onAudioEncode never run for it.
        if (mVideoEncoder == null && mSharedContext != null) {
            mVideoEncoder = new GifEncode(mSharedContext,
                    jobID, mSetting.mEncodeMode, mIsAsync,
                    mSetting.mGifEncodeType);
            mVideoEncoder.start(
                    mSetting.mVideoWidth, mSetting.mVideoHeight, mSetting.mVideoBitRate,
                    (int) mSetting.mVideoFps, (int) mSetting.mGop);
        }
        mStart = true;
    }

    /**
     * start export
     * @param jobID
     */
    @Override
    public void startExport(String jobID) {
        // mSetting must already be set by initExportInfo, or this dereference fails.
        if (mSetting.mOutputType == 2) {
            startGifExport(jobID);
        } else {
            startVideoExport(jobID);
        }
    }

    /**
     * stop export
     */
    @Override
    public void stopExport() {
        if (!mStart) {
            return;
        }
        // Encoders stop before the muxer, and mStart stays true until the end, so packets the
        // callbacks receive while encoders stop can still be written.
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
            mVideoEncoder = null;
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder = null;
        }
        if (mMuxer != null) {
            mMuxer.stop();
            mMuxer.release();
            mMuxer = null;
        }
        if (mAudioProcess != null) {
            mAudioProcess.release();
            mAudioProcess = null;
            mCurAudioPtsUs = -123456;
            mInputTotalBytes = 0;
            mOutTotalBytes = 0;
            mFirstAudioPtsUs = 0;
        }
        mEncodeFrames = 0;
        mFirstVideoPts = -1;
        mFirstAudioPtsMs = 0;
        mResetVideoFrame = false;
        // For pushing, the stop time is kept so startVideoExport can extend the timestamp offset
        // by the paused wall time.
        if (mSetting.mOutputType == 1) {
            //停止推流时，记录停止推流时的系统时间
            mPusherStopSystemTimeUs = System.nanoTime() / 1000;
        } else {
            //非推流时，重置最后一次时间戳，不用于修正后续时间戳
            mTheLastPusherTimeStampUs = 0;
        }
        if (mExportListener != null) {
            mExportListener.onWriteCompleted();
        }
        mMuxStarted = false;
        mStart = false;
    }

    /**
     * on audio encode
     * @param data
     * @param ptsMs
     */
    @Override
    public void onAudioEncode(byte[] data, long ptsMs) {
        if(!mStart) {
            return;
        }
        if (mMuxer != null) {
            // While the reset flag is set, each encoded audio packet updates mFirstAudioPtsMs,
            // even before the muxer starts; a nonzero value lets sendVideoFrame resume.
            if (mResetVideoFrame) {
                //if reset video frame, so had change first audio pts to support resetVideoFrame
                mFirstAudioPtsMs = ptsMs;
            }
            // Audio encoded before the first video CONFIG packet starts the muxer is dropped.
            if (!mMuxStarted) {
                Log.i(TAG, "muxer is not started, drop audio frame");
                return;
            }
            // The stored last timestamp already includes the offset, so successive stops and
            // restarts keep adding to it.
            if (mSetting.mOutputType == 1) {
                //如果是推流，需记录最后一次推流时间戳
                mTheLastPusherTimeStampUs = mRePusherOffsetTimeStampUs + ptsMs * 1000;
                //用户推流时，如果有停止推流的操作，需要根据停止推流的时间戳，对此次推流时间戳进行修正
                //修正模式：Time(new) = (Time(old) + Offset(stop timeStamp))
                ptsMs += mRePusherOffsetTimeStampUs / 1000;
            }
            // Audio goes to track 1 with the final flag always true; video uses track 0.
            mMuxer.writeSimpleData(1, data, ptsMs, true);
        }
    }

    /**
     * on video encode
     * @param type
     * @param data
     * @param ptsMs
     */
    @Override
    public void onVideoEncode(FrameType type, byte[] data, long ptsMs) {
        if(!mStart) {
            return;
        }
        if (mMuxer != null) {
            // Until the first CONFIG packet the muxer is not running and every other video packet
            // is dropped; the CONFIG packet is stored as extra data, not written as a sample.
            if (!mMuxStarted) {
                //复用器未启动时，收到sps、pps后启动复用器，其余数据丢弃
                if (type == FrameType.CONFIG) {
                    mMuxer.setVideoExtraData(data);
                    mMuxer.start();
                    mMuxStarted = true;
                } else {
                    Log.i(TAG, "muxer is not start, drop video frame");
                    return;
                }
            } else {
                //复用器已启动，直接写数据
                if (mSetting.mOutputType == 1) {
                    //如果是推流，需记录最后一次推流时间戳
                    mTheLastPusherTimeStampUs = mRePusherOffsetTimeStampUs + ptsMs * 1000;
                    //用户推流时，如果有停止推流的操作，需要根据停止推流的时间戳，对此次推流时间戳进行修正
                    //修正模式：Time(new) = (Time(old) + Offset(stop timeStamp))
                    ptsMs += mRePusherOffsetTimeStampUs / 1000;
                }
                // Later CONFIG packets replace the extra data; other packets go to track 0,
                // flagged only when they are IDR frames.
                if (type == FrameType.CONFIG) {
                    mMuxer.setVideoExtraData(data);
                } else {
                    mMuxer.writeSimpleData(0, data, ptsMs, type == FrameType.IDR);
                }
                //write file and listener write progress
                if (mExportListener != null) {
                    // Progress reports the pts after any push offset has been added.
                    mExportListener.onWriteProgress(ptsMs, 0);
                }
            }
        }
    }

    /**
     * pusher status
     * @param msgType
     * @param error
     * @param param0
     */
    @Override
    public void onStatusPusher(int msgType, int error, int param0) {
        // Pusher status codes are forwarded unchanged to the listener, when one is set.
        if (mExportListener != null) {
            mExportListener.onPusherStatus(msgType, error ,param0);
        }
    }

    /**
     * write file status
     * @param msgType
     * @param error
     * @param param0
     */
    @Override
    public void onStatusWriteFile(int msgType, int error, int param0) {
    }


}

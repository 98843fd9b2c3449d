/*
 * Records or pushes what the camera renders by attaching a texture output to the end of the filter
 * chain (the last filter, or the camera source when there are none) and passing each texture to a
 * MediaCoreExport encoder that shares the render thread's EGL context. Audio comes from one of two
 * places. If the camera has a background music file, a MusicDecoder is decoded in step with the
 * video and its frames are sent before each video frame. Otherwise an ImageProcessAudioSource
 * delivers captured audio through encodeAudioFrame. Starting sets up the wiring and the shared
 * timing fields, and stopping undoes the wiring and resets those fields. Export callbacks reach
 * the session listener as status codes posted through HandlerListener.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.util.Log;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVUtils.HandlerListener;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoMediaUtils;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.brinotia.media.core.IMediaCoreExport;
import com.brinotia.media.core.IMediaCoreExportListener;
import com.brinotia.media.core.MediaCoreExport;
import com.brinotia.media.core.demuxer.MusicDecoder;
import com.brinotia.media.core.demuxer.ReadResult;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.glutils.GLImageContext;
import sdk.android.innshortvideo.innimageprocess.input.GLImageCamera;
import sdk.android.innshortvideo.innimageprocess.input.ImageProcessAudioSource;
import sdk.android.innshortvideo.innimageprocess.listener.IGLCameraListener;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessAudioEncodeTarget;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessBufferOut;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessTextureOut;

/**
 * 拍摄直播模块
 */
public class InnoCameraSession extends InnoCommonSession
        implements ImageProcessBufferOut.GLFrameBufferOutListener, ImageProcessBufferOut.OnTakePhotoListener,
        ImageProcessTextureOut.TextureOutListener, IImageProcessAudioEncodeTarget,
        IMediaCoreExportListener, IGLCameraListener {

    /**
     * Compared with the return value of MusicDecoder.decode; when it matches, decodeAudio treats
     * the music as finished and loops it.
     */
    private static final int END_OF_STREAM = -541478725;
    /**
     * Set on each start; the export callbacks below only notify it when it is non-null.
     */
    private IInnoAVSessionListener mListener;
    /**
     * Set when the first recorded video frame starts the audio source, so startRecording runs once
     * per recording. It is cleared when recording stops.
     */
    private boolean mIsAudioSrcStart = false;
    private ImageProcessAudioSource mAudioSrc = null;
    private boolean mIsBlueToothHeadSetSupport = false;

    private IMediaCoreExport mExport = null;
    private MusicDecoder mMusicDecoder;
    /**
     * Kept so that a later startRecordInternal can apply it to the encoder.
     */
    private boolean mIsPPAudioOn = false;

    private ImageProcessBufferOut mBufferOut = null;
    private ImageProcessTextureOut mTextureOut = null;
    private boolean mIsRecording = false;
    private IInnoBufferOut.IFrameBufferCallListener mFrameBufferListener = null;
    private IInnoBufferOut.ITakePhotoListener mTakePhotoListener = null;
    /**
     * The music time range and times are compared with the video offset divided by 1000, which is
     * the value sent to the encoder as the video timestamp.
     */
    private int mMusicStartTime;
    private int mMusicEndTime;
    /**
     * Reused for every decode call instead of allocating a result per audio frame.
     */
    private final ReadResult mReadResult = new ReadResult();
    private int mMusicLoopCnt = 0;
    /**
     * -1 until the first video frame arrives; every later video timestamp is sent as an offset
     * from it.
     */
    private long mFirstVideoPts = -1;
    /**
     * The last audio and video timestamps sent; -1 means none yet. They are used to drop frames
     * that would go backwards.
     */
    private long mCurAudioPtsUs = -1;
    private long mCurVideoPtsUs = -1;
    /**
     * Total length of the loops already played, added to the decoder pts so music timestamps keep
     * rising across loops. With range 3000..10000, the first loop adds 7000, so pts 500 on the
     * second pass becomes 7500.
     */
    private long mBGMPastDuration;
    /**
     * Read from getDuration after addMusic and reset to 0 on stop; it is also the end of the range
     * used after looping.
     */
    private int mMusicDuration;
    private long mMusicCurrentTime;

    /**
     *
     *   构造方法
     *  @param context 上下文
     */
    public InnoCameraSession(Context context) {
        super(context);

        // Holds frame and photo output; changePipeline attaches it to the end of the chain.
        mBufferOut = new ImageProcessBufferOut(ImageProcessBufferOut.IMG_BUFFER_TYPE_TEXTURE);
    }

    @Override
    public void setFrameBufferCallback(IInnoBufferOut.IFrameBufferCallListener cb) {
        mFrameBufferListener = cb;
        // Registers this session so frames arrive in FrameBufferCome and are forwarded to the
        // callback stored above.
        mBufferOut.setListener(this);
    }

    @Override
    public void takePhoto(IInnoBufferOut.ITakePhotoListener cb) {
        mTakePhotoListener = cb;
        // Photos come back through onTakePhoto, which hands them to the stored callback.
        mBufferOut.setOnTakePhotoListener(this);
    }

    @Override
    protected void changePipeline() {
        // The last filter is the end of the chain; with no filters the source itself is. The
        // preview and both outputs are attached there.
        ArrayList<BasicFilter> filters = mFilterManager.listFilters();
        if (filters.size() > 0) {
            BasicFilter last = filters.get(filters.size() - 1);
            if (mPreview != null) {
                mPreview.bindToImageProcessSource(last);
            }
            if (mBufferOut != null) {
                last.addTarget(mBufferOut);
            }
            if (mTextureOut != null) {
                last.addTarget(mTextureOut);
            }
        } else {
            if (mPreview != null) {
                mPreview.bindToImageProcessSource(mSource);
            }
            if (mBufferOut != null) {
                mSource.addTarget(mBufferOut);
            }
            if (mTextureOut != null) {
                mSource.addTarget(mTextureOut);
            }
        }
    }

    private void startRecordInternal(InnoAVExportConfig conf, IInnoAVSessionListener listener) {
        if (mIsRecording || mSource == null) {
            return;
        }
        // A negative mode means the encode mode is not supported; returning here leaves
        // mIsRecording false.
        int renderMode = InnoMediaUtils.getSrcRenderMode(conf.getEncodeMode());
        if (renderMode < 0) {
            return;
        }
        // The source must be a GLImageCamera. Its crop mode and size are switched to the export
        // size until reStoreCameraRenderMode runs on stop.
        GLImageCamera camera = (GLImageCamera) mSource;
        camera.updateRenderMode(renderMode); //这里更改拍摄的裁切模式
        camera.setSrcRenderSize((int) conf.getVideoWidth(), (int) conf.getVideoHeight());
        camera.setCameraListener(this);
        camera.setRecord(true);
        mListener = listener;
        String musicPath = camera.getMusicPath();//检测背景音乐文件是否存在
        // A decoder is created only for an existing, non-empty music path. With no decoder, audio
        // comes from the audio source instead.
        if (musicPath != null && musicPath.length() > 0
                && new File(musicPath).exists()) {
            if (mMusicDecoder != null) {
                mMusicDecoder.release();
            }
            mMusicDecoder = new MusicDecoder();
        }
        if (null != mMusicDecoder) {
            // The decoder's duration becomes the end of the time range that textureOut sets on the
            // first frame.
            mMusicDecoder.addMusic(musicPath, 0, mMusicDuration,conf.getAudioSampleRate(),conf.getAudioChannelCnt());
            mMusicDuration = mMusicDecoder.getDuration();
        } else {
            // GIF output gets no audio source. Once created, the audio source is kept and reused
            // by later recordings, because stop only closes it.
            if (conf.getOutType() != InnoMediaTypeDef.OutType.GIF && null == mAudioSrc) {
                mAudioSrc = new ImageProcessAudioSource(mContext,
                        conf.getAudioChannelCnt(),
                        conf.getAudioSampleRate(),
                        16, conf.isAudioMute(), mIsBlueToothHeadSetSupport);
            }
            if (null != mAudioSrc) {// 录制音频流
                // Captured audio is routed to encodeAudioFrame; the capture itself is started
                // lazily in textureOut.
                mAudioSrc.setAudioEncodeTarget(this);
            }
        }
        // The texture output is created once and kept. It is attached to the same end-of-chain
        // node that stopRecordInternal removes it from.
        if (mTextureOut == null) {
            mTextureOut = new ImageProcessTextureOut();
        }
        mTextureOut.setListener(this);

        ArrayList<BasicFilter> filters = mFilterManager.listFilters();
        if (filters.size() > 0) {
            BasicFilter last = filters.get(filters.size() - 1);
            last.addTarget(mTextureOut);
        } else {
            mSource.addTarget(mTextureOut);
        }

        if (mExport == null) {
            mExport = new MediaCoreExport();
        }
        //编码器共享渲染线程的Egl上下文
        //Egl上下文（EGLContext）
        EGLContext context = GLImageContext.sharedContext().getEglContext();
        mExport.initEGLContext(context);
        mExport.initExportInfo(conf.getMediaCoreExportSetting(), true);
        mExport.setListener(this);//初始化，设置监听
        mExport.setAudioPostProcess(mIsPPAudioOn);
        mExport.startExport(conf.getOutPath());
        // Set only after startExport, so textureOut and encodeAudioFrame ignore frames until the
        // encoder is running.
        mIsRecording = true;

    }

    private void reStoreCameraRenderMode() {
        if (mSource == null) {
            return;
        }
        // Maps the preview render mode to the camera's numeric mode: STRETCH to 0, PRESERVE_AR_FIT
        // to 1, PRESERVE_AR_FILL to 2. Any other value leaves the camera unchanged.
        int mode = 2;
        switch (mViewRenderMode) {
            case STRETCH:
                mode = 0;
                break;
            case PRESERVE_AR_FIT:
                mode = 1;
                break;
            case PRESERVE_AR_FILL:
                break;
            default:
                return;
        }
        if (mSource instanceof GLImageCamera) {
            // Skipped while the preview size is still unknown (zero).
            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                ((GLImageCamera) mSource).setSrcRenderModeAndSize(mode, mPreviewWidth, mPreviewHeight);
            }
        }
    }

    private void stopRecordInternal() {
        if (!mIsRecording) {
            return;
        }
        // Undoes startRecordInternal: detaches the camera listener and the texture output, and
        // releases the music decoder.
        GLImageCamera camera = (GLImageCamera) mSource;
        camera.setCameraListener(null);
        camera.setRecord(false);
        ArrayList<BasicFilter> filters = mFilterManager.listFilters();
        if (filters.size() > 0) {
            BasicFilter last = filters.get(filters.size() - 1);
            last.removeTarget(mTextureOut);
        } else {
            mSource.removeTarget(mTextureOut);
        }
        mTextureOut.setListener(null);
        if (mMusicDecoder != null) {
            mMusicDecoder.release();
            mMusicDecoder = null;
        }
        // Cleared before the export is stopped, so frames still arriving return early in
        // textureOut and encodeAudioFrame.
        mIsRecording = false;
        if (null != mAudioSrc) {
            mAudioSrc.setAudioEncodeTarget(null);
            // The source is closed but kept. Clearing the flag makes the next recording's first
            // frame call startRecording again.
            mAudioSrc.close();
            mIsAudioSrcStart = false;
        }
        mExport.stopExport();
        mExport.setListener(null);
        // Resets the timing so the next recording starts its offsets and music loop from scratch.
        mFirstVideoPts = -1;
        mMusicStartTime = 0;
        mMusicEndTime = 0;
        mMusicCurrentTime = 0;
        mBGMPastDuration = 0;
        mMusicLoopCnt = 0;
        mMusicDuration = 0;
        mCurAudioPtsUs = -1;
        mCurVideoPtsUs = -1;
        // Puts back the preview crop mode that startRecordInternal replaced with the export mode.
        reStoreCameraRenderMode();
    }

    /**
     * Returns 0 when a frame was sent, when the music looped, or when there is no decoder. It
     * returns -1 for an empty read and the decoder's own code for any other failure. textureOut
     * keeps calling it only while it returns 0.
     */
    private int decodeAudio() {
        if (mMusicDecoder == null) {
            return 0;
        }
        int ret = mMusicDecoder.decode(mReadResult);
        if (ret == END_OF_STREAM) {
            mMusicLoopCnt++;
            //拼接音频需要记录BGM在视频中的时长位置，以便音轨延续
            mBGMPastDuration += mMusicEndTime - mMusicStartTime;
            mMusicStartTime = 0;
            mMusicEndTime = mMusicDuration;
            mMusicDecoder.setTimeRange(mMusicStartTime, mMusicEndTime);
            mMusicDecoder.seek(mMusicStartTime);
            Log.e("InnoCommonSession", "bgm gets end, loop cnt:" + mMusicLoopCnt);
        } else if (ret == 0) {
            if (mReadResult.getBuffer() != null && mReadResult.getSize() > 0) {
                // The timestamp continues from earlier loops by adding mBGMPastDuration to the
                // decoder's pts.
                mMusicCurrentTime = mReadResult.getPts() + mBGMPastDuration;
                mExport.sendAudioFrame(mReadResult.getBuffer(), 0, mReadResult.getSize(), mMusicCurrentTime);
            } else {
                return -1;
            }
        } else {
            return ret;
        }
        return 0;
    }

    @Override
    public void audioMute(boolean isMute) {
        // Also mutes the audio source directly if one exists.
        super.audioMute(isMute);
        if (mAudioSrc != null) {
            mAudioSrc.setAudioRecordMute(isMute);
        }
    }

    @Override
    public void supportBlueToothHeadSet(Boolean isSupport) {
        super.supportBlueToothHeadSet(isSupport);
        // Only used when the audio source is created in startRecordInternal, so it does not affect
        // a source that already exists.
        mIsBlueToothHeadSetSupport = isSupport;
    }

    @Override
    public void startToSave(InnoAVExportConfig conf, IInnoAVSessionListener listener) {
        // Saving and pushing share one path; the config decides the output.
        startRecordInternal(conf, listener);
    }

    @Override
    public void stopSave() {
        stopRecordInternal();
    }

    @Override
    public boolean isSaving() {
        return mIsRecording;
    }

    @Override
    public void startPush(InnoAVExportConfig conf, IInnoAVSessionListener listener) {
        startRecordInternal(conf, listener);
    }

    @Override
    public void stopPush() {
        stopRecordInternal();
    }

    @Override
    public void destroy() {
        // Recording is stopped first, so the export and texture output are detached before the
        // outputs are destroyed.
        if (mIsRecording) {
            stopSave();
        }
        super.destroy();
        if (mBufferOut != null) {
            mBufferOut.removeAllTarget();
            GLImageContext.sharedContext().destroyTarget(mBufferOut);
        }
        if (mTextureOut != null) {
            mTextureOut.removeAllTarget();
            GLImageContext.sharedContext().destroyTarget(mTextureOut);
        }
        if (mMusicDecoder != null) {
            mMusicDecoder.release();
            mMusicDecoder = null;
        }
        if (mAudioSrc != null) {
            mAudioSrc.release();
            mAudioSrc = null;
        }

    }

    //保存视频的回调
    @Override
    public void onWriteProgress(final long current, long duration) {
        // Progress is reported as status 4000 with the current value; like the other callbacks, it
        // is posted through HandlerListener rather than called directly.
        if (mListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    mListener.onSessionStatus(
                            4000, current, -1);
                }
            });
        }
    }

    @Override
    public void onWriteCompleted() {
        if (mListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    // 4001 reports completion; onWriteFailed reports -4001.
                    mListener.onSessionStatus(4001, 0, 0);
                }
            });
        }
    }

    @Override
    public void onWriteCanceled() {
        if (mListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onWriteFailed(Exception e) {
        if (mListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    mListener.onSessionStatus(-4001, 0, 0);
                }
            });
        }
    }

    @Override
    public void onPusherStatus(final int msgCode, final int arg1, final int arg2) {
        if (mListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    // Pusher codes are forwarded unchanged.
                    mListener.onSessionStatus(msgCode, arg1, arg2);
                }
            });
        }
    }

    @Override
    public void FrameBufferCome(final int[] buffer, final int type, final int width, final int height, final long timestampUs) {

        if (mFrameBufferListener != null) {
            mFrameBufferListener.FrameBufferCome(buffer, type, width, height, timestampUs);
        }
    }

    @Override
    public void onTakePhoto(Bitmap image) {
        if (mTakePhotoListener != null) {
            mTakePhotoListener.takePhoto(image);
        }
    }

    // 处理视频帧
    @Override
    public void textureOut(int textureId, int width, int height, long timestamp) {
        //编码视频过程
        if (!mIsRecording || mExport == null) {
            return;
        }
        //如果背景音乐没空，则先推送音频，再推送视频
        if (mMusicDecoder != null) {
            // On the first video frame with music, the music starts at the position the camera
            // reports through getMusicCurPos and runs to the track end.
            if (mFirstVideoPts < 0) {
                mFirstVideoPts = timestamp;
                mMusicStartTime = ((GLImageCamera) mSource).getMusicCurPos();
                mMusicEndTime = mMusicDuration;
                mMusicDecoder.setTimeRange(mMusicStartTime, mMusicEndTime);
                mMusicDecoder.seek(mMusicStartTime);
            }
            // Audio is decoded ahead of this frame until music time passes the video offset. With
            // the first pts 1000000 and the current pts 1500000, the offset is 500, so decoding
            // continues while mMusicCurrentTime is at or below 500. Any nonzero result stops the
            // loop.
            while (mMusicCurrentTime <= ((timestamp - mFirstVideoPts) / 1000)) {
                if (decodeAudio() != 0) {
                    break;
                }
            }
        } else {
            // Audio capture starts on the first recorded frame, so capture and video begin
            // together.
            if (mAudioSrc != null && !mIsAudioSrcStart) {
                mAudioSrc.startRecording();
                mIsAudioSrcStart = true;
            }
        }
        long videoTs = 0;
        // With music, mFirstVideoPts was already set above, so the first frame takes the else
        // branch with videoTs 0. That still passes because mCurVideoPtsUs starts at -1.
        if (mFirstVideoPts < 0) {
            mFirstVideoPts = timestamp;
        } else {
            videoTs = timestamp - mFirstVideoPts;
            // Frames whose offset does not increase are dropped. For example, a repeated timestamp
            // gives the same videoTs and returns here.
            if (videoTs <= mCurVideoPtsUs) {
                return;
            }
        }
        if (mAudioSrc != null && mIsAudioSrcStart) {
            // The audio source is given the current video offset.
            mAudioSrc.setTimestamp(videoTs);
        }
        long videoTsMs = videoTs / 1000;
        Log.d("InnoCommonSession", "textureOut,send video data, timestamp:" + videoTsMs);
        mCurVideoPtsUs = videoTs;
        // The video timestamp is sent divided by 1000.
        mExport.sendVideoFrame(textureId, videoTsMs, width, height);
    }

    // 处理音频帧
    @Override
    public void encodeAudioFrame(byte[] data, int offset, int length, long timeStamp) {
        if (!mIsRecording || mExport == null) {
            return;
        }
        long timeStampMs = timeStamp / 1000;
        Log.d("InnoCommonSession", "textureOut,send audio data, timestamp:" + timeStampMs);
        // Audio older than the last sent frame is dropped; an equal timestamp is still sent.
        if (timeStamp < mCurAudioPtsUs) {
            Log.w("InnoCommonSession", "textureOut, prev timestamp:" + (mCurAudioPtsUs / 1000) + "ms,"
                    + "is larger than cur:" + timeStampMs + "ms,diff:" + ((mCurAudioPtsUs / 1000) - timeStampMs));
            return;
        }
        mCurAudioPtsUs = timeStamp;
        // Like video, the audio timestamp is sent divided by 1000.
        mExport.sendAudioFrame(data, offset, length, timeStampMs);
    }

    @Override
    public void encodeAudioFrame(ByteBuffer data, int size, long timeStamp) {
        if (!mIsRecording || mExport == null) {
            return;
        }
    }

    @Override
    public void setHasAudioTrack(boolean has) {
    }

    @Override
    public void audioCaptureError(int errCode) {
    }

    @Override
    public void setAudioPostProcess(boolean isOn) {
        // Stored for the next start, and applied at once if a recording is running.
        mIsPPAudioOn = isOn;
        if (mIsRecording && mExport != null) {
            mExport.setAudioPostProcess(isOn);
        }
    }

    @Override
    public void onGLCameraStatus(int status) {
        // The camera listener is registered only between start and stop, so mExport exists when
        // this runs. Status 2 resets the encoder's video frame state.
        if (status == 2) {
            mExport.resetVideoFrame();
        }
    }
}

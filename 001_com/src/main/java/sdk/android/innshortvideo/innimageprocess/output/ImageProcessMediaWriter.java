/*
 * Records GL-rendered textures and PCM audio into an MP4 file. Each incoming texture is drawn onto
 * the input surface of an AVC MediaCodec encoder through a private EGL context, audio bytes are
 * queued into an AAC encoder, and a MediaMuxer writes the encoded samples from both.
 * startMediaWrite only stores the output path; the codecs and muxer are created on the first video
 * frame in newTextureReady, which also queues EGL setup on mWriteProcessQueue, where drawing,
 * audio input, output draining and the stop sequence run. The muxer starts once every expected
 * track has reported its output format, and samples drained before that are released unwritten.
 * stopMediaWrite drains both encoders, ends both streams, waits for their end flags, then releases
 * everything and resets the counters so a new write can start.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import sdk.android.innshortvideo.innimageprocess.glutils.GLRenderer;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;
import sdk.android.innshortvideo.innimageprocess.listener.WriteListener;

public class ImageProcessMediaWriter extends GLRenderer implements GLTextureInputRenderer, IImageProcessAudioEncodeTarget {
    public static String TAG = "ImageProcessMediaWriter";
    private ImageProcessMediaEncodeSetting mMediaEncodeSetting;
    private String mWritePath = null;
    private MediaCodec mVideoCodec;
    private MediaCodec mAudioCodec;

    private ByteBuffer[] mAudioInputBuffers;
    private ByteBuffer[] mAudioOutputBuffers;
    private ByteBuffer[] mVideoOutputBuffers;
    private MediaCodec.BufferInfo mAudioBufferInfo;
    private MediaCodec.BufferInfo mVideoBufferInfo;


    /**
     * Decides whether an AAC codec and an audio track are created at all, and whether the muxer
     * waits for an audio track before starting; it can only change while not started.
     */
    private boolean mHasAudioTrack = true;

    private MediaMuxer mediaMuxer;
    private int mVideoTrackID = -1;
    private int mAudioTrackID = -1;

    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLConfig mEglConfig = null;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    /**
     * GL context that is current on the thread delivering the first frame; the writer's own EGL
     * context shares objects with it, so that thread's input texture ids can be drawn here.
     */
    private EGLContext mSharedContext;
    private Surface mSurface;


    /**
     * Set by startMediaWrite and cleared by stopMediaWrite, muxer failure or releaseAll; frames
     * and audio arriving while it is false are ignored.
     */
    private volatile boolean mIsStarted = false;
    /**
     * Becomes true once the codecs and muxer exist, which happens on the first video frame after
     * start, not in startMediaWrite.
     */
    private volatile boolean mIsInit = false;
    private volatile boolean mIsStopping = false;
    private volatile boolean mMuxerStarted = false;
    /**
     * Timestamp of the last audio buffer queued into the codec; stopMediaWrite reuses it for the
     * end-of-stream buffer.
     */
    private volatile long mlastAudioPts = 0;

    /**
     * Timestamp in microseconds, relative to the first video frame, given to the frame being drawn
     * and to the video end-of-stream buffer.
     */
    private long mCurVideoPts = 0;
    private long mCurAudioPts = 0;

    /**
     * Capture timestamp of the first accepted video frame; 0 means none yet, and audio is dropped
     * until it is set.
     */
    private long mFirstVideoPts = 0;
    private long mFirstAudioPts = 0;

    private float mVideoFps = 25;

    private WriteListener mListener;
    private long mDropFrames = 0;
    private long mEncodeFrames = 0;

    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Timestamp of the last audio sample written to the muxer, or -1 before any; later samples are
     * never written with a smaller one.
     */
    private long mCurAudioPtsFromCodec = -1;

    private long prevOutputPTSUs = 0;

    private boolean mAsyncWrite;

    private ProcessQueue mWriteProcessQueue;

    /**
     * This constructor takes mVideoFps from the setting, which sets the limit for the
     * frame-drop check in newTextureReady.
     */
    public ImageProcessMediaWriter(ImageProcessMediaEncodeSetting setting, WriteListener l, boolean asyncWrite) {
        mListener = l;
        mMediaEncodeSetting = setting;
        this.width = mMediaEncodeSetting.mVideoWidth;
        this.height = mMediaEncodeSetting.mVideoHeight;
        this.mVideoFps = mMediaEncodeSetting.mVideoFps;
        mAsyncWrite = asyncWrite;

        // The queue is started here, before any write, so setCurVideoPts and later tasks can be
        // posted to it at once.
        mWriteProcessQueue = new ProcessQueue("image process media writer", 2);
        mWriteProcessQueue.Start();
    }

    /**
     * Leaves mListener null, so no progress, completion or failure callbacks are sent.
     */
    public ImageProcessMediaWriter(ImageProcessMediaEncodeSetting setting, boolean asynWrite) {
        mMediaEncodeSetting = setting;
        this.width = mMediaEncodeSetting.mVideoWidth;
        this.height = mMediaEncodeSetting.mVideoHeight;
        this.mVideoFps = mMediaEncodeSetting.mVideoFps;

        mAsyncWrite = asynWrite;

        mWriteProcessQueue = new ProcessQueue("image process media writer", 2);
        mWriteProcessQueue.Start();
    }

    private void createMediaCodecContext() {
        // for video
        try {
            // The AVC encoder takes its input from a Surface (COLOR_FormatSurface), so frames
            // reach it by EGL rendering, not by queued byte buffers.
            mVideoCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat videoFortmat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mMediaEncodeSetting.mVideoWidth, mMediaEncodeSetting.mVideoHeight);
        // The setting's rate is multiplied by 1000, so a setting of 2000 gives 2,000,000 bits per
        // second.
        videoFortmat.setInteger(MediaFormat.KEY_BIT_RATE, mMediaEncodeSetting.mVideoBitRate * 1000);
        videoFortmat.setInteger(MediaFormat.KEY_FRAME_RATE, (int) mMediaEncodeSetting.mVideoFps);
        videoFortmat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFortmat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, (int) mMediaEncodeSetting.mGop);
        mVideoCodec.configure(videoFortmat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input surface to be created after configure and before start;
        // initEGLContext later wraps it in an EGL window surface.
        mSurface = mVideoCodec.createInputSurface();

        // for audio
        if (mHasAudioTrack) {
            try {
                mAudioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            } catch (IOException e) {
                e.printStackTrace();
            }
            MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mMediaEncodeSetting.mSampleRate, mMediaEncodeSetting.mChannelCnt);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // The channel mask is always stereo, while the channel count comes from the setting.
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mMediaEncodeSetting.mChannelCnt);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, mMediaEncodeSetting.mAudioBitRate * 1000);
            mAudioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }

        try {
            // The output file is opened here, on the first video frame, using the path stored by
            // startMediaWrite.
            mediaMuxer = new MediaMuxer(mWritePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            mediaMuxer = null;
            if (mListener != null) {
                mListener.onWriteFailed(e);
            }
        }

        // If the muxer could not be created, the codecs are released without being started and
        // writing is ended.
        if (mediaMuxer == null) {
            Log.e("test", "media Muxer is null!");
            if (mHasAudioTrack) {
                mAudioCodec.release();
            }
            mVideoCodec.release();
            mSurface.release();
            // Clearing mIsStarted makes every later frame and audio call return early until
            // startMediaWrite is called again.
            mIsStarted = false;
            mFirstVideoPts = 0;
            return;
        }

        if (mHasAudioTrack) {
            mAudioCodec.start();
            // The input and output buffer arrays are fetched only after start, since the codec has
            // no buffers before it.
            mAudioInputBuffers = mAudioCodec.getInputBuffers();
            mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
            mAudioBufferInfo = new MediaCodec.BufferInfo();
        }
        mVideoCodec.start();
        mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
        mVideoBufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Posted to the write queue so the value is set on the thread that reads it; each drawn frame
     * and the video end-of-stream buffer take mCurVideoPts.
     */
    public void setCurVideoPts(final long curpts) {
        mWriteProcessQueue.runAsync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                mCurVideoPts = curpts;
            }
        });
    }

    /**
     * Only records the path and opens the gate; codec, muxer and EGL creation wait for the first
     * video frame because the encode size comes from that frame's source.
     */
    public void startMediaWrite(String writePath) {
        mWritePath = writePath;
        mIsStarted = true;
    }

    public void stopMediaWrite() {
        if (!mIsStarted) {
            Log.e("test", "is not start write");
            return;
        }
        Log.e("test", "stop media write");
        // mIsStopping is set at once so queued draw and audio tasks that run before the stop task
        // skip their work.
        mIsStopping = true;
        mIsStarted = false;
        mWriteProcessQueue.runAsync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                // Nothing was created if no video frame arrived before the stop.
                if (!mIsInit) {
                    mIsStopping = false;
                    return;
                }
                // Pending video and audio output is drained first so samples already encoded reach
                // the muxer before the end-of-stream steps.
                processVideoFrames();
                if (mHasAudioTrack) {
                    processAudioFrames();
                    // An empty input buffer flagged END_OF_STREAM, stamped with the last queued
                    // audio pts, ends the audio stream. If no input buffer is free at this moment,
                    // output is drained until one frees up.
                    int inputBufferIndex = mAudioCodec.dequeueInputBuffer(0);
                    while (inputBufferIndex < 0) {
                        processAudioFrames();
                        inputBufferIndex = mAudioCodec.dequeueInputBuffer(50000);
                    }
                    if (inputBufferIndex >= 0) {
                        mAudioInputBuffers[inputBufferIndex].clear();
                        mAudioCodec.queueInputBuffer(inputBufferIndex, 0, 0, mlastAudioPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }
                // For a surface-input encoder the end of video input is signalled through the
                // codec rather than with an empty input buffer.
                mVideoCodec.signalEndOfInputStream();
                // Video and audio are each drained until their end-of-stream flag, so the muxer is
                // stopped only after every remaining sample has been written.
                waitForCodecEOSComes(mVideoTrackID, mVideoCodec);
                if (mHasAudioTrack) {
                    waitForCodecEOSComes(mAudioTrackID, mAudioCodec);
                }
                // onWriteCompleted is sent only when teardown succeeded; on an exception
                // releaseAll has already sent onWriteFailed.
                int ret = releaseAll();
                if (mListener != null && ret == 0){
                    mListener.onWriteCompleted();
                }
            }
        });
    }

    /**
     * Stops and releases both codecs, stops the muxer, which finalises the MP4 file, and destroys
     * the EGL context, after resetting flags and counters so the next start begins from a fresh
     * first frame. Returns 0 on success and -1 after reporting any exception to the listener.
     */
    private int releaseAll() {
        try {
            mIsInit = false;
            mIsStarted = false;
            mIsStopping = false;
            mMuxerStarted = false;
            mFirstVideoPts = 0;
            mFirstAudioPts = 0;
            mEncodeFrames = 0;
            mDropFrames = 0;
            mCurAudioPtsFromCodec = -1;
            if (mHasAudioTrack) {
                mAudioCodec.stop();
                mAudioCodec.release();
            }
            mVideoCodec.stop();
            mVideoCodec.release();
            // The muxer is stopped after the codecs because it must receive all samples first.
            mediaMuxer.stop();
            mediaMuxer.release();
            mVideoTrackID = -1;
            mAudioTrackID = -1;
            mAudioBufferInfo = null;
            mVideoBufferInfo = null;

            destroyEGLContext();
        } catch (Exception e){
            e.printStackTrace();
            if (mListener != null) {
                mListener.onWriteFailed(e);
            }
            return -1;
        }
        return 0;
    }


    /**
     * Pulls every ready AAC output buffer without waiting and writes it to the muxer once the
     * muxer has started; it stops at INFO_TRY_AGAIN_LATER, after a buffer-set or format change, or
     * at the end-of-stream buffer.
     */
    private void processAudioFrames() {
        mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
        while (true) {
            int outputBufferIndex = mAudioCodec.dequeueOutputBuffer(mAudioBufferInfo, 0);

            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                break;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                Log.e("test", "output buffer changed");
                mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
                break;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once.
                Log.e("test", "audio output format changed");
                // Whichever track is added second starts the muxer; if video has not reported its
                // format yet, processVideoFrames starts it instead.
                mAudioTrackID = mediaMuxer.addTrack(mAudioCodec.getOutputFormat());

                if (mVideoTrackID >= 0) {
                    mediaMuxer.start();
                    mMuxerStarted = true;
                }
                break;
            } else if (outputBufferIndex < 0) {
                //should never come.
                Log.e("test", "other status.");
                break;
            } else {
                if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e("test", "config data comes");
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    break;
                }

                ByteBuffer outputBuffer = mAudioOutputBuffers[outputBufferIndex];
                if (outputBuffer == null) {
                    //should never come.
                    Log.e("test", "outputbuffer is null");
                    break;
                }
                // Position and limit frame exactly the encoded bytes the codec reported, which is
                // the range writeSampleData reads.
                outputBuffer.position(mAudioBufferInfo.offset);
                outputBuffer.limit(mAudioBufferInfo.offset + mAudioBufferInfo.size);

                if (mMuxerStarted) {
                    Log.e(TAG, "write one audio sample, size:" + mAudioBufferInfo.size + " pts:" + mAudioBufferInfo.presentationTimeUs);

                    // fix audio pts
                    if (mCurAudioPtsFromCodec >= 0 && mAudioBufferInfo.presentationTimeUs < mCurAudioPtsFromCodec){
                        mAudioBufferInfo.presentationTimeUs = mCurAudioPtsFromCodec;
                    }

                    mediaMuxer.writeSampleData(mAudioTrackID, outputBuffer, mAudioBufferInfo);
                    mCurAudioPtsFromCodec = mAudioBufferInfo.presentationTimeUs;
                }

                // The buffer is returned to the codec whether or not it was written, so samples
                // encoded before the muxer starts are discarded.
                mAudioCodec.releaseOutputBuffer(outputBufferIndex, false);

                if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.d(TAG, "end of audio stream comes.");
                    return;
                }
            }
        }
    }

    /**
     * Drains ready video output in the same way as the audio path, but continues the loop after
     * buffer-set and format changes. Afterwards it reports progress in milliseconds from the last
     * buffer's timestamp, so 2,000,000 us is reported as 2000.
     */
    private void processVideoFrames() {
        mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
        while (true) {
            int outputBufferIndex = mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo, 0);

            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                break;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                Log.e("test", "output buffer changed");
                mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once.
                Log.e("test", "video output format changed: " + mVideoCodec.getOutputFormat());
                // Without an audio track the video track alone starts the muxer; otherwise the
                // muxer waits until the audio track is added too.
                mVideoTrackID = mediaMuxer.addTrack(mVideoCodec.getOutputFormat());
                if (mAudioTrackID >= 0 || !mHasAudioTrack) {
                    mediaMuxer.start();
                    mMuxerStarted = true;
                }
            } else if (outputBufferIndex < 0) {
                //should never come.
                Log.e("test", "other status.");
                break;
            } else {
                if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e("test", "config data comes");
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    continue;
                }

                ByteBuffer outputBuffer = mVideoOutputBuffers[outputBufferIndex];
                if (outputBuffer == null) {
                    //should never come.
                    Log.e("test", "outputbuffer is null");
                    break;
                }

                if (mMuxerStarted) {
                    mediaMuxer.writeSampleData(mVideoTrackID, outputBuffer, mVideoBufferInfo);
                    Log.e("test", "write one video sample, size:" + mVideoBufferInfo.size + " pts:" + mVideoBufferInfo.presentationTimeUs);
                }
                mVideoCodec.releaseOutputBuffer(outputBufferIndex, false);

                if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.e("test", "end of stream comes.");
                    break;
                }
            }
        }
        if (mListener != null) {
            mListener.onWriteProgress(mVideoBufferInfo.presentationTimeUs / 1000, 0);
        }
    }

    /**
     * Polls the codec until a buffer flagged END_OF_STREAM appears, writing each buffer it gets on
     * the way and sleeping 50 ms whenever none is ready; it has no timeout. Writes are skipped
     * while the muxer has not started or the track id is -1.
     */
    private void waitForCodecEOSComes(final int streamTrackID, final MediaCodec codec) {
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        int waitingCounts = 0;
        while (true) {
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);

            if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                if (codec == mVideoCodec) {
                    // Video buffers here are all stamped with the last drawn frame's relative time
                    // instead of the codec's own timestamp.
                    bufferInfo.presentationTimeUs = mCurVideoPts;
                }
                if (mMuxerStarted && streamTrackID >= 0) {
                    mediaMuxer.writeSampleData(streamTrackID, outputBuffer, bufferInfo);
                }

                if (codec == mVideoCodec) {
                    mVideoCodec.releaseOutputBuffer(outputBufferIndex, false);
                } else if (codec == mAudioCodec) {
                    mAudioCodec.releaseOutputBuffer(outputBufferIndex, false);
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.e(TAG, "EOS comes");
                    return;
                }
            } else {
                try {
                    Thread.sleep(50, 0);
                    waitingCounts++;
                    Log.i(TAG, "waiting for media codec end_of_stream flag comes! waiting counts:" + waitingCounts);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the write queue's thread, so the context made current here serves the draw tasks
     * that run there. It creates a GLES 2 context sharing mSharedContext and an EGL window surface
     * over the encoder's input surface.
     */
    private boolean initEGLContext() {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed.");
        }
        int version[] = new int[2];
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            mEglDisplay = null;
            throw new RuntimeException("eglInitialize failed.");
        }
        // The recordable attribute is requested so the config can render into a MediaCodec input
        // surface.
        mEglConfig = getConfig(false, true);
        if (mEglConfig == null) {
            throw new RuntimeException("choose config failed");
        }
        mEglContext = createContext(mSharedContext);

        // Any context already bound on this thread is released before the writer's own context is
        // made current.
        if (!EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            Log.e("test", "make default" + EGL14.eglGetError());
        }
        // create EGLSurface from the Surface
        final int[] surfaceAttribs = {EGL14.EGL_NONE};
        try {
            mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurface, surfaceAttribs, 0);
        } catch (final IllegalArgumentException e) {
            Log.e("test", "eglCreateWindowSurface");
        }
        int []value = new int[2];
        EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
        Log.e("test", "width:" + value[0]);
        EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
        Log.e("test", "height:" + value[0]);

        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.w("test", "eglMakeCurrent:" + EGL14.eglGetError());
            return false;
        }
        return true;
    }

    private void destroyEGLContext(){
        if (!EGL14.eglDestroyContext(mEglDisplay, mEglContext)){
            Log.e("test", "eglDestroyContext:" + EGL14.eglGetError());
        }

        // Unbinding before destroying the surface lets EGL free the context and surface, which it
        // defers while they are current.
        EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
        mEglSurface = EGL14.EGL_NO_SURFACE;
        mEglContext = EGL14.EGL_NO_CONTEXT;
        EGL14.eglTerminate(mEglDisplay);
        EGL14.eglReleaseThread();
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglConfig = null;
    }

    /**
     * Swapping the window surface sends the drawn frame, with the time set by
     * eglPresentationTimeANDROID, into the video encoder.
     */
    private boolean swap() {
        if (!EGL14.eglSwapBuffers(mEglDisplay, mEglSurface)) {
            EGL14.eglGetError();
            Log.e("test", "swap egl buffer failed.");
            return false;
        }
        return true;
    }

    private boolean makeCurrent() {
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.e("test", "eglMakeCurrent:" + EGL14.eglGetError());
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    private EGLConfig getConfig(final boolean with_depth_buffer, final boolean isRecordable) {

        // Indexes 0 to 9 hold the RGBA8888 and GLES 2 pairs; the trailing EGL_NONE slots leave
        // room for the optional depth and recordable pairs written from index 10.
        final int[] attribList = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE,
        };
        int offset = 10;
        if (with_depth_buffer) {
            attribList[offset++] = EGL14.EGL_DEPTH_SIZE;
            attribList[offset++] = 16;
        }
        if (isRecordable && Build.VERSION.SDK_INT >= 18) {
            attribList[offset++] = EGL_RECORDABLE_ANDROID;
            attribList[offset++] = 1;
        }
        // Everything after the last pair written is set to EGL_NONE so the list stays terminated
        // whichever options were added.
        for (int i = attribList.length - 1; i >= offset; i--) {
            attribList[i] = EGL14.EGL_NONE;
        }

        final EGLConfig[] configs = new EGLConfig[1];
        final int[] numConfigs = new int[1];
        // Only one matching config is requested, and the first match is used.
        if (!EGL14.eglChooseConfig(mEglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            // XXX it will be better to fallback to RGB565
            Log.w("test", "unable to find RGBA8888 /  EGLConfig");
            return null;
        }
        return configs[0];
    }

    private EGLContext createContext(final EGLContext shared_context) {
        // create EGL context
        int[] attribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        return EGL14.eglCreateContext(mEglDisplay, mEglConfig, mSharedContext, attribs, 0);
    }

    /**
     * When the clock reading is below prevOutputPTSUs, the sum reduces to prevOutputPTSUs, so the
     * result never goes below that value.
     */
    private long getPTSUs() {
        long result = System.nanoTime() / 1000L;
        // presentationTimeUs should be monotonic
        // otherwise muxer fail to write
        if (result < prevOutputPTSUs)
            result = (prevOutputPTSUs - result) + result;
        return result;
    }

    /**
     * Codec, muxer and EGL teardown happen in releaseAll, reached through stopMediaWrite, not
     * here.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void newTextureReady(final int texture, GLTextureOutputRenderer source, boolean newData, final long presetTimeus) {
        if (!mIsStarted) {
            return;
        }
        // A first timestamp of 0 leaves this field at 0, so the next nonzero timestamp becomes the
        // base.
        if (mFirstVideoPts == 0) {
            mFirstVideoPts = presetTimeus;
        }
        // This is the achieved encode rate, frames per second: 30 frames over 1,000,000 us gives
        // 30, above a 25 fps limit, so the frame is dropped. On the first frame it is 0/0, which
        // is NaN, so the comparison is false and the frame passes.
        double encodedTimeSeconds = mEncodeFrames / ((presetTimeus - mFirstVideoPts) / 1000000.0);
        if (encodedTimeSeconds > mVideoFps) {
            mDropFrames++;
            Log.d(TAG, "the frame need be dropped, timeStamp(ms):" + presetTimeus / 1000.0);
            return;
        }

        // The writer's size follows the source on every frame, but the render size and codec size
        // are fixed from the first frame.
        this.setWidth(source.getWidth());
        this.setHeight(source.getHeight());
        if (!mIsInit) {
            setRenderSize(getWidth(), getHeight());
            // Captured on the caller's thread while its GL context is current, before EGL setup is
            // posted to the write queue.
            mSharedContext = EGL14.eglGetCurrentContext();
            createMediaCodecContext();
            if (mediaMuxer == null) {
                return;
            }
            mWriteProcessQueue.runAsync(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    initEGLContext();
                }
            });
            // Set right after queueing EGL setup, so later frames skip initialisation even before
            // that task has run.
            mIsInit = true;
        }

        // In sync mode the caller waits for the frame to be drawn and encoded; in async mode the
        // frame counts only if the queue accepted the task.
        if (!mAsyncWrite) {
            mEncodeFrames++;
            Log.d(TAG, "sync encode mode, encode frame count:" + mEncodeFrames);
            mWriteProcessQueue.runSync(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                // Relative time of this frame, e.g. 1,040,000 - 1,000,000 gives 40,000 us.
                mCurVideoPts = presetTimeus - mFirstVideoPts;
                texture_in = texture;
                ImageProcessMediaWriter.this.onDrawFrame();
                }
            });
        } else {
            boolean success = mWriteProcessQueue.runAsync(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                mCurVideoPts = presetTimeus - mFirstVideoPts;
                texture_in = texture;                
                ImageProcessMediaWriter.this.onDrawFrame();
                }
            });
            if (success == false){
                Log.i(TAG, "GPU overload, the frame must be dropped! timeStamp(ms):" + presetTimeus / 1000.0f);
            } else {
                mEncodeFrames++;
                Log.d(TAG, "async encode mode, encode frame count:" + mEncodeFrames);
            }
        }


    }

    @Override
    protected void drawFrame() {
        // Frames queued before a stop, or before initialisation completed, are skipped here.
        if (!mIsStopping && mIsStarted && mIsInit){
            makeCurrent();
            // EGL takes nanoseconds, so a frame at 40,000 us is stamped 40,000,000 ns.
            EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, mCurVideoPts * 1000);
            super.drawFrame();
            // glFinish makes the GPU complete the drawing before the buffer is swapped into the
            // encoder.
            GLES20.glFinish();
            swap();
            // Both encoders are drained after every frame, so encoded audio reaches the muxer at
            // the pace of the video frames.
            if (mHasAudioTrack) {
                processAudioFrames();
            }
            processVideoFrames();
        }
    }

    ///////////////////////////////many things need to support audio//////////////////////////

    @Override
    public void encodeAudioFrame(final byte buf[], final int srcOffset, final int byteCount, final long pts) {
        Log.i(TAG, "audio sample comes! pts = " + pts);
        if (!mIsStarted || !mIsInit || !mHasAudioTrack) {
            return;
        }

        // Audio that arrives before the first video frame is dropped, so both tracks start from
        // the first frame.
        if (mFirstVideoPts == 0) {
          return;
        }
        // Audio pts is relative to the first audio sample taken after the first video frame. For
        // example, a first pts of 1,000,000 and a later 1,500,000 give 500,000.
        if (mFirstAudioPts == 0) {
             mFirstAudioPts = pts;
        }
        mCurAudioPts = pts - mFirstAudioPts;

        mWriteProcessQueue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (!mIsStarted || !mIsInit || mIsStopping) {
                    return;
                }
                int inputBufIndex = mAudioCodec.dequeueInputBuffer(0);
                // When the codec has no free input buffer the sample is dropped rather than waited
                // for.
                if (inputBufIndex < 0) {
                   return;
                }

                ByteBuffer inputBuf = mAudioInputBuffers[inputBufIndex];
                inputBuf.clear();
                // With a null array the buffer stays empty, yet byteCount is still given as the
                // length.
                if (buf != null) {
                    inputBuf.put(buf, srcOffset, byteCount);
                }
                Log.i(TAG, "input audio sample timestamp = " + (mCurAudioPts / 1000));
                mAudioCodec.queueInputBuffer(inputBufIndex, 0, byteCount, mCurAudioPts, 0);
                mlastAudioPts = mCurAudioPts;
            }
        });



    }

    @Override
    public void encodeAudioFrame(final ByteBuffer buf, final int buffersize, long pts) {
        Log.i(TAG, "encodeAudioFrame2, audio sample comes! pts = " + pts);
        if (!mIsStarted || !mIsInit || !mHasAudioTrack) {
            return;
        }

        if (mFirstVideoPts == 0) {
            return;
        }
        if (mFirstAudioPts == 0) {
            mFirstAudioPts = pts;
        }
        // Same relative timing as the byte-array overload: the first audio sample after the first
        // video frame is time 0.
        mCurAudioPts = pts - mFirstAudioPts;

        // This overload also feeds the codec through the write queue so it is ordered with draw
        // and stop tasks.
        mWriteProcessQueue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (!mIsStarted || !mIsInit || mIsStopping) {
                    return;
                }
                int inputBufIndex = mAudioCodec.dequeueInputBuffer(0);
                if (inputBufIndex < 0) {
                    return;
                }

                ByteBuffer inputBuf = mAudioInputBuffers[inputBufIndex];
                inputBuf.clear();
                if (buf != null) {
                    // Copies the remaining bytes of buf, advancing its position; buffersize, not
                    // the bytes copied, is given to the codec as the length.
                    inputBuf.put(buf);
                }
                mAudioCodec.queueInputBuffer(inputBufIndex, 0, buffersize, mCurAudioPts, 0);
                mlastAudioPts = mCurAudioPts;
            }
        });
    }

    @Override
    public void audioCaptureError(int errorcode) {

    }

    //need a effect render set
    @Override
    public int nextAvalibleTextureIndices() {
        // The writer draws a single input texture, texture_in, set for each frame in
        // newTextureReady, so index 0 is the only slot it reports.
        return 0;
    }

    //need calculate texture width and height
    @Override
    public void registerTextureIndices(int textureIndices, GLTextureOutputRenderer source) {
    }

    @Override
    public void unregisterTextureIndices(int texureIndices) {
    }

    @Override
    public void setHasAudioTrack(boolean hasAudioTrack) {
        // Ignored while a write is running, because the codecs and muxer tracks are already being
        // set up around the current value.
        if (mIsStarted) {
            return;
        }
        mHasAudioTrack = hasAudioTrack;
    }

}

/*
 * Encodes OpenGL textures into H.264 video and PCM samples into AAC audio with MediaCodec, and
 * passes each encoded sample to an IMuxer that either writes an MP4 file or pushes over RTMP,
 * depending on the setting's output type. startMediaWrite only records the path; the first
 * accepted texture creates the muxer, both encoders and the encoder's input surface. It then
 * queues creation of an EGL context that shares the producer's current context and renders into
 * that surface. Each frame is drawn on the writer queue, stamped, swapped into the encoder and
 * drained to the muxer, while audio is queued as codec input. Stopping sends end-of-stream, drains
 * both codecs and releases everything, with state flags shared between the video process context
 * and the writer queue.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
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

import com.brinotia.media.core.muxer.IMuxer;
import com.brinotia.media.core.muxer.Mp4Muxer;
import com.brinotia.media.core.muxer.RTMPPusher;

import java.io.IOException;
import java.nio.ByteBuffer;

import sdk.android.innshortvideo.innimageprocess.glutils.GLRenderer;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;
import sdk.android.innshortvideo.innimageprocess.listener.WriteListener;

public class ImageProcessMediaWriter2 extends GLRenderer implements GLTextureInputRenderer, IImageProcessAudioEncodeTarget {

    public static String TAG = "ImageProcessMediaWriter2";

    /**
     * Attribute that getConfig appends, on API 18 and later, to ask for an EGL config whose window
     * surface can feed a MediaCodec input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /**
     * Set by startMediaWrite and passed to the muxer's init as its target; newTextureReady ignores
     * frames while it is null.
     */
    private volatile String mWritePath = null;
    private Surface mSurface;
    /**
     * Defaults to true and can change only before writing starts; it decides whether the AAC
     * encoder is created, drained, sent end-of-stream and released.
     */
    private boolean mHasAudioTrack = true;
    private MediaCodec mVideoCodec, mAudioCodec;
    /**
     * Both start at -1. Video becomes 0 when codec config data arrives and audio becomes 1 on its
     * format change; waitForCodecEOSComes compares them to pick the codec that gets a buffer back,
     * and releaseAll resets them. Muxer writes use the fixed track numbers 0 and 1 regardless.
     */
    private int mVideoTrackID = -1, mAudioTrackID = -1;
    private IMuxer mediaMuxer;

    /**
     * Indexed by the buffer index that dequeueInputBuffer/dequeueOutputBuffer return; the output
     * arrays are fetched again when the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] mAudioInputBuffers, mAudioOutputBuffers;
    private MediaCodec.BufferInfo mVideoBufferInfo, mAudioBufferInfo;
    private ByteBuffer[] mVideoOutputBuffers;

    /**
     * EGL objects owned by the writer queue's thread, where initEGLContext makes them current;
     * destroyEGLContext returns them to the EGL_NO_* values.
     */
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLConfig mEglConfig = null;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    /**
     * Context that is current on the thread delivering the first texture; the encoder context
     * shares it so the producer's texture ids can be sampled here.
     */
    private EGLContext mSharedContext;

    /**
     * mIsStarted gates input, mIsInit marks codecs and muxer as created, mIsStopping blocks new
     * input during teardown, and mMuxerStarted is set once video config data has started the
     * muxer.
     */
    private volatile boolean mIsStarted = false;
    private volatile boolean mIsInit = false;
    private volatile boolean mIsStopping = false;
    private volatile boolean mMuxerStarted = false;
    /**
     * Timestamp of the last queued audio input, reused as the timestamp of the empty end-of-stream
     * audio buffer.
     */
    private volatile long mlastAudioPts = 0;

    /**
     * Microseconds relative to the first video frame and first audio sample; mCurVideoPts is used
     * for the EGL presentation time and for every video sample written during the end-of-stream
     * drain.
     */
    private long mCurVideoPts = 0, mCurAudioPts = 0;
    /**
     * Zero means no sample seen yet, so a real first timestamp of 0 is replaced by the next
     * sample's timestamp.
     */
    private long mFirstVideoPts = 0, mFirstAudioPts = 0;

    private float mVideoFps = 25;

    /**
     * Counters for the frame-rate limiter in newTextureReady; releaseAll resets both.
     */
    private long mDropFrames = 0;
    private long mEncodeFrames = 0;
    /**
     * Timestamp of the last audio sample written, or -1 before any; later samples with a smaller
     * timestamp are raised to it.
     */
    private long mCurAudioPtsFromCodec = -1;
    /**
     * 0 stretches, 1 fits with borders, 2 fills and crops; any other value stretches (see
     * setRenderVerticesSelf).
     */
    private int mEncodeMode = 1;
    /**
     * Last seen source texture size; a change recomputes the render vertices.
     */
    private int mSrcWidth = 0, mSrcHeight = 0;
    private long prevOutputPTSUs = 0;
    private WriteListener mListener;
    /**
     * Serial queue that owns the EGL context and the codecs; drawing, draining and audio input all
     * run through it.
     */
    private ProcessQueue mWriteProcessQueue;
    private ImageProcessMediaEncodeSetting mMediaEncodeSetting;
    /**
     * When true, frames are posted with runAsync and dropped if the queue refuses them; when
     * false, the caller blocks until the frame is encoded.
     */
    private boolean mAsyncWrite;

    /**
     * This constructor leaves mEncodeMode at 1 (fit) instead of reading it from the setting.
     */
    public ImageProcessMediaWriter2(ImageProcessMediaEncodeSetting mSetting, WriteListener mListener, boolean mAsyncWrite) {
        this.mListener = mListener;
        this.mMediaEncodeSetting = mSetting;
        this.width = this.mMediaEncodeSetting.mVideoWidth;
        this.height = this.mMediaEncodeSetting.mVideoHeight;
        this.mVideoFps = this.mMediaEncodeSetting.mVideoFps;
        this.mAsyncWrite = mAsyncWrite;
        // The queue is started at construction, so tasks can be posted before the first frame
        // arrives.
        mWriteProcessQueue = new ProcessQueue("image process media writer", 2);
        mWriteProcessQueue.Start();
    }

    public ImageProcessMediaWriter2(ImageProcessMediaEncodeSetting mSetting, boolean mAsyncWrite) {
        this.mMediaEncodeSetting = mSetting;
        this.width = this.mMediaEncodeSetting.mVideoWidth;
        this.height = this.mMediaEncodeSetting.mVideoHeight;
        this.mVideoFps = this.mMediaEncodeSetting.mVideoFps;
        this.mAsyncWrite = mAsyncWrite;
        this.mEncodeMode = this.mMediaEncodeSetting.mEncodeMode;
        mWriteProcessQueue = new ProcessQueue("image process media writer", 2);
        mWriteProcessQueue.Start();
    }

    /**
     * Creates, configures and starts the encoders. The video encoder takes surface input, so
     * frames reach it through EGL swaps rather than input buffers; the returned mSurface must
     * exist before initEGLContext wraps it in a window surface. Bit rates in the setting are
     * multiplied by 1000, for example 2000 becomes 2,000,000 bits per second.
     */
    private void createMediaCodecContext() {

        try {
            // An IOException here is only printed; configure below then runs on whatever
            // mVideoCodec holds.
            mVideoCodec = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat videoFormat =
                MediaFormat.createVideoFormat("video/avc", mMediaEncodeSetting.mVideoWidth, mMediaEncodeSetting.mVideoHeight);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, mMediaEncodeSetting.mVideoBitRate * 1000);
        // The cast truncates a fractional rate, for example 29.97 becomes 29.
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, (int) mMediaEncodeSetting.mVideoFps);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // MediaCodec reads KEY_I_FRAME_INTERVAL in seconds.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, (int) mMediaEncodeSetting.mGop);

        mVideoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // MediaCodec requires createInputSurface after configure and before start.
        mSurface = mVideoCodec.createInputSurface();

        if (mHasAudioTrack) {
            try {
                mAudioCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            } catch (IOException e) {
                e.printStackTrace();
            }
            MediaFormat audioFormat =
                    MediaFormat.createAudioFormat("audio/mp4a-latm", mMediaEncodeSetting.mSampleRate, mMediaEncodeSetting.mChannelCnt);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // A channel count of 1 selects the mono mask; any other count selects stereo.
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, mMediaEncodeSetting.mChannelCnt == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mMediaEncodeSetting.mChannelCnt);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, mMediaEncodeSetting.mAudioBitRate * 1000);

            mAudioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }

        // Buffer arrays are fetched after start, because the codec provides them only once
        // started.
        if (mHasAudioTrack) {
            mAudioCodec.start();
            mAudioInputBuffers = mAudioCodec.getInputBuffers();
            mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
            mAudioBufferInfo = new MediaCodec.BufferInfo();
        }
        mVideoCodec.start();
        mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
        mVideoBufferInfo = new MediaCodec.BufferInfo();
    }

    public void setCurVideoPts(final long curpts) {
        // Posted to the writer queue so the write is ordered with the drawing tasks that read
        // mCurVideoPts.
        mWriteProcessQueue.runAsync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                mCurVideoPts = curpts;
            }
        });
    }

    public void startMediaWrite(final String path) {
        Log.i(TAG, "startMediaWrite");
        // Runs on the video process context; it is ignored while already started or stopping, and
        // the codecs and muxer are created later by the first accepted texture.
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (mIsStopping || mIsStarted) {
                    return;
                }
                mWritePath = path;
                mIsStarted = true;
            }
        });
    }

    /**
     * Does nothing unless writing started, codecs exist and no stop is running. The flags flip
     * before the queued work, so drawFrame and the audio paths stop taking input. The queued block
     * drains pending output, sends end-of-stream to audio then video, waits for both flags, and
     * releases everything; the listener hears onWriteCompleted only when releaseAll returns 0.
     */
    private void flushMediaData() {

        if (!mIsStarted || mIsStopping || !mIsInit) {
            Log.e(TAG, "is not start write");
            return;
        }
        Log.e(TAG, "stop media write");
        mIsStopping = true;
        mIsStarted = false;

        mWriteProcessQueue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {

                processVideoFrames();

                if (mHasAudioTrack) {
                    processAudioFrames();

                    // Draining audio output between attempts frees input buffers, so a slot for
                    // the end-of-stream marker eventually becomes available.
                    int index = mAudioCodec.dequeueInputBuffer(0);
                    while (index < 0) {
                        processAudioFrames();
                        index = mAudioCodec.dequeueInputBuffer(0);
                    }
                    if (index >= 0) {
                        mAudioInputBuffers[index].clear();

                        // Zero-length input carrying only the end-of-stream flag, stamped with the
                        // last audio input time so timestamps do not go back.
                        mAudioCodec.queueInputBuffer(index, 0, 0, mlastAudioPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }

                int ret;
                // Surface-input encoders take end-of-stream through signalEndOfInputStream instead
                // of a flagged input buffer.
                mVideoCodec.signalEndOfInputStream();
                waitForCodecEOSComes(0, mVideoCodec);

                if (mHasAudioTrack) {
                    waitForCodecEOSComes(1, mAudioCodec);
                }
                ret = releaseAll();

                if (mListener != null && ret == 0) {
                    mListener.onWriteCompleted();
                }
            }
        });
    }

    public void stopMediaWrite() {
        Log.i(TAG, "stopMediaWrite");
        // Runs synchronously on the video process context, so the caller returns only after the
        // flush and release on the writer queue have finished.
        runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                flushMediaData();
            }
        });
    }

    /**
     * Stops and releases the codecs, then the muxer so it can finish its output, resets counters
     * and timestamps so a later start begins fresh, and tears down EGL. Any exception reports
     * onWriteFailed and returns -1, skipping the flag resets at the end; success clears all four
     * flags and returns 0.
     */
    private int releaseAll() {
        try {
            if (mHasAudioTrack) {
                mAudioCodec.stop();
                mAudioCodec.release();
                mAudioCodec = null;
            }

            mVideoCodec.stop();
            mVideoCodec.release();
            mVideoCodec = null;

            mediaMuxer.stop();
            mediaMuxer.release();
            mediaMuxer = null;

            mVideoTrackID = -1;
            mAudioTrackID = -1;

            mAudioBufferInfo = null;
            mVideoBufferInfo = null;

            mFirstVideoPts = 0;
            mFirstAudioPts = 0;
            mDropFrames = 0;
            mEncodeFrames = 0;

            mCurVideoPts = 0;
            mCurAudioPts = 0;
            mCurAudioPtsFromCodec = -1;

            destroyEGLContext();
        } catch (Exception e) {
            e.printStackTrace();

            if (mListener != null)
                mListener.onWriteFailed(e);

            return -1;
        }
        mIsInit = false;
        mIsStarted = false;
        mIsStopping = false;
        mMuxerStarted = false;
        return 0;
    }

    private void processAudioFrames() {
        // Non-blocking drain (timeout 0). Unlike the video loop, it stops on buffers-changed and
        // format-changed, so any remaining output waits for the next call.
        mAudioOutputBuffers = mAudioCodec.getOutputBuffers();

        while (true) {
            int index = mAudioCodec.dequeueOutputBuffer(mAudioBufferInfo, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.e(TAG, "output buffer changed");
                mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
                break;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.e(TAG, "audio output format changed");
                mAudioTrackID = 1;
                break;
            } else if (index < 0) {
                Log.e(TAG, "other status.");
                // ignore this status.
                break;
            } else {
                // Codec config data is not written to the muxer; the loop ends here for this call.
                if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e(TAG, "audio config data comes");
                    break;
                }

                ByteBuffer outputBuffer = mAudioOutputBuffers[index];
                if (outputBuffer == null) {
                    Log.e(TAG, "outputbuffer is null");
                    break;
                } else {

                    outputBuffer.position(mAudioBufferInfo.offset);
                    outputBuffer.limit(mAudioBufferInfo.offset + mAudioBufferInfo.size);
                    boolean res;
                    // Samples dequeued before the muxer starts are released without being written.
                    if (mMuxerStarted) {

                        // Keeps audio timestamps from going back: if the last written sample was
                        // at 40000 µs and this one reports 39000 µs, it is written at 40000 µs.
                        if (mCurAudioPtsFromCodec >= 0 && mAudioBufferInfo.presentationTimeUs < mCurAudioPtsFromCodec)
                            mAudioBufferInfo.presentationTimeUs = mCurAudioPtsFromCodec;

                        byte[] audio_data = new byte[mAudioBufferInfo.size];
                        outputBuffer.get(audio_data, 0, mAudioBufferInfo.size);
                        // The muxer takes milliseconds, so 40000 µs becomes 40; every audio sample
                        // is flagged as a key frame.
                        res = mediaMuxer.writeSimpleData(1, audio_data, mAudioBufferInfo.presentationTimeUs / 1000, true);
                        mCurAudioPtsFromCodec = mAudioBufferInfo.presentationTimeUs;
                        Log.e(TAG, "write one audio sample, size:" + mAudioBufferInfo.size + " pts:" + mAudioBufferInfo.presentationTimeUs + "res:" + res);
                    }
                    mAudioCodec.releaseOutputBuffer(index, false);

                    if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d(TAG, "end of audio stream comes.");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Non-blocking drain of the video encoder. H.264 codec config data goes to the muxer as extra
     * data, and its arrival starts the muxer, so no video or audio sample is written before it.
     * Buffers-changed and format-changed continue the loop, unlike the audio drain.
     */
    private void processVideoFrames() {
        mVideoOutputBuffers = mVideoCodec.getOutputBuffers();

        while (true) {
            int index = mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.e(TAG, "output buffer changed");
                mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.e(TAG, "video output format changed: " + mVideoCodec.getOutputFormat());
            } else if (index < 0) {
                Log.e(TAG, "other status.");
                // ignore this status.
                break;
            } else {
                ByteBuffer outputBuffer = mVideoOutputBuffers[index];
                if (outputBuffer == null) {
                    Log.e(TAG, "outputbuffer is null");
                    break;
                }

                if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e(TAG, "video config data comes");
                    outputBuffer.position(mVideoBufferInfo.offset);
                    outputBuffer.limit(mVideoBufferInfo.offset + mVideoBufferInfo.size);
                    byte[] videoExtra = new byte[mVideoBufferInfo.size];
                    outputBuffer.get(videoExtra, 0, mVideoBufferInfo.size);
                    mediaMuxer.setVideoExtraData(videoExtra);
                    mVideoTrackID = 0;

                    if (!mMuxerStarted) {
                        mediaMuxer.start();
                        mMuxerStarted = true;
                    }
                    mVideoCodec.releaseOutputBuffer(index, false);
                    continue;
                }

                if (mMuxerStarted) {

                    // Counted as a key frame only when the flags equal exactly SYNC or
                    // SYNC|PARTIAL; a sync frame that also carries another flag, such as
                    // end-of-stream, counts as non-key.
                    boolean isKeyFrame = mVideoBufferInfo.flags == MediaCodec.BUFFER_FLAG_SYNC_FRAME || mVideoBufferInfo.flags == (MediaCodec.BUFFER_FLAG_SYNC_FRAME | MediaCodec.BUFFER_FLAG_PARTIAL_FRAME);
                    // Copies from the buffer's position to its limit rather than using offset and
                    // size from the buffer info.
                    int dataLen = outputBuffer.limit();
                    byte[] video_data = new byte[dataLen];
                    outputBuffer.get(video_data, 0, video_data.length);
                    boolean res;

                    res = mediaMuxer.writeSimpleData(0, video_data, mVideoBufferInfo.presentationTimeUs / 1000, isKeyFrame);
                    Log.e(TAG, "write one video sample, size:" + mVideoBufferInfo.size + " pts:" + mVideoBufferInfo.presentationTimeUs + "res:" + res);

                }
                mVideoCodec.releaseOutputBuffer(index, false);

                if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.e(TAG, "end of stream comes.");
                    break;
                }
            }
        }
        // Reports the timestamp of the last dequeued buffer info, in milliseconds, after every
        // drain, even when nothing was written.
        if (mListener != null) {
            mListener.onWriteProgress(mVideoBufferInfo.presentationTimeUs / 1000, 0);
        }
    }

    // Drains the codec into the muxer until the end-of-stream flag arrives.
    private void waitForCodecEOSComes(int flag, MediaCodec mediaCodec) {

        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        // Sleeps 50 ms each time no output is ready; waitCounts is only logged and the loop ends
        // only on a buffer flagged end-of-stream.
        int waitCounts = 0;
        while (true) {
            int index = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            if (index >= 0) {
                ByteBuffer outputBuffer = outputBuffers[index];

                boolean isKeyFrame = true;
                boolean res;
                byte[] stream_data;

                if (flag == 0) {// video
                    // During this drain every video sample gets mCurVideoPts, the last drawn
                    // frame's relative time, instead of the codec's timestamp.
                    bufferInfo.presentationTimeUs = mCurVideoPts;
                    isKeyFrame = bufferInfo.flags == MediaCodec.BUFFER_FLAG_SYNC_FRAME || bufferInfo.flags == (MediaCodec.BUFFER_FLAG_SYNC_FRAME | MediaCodec.BUFFER_FLAG_PARTIAL_FRAME);
                    int dataLen = outputBuffer.limit();
                    stream_data = new byte[dataLen];
                    outputBuffer.get(stream_data, 0, stream_data.length);
                    if (mListener != null) {
                        mListener.onWriteProgress(bufferInfo.presentationTimeUs / 1000, 0);
                    }
                } else {
                    // Audio copies exactly offset to offset+size, as processAudioFrames does.
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    stream_data = new byte[bufferInfo.size];
                    outputBuffer.get(stream_data, 0, stream_data.length);
                }

                // Empty buffers, such as a bare end-of-stream marker, are not passed to the muxer.
                if (stream_data.length != 0) {
                    res = mediaMuxer.writeSimpleData(flag, stream_data, bufferInfo.presentationTimeUs / 1000, isKeyFrame);
                    Log.e(TAG, "write one sample, size:" + bufferInfo.size + " pts:" + bufferInfo.presentationTimeUs + "ret:" + res);
                }
                // The buffer goes back to whichever codec's track id matches flag: video becomes 0
                // when config data arrives, and audio becomes 1 on its format change. Otherwise it
                // goes back to the codec it was dequeued from.
                if (flag == mVideoTrackID)
                    mVideoCodec.releaseOutputBuffer(index, false);
                else if (flag == mAudioTrackID)
                    mAudioCodec.releaseOutputBuffer(index, false);
                else
                    mediaCodec.releaseOutputBuffer(index, false);

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.e(TAG, "EOS comes");
                    break;
                }
            } else {
                try {
                    Thread.sleep(50, 0);
                    waitCounts++;
                    Log.i(TAG, "waiting for media codec end_of_stream flag comes! waiting counts:" + waitCounts);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the writer queue. A missing display, failed initialize or missing config throws
     * RuntimeException inside the queued task. The context shares mSharedContext, the window
     * surface wraps the encoder's input surface, and binding both makes GL calls on this thread
     * render into the encoder; it returns false only when that final bind fails.
     */
    private boolean initEGLContext() {

        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed.");
        }

        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            mEglDisplay = null;
            throw new RuntimeException("eglInitialize failed.");
        }

        // get egl config
        mEglConfig = getConfig(false, true);
        if (mEglConfig == null) {
            throw new RuntimeException("choose config failed");
        }

        mEglContext = createContext(mSharedContext);


        // Unbinds whatever was current on this thread before the encoder surface is created and
        // bound.
        if (!EGL14.eglMakeCurrent(mEglDisplay,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT)) {
            Log.e(TAG, "make default" + EGL14.eglGetError());
        }

        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };

        try {
            mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurface,
                    surfaceAttribs, 0);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "eglCreateWindowSurface");
        }

        int[] value = new int[2];

        // Logs the surface size, which comes from the encoder's configured width and height.
        EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
        Log.e(TAG, "width:" + value[0]);
        EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
        Log.e(TAG, "height:" + value[0]);

        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.w(TAG, "eglMakeCurrent:" + EGL14.eglGetError());
            return false;
        }

        return true;
    }

    /**
     * Destroys the context, unbinds, destroys the surface, then terminates the display and
     * releases the thread's EGL state; fields return to their EGL_NO_* values so a later start can
     * initialize again.
     */
    private void destroyEGLContext() {
        if (!EGL14.eglDestroyContext(mEglDisplay, mEglContext)) {
            Log.e("test", "eglDestroyContext:" + EGL14.eglGetError());
        }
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
     * Submits the rendered frame to the encoder surface, with the timestamp set earlier by
     * eglPresentationTimeANDROID; the EGL error is read to clear it before returning false.
     */
    private boolean swap() {
        if (!EGL14.eglSwapBuffers(mEglDisplay, mEglSurface)) {
            EGL14.eglGetError();
            Log.e(TAG, "swap egl buffer failed.");
            return false;
        }
        return true;
    }

    private boolean makeCurrent() {
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.e(TAG, "eglMakeCurrent:" + EGL14.eglGetError());
            return false;
        }
        return true;
    }

    /**
     * Indices 0 to 9 fix an RGBA8888 OpenGL ES 2 config, and optional pairs are written from index
     * 10. For example, no depth and recordable on API 18+ fill indices 10 and 11, and indices 12
     * onward are set to EGL_NONE as the terminator. Returns the first match, or null when
     * eglChooseConfig fails; a call that succeeds with zero matches also leaves null.
     */
    private EGLConfig getConfig(final boolean with_depth_buffer, final boolean isRecordable) {
        final int[] attribList = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE,};
        int offset = 10;
        if (with_depth_buffer) {
            attribList[offset++] = EGL14.EGL_DEPTH_SIZE;
            attribList[offset++] = 16;
        }
        if (isRecordable && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            attribList[offset++] = EGL_RECORDABLE_ANDROID;
            attribList[offset++] = 1;
        }
        for (int i = attribList.length - 1; i >= offset; i--) {
            attribList[i] = EGL14.EGL_NONE;
        }
        final EGLConfig[] configs = new EGLConfig[1];
        final int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            // XXX it will be better to fallback to RGB565
            Log.w("test", "unable to find RGBA8888 / " + " EGLConfig");
            return null;
        }
        return configs[0];
    }

    /**
     * Requests an OpenGL ES 2 context sharing textures with mSharedContext.
     */
    private EGLContext createContext(final EGLContext shared_context) {
        // create egl context
        final int[] attrib_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        return EGL14.eglCreateContext(mEglDisplay, mEglConfig, mSharedContext, attrib_list, 0);
    }

    /**
     * Microsecond clock from System.nanoTime; when it reads below prevOutputPTSUs, the expression
     * reduces to prevOutputPTSUs itself.
     */
    private long getPTSUs() {
        long result = System.nanoTime() / 1000L;
        if (result < prevOutputPTSUs)
            result = (prevOutputPTSUs - result) + result;
        return result;
    }

    /**
     * An odd curRotation swaps source width and height. Example: a 1280x720 source (aspect 1.778)
     * on a 720x1280 canvas (0.5625). Fit keeps scalex 1 and scaley 0.5625/1.778 ≈ 0.316, which
     * leaves borders above and below. Full keeps scaley 1 and sets scalex 1.778/0.5625 ≈ 3.16,
     * which overflows and crops the sides.
     */
    private void setRenderVerticesSelf() {
        float width = ((curRotation % 2 == 0) ? mSrcWidth : mSrcHeight) * 1.0f;
        float height = ((curRotation % 2 == 0) ? mSrcHeight : mSrcWidth) * 1.0f;
        float scalex, scaley;
        float oglAspectRatio = width / height;
        float canvasAspect = getWidth() * 1.0f / getHeight();
        switch (mEncodeMode) {
            case 0:
                setRenderVertices(new float[]{
                        -1f, -1f,
                        1f, -1f,
                        -1f, 1f,
                        1f, 1f
                });
                break;
            case 1:// fit mode
                if (oglAspectRatio > canvasAspect) {
                    scalex = 1;
                    scaley = canvasAspect / oglAspectRatio;
                } else {
                    scalex = oglAspectRatio / canvasAspect;
                    scaley = 1;
                }
                setRenderVertices(new float[]{
                        -scalex, -scaley,
                        scalex, -scaley,
                        -scalex, scaley,
                        scalex, scaley
                });
                break;
            case 2:// full mode
                if (oglAspectRatio > canvasAspect) {
                    scalex = oglAspectRatio / canvasAspect;
                    scaley = 1;
                } else {
                    scalex = 1f;
                    scaley = canvasAspect / oglAspectRatio;
                }
                setRenderVertices(new float[]{
                        -scalex, -scaley,
                        scalex, -scaley,
                        -scalex, scaley,
                        scalex, scaley
                });
                break;
            default:
                setRenderVertices(new float[]{
                        -1f, -1f,
                        1f, -1f,
                        -1f, 1f,
                        1f, 1f
                });
                break;
        }

    }

    @Override
    public void destroy() {
        // The flush runs through the writer queue; pending tasks are then discarded and the queue
        // stopped and dropped.
        super.destroy();
        mWriteProcessQueue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                flushMediaData();
            }
        });

        mWriteProcessQueue.emptyTask();
        mWriteProcessQueue.Stop();
        mWriteProcessQueue = null;
    }

    @Override
    public int nextAvalibleTextureIndices() {
        // Always 0, the only texture input slot.
        return 0;
    }

    @Override
    public void newTextureReady(final int texture, GLTextureOutputRenderer source, boolean newData, final long presetTimeus) {
        // Frames are ignored until startMediaWrite's task has run and set both the flag and the
        // path.
        if (!mIsStarted || mWritePath == null) {
            return;
        }

        if (mFirstVideoPts == 0)
            mFirstVideoPts = presetTimeus;

        // Frame-rate limiter. For the first frame the elapsed time and count are both 0, so 0/0 is
        // NaN, the comparison is false and the frame is kept. Two seconds in, with 55 frames
        // encoded, 27.5 fps exceeds 25 and the frame is dropped.
        double expectFps = (presetTimeus - mFirstVideoPts) / 1000000.0;
        double curFps = mEncodeFrames / expectFps;

        if (curFps > mVideoFps) {
            mDropFrames++;
            Log.d(TAG, "the frame need be dropped, timeStamp(ms):" + (presetTimeus / 1000.0));
            return;
        }

        // One-time setup on the first accepted frame: output type 0 selects the MP4 muxer, any
        // other value RTMP. The codecs are created on this thread, while EGL setup is posted to
        // the writer queue ahead of this frame's draw task.
        if (!mIsInit) {
            this.setRenderSize(this.getWidth(), this.getHeight());

            if (mMediaEncodeSetting.mOutputType == 0) {
                mediaMuxer = new Mp4Muxer();
            } else {
                mediaMuxer = new RTMPPusher();
            }

            mediaMuxer.init(mWritePath, width, height, (int) mMediaEncodeSetting.mVideoFps,
                    mMediaEncodeSetting.mVideoBitRate, 0, mMediaEncodeSetting.mAudioBitRate,
                    mMediaEncodeSetting.mChannelCnt, mMediaEncodeSetting.mSampleRate);

            // Must be read on the producer's GL thread; newTextureReady runs there, so its current
            // context becomes the share context.
            mSharedContext = EGL14.eglGetCurrentContext();

            createMediaCodecContext();
            mWriteProcessQueue.runAsync(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    initEGLContext();
                }
            });
            mIsInit = true;
        }

        // Also runs on the first frame, because the stored size starts at 0x0.
        if (mSrcWidth != source.getWidth() || mSrcHeight != source.getHeight()) {
            mSrcWidth = source.getWidth();
            mSrcHeight = source.getHeight();
            setRenderVerticesSelf();
        }

        if (!mAsyncWrite) {
            // In sync mode the frame counts as encoded before it is queued; in async mode only
            // once runAsync accepts it.
            mEncodeFrames++;
            Log.d(TAG, "sync encode mode, encode frame count:" + mEncodeFrames);
            mWriteProcessQueue.runSync(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    // Set on the writer thread right before onDrawFrame, which reaches drawFrame
                    // and uses this value as the frame's presentation time.
                    mCurVideoPts = presetTimeus - mFirstVideoPts;
                    texture_in = texture;
                    onDrawFrame();
                }
            });
        } else {
            if (!mWriteProcessQueue.runAsync(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    mCurVideoPts = presetTimeus - mFirstVideoPts;
                    texture_in = texture;
                    onDrawFrame();
                }
            })) {
                Log.i(TAG, "GPU overload, the frame must be dropped! timeStamp(ms):" + (presetTimeus / 1000.0f));
            } else {
                mEncodeFrames++;
                Log.d(TAG, "async encode mode, encode frame count:" + mEncodeFrames);
            }
        }
    }

    @Override
    public void unregisterTextureIndices(int texureIndices) {

    }

    /**
     * must be execute method drawFrame
     */
    @Override
    protected void drawFrame() {

        // Skips drawing during stop or before setup.
        if (mIsStopping || !mIsStarted || !mIsInit) {
            return;
        }
        makeCurrent();

        // EGL takes nanoseconds, so 40000 µs becomes 40,000,000 ns.
        EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, mCurVideoPts * 1000);
        super.drawFrame();
        // glFinish makes sure rendering has completed before the buffer is swapped to the encoder.
        GLES20.glFinish();


        swap();
        // Draining right after each swap keeps encoder output moving; audio is drained only once
        // video config data has started the muxer.
        processVideoFrames();

        if (mHasAudioTrack && mMuxerStarted) {
            processAudioFrames();
        }
    }

    /**
     * Audio time counts from the first audio sample seen after setup. The flags are checked again
     * inside the queued block because a stop may begin in between. With no free input buffer
     * (timeout 0), the sample is dropped without notice.
     */
    private void _encodeAudioFrame(final byte[] pcm, final int srcOffset, final int byteCount, final long pts) {
        Log.i(TAG, "audio sample comes! pts = " + pts);

        if (!mIsStarted || mIsInit != true || !mHasAudioTrack) {
            return;
        }

        if (mFirstAudioPts == 0)
            mFirstAudioPts = pts;

        if (mFirstVideoPts == 0)
            return;

        mCurAudioPts = pts - mFirstAudioPts;
        mWriteProcessQueue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {

                if (!mIsStarted || mIsInit != true || mIsStopping) {
                    return;
                }
                int index = mAudioCodec.dequeueInputBuffer(0);
                if (index < 0) {
                    return;
                }
                ByteBuffer inputBuffer = mAudioInputBuffers[index];
                inputBuffer.clear();
                if (pcm != null)
                    inputBuffer.put(pcm, srcOffset, byteCount);
                Log.i(TAG, "input audio sample timestamp = " + (mCurAudioPts / 1000));
                // Queues byteCount bytes at the relative timestamp and records it for the
                // end-of-stream marker.
                mAudioCodec.queueInputBuffer(index, 0, byteCount, mCurAudioPts, 0);
                mlastAudioPts = mCurAudioPts;
            }
        });

    }

    @Override
    public void encodeAudioFrame(final byte[] pcm, final int srcOffset, final int byteCount, final long pts) {

        // Already on the video process context thread: calls directly instead of queueing onto it;
        // otherwise it hops there and waits.
        if (getContextQueueThreadID() == Thread.currentThread().getId()) {
            _encodeAudioFrame(pcm,srcOffset,byteCount,pts);
        } else {
            runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    _encodeAudioFrame(pcm,srcOffset,byteCount,pts);
                }
            });
        }

    }

    @Override
    public void encodeAudioFrame(final ByteBuffer pcm, final int buffersize, final long pts) {
        if (getContextQueueThreadID() == Thread.currentThread().getId()) {
            _encodeAudioFrame(pcm,buffersize,pts);
        } else {
            runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    _encodeAudioFrame(pcm,buffersize,pts);
                }
            });
        }
    }


    /**
     * Same flow as the byte-array variant. put(pcm) copies the remaining bytes and advances pcm's
     * position, while the queued size is buffersize.
     */
    private void _encodeAudioFrame(final ByteBuffer pcm, final int buffersize, long pts){
        Log.i(TAG, "encodeAudioFrame2, audio sample comes! pts = " + pts);

        if (!mIsStarted || mIsInit != true || !mHasAudioTrack) {
            return;
        }

        if (mFirstAudioPts == 0)
            mFirstAudioPts = pts;

        if (mFirstVideoPts == 0)
            return;

        mCurAudioPts = pts - mFirstAudioPts;
        mWriteProcessQueue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (!mIsStarted || mIsInit != true || mIsStopping) {
                    return;
                }
                int index = mAudioCodec.dequeueInputBuffer(0);
                if (index < 0) {
                    return;
                }
                ByteBuffer inputBuffer = mAudioInputBuffers[index];
                inputBuffer.clear();
                if (pcm != null)
                    inputBuffer.put(pcm);
                mAudioCodec.queueInputBuffer(index, 0, buffersize, mCurAudioPts, 0);
                mlastAudioPts = mCurAudioPts;
            }
        });
    }

    @Override
    public void setHasAudioTrack(boolean isaudio) {
        // Ignored once started, so it must be called before startMediaWrite's task runs.
        if (mIsStarted) {
            return;
        }
        mHasAudioTrack = isaudio;
    }

    @Override
    public void audioCaptureError(int errcode) {

    }

    @Override
    public void registerTextureIndices(int textureIndices, GLTextureOutputRenderer source) {

    }

}

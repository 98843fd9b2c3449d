/*
 * Encodes OpenGL textures to H.264 with a hardware MediaCodec whose input is a Surface: each frame
 * is drawn as a quad onto an EGL window surface that wraps the codec's input surface, and the
 * encoded output is handed to a VideoEncodeCallback with a frame type and a millisecond timestamp.
 * EGL and GL work runs in tasks given to an EncodeProcessQueue, while encode drains output on the
 * calling thread. Calls must go start, then encode any number of times, then stop. start builds
 * the codec, its input surface and an EGL context shared with the constructor's context; stop
 * signals end of stream, drains to the end-of-stream buffer, tears down EGL and releases the
 * codec. Public methods synchronize on the instance, and the volatile flags gate work both before
 * a task is posted and inside it.
 */
package com.brinotia.media.core.encode;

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
import android.util.Log;
import android.view.Surface;

import com.brinotia.media.core.glutils.OpenGLHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VideoHWEncode implements VideoEncode {
    public static String TAG = "VideoHWEncode";
    private static final String MIME = "video/avc";
    /**
     * Written inside queue tasks and read by callers of start, encode and stop, hence volatile;
     * mStopping is set in stop and never cleared, so after stop both start and encode return
     * early.
     */
    private volatile boolean mStarted = false;
    private volatile boolean mStopping = false;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private VideoEncodeCallback mCallback;
    private MediaCodec mVideoCodec;
    /**
     * Refreshed at the start of each drain and whenever the codec reports
     * INFO_OUTPUT_BUFFERS_CHANGED; indexed by the value dequeueOutputBuffer returns.
     */
    private ByteBuffer[] mOutputBuffers;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mProgramId = -1;

    /**
     * Direct, native-order buffers because glVertexAttribPointer reads client memory outside the
     * Java heap; renderVertices is rebuilt when the source size changes.
     */
    protected FloatBuffer renderVertices;
    protected FloatBuffer textureVertices;

    private int mPosition = -1;
    private int mTextureCoordinate = -1;
    private EGLDisplay mEGLDisplay;
    private EGLContext mEGLContext;
    private EGLConfig mEGLConfig;
    private EGLSurface mEGLSurface;
    private EGLContext mShareContext;
    private Surface mSurface;

    private int mEncodeMode = 1; //0:全屏输出、1:等比适配、2:等比填充
    private int mSrcWidth = 0;
    private int mSrcHeight = 0;

    private long mFirstTimeStamp = 0;

    private boolean mIsAsync;


    /**
     * All EGL and GL calls in this class are made from tasks given to this queue.
     */
    private EncodeProcessQueue mEncodeQueue;

    /**
     * The share context lets this encoder's own context bind textures created in the caller's
     * context; the queue is started here so start can post to it at once.
     */
    public VideoHWEncode(EGLContext shareContext, boolean isAsync) {
        mShareContext = shareContext;
        float[] vertex = new float[]{
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f,
        };

        //纹理OpenGL ES参考坐标系
        float[] texture = new float[]{
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };
        // Texture (0,0) pairs with vertex (-1,-1) and (1,1) with (1,1), so the texture maps onto
        // the quad without a flip.
        setRenderVertices(vertex);
        setTextureVertices(texture);
        mEncodeQueue = new EncodeProcessQueue("VideoHWEncode", 1);
        mEncodeQueue.Start();
        mIsAsync = isAsync;
    }

    private void setRenderVertices(float[] data) {
        // Four bytes per float: a quad's 8 values take 32 bytes; position(0) makes GL read from
        // the start.
        renderVertices = ByteBuffer.allocateDirect(data.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        renderVertices.put(data).position(0);
    }

    private void setTextureVertices(float[] data) {
        textureVertices = ByteBuffer.allocateDirect(data.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        textureVertices.put(data).position(0);
    }

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    gl_Position = position;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "   gl_FragColor = texture2D(sTexture, textureCoordinate); \n" +
            "}\n";

    /**
     * Must run after mSurface holds the codec's input surface, because the window surface is
     * created over it; each early return leaves mProgramId at -1, which makes draw skip frames.
     */
    private void initEGLContext(EGLContext shareEGLContext) {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        int[] version = new int[2];
        // Major and minor versions land in version[0] and version[1].
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            mEGLDisplay = null;
            return;
        }
        mEGLConfig = OpenGLHelper.getConfig(false,
                true, mEGLDisplay);
        if (mEGLConfig == null) {
            return;
        }
        int[] contextAttributes = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE,
        };
        // Client version 2 matches the GLES20 calls in draw; the share context lets textures from
        // the caller's context be bound here.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig,
                shareEGLContext, contextAttributes, 0);

        // Detaches any context current on this thread before the new surface is bound.
        if (!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            Log.e(TAG, "make default" + EGL14.eglGetError());
        }
        int[] surfaceAttributes = new int[]{
                EGL14.EGL_NONE
        };
        try {
            // If creation throws, mEGLSurface keeps its previous value and the next make-current
            // only logs a warning, so start still reports success.
            mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, mSurface, surfaceAttributes, 0);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "eglCreateWindowSurface");
        }

        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            Log.w(TAG, "eglMakeCurrent:" + EGL14.eglGetError());
        }
        // Attribute locations are looked up once here and reused by every draw.
        mProgramId = OpenGLHelper.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPosition = GLES20.glGetAttribLocation(mProgramId, "position");
        mTextureCoordinate = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate");
    }


    @Override
    public void setVideoEncodeCallback(VideoEncodeCallback callback) {
        synchronized (this) {
            mCallback = callback;
        }
    }


    private void createMediaCodec(int videoWidth, int videoHeight, int bitRate, int fps, int gop) {
        try {
            // On IOException mVideoCodec keeps its previous value, which start checks for null.
            mVideoCodec = MediaCodec.createEncoderByType(MIME);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Log.i(TAG, "create mediaCodec!");

        Log.i(TAG, "width:" + videoWidth + ",height:" + videoHeight + ",mime:" + MIME + ",bitRate:" + bitRate + ",frameRate:" + fps + ", gop:" + gop);
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME, videoWidth, videoHeight);
        // bitRate is taken in kilobits per second: 2000 becomes 2,000,000 bits per second.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate * 1000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // COLOR_FormatSurface is required for createInputSurface, which start calls after this
        // configure.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // KEY_I_FRAME_INTERVAL is in seconds, so gop 2 at 30 fps asks for a key frame about every
        // 60 frames.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, gop);
        mVideoCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    @Override
    public int start(final int videoWidth, final int videoHeight, final int bitRate, final int fps, final int gop) {
        // The result is read from mStarted after runSync returns: 0 when the codec runs, including
        // when it already ran; -1 while stopping, after stop, or when the codec could not be
        // created.
        synchronized (this) {
            EncodeProcessQueue.ExecuteBlock tmpTask = new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    Log.i(TAG, "start mediaCodec,mStarted:" + mStarted + ",mStopping:" + mStopping);
                    if (mStarted || mStopping) {
                        return;
                    }
                    createMediaCodec(videoWidth, videoHeight, bitRate, fps, gop);
                    if (mVideoCodec == null) {
                        return;
                    }
                    // Order matters: the input surface exists only after configure, must be taken
                    // before the codec starts, and must exist before initEGLContext wraps it.
                    mSurface = mVideoCodec.createInputSurface();
                    mVideoCodec.start();
                    initEGLContext(mShareContext);
                    mStarted = true;
                }
            };
            mEncodeQueue.runSync(tmpTask);
            return mStarted ? 0 : -1;
        }
    }

    /**
     * Draws the texture as a four-vertex triangle strip onto mEGLSurface; returns silently if the
     * program was never built or the context field is null, so failed EGL setup drops frames
     * instead of throwing.
     */
    private void draw(final int textureId) {
        if (mProgramId == -1) {
            return;
        }
        EGLContext context = mEGLContext;
        if (context == null) {
            return;
        }
        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, context);
        // The viewport uses the encoder size, so the quad maps onto the codec frame, not the
        // source size.
        GLES20.glViewport(0, 0, mVideoWidth, mVideoHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glUseProgram(mProgramId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glEnableVertexAttribArray(mPosition);
        // Two floats per vertex with an 8-byte stride (2 x 4 bytes).
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(mTextureCoordinate);
        GLES20.glVertexAttribPointer(mTextureCoordinate, 2, GLES20.GL_FLOAT, false, 8, textureVertices);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(mPosition);
        GLES20.glDisableVertexAttribArray(mTextureCoordinate);
    }


    /**
     * Polls with a zero timeout and forwards each buffer to the callback. With needWaitEncode
     * false it returns at the first INFO_TRY_AGAIN_LATER, so encode never blocks; with true it
     * spins until a buffer flagged end of stream is released, which stop relies on after
     * signalling end of input.
     */
    private void dequeueFrames(boolean needWaitEncode) {
        mOutputBuffers = mVideoCodec.getOutputBuffers();
        while (true) {
            int outputBufferIndex = mVideoCodec.dequeueOutputBuffer(mBufferInfo, 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!needWaitEncode) {
                    break;
                }
                continue;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                mOutputBuffers = mVideoCodec.getOutputBuffers();
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            } else if (outputBufferIndex >= 0) {
                ByteBuffer encodedData = mOutputBuffers[outputBufferIndex];
                if (encodedData == null) {
                    break;
                }
                // Codec config buffers (for AVC, the SPS and PPS) are sent as CONFIG and the loop
                // goes on, since they carry no picture.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                    byte[] buf = new byte[mBufferInfo.size];
                    encodedData.get(buf, 0, buf.length);
                    if (mCallback != null) {
                        mCallback.onVideoEncode(FrameType.CONFIG, buf, mBufferInfo.presentationTimeUs / 1000);
                    }
                    mVideoCodec.releaseOutputBuffer(outputBufferIndex, false);
                    continue;
                } else {
                    // Flags must equal one of the two values exactly: flags 1 gives IDR, while 1|4
                    // (key frame with end of stream) gives NORMAL.
                    boolean isKeyframe = mBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME
                            || mBufferInfo.flags == (MediaCodec.BUFFER_FLAG_KEY_FRAME | MediaCodec.BUFFER_FLAG_PARTIAL_FRAME);
                    if (mCallback != null && mBufferInfo.size > 0) {
                        byte[] buf = new byte[mBufferInfo.size];
                        encodedData.get(buf, 0, buf.length);
                        // presentationTimeUs / 1000 turns microseconds back into milliseconds:
                        // 40,000 us gives 40.
                        mCallback.onVideoEncode(isKeyframe ? FrameType.IDR : FrameType.NORMAL,
                                buf, mBufferInfo.presentationTimeUs / 1000);
                    }
                    mVideoCodec.releaseOutputBuffer(outputBufferIndex, false);
                    // Keeps draining until end of stream; the buffer carrying that flag ends the
                    // loop after it is released.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                        continue;
                    }
                }
                break;
            } else {
                // Any other negative index ends the drain.
                break;
            }
        }
    }

    /**
     * Rebuilds the quad from the source and encoder aspect ratios. Mode 1 shrinks one axis to
     * letterbox: source 1280x720 (ratio 1.78) into 720x1280 (0.5625) gives hAdjust = 0.5625 / 1.78
     * ≈ 0.32, full width and about a third of the height. Mode 2 grows one axis past the clip
     * range so it is cropped: the same sizes give wAdjust ≈ 3.16. Other modes use the full-screen
     * quad.
     */
    private void setRenderVertices() {
        float wRatio = (float) mSrcWidth / (float) mSrcHeight;
        float hRatio = (float) mVideoWidth / (float) mVideoHeight;
        mEncodeMode = 0;
        float[] vertex;
        if (mEncodeMode == 1) { //等比适配
            float wAdjust = 1.0f;
            float hAdjust = 1.0f;
            if (wRatio > hRatio) { //调整高度
                hAdjust = hRatio / wRatio;
            } else {
                wAdjust = wRatio / hRatio;
            }
            vertex = new float[8];
            vertex[0] = -wAdjust;
            vertex[1] = -hAdjust;
            vertex[2] = wAdjust;
            vertex[3] = -hAdjust;
            vertex[4] = -wAdjust;
            vertex[5] = hAdjust;
            vertex[6] = wAdjust;
            vertex[7] = hAdjust;
        } else if (mEncodeMode != 2) {//全屏
            vertex = new float[]{
                    -1.0f, -1.0f,
                    1.0f, -1.0f,
                    -1.0f, 1.0f,
                    1.0f, 1.0f,
            };
        } else { //等比填充
            float wAdjust = 1.0f;
            float hAdjust = 1.0f;
            if (wRatio > hRatio) { //调整宽度
                wAdjust = wRatio / hRatio;
            } else {
                hAdjust = hRatio / wRatio;
            }
            vertex = new float[8];
            vertex[0] = -wAdjust;
            vertex[1] = -hAdjust;
            vertex[2] = wAdjust;
            vertex[3] = -hAdjust;
            vertex[4] = -wAdjust;
            vertex[5] = hAdjust;
            vertex[6] = wAdjust;
            vertex[7] = hAdjust;
        }
        // Keeps the last quad in VERTEX and uploads it to renderVertices, which the next draw
        // reads.
        this.VERTEX = vertex;
        setRenderVertices(this.VERTEX);
    }

    private float[] VERTEX = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private float[] TEXTURE = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    @Override
    public int encode(final int textureId, final int srcWidth, final int srcHeight, final long timestamp) {
        // Returns -1 without posting when not started or stopping, else 0; 0 does not mean the
        // frame was drawn, since in async mode the task may run later.
        synchronized (this) {
            if (!mStarted || mStopping) {
                return -1;
            }
            if (textureId == 0 && srcWidth == 0 && srcHeight == 0) {
                mFirstTimeStamp = -1;
            }
            EncodeProcessQueue.ExecuteBlock tmpTask = new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    // Checked again because in async mode stop may begin between posting and
                    // running.
                    if (!mStarted || mStopping) {
                        return;
                    }
                    long ptsMs = timestamp;
                    // Only a change in source size rebuilds the quad; the first frame with a
                    // nonzero size always does, since both fields start at 0.
                    if (mSrcWidth != srcWidth || mSrcHeight != srcHeight) {
                        mSrcWidth = srcWidth;
                        mSrcHeight = srcHeight;
                        setRenderVertices();
                    }
                    // Takes nanoseconds and must come before the swap so the frame carries it: 40
                    // ms becomes 40,000,000 ns, which the codec reports back as 40,000 us.
                    EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, ptsMs * 1000 * 1000);
                    draw(textureId);
                    // Swapping submits the drawn frame to the codec's input surface.
                    if (!EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface)) {
                    }
                }
            };

            if (mIsAsync) {
                mEncodeQueue.runAsync(tmpTask);
            } else {
                mEncodeQueue.runSync(tmpTask);
            }
            // Drains on the calling thread without blocking; output for this frame may only arrive
            // on a later call, and in async mode the draw may not have run yet.
            dequeueFrames(false);
            return 0;
        }
    }

    /**
     * Runs inside stop's queue task: deletes the program, unbinds, destroys the surface,
     * terminates the display and releases this thread's EGL state; mProgramId reset to -1 makes
     * any later draw return early.
     */
    private void destoryEGLContext() {
        if (mProgramId != -1) {
            GLES20.glDeleteProgram(mProgramId);
            mProgramId = -1;
        }

        if (!EGL14.eglDestroyContext(mEGLDisplay, mEGLContext)) {
            Log.e(TAG, "eglDestroyContext:" + EGL14.eglGetError());
        }
        EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        this.mEGLContext = EGL14.EGL_NO_CONTEXT;
        EGL14.eglTerminate(this.mEGLDisplay);
        EGL14.eglReleaseThread();
        this.mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        this.mEGLConfig = null;
    }

    /**
     * Stops before releasing, the MediaCodec teardown order; nulling the field makes a second call
     * do nothing.
     */
    private void releaseMediaCodec() {
        if (mVideoCodec != null) {
            Log.i(TAG, "release MediaCodec!");
            mVideoCodec.stop();
            mVideoCodec.release();
            mVideoCodec = null;
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            Log.i(TAG, "stop mediaCodec,mStarted:" + mStarted + ",mStopping:" + mStopping);
            if (!mStarted || mStopping) {
                return;
            }
            // Set first so encode rejects new frames; the drain then takes what is ready and end
            // of input asks the codec to emit an end-of-stream buffer.
            mStopping = true;
            dequeueFrames(false);
            if (mVideoCodec != null) {
                mVideoCodec.signalEndOfInputStream();
            }
            // Clears mStarted, tears down EGL, then blocks in dequeueFrames(true) until end of
            // stream before releasing the codec, so late output still reaches the callback.
            EncodeProcessQueue.ExecuteBlock tmpTask = new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    mStarted = false;
                    destoryEGLContext();
                    dequeueFrames(true);
                    releaseMediaCodec();
                }
            };

            mEncodeQueue.runSync(tmpTask);
            // The queue is emptied, stopped and dropped, and only the constructor creates one;
            // mCallback is cleared last, after all output has been delivered.
            mEncodeQueue.emptyTask();
            mEncodeQueue.Stop();
            mEncodeQueue = null;
            mCallback = null;
        }
    }
}

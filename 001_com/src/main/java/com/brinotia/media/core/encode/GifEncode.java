/*
 * Renders each incoming GL texture into an offscreen pbuffer at the encode size, reads the pixels
 * back and hands them as a Bitmap to GifEncoderCore2 as GIF frames. All EGL, GL and encoder work
 * is posted to one EncodeProcessQueue created in the constructor. start queues the EGL setup and
 * encoder init. encode queues, or runs synchronously, one draw-read-encode step per frame. stop
 * runs the teardown synchronously and then discards the queue. The volatile mStarted and mStopping
 * flags are checked by callers under the object lock and again inside each queued block, so calls
 * must go start, then encode, then stop.
 */
package com.brinotia.media.core.encode;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import com.brinotia.media.core.glutils.OpenGLHelper;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GifEncode implements VideoEncode {

    public static String TAG = "GifEncode";

    /**
     * Passes the vertex position and texture coordinate straight through; all scaling is done by
     * the vertex data.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    gl_Position = position;\n" +
            "}\n";

    /**
     * The .bgra swizzle swaps red and blue before the frame is read back, and the read-back ints
     * are then given to Bitmap.createBitmap as ARGB_8888 colors.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "   gl_FragColor = texture2D(sTexture, textureCoordinate).bgra; \n" +
            "}\n";

    /**
     * renderVertices depends on the source and encode aspect ratios and is rebuilt in
     * setRenderVertices(); textureVertices is fixed in the constructor.
     */
    protected FloatBuffer renderVertices;
    protected FloatBuffer textureVertices;

    private String mFilePath = null;
    private GifEncoderCore2 mGifEncode = null;
    /**
     * Written on the queue thread and read on caller threads, hence volatile.
     */
    private volatile boolean mStarted = false;
    private volatile boolean mStopping = false;

    private int mProgramId = -1;
    private int mPosition = -1;
    private int mTextureCoordinate = -1;

    /**
     * The default of 2 never takes effect, because setRenderVertices() sets it to 0 before
     * choosing a layout.
     */
    private int mEncodeMode = 2;
    private int mEncodeWidth = 0;
    private int mEncodeHeigth = 0;
    private int mSrcWidth = 0;
    private int mSrcHeight = 0;
    private int mGifFps = 8;
    private EGLContext mShareContext;
    private EGLDisplay mEGLDisplay;
    private EGLSurface mEGLSurface;
    private EGLConfig mEGLConfig;
    private EGLContext mEGLContext;
    private EncodeProcessQueue mEncodeQueue;

    private long mFirstTimeStamp = 0;

    /**
     * Allocated on the first frame at encode width times height and reused for every later frame.
     */
    private IntBuffer mImageBuffer = null;
    private int[] mImagePixels = null;

    private boolean mIsAsync = false;
    private GifEncoderCore2.EncodingType mEncodeType;

    public GifEncode(EGLContext shareContext, String filePath, int mode, boolean isAsync, GifEncoderCore2.EncodingType encodingType) {
        mEncodeType = encodingType;
        mShareContext = shareContext;
        mFilePath = filePath;
        mEncodeMode = mode;
        mIsAsync = isAsync;
        // The vertices run bottom-left, bottom-right, top-left, top-right, and v is inverted
        // against them, flipping the image vertically. glReadPixels returns the bottom row first,
        // so this flip makes the read-back rows start from the top.
        float textureVertices[] = new float[]{
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f,
        };

        setTextureVertices(textureVertices);
        // Every GL call depends on running where initEGLContext() made the context current, so all
        // such work goes through this queue.
        mEncodeQueue = new EncodeProcessQueue("GifEncode",1);
        mEncodeQueue.Start();
    }

    private void setRenderVertices(float[] vertices) {
        // Each float takes 4 bytes, and GL needs a direct buffer in native byte order.
        renderVertices = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        renderVertices.put(vertices).position(0);
    }

    private void setTextureVertices(float[] vertices) {
        textureVertices = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        textureVertices.put(vertices).position(0);
    }

    /**
     * For example, with a 1920x1080 source (ratio 1.778) into 480x480 (ratio 1), case 1 gives
     * ratioh = 0.5625 (black bars) and case 2 gives ratiow = 1.778 (sides cropped). Because the
     * mode is forced to 0, only the full-screen stretch quad is built.
     */
    private void setRenderVertices() {
        float srcWHRatio = mSrcWidth / (mSrcHeight * 1.0f);
        float dstWHRatio = mEncodeWidth / (mEncodeHeigth * 1.0f);

        // 模式固定为 0（全屏铺满）
        mEncodeMode = 0;
        float[] vertices;
        switch (mEncodeMode) {
            case 1: {
                // 保持比例，留黑边
                float ratiow = 1.0f;
                float ratioh = 1.0f;
                if (srcWHRatio > dstWHRatio) {
                    ratioh = dstWHRatio / srcWHRatio;
                } else {
                    ratiow = srcWHRatio / dstWHRatio;
                }

                vertices = new float[8];
                vertices[0] = -ratiow;
                vertices[1] = -ratioh;
                vertices[2] = ratiow;
                vertices[3] = -ratioh;
                vertices[4] = -ratiow;
                vertices[5] = ratioh;
                vertices[6] = ratiow;
                vertices[7] = ratioh;
            }
            break;
            case 2: {
                // 保持比例，裁剪填满
                float ratiow = 1.0f;
                float ratioh = 1.0f;
                if (srcWHRatio > dstWHRatio) {
                    ratiow = srcWHRatio / dstWHRatio;
                } else {
                    ratioh = dstWHRatio / srcWHRatio;
                }
                vertices = new float[8];
                vertices[0] = -ratiow;
                vertices[1] = -ratioh;
                vertices[2] = ratiow;
                vertices[3] = -ratioh;
                vertices[4] = -ratiow;
                vertices[5] = ratioh;
                vertices[6] = ratiow;
                vertices[7] = ratioh;
            }
            break;
            default:
                vertices = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
                break;
        }
        setRenderVertices(vertices);
    }

    /**
     * 初始化
     */
    private void initEGLContext(EGLContext shareContext) {
        // On any early return mEGLContext stays null or mProgramId stays -1, so draw() returns
        // without rendering.
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            mEGLDisplay = null;
            return;
        }
        mEGLConfig = OpenGLHelper.getConfig(false, true, mEGLDisplay);
        if(mEGLConfig == null) {
            return;
        }

        int[] ctxAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // Sharing with the caller's context lets the texture IDs passed to encode() be sampled
        // from this context.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig, shareContext, ctxAttribs, 0);

        if (!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            Log.e(TAG,"make default" + EGL14.eglGetError());
        }

        // create EGLSurface
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, mEncodeWidth,
                EGL14.EGL_HEIGHT, mEncodeHeigth,
                EGL14.EGL_NONE
        };

        try {
            // The pbuffer matches the encode size, so the viewport and glReadPixels cover the
            // whole surface.
            mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribs, 0);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "eglCreatePbufferSurface");
        }

        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            Log.w(TAG, "eglMakeCurrent:" + EGL14.eglGetError());
        }

        // The program has to be created after eglMakeCurrent, because GL calls need a current
        // context.
        mProgramId = OpenGLHelper.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPosition = GLES20.glGetAttribLocation(mProgramId, "position");
        mTextureCoordinate = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate");
    }

    @Override
    public int start(final int width, final int height, int bitrate, final int framerate, int GOP) {
        synchronized (this) {
            // Only this check is reported to the caller; setup happens later on the queue, so 0
            // does not mean the init succeeded.
            if (width == 0 || height == 0 || framerate == 0) {
                return -1;
            }
            mEncodeQueue.runAsync(new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    // A repeated start, or one after stop began, is ignored.
                    if (mStarted || mStopping) {
                        return;
                    }
                    mEncodeWidth = width;
                    mEncodeHeigth = height;
                    mGifFps = framerate;
                    initEGLContext(mShareContext);
                    if (mGifEncode == null) {
                        mGifEncode = new GifEncoderCore2();
                    }
                    try {
                        // If the output file cannot be opened, the encoder is closed and nulled,
                        // yet mStarted is still set. Frames are then drawn and read back but not
                        // encoded.
                        mGifEncode.setThreadCount(4);
                        mGifEncode.init(width, height, mFilePath, mEncodeType);
                    } catch (FileNotFoundException e) {
                        mGifEncode.close();
                        mGifEncode = null;
                    }
                    mStarted = true;
                }
            });
            return 0;
        }
    }

    private void draw(int texId) {
        if (mProgramId == -1) {
            return;
        }
        if (mEGLContext == null) {
            return;
        }

        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
        GLES20.glViewport(0, 0, mEncodeWidth, mEncodeHeigth);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0f);
        GLES20.glUseProgram(mProgramId);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

        GLES20.glEnableVertexAttribArray(mPosition);
        // The stride of 8 bytes is two floats per vertex.
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 8, renderVertices);

        GLES20.glEnableVertexAttribArray(mTextureCoordinate);
        GLES20.glVertexAttribPointer(mTextureCoordinate, 2, GLES20.GL_FLOAT, false, 8, textureVertices);

        // Four vertices as a triangle strip make two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(mPosition);
        GLES20.glDisableVertexAttribArray(mTextureCoordinate);
    }

    @Override
    public int encode(final int textureId, final int srcWidth, final int srcHeight, final long ptsMs) {
        // mStarted is only set inside the queued start block, so a call made right after start()
        // can return -1 until that block has run.
        synchronized(this){
            if(!mStarted || mStopping) {
                return -1;
            }

            EncodeProcessQueue.ExecuteBlock executeBlock = new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    if (!mStarted || mStopping) {
                        return;
                    }
                    if (mFirstTimeStamp == 0) {
                        mFirstTimeStamp = ptsMs;
                    }
                    long timestamp = mFirstTimeStamp;
                    // The vertex layout is recomputed only when the source size changes, not on
                    // every frame.
                    if (mSrcWidth != srcWidth || mSrcHeight != srcHeight) {
                        mSrcWidth = srcWidth;
                        mSrcHeight = srcHeight;

                        setRenderVertices();
                    }
                    draw(textureId);
                    EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
                    if (mImagePixels == null) {
                        // Sized from the encode dimensions of the first frame; it is freed again
                        // only in stop().
                        mImagePixels = new int[mEncodeWidth * mEncodeHeigth];
                        mImageBuffer = IntBuffer.wrap(mImagePixels);
                    }
                    // Reads the whole encode-size surface into mImagePixels through its wrapping
                    // IntBuffer.
                    GLES20.glReadPixels(0, 0, mEncodeWidth, mEncodeHeigth, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                            mImageBuffer);
                    Bitmap bitmap = Bitmap.createBitmap(mImagePixels, mEncodeWidth, mEncodeHeigth, Bitmap.Config.ARGB_8888);
                    if (bitmap != null) {
                        if (mGifEncode != null) {
                            // The frame delay comes from fps, not ptsMs, using integer division: 8
                            // fps gives 125 ms and 30 fps gives 33 ms.
                            mGifEncode.encodeFrame(bitmap, 1000 / mGifFps);
                        }
                        try {
                            // The bitmap is recycled as soon as encodeFrame returns, so
                            // encodeFrame must not hold on to it.
                            bitmap.recycle();
                        } catch (Exception e) {
                        }
                    }
                }
            };

            // In async mode the call returns before the texture is drawn, so the caller must keep
            // textureId valid until the block runs. Sync mode waits for it.
            if(mIsAsync) {
                mEncodeQueue.runAsync(executeBlock);
            }else{
                mEncodeQueue.runSync(executeBlock);
            }

            return 0;
        }
    }

    /**
     * The program is deleted while the context is still current, then the context is destroyed,
     * the surface is unbound and destroyed, and the display is terminated.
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
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        EGL14.eglTerminate(mEGLDisplay);
        EGL14.eglReleaseThread();
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLConfig = null;
    }

    @Override
    public void stop() {
        // mStopping is set before the teardown, so encode blocks still queued return without
        // touching GL. It is never cleared, which makes stop final for this instance.
        synchronized (this) {
            if(!mStarted || mStopping){
                return;
            }
            mStopping = true;
            mEncodeQueue.runSync(new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    mStarted = false;
                    destoryEGLContext();
                    if (mGifEncode != null) {
                        mGifEncode.close();
                        mGifEncode = null;
                    }
                    if (mImageBuffer != null) {
                        mImageBuffer.clear();
                        mImagePixels = null;
                    }
                }
            });
            // After the synchronous teardown, pending tasks are dropped and the queue is stopped
            // and released.
            mEncodeQueue.emptyTask();
            mEncodeQueue.Stop();
            mEncodeQueue = null;
        }
    }

    @Override
    public void setVideoEncodeCallback(VideoEncodeCallback cb) {
    }
}

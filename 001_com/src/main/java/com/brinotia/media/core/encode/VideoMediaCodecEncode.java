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
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VideoMediaCodecEncode implements VideoEncode{
    private boolean mStarted = false;
    private EncodeHandler mHandler;
    private HandlerThread mThread;

    public VideoMediaCodecEncode(){
        // Codec and EGL work all runs on this one thread, since an EGL context is current per
        // thread.
        mThread = new HandlerThread("Video Encode Thread");
        mThread.start();
        mHandler = new EncodeHandler(mThread.getLooper());
    }

    @Override
    public int start(int width, int height, int bitRate, int frameRate, int gop) {
        if(width <= 0) return -4006;
        if(height <= 0) return -4007;
        if(bitRate <= 0) return -4008;
        if(frameRate <= 0) return -4009;
        if(gop <= 0) return -4010;

        // Checked after the argument checks, so bad arguments return their own code even when
        // already started.
        if(mStarted) return -4005;

        mStarted = true;

        EncodeParam param = new EncodeParam();
        param.width = width;
        param.height = height;
        param.bitRate = bitRate;
        param.frameRate = frameRate;
        param.gop = gop;
        // The caller's current context, where the textures handed to encode() live.
        param.sharedContext = EGL14.eglGetCurrentContext();

        Message message = Message.obtain();
        message.what = EncodeHandler.START_ENCODE;
        message.obj = param;
        mHandler.sendMessage(message);
        return 0;
    }

    @Override
    public int encode(int textureId, int width, int height, long ptsMs) {
        Message message = Message.obtain();
        message.what = EncodeHandler.ENCODE_FRAME;
        message.arg1 = textureId;
        // ptsMs travels in arg2, so only its int part reaches the handler.
        message.arg2 = (int)ptsMs;
        mHandler.sendMessage(message);
        return 0;
    }

    @Override
    public void setVideoEncodeCallback(VideoEncodeCallback callback) {
    }

    @Override
    public void stop(){
        mHandler.sendEmptyMessage(EncodeHandler.STOP_ENCODE);

        try {
            // the pending stop message is still handled before the looper exits
            mThread.quitSafely();
            // Blocks the caller until the stop message has released the codec and EGL resources.
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries start settings to the encoder thread; sharedContext goes to eglCreateContext and
     * lets the encoder sample textures created in that context.
     */
    private static class EncodeParam{
        int width;
        int height;
        int bitRate;
        int frameRate;
        int gop;
        EGLContext sharedContext;
    }

    private static class EncodeHandler extends Handler {
        private static final String TAG = "VideoEncoder";

        private static final int START_ENCODE = 1003;
        private static final int ENCODE_FRAME = 1004;
        private static final int STOP_ENCODE = 1005;

        private static final String MIME = "video/avc";

        private static final int EGL_RECORDABLE_ANDROID = 0x3142;

        private MediaCodec mVideoCodec;
        private Surface mSurface;

        private EGLContext mEGLContext;
        private EGLSurface mEGLSurface;
        private EGLDisplay mEGLDisplay;
        private EGLConfig mEGLConfig;

        private int mVideoWidth;
        private int mVideoHeight;

        private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        private ByteBuffer[] mOutputBuffers;

        private int mProgramId = -1;
        private int mPosition = -1;
        private int mTextureCoordinate = -1;

        private FloatBuffer mVertexBuffer = ByteBuffer.allocateDirect(VERTEX.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        private FloatBuffer mTextureBuffer = ByteBuffer.allocateDirect(TEXTURE.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        private VideoEncodeCallback mCallback = null;


        EncodeHandler(Looper looper){
            super(looper);
        }

        private void setVideoEncodeCallback(VideoEncodeCallback callback){
            mCallback = callback;
        }

        private int createShader(String source, int type){
            int shaderID = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shaderID, source);
            GLES20.glCompileShader(shaderID);
            int[] success = new int[1];
            GLES20.glGetShaderiv(shaderID, GLES20.GL_COMPILE_STATUS, success, 0);
            // A failed compile returns -1, which createProgram passes on and draw() checks.
            if(success[0] == 0){
                return -1;
            }
            return shaderID;
        }
        private int createProgram(){
            int vertex = createShader(VERTEX_SHADER, GLES20.GL_VERTEX_SHADER);
            if(vertex == -1) return -1;
            int fragment = createShader(FRAGMENT_SHADER, GLES20.GL_FRAGMENT_SHADER);
            if(fragment == -1) return -1;
            int programID = GLES20.glCreateProgram();
            GLES20.glAttachShader(programID, vertex);
            GLES20.glAttachShader(programID, fragment);
            GLES20.glLinkProgram(programID);
            // Deleting after linking only marks the shaders; GL keeps them until the program is
            // deleted.
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return programID;
        }
        private EGLConfig getConfig(boolean depthBuffer, boolean recordable) {
            final int[] attribList = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_NONE, EGL14.EGL_NONE,
                    EGL14.EGL_NONE, EGL14.EGL_NONE,
                    EGL14.EGL_NONE, EGL14.EGL_NONE,
                    EGL14.EGL_NONE	//	end of list
            };
            // The first ten slots hold five fixed key/value pairs; slots 10 to 15 take up to two
            // optional pairs, and the last slot always stays EGL_NONE to end the list.
            int offset = 10;
            if (depthBuffer) {
                attribList[offset++] = EGL14.EGL_DEPTH_SIZE;
                attribList[offset++] = 16;
            }
            // The recordable attribute lets the chosen config render into a MediaCodec input
            // surface; it is only requested on API 18 and up.
            if (recordable && (Build.VERSION.SDK_INT >= 18)) {
                attribList[offset++] = EGL_RECORDABLE_ANDROID;
                attribList[offset++] = 1;
            }

            // Everything after the last pair written becomes EGL_NONE, so the list ends straight
            // after the pairs in use.
            for (int i = attribList.length - 1; i >= offset; i--) {
                attribList[i] = EGL14.EGL_NONE;
            }
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length,
                    numConfigs, 0)) {
                Log.w("test", "unable to find RGBA8888 / " + " EGLConfig");
                return null;
            }
            // If nothing matches, eglChooseConfig can still succeed with numConfigs at 0, leaving
            // configs[0] null; initEGLContext checks for that.
            return configs[0];
        }
        private void initEGLContext(EGLContext sharedContext){
            // Get the default EGL display.
            mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if(mEGLDisplay == EGL14.EGL_NO_DISPLAY){
                return;
            }
            // Initialize EGL, receiving the major and minor version numbers.
            int[] version = new int[2];
            if(!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)){
                mEGLDisplay = null;
                return;
            }

            // Choose a recordable RGBA8888 config without depth buffer.
            mEGLConfig = getConfig(false, true);
            if(mEGLConfig == null){
                return;
            }

            // Create an OpenGL ES 2 context for the chosen config.
            int contextAttrs[] = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
            };
            mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig,
                    sharedContext, contextAttrs , 0);

            // Drops any context current on this thread before the new window surface is bound.
            if(!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)){
                Log.e(TAG, "make default" + EGL14.eglGetError());
            }

            // Create a window surface on the encoder's input surface.
            int[] surfaceAttrs = {
                    EGL14.EGL_NONE
            };

            try {
                // mSurface must already be the encoder's input surface; start() creates it before
                // calling here.
                mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, mSurface, surfaceAttrs, 0);
            }catch (IllegalArgumentException e){
                Log.e(TAG, "eglCreateWindowSurface");
            }

            if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
                Log.w(TAG, "eglMakeCurrent:" + EGL14.eglGetError());
            }
        }

        private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    textureCoordinate = inputTextureCoordinate.xy;\n    gl_Position = position;\n}\n";
        private static final String FRAGMENT_SHADER = "precision mediump float;\nvarying highp vec2 textureCoordinate;\nuniform sampler2D sTexture;\nvoid main() {\n   gl_FragColor = texture2D(sTexture, textureCoordinate); \n}\n";

        private static final float VERTEX[] = {
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f,
        };

        /**
         * Same corner order as VERTEX, but with v flipped: the bottom-left vertex samples v = 1.
         */
        private static final float TEXTURE[] = {
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f,
        };

        private void start(EncodeParam param){
            try {
                mVideoCodec = MediaCodec.createEncoderByType(MIME);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            mVideoWidth = param.width;
            mVideoHeight = param.height;
            MediaFormat format = MediaFormat.createVideoFormat(MIME, param.width, param.height);
            // bitRate is taken in kbps; KEY_BIT_RATE is in bits per second, so 2000 becomes
            // 2,000,000.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 1000 * param.bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, param.frameRate);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,  MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, param.gop);

            mVideoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface can only be created after configure() and before start().
            mSurface = mVideoCodec.createInputSurface();

            mVideoCodec.start();
            mOutputBuffers = mVideoCodec.getOutputBuffers();

            // The context and surface are bound to the encoder thread, so every later GL call must
            // run through this handler.
            initEGLContext(param.sharedContext);

            mProgramId = createProgram();
            mPosition = GLES20.glGetAttribLocation(mProgramId, "position");
            mTextureCoordinate = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate");
        }

        private void draw(int texureid){
            if(mProgramId == -1) return;

            if(mEGLContext == null) return;
            EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);

            // The viewport uses the encoded video size, not the texture's.
            GLES20.glViewport(0, 0, mVideoWidth, mVideoHeight);
            GLES20.glUseProgram(mProgramId);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texureid);
            // put() moves the position forward, so it is reset to 0 for GL to read from the start;
            // the full array is rewritten on every draw.
            mVertexBuffer.put(VERTEX);
            mVertexBuffer.position(0);
            mTextureBuffer.put(TEXTURE);
            mTextureBuffer.position(0);

            GLES20.glEnableVertexAttribArray(mPosition);
            // Stride 8 is two floats of 4 bytes per vertex.
            GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
            GLES20.glEnableVertexAttribArray(mTextureCoordinate);
            GLES20.glVertexAttribPointer(mTextureCoordinate, 2, GLES20.GL_FLOAT, false, 8, mTextureBuffer);

            // Four vertices as a triangle strip cover the whole viewport with two triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDisableVertexAttribArray(mPosition);
            GLES20.glDisableVertexAttribArray(mTextureCoordinate);
        }

        private void dequeueFrames(){
            while(true){
                // A timeout of 0 makes this non-blocking; the loop returns as soon as no output is
                // ready.
                int index = mVideoCodec.dequeueOutputBuffer(mBufferInfo, 0);
                if(index == MediaCodec.INFO_TRY_AGAIN_LATER){
                    return;
                }else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Refreshes the cached array so later indexes point at the current buffers.
                    mOutputBuffers = mVideoCodec.getOutputBuffers();
                    continue;
                }else if(index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                    continue;
                } else if(index < 0){
                    return;
                }

                ByteBuffer buffer = mOutputBuffers[index];

                if(buffer == null){
                    return;
                }
                // Codec config data is passed on as FrameType.CONFIG and is not counted as a
                // frame.
                if((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0){
                    buffer.position(mBufferInfo.offset);
                    buffer.limit(mBufferInfo.offset + mBufferInfo.size);
                    byte[] data = new byte[mBufferInfo.size];
                    buffer.get(data, 0, data.length);
                    mCallback.onVideoEncode(FrameType.CONFIG, data, mBufferInfo.presentationTimeUs);
                    mVideoCodec.releaseOutputBuffer(index, false);
                    continue;
                }
                boolean keyframe = false;
                // Only flags equal to KEY_FRAME, or KEY_FRAME with PARTIAL_FRAME, mark a keyframe;
                // any other bit set alongside makes it NORMAL.
                if(mBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME || mBufferInfo.flags == (MediaCodec.BUFFER_FLAG_KEY_FRAME | MediaCodec.BUFFER_FLAG_PARTIAL_FRAME)){
                    keyframe = true;
                }
                byte[] data = new byte[mBufferInfo.size];
                buffer.get(data, 0, data.length);
                mCallback.onVideoEncode((keyframe?FrameType.IDR:FrameType.NORMAL), data, mBufferInfo.presentationTimeUs);
                mVideoCodec.releaseOutputBuffer(index, false);
                // The end-of-stream buffer is still delivered before the loop exits.
                if((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                    break;
                }
            }
        }

        private void encode(int frameid, int pts){
            if(mVideoCodec == null) return;
            draw(frameid);
            // pts is widened to long before multiplying, so a pts of 3,000,000 gives 3,000,000,000
            // without wrapping int.
            EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, pts*1000L);
            if (!EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface)) {
                return;
            }
            // Drains encoder output right after each swap so output buffers don't pile up.
            dequeueFrames();
        }

        private void stop(){
            if(mVideoCodec != null){
                // After end of input, the drain passes on whatever output is ready, then the codec
                // is stopped and released.
                mVideoCodec.signalEndOfInputStream();
                dequeueFrames();
                mVideoCodec.stop();
                mVideoCodec.release();
                mVideoCodec = null;
            }

            if(mProgramId != -1){
                GLES20.glDeleteProgram(mProgramId);
                mProgramId = -1;
            }

            // A context that is still current is only freed once the eglMakeCurrent below releases
            // it from this thread.
            if(!EGL14.eglDestroyContext(mEGLDisplay, mEGLContext)){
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
        public void handleMessage(Message msg) {
            // Every case runs on the encoder thread, in the order the messages were sent.
            super.handleMessage(msg);
            switch (msg.what){
                case START_ENCODE:
                    start((EncodeParam)msg.obj);
                    break;
                case ENCODE_FRAME:
                    encode(msg.arg1, msg.arg2);
                    break;
                case STOP_ENCODE:
                    stop();
                    break;
                default:
                    break;
            }
        }
    }
}

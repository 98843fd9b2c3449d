/*
 * Runs a camera preview and passes each frame through an optional beauty renderer before drawing
 * it. drawFrame works in two modes. When the switch flag is set, the call releases any old camera,
 * opens a new one and registers buffered NV21 preview callbacks, then returns without drawing.
 * When the flag is clear, the call gives the latest NV21 frame and texture to the renderer and
 * draws its result. Each preview callback stores its frame and queues work on the video process
 * context. That work updates the texture, computes a timestamp that stays continuous across camera
 * switches and recording pauses, and drops frames that go over the rate limit.
 */
package com.android.innoshortvideo.core.InnoAVVender;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.FURenderer;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.FaceUBeautyParams;
import com.android.innoshortvideo.core.InnoAVVender.sticker.InnoStickerRenderer;

import java.io.IOException;

import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.input.GLImageCamera;
import sdk.android.innshortvideo.innimageprocess.input.LandMark;

public class GLImageVenderCamera extends GLImageCamera {

    /**
     * Set when initVenderResource has run, so drawFrame initialises the renderer once per preview
     * session and stopPreview destroys it only after an init.
     */
    private boolean mFuResourceInited = false;

    /**
     * Written by the preview callback and read by drawFrame on the GL side; volatile so the reader
     * sees the newest array reference.
     */
    private volatile byte[] mCameraNV21Byte;
    private int mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mCameraOrientation;

    /**
     * 预览缓冲区 数量
     */
    private static final int PREVIEW_BUFFER_COUNT = 3;
    /**
     * Allocated only when null and cleared when the camera is switched, so the buffers are resized
     * to the new preview size.
     */
    private byte[][] mPreviewBuffer;

    private IVenderRender mVenderRender;

    /**
     * Builds the FaceUnity renderer only for FUVenderType; any other type leaves mVenderRender
     * null, and frames are then drawn unprocessed.
     */
    public GLImageVenderCamera(Context context, int cameraPos, int outputOritation,int vendor_type, FaceUBeautyParams beautyParams) {
        super(cameraPos, outputOritation);
        if(vendor_type == AVVenderRenderType.FUVenderType) {
            mVenderRender = new FURenderer
                    .Builder(context)
                    .maxFaces(2)
                    .createEGLContext(false)
                    .needReadBackImage(false)
                    .inputTextureType(1)//由于相机预览回调是 NV21 数据，所以纹理类型必须是 2D
                    .build(beautyParams);
        }
    }


    /**
     * Same renderer setup as the other constructor, but uses the superclass default constructor
     * instead of passing a camera position and output orientation.
     */
    public GLImageVenderCamera(Context context, int vendor_type, FaceUBeautyParams beautyParams) {
        if(vendor_type == AVVenderRenderType.FUVenderType) {
        mVenderRender = new FURenderer
                .Builder(context)
                .maxFaces(2)
                .createEGLContext(false)
                .needReadBackImage(false)
                .inputTextureType(1)//由于相机预览回调是 NV21 数据，所以纹理类型必须是 2D
                .build(beautyParams);
        }
    }

    /**
     * Returns the renderer as a controller only when it is an FURenderer or an
     * InnoStickerRenderer; otherwise, including when there is no renderer, it returns null.
     */
    public IVenderController getFuController() {
        if (mVenderRender instanceof FURenderer || mVenderRender instanceof InnoStickerRenderer) {
            return (IVenderController) mVenderRender;
        }
        return null;
    }

    @Override
    protected void updateCameraInfo(int Camera_ID){
        // The facing and orientation stored here are passed to onCameraChange once the camera has
        // started.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera_ID, info);
        mCurrentCameraType = info.facing;
        mCameraOrientation = info.orientation;
    }

    @Override
    protected void bindTexture(){
        // Binds as a plain 2D texture to match the sampler2D in getFragmentShader; at draw time
        // texture_in may hold the renderer's output instead of the camera texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
    }

    @Override
    protected void drawFrame(){
        {
            if (mChangeCameraPOSFlag) {

                // The old camera is stopped and detached from its texture and callback before
                // release, and the buffers are dropped so they are rebuilt for the new preview
                // size.
                if (mCamera!= null){
                    mCamera.stopPreview();
                    mPreviewBuffer = null;
                    try{
                        mCamera.setPreviewTexture(null);
                        mCamera.setPreviewCallbackWithBuffer(null);
                    }catch (IOException e){
                        e.printStackTrace();
                    }

                    synchronized (this) {
                        mCamera.release();
                        mCamera = null;
                    }
                }
                mCamera = createCamera();
                // The switch flag stays set, so the next drawFrame tries to open the camera again
                // after reporting status 0.
                if (mCamera == null){
                    if (mCameraListener != null){
                        mCameraListener.onGLCameraStatus(0);
                    }
                    return;
                }
                try {
                    if (mPreviewBuffer == null) {
                        // NV21 uses 12 bits per pixel, so a 1280x720 preview needs 1280*720*3/2 =
                        // 1,382,400 bytes per buffer. mPreviewSize must already be set by
                        // createCamera.
                        int byte_count = (mPreviewSize.width * mPreviewSize.height * 3) / 2;
                        mPreviewBuffer = new byte[PREVIEW_BUFFER_COUNT][byte_count];
                    }
                    mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(final byte[] data, Camera camera) {



                            // Callbacks that arrive during a switch, or from a camera that is no
                            // longer mCamera, skip the capture path.
                            if (!mChangeCameraPOSFlag && camera == mCamera) {
                                // 只有当前相机的回调才进入采集流程，切换相机期间或已释放相机的回调不处理
                                if (!mIsCameraOpened) {
                                    // Status 1 is reported for callbacks that arrive while
                                    // mIsCameraOpened is false.
                                    if (mCameraListener != null) {
                                        mCameraListener.onGLCameraStatus(1);
                                    }
                                }

                                if (mISCapturing) {
                                    //重新保存新的数据
                                    mCameraNV21Byte = data;
                                    // The array goes back to the camera at once, so the three
                                    // buffers keep rotating.
                                    mCamera.addCallbackBuffer(data);

                                    // When the block cannot be queued, only a warning is logged
                                    // and the frame is not processed.
                                    if (!runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                                        @Override
                                        public void execute() {
                                            long sysNanos = System.nanoTime();
                                            // Wall-clock microseconds; mFirstSysTime anchors the
                                            // first processed frame, so curSysTime counts
                                            // microseconds from that frame.
                                            long sysMicros = sysNanos / 1000;
                                            if (mFirstSysTime == 0) {
                                                mFirstSysTime = sysMicros;
                                            }
                                            long curSysTime = sysMicros - mFirstSysTime;//相机启动至当前时间戳

                                            //切换相机后 根据系统时间 重新计算时间戳和帧数的偏移
                                            {
                                                // A nonzero value marks a camera switch or a pause
                                                // during recording. The gap is added to the
                                                // timeline. For example, if mCurTimestampus is
                                                // 5,000,000, 200,000 us have passed and the rate is
                                                // 30 fps, the offset becomes 5,200,000 and the frame
                                                // offset becomes mFrameCount + 6.
                                                if (mCameraPosChangedTimeUs != 0) { //切换摄像头

                                                    long deltaUs = System.nanoTime() / 1000 - mCameraPosChangedTimeUs;

                                                    mOffsetTimeStamp = mCurTimestampus + deltaUs;
                                                    mOffsetFrameCount = mFrameCount + (long) (deltaUs / 1000000.0 * mFrameRate);
                                                    // Clearing this makes the next frame re-anchor on
                                                    // the new camera's own timestamps.
                                                    mFirstPtsUs = 0;
                                                    mCurTimestampus = mOffsetTimeStamp;
                                                    mCameraPosChangedTimeUs = 0;
                                                }
                                            }

                                            try {
                                                mCamTexture.updateTexImage();//更新GL外部纹理到上下文中
                                                mCamTexture.getTransformMatrix(mMaxtrix);
                                            } catch (Exception e) {
                                                //忽略纹理更新异常
                                            }
                                            // SurfaceTexture timestamps are in nanoseconds; this
                                            // converts them to microseconds.
                                            long timestampUs = mCamTexture.getTimestamp() / 1000;
                                            markAsDirty();//标记就行，设置为标志位
                                            // The first frame after a start or switch becomes the
                                            // zero point, and the saved frame offset becomes the
                                            // running frame count.
                                            if (mFirstPtsUs == 0) {
                                                mFirstPtsUs = timestampUs;//统计单位转为 微秒
                                                mFrameCount = mOffsetFrameCount;
                                                mOffsetFrameCount = 0;
                                            }

                                            long prePtsUs = mCurTimestampus;
                                            // Camera time since the anchor plus the offset, so
                                            // timestamps continue from the previous camera.
                                            mCurTimestampus = timestampUs - mFirstPtsUs + mOffsetTimeStamp;
                                            //第一次和切换摄像头时 offsettimestamp 都是 0 所以相当于不影响
                                            //和系统时间的误差不能超过 0.5 秒

                                            if (Math.abs(curSysTime - mCurTimestampus) > 500000) {
                                                // When the timestamp drifts from wall time by more
                                                // than 0.5 s, the offset takes up the difference.
                                                // For example, curSysTime 3,000,000 against
                                                // 2,300,000 adds 700,000 to the offset, and the
                                                // timestamp becomes 3,000,000.
                                                mOffsetTimeStamp += curSysTime - mCurTimestampus;
                                                mCurTimestampus = curSysTime;
                                            }

                                            LandMark.getInstance().processTexture(texture_in, mCurTimestampus);

                                            // Checked again because stopPreview can clear
                                            // capturing between queuing and running this block.
                                            if (mISCapturing) {//仍在采集
                                                // Drops the frame when the average rate so far
                                                // exceeds mFrameRate. For example, 31 counted frames
                                                // at 1.0 s with a rate of 30 gives 31 > 30, so the
                                                // frame is counted in mDropFrames instead.
                                                boolean withDrop = mNeedScalingFps && mFrameCount / (mCurTimestampus / 1000000f) > mFrameRate;
                                                if (withDrop) {
                                                    mDropFrames++;
                                                } else {
                                                    mFrameCount++;
                                                    onDrawFrame();
                                                }
                                            }
                                        }
                                    })) {
                                        Log.w("GLImageCamera", "GPU OverLoad!, reTry count:" + 0);
                                    }

                                } else {
                                    Log.w("GLImageCamera", "no capturing");
                                }
                            } else {
                                //切换相机期间的回调直接绘制
                                onDrawFrame();
                            }
                        }
                    });

                    setSrcRenderSizeInteral(mRenderWidth, mRenderHeight);//重新传入用于设置camera输出的尺寸
                    // Cleared before preview starts so that callbacks from the new camera take the
                    // capture path.
                    mChangeCameraPOSFlag = false;
                    // A switch time is recorded only when frames have already been counted, so the
                    // first start keeps 0, and a pause time already set by stopPreview is kept.
                    if (mCameraPosChangedTimeUs == 0 && mFrameCount != 0) {//切换摄像头
                        mCameraPosChangedTimeUs = System.nanoTime() / 1000;
                    }
                    mISCapturing = true;
                    if (mVenderRender != null) {
                        // Renderer resources are initialised once per session, but the camera
                        // facing and orientation are passed on every open.
                        if(!mFuResourceInited) {
                            mVenderRender.initVenderResource();
                            mFuResourceInited = true;
                        }
                         mVenderRender.onCameraChange(mCurrentCameraType, mCameraOrientation);
                    }

                    // All buffers are queued before preview; with buffered callbacks the camera
                    // delivers frames only into queued buffers.
                    for (int i = 0 ; i < PREVIEW_BUFFER_COUNT;i++){
                        mCamera.addCallbackBuffer(mPreviewBuffer[i]);
                    }


                    mCamera.setPreviewTexture(mCamTexture);
                    mCamera.startPreview();

                    // Status 2 is reported only when no frames have been counted, that is on the
                    // first start and not on a switch.
                    if (mCameraListener != null && mFrameCount ==0){
                        mCameraListener.onGLCameraStatus(2);
                    }


                } catch (IOException | RuntimeException ioe) {
                    // Camera start failed: keep the switch flag set so the next drawFrame retries,
                    // and report the failure to the listener.
                    mChangeCameraPOSFlag = true;
                    if (mCameraListener != null){
                        mCameraListener.onGLCameraStatus(0);
                    }
                }
            } else {
                // texture_in is swapped for the renderer's output so super.drawFrame draws the
                // processed image, then restored so the camera texture id is kept. Before the
                // first callback the NV21 array is still null.
                int old_texture_in = texture_in;//保存原纹理，绘制完成后恢复
                if (mVenderRender != null) {
                    texture_in = mVenderRender.onDrawFrame(mCameraNV21Byte, texture_in, mPreviewSize.width, mPreviewSize.height);
                }
                // Vertices are rebuilt before drawing whenever the render mode or size has
                // changed, and both flags are then cleared.
                if (mRenderModeChanged || mRenderSizeChanged) {
                    updateRenderVertices();
                    mRenderSizeChanged = false;
                    mRenderModeChanged = false;
                }


                super.drawFrame();
                texture_in = old_texture_in;
            }
        }
    }

    /**
     * 停止预览
     */
    @Override
    public void stopPreview(){
        // Runs synchronously on the video process context, so it does not interleave with queued
        // frame work.
        runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
              {
                  mISCapturing = false;
                  mFirstPtsUs = 0;

                  if (mIsRecording) {//录制中暂停，记录暂停时间
                      // The pause time is handled like a camera switch on the next start, so
                      // recorded timestamps carry on across the gap.
                      mCameraPosChangedTimeUs = System.nanoTime() / 1000;


                  } else {//未录制则重置计数
                      // When not recording, all counters and offsets reset, so the next session
                      // starts from zero.
                      mFrameCount = 0;
                      mOffsetFrameCount = 0;
                      mOffsetTimeStamp = 0;
                      mCameraPosChangedTimeUs = 0;
                      mFirstSysTime = 0;
                  }

                 if (mCamera != null){
                      mCamera.stopPreview();
                      try{
                          mCamera.setPreviewTexture(null);
                          mCamera.setPreviewCallbackWithBuffer(null);
                      }catch (IOException e){
                      }
                      synchronized (this) {
                          mCamera.release();
                          mCamera = null;
                      }
              }
               // Destroys renderer resources only after an init, and resets the flag so the next
               // camera open initialises them again.
               if (mFuResourceInited && mVenderRender != null){
                    mVenderRender.destoryVenderResource();
                    mFuResourceInited = false;
                 }

                 // The music player is only paused here; destroy stops and releases it.
                 if (mMusicPlayer != null) {
                     if (mMusicPlayer.isPlaying()) {
                         mMusicPlayer.pause();

                     }
                 }
              }
          }
        });
    }

    @Override
    public void destroy(){
        // Clearing capturing first makes queued frame blocks skip drawing. Runs on the caller's
        // thread, not the video process context.
        mISCapturing = false;
        if (mCamera != null){
            mCamera.stopPreview();
            try{
                mCamera.setPreviewTexture(null);
                mCamera.setPreviewCallbackWithBuffer(null);
            }catch (IOException e){
                e.printStackTrace();
            }
            synchronized (this) {
                mCamera.release();
                mCamera = null;
            }
        }
        // The frame listener is removed before the SurfaceTexture is released.
        if (mCamTexture!=null){
            mCamTexture.setOnFrameAvailableListener(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                mCamTexture.release();
            }else{
                mCamTexture.release();
            }
            mCamTexture = null;
        }
        // Deleting the texture with GLES needs a current GL context on the calling thread.
        if (texture_in != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture_in}, 0);
            texture_in = 0;
        }

        if (mMusicPlayer != null) {
            mMusicPlayer.stop();
            mMusicPlayer.release();
            mMusicPlayer = null;
        }

    }



    @Override
    protected String getFragmentShader(){
        // Copies texels from a 2D texture unchanged.
        return  "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n" +//通过纹理坐标从纹理中拾取纹素颜色
                "}\n";
    }

    @Override
    protected String getVertexShader() {
        // The vertex shader transforms texture coordinates by u_Matrix and passes positions
        // through unchanged.
        return "uniform mat4 u_Matrix;\n" +
                "attribute vec4 a_Positon;\n" +
                "attribute vec2 a_TexCoord;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "   vec4 texPos = u_Matrix * vec4(a_TexCoord, 1, 1);\n" +//用纹理矩阵变换纹理坐标
                "   v_TexCoord = texPos.xy;\n" +
                "   gl_Position = a_Positon;\n" +
                "}\n";
    }

}

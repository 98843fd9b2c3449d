// Stand-in for the short-video SDK's camera renderer (GLImageCamera), which is in no file: a
// camera source with no camera device. It keeps its settings; startPreview reports the preview
// started (status 2) and capturing, and no frame ever arrives. Subclasses (the vendor camera)
// drive the device themselves through the protected fields and createCamera.
package sdk.android.innshortvideo.innimageprocess.input;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;

import sdk.android.innshortvideo.innimageprocess.listener.IGLCameraListener;

public class GLImageCamera extends GLTextureOutputRenderer {
    protected Camera mCamera;
    protected Camera.Size mPreviewSize;
    protected SurfaceTexture mCamTexture;
    protected float[] mMaxtrix = new float[16];
    protected IGLCameraListener mCameraListener;
    protected MediaPlayer mMusicPlayer;
    protected volatile boolean mChangeCameraPOSFlag;
    protected volatile boolean mISCapturing;
    protected boolean mIsCameraOpened;
    protected boolean mIsRecording;
    protected boolean mNeedScalingFps;
    protected boolean mRenderModeChanged;
    protected boolean mRenderSizeChanged;
    protected int mFrameRate = 30;
    protected int mRenderWidth;
    protected int mRenderHeight;
    protected long mFrameCount;
    protected long mDropFrames;
    protected long mFirstSysTime;
    protected long mFirstPtsUs;
    protected long mOffsetTimeStamp;
    protected long mOffsetFrameCount;
    protected long mCameraPosChangedTimeUs;
    protected int mCameraPos;
    protected int mOutputOrientation;
    protected int mRenderMode;
    protected String mMusicPath;
    protected float mMusicVolume = 1f;

    public GLImageCamera() {
    }

    public GLImageCamera(int cameraPos, int outputOrientation) {
        mCameraPos = cameraPos;
        mOutputOrientation = outputOrientation;
    }

    /** No camera device: none is opened. */
    protected Camera createCamera() {
        return null;
    }

    protected void updateCameraInfo(int cameraId) {
    }

    protected void bindTexture() {
    }

    protected void setSrcRenderSizeInteral(int width, int height) {
        mRenderWidth = width;
        mRenderHeight = height;
        mRenderSizeChanged = true;
    }

    public void updateRenderVertices() {
    }

    public void setCameraListener(IGLCameraListener listener) {
        mCameraListener = listener;
    }

    public void setOutputSize(int width, int height) {
        setRenderSize(width, height);
    }

    public void setFrameRate(int fps) {
        mFrameRate = fps;
    }

    public void enableAutoFocus(boolean enable) {
    }

    public void setFaceDetect(boolean enable) {
    }

    public void focus(int viewWidth, int viewHeight, int x, int y) {
    }

    public void setFlashModel(int mode) {
    }

    public void setIso(int iso) {
    }

    public void changeCameraPos() {
        mCameraPos = 1 - mCameraPos;
        mChangeCameraPOSFlag = true;
    }

    public void onResume() {
    }

    public void startPreview() {
        mISCapturing = true;
        if (mCameraListener != null) {
            mCameraListener.onGLCameraStatus(2);
        }
    }

    public void stopPreview() {
        mISCapturing = false;
    }

    public void setRecord(boolean record) {
        mIsRecording = record;
    }

    public void addMusic(String path, int startTimeMs, int endTimeMs) {
        mMusicPath = path;
    }

    public String getMusicPath() {
        return mMusicPath;
    }

    public int getMusicCurPos() {
        return 0;
    }

    public void setMusicVolume(float volume) {
        mMusicVolume = volume;
    }

    public void updateRenderMode(int renderMode) {
        mRenderMode = renderMode;
        mRenderModeChanged = true;
    }

    public void setSrcRenderSize(int width, int height) {
        setSrcRenderSizeInteral(width, height);
    }

    public void setSrcRenderModeAndSize(int renderMode, int width, int height) {
        updateRenderMode(renderMode);
        setSrcRenderSizeInteral(width, height);
    }
}

/*
 * Holds capture settings for a camera: autofocus, front or back lens, frame rate, resolution and
 * camera type. Each instance starts in one of three ways: with the defaults from setDefaultParam,
 * as a copy of another instance, or with the defaults and then a chosen resolution. The pixel size
 * is not stored; it is derived on demand from the resolution enum.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import com.android.innoshortvideo.core.InnoMediaTypeDef;

public class InnoAVCameraConfig {

    private boolean mAutoFocus = false;//是否自动对焦
    private boolean mFrontCamera = true;//是否打开前置摄像头
    private int mCameraFps = 30;
    private InnoMediaTypeDef.VideoReslution mVideoRes;//摄像头分辨率
    private InnoMediaTypeDef.CameraType mCameraType;//摄像头类型

    public InnoAVCameraConfig() {
        setDefaultParam();
    }

    /**
     * Copies every field, so later setters on either object do not affect the other; a null
     * argument throws NullPointerException.
     */
    public InnoAVCameraConfig(InnoAVCameraConfig cameraConfig) {
        this.mAutoFocus = cameraConfig.mAutoFocus;
        this.mFrontCamera = cameraConfig.mFrontCamera;
        this.mCameraFps = cameraConfig.getFps();
        this.mVideoRes = cameraConfig.mVideoRes;
        this.mCameraType = cameraConfig.mCameraType;
    }

    public InnoAVCameraConfig(InnoMediaTypeDef.VideoReslution videoRes) {
        // Defaults run first so that the next line's resolution is not reset by setDefaultParam.
        setDefaultParam();
        mVideoRes = videoRes;
    }

    public void setDefaultParam() {
        mAutoFocus = false;
        mFrontCamera = true;
        mVideoRes = InnoMediaTypeDef.VideoReslution.R_960_540;
        mCameraFps = 30;
        mCameraType = InnoMediaTypeDef.CameraType.COMMON;
    }

    public void setAutoFocus(boolean enable) {
        this.mAutoFocus = enable;
    }

    public boolean getAutoFocus() {
        return mAutoFocus;
    }

    public void setFrontCamera(boolean isFront) {
        this.mFrontCamera = isFront;
    }

    public boolean getFrontCamera() {
        return mFrontCamera;
    }

    public void setVideoSize(InnoMediaTypeDef.VideoReslution size) {
        this.mVideoRes = size;
    }

    /**
     * Values above 30 are stored as 30 and every other value is stored as given, so 45 becomes 30
     * while 5 stays 5.
     */
    public void setFps(int fps) {
        if (fps < 10) {
            this.mCameraFps = fps;
        } else if (fps > 30) {
            this.mCameraFps = 30;
        } else {
            this.mCameraFps = fps;
        }
    }

    public int getFps() {
        return this.mCameraFps;
    }

    /**
     * Width and height are recomputed from mVideoRes through InnoMediaUtils on each call and
     * truncated to int.
     */
    public int getCameraWidth() {
        return (int) InnoMediaUtils.caculateVideoSize(this.mVideoRes).getWidth();
    }

    public int getCameraHeight() {
        return (int) InnoMediaUtils.caculateVideoSize(this.mVideoRes).getHeight();
    }

    public void setCameraType(InnoMediaTypeDef.CameraType cameraType) {
        this.mCameraType = cameraType;
    }

    public InnoMediaTypeDef.CameraType getCameraType() {
        return mCameraType;
    }
}

/*
 * Wraps a camera capture source built from an InnoAVCameraConfig and exposes it as a GL texture
 * renderer for the rest of the pipeline. Construction picks a plain GLImageCamera or a vendor
 * camera from the configured type, then applies output size, frame rate, autofocus and this object
 * as status listener. Most later calls forward to that camera when it exists. setFrameRate and
 * switchCamera also update the stored config. Camera status callbacks are passed to the app
 * listener through HandlerListener.
 */
package com.android.innoshortvideo.core.InnoAVSource;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVInterface.InnoAVCameraListener;
import com.android.innoshortvideo.core.InnoAVUtils.HandlerListener;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVCameraConfig;
import com.android.innoshortvideo.core.InnoAVVender.GLImageVenderCamera;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.FaceUBeautyParams;
import com.android.innoshortvideo.core.InnoMediaTypeDef;

import sdk.android.innshortvideo.innimageprocess.input.GLImageCamera;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;
import sdk.android.innshortvideo.innimageprocess.listener.IGLCameraListener;

public class InnoAVCamera implements IGLCameraListener {
    public static final String TAG = "InnoAVCamera";

    /**
     * Fixed at 1, so the odd branch in initCamera always runs and width and height are swapped. A
     * 1280x720 config gives setOutputSize(720, 1280).
     */
    private int mOritation = 1;

    private GLImageCamera mCamera;
    private InnoAVCameraConfig mCameraConfig;
    private InnoAVCameraListener mAVCameraListener;
    /**
     * Used so that only the second and later startPreview calls call onResume.
     */
    private boolean mIsCameraFirstStart = true;

    public InnoAVCamera(Context context, InnoAVCameraConfig config) {
        this(context, config, null);
    }

    public InnoAVCamera(Context context, InnoAVCameraConfig config, FaceUBeautyParams beautyParams) {
        initCamera(context, config, beautyParams);
    }

    private void initCamera(Context context, InnoAVCameraConfig config, FaceUBeautyParams beautyParams) {
        if (config != null) {
            mCameraConfig = config;
        } else {
            // With a null config, the defaults of a new InnoAVCameraConfig are used, so later
            // getters never see null.
            mCameraConfig = new InnoAVCameraConfig();
        }

        if (mCameraConfig.getCameraType() != InnoMediaTypeDef.CameraType.COMMON) {
            // Reached for any type other than COMMON: FU maps to 0 and every other type maps to 1.
            int type = (mCameraConfig.getCameraType() == InnoMediaTypeDef.CameraType.FU) ? 0 : 1;//0 fu ; 1 other vendor
            // The camera position is passed as 0 for front and 1 for back. The same mapping is
            // used for the plain camera below.
            mCamera = new GLImageVenderCamera(context, mCameraConfig.getFrontCamera() ? 0 : 1, mOritation, type, beautyParams);
        } else {
            mCamera = new GLImageCamera(mCameraConfig.getFrontCamera() ? 0 : 1, mOritation);
        }
        if (mOritation%2 == 0) {
            mCamera.setOutputSize(mCameraConfig.getCameraWidth(), mCameraConfig.getCameraHeight());
        } else {
            mCamera.setOutputSize(mCameraConfig.getCameraHeight(), mCameraConfig.getCameraWidth());
        }
        mCamera.setFrameRate(mCameraConfig.getFps());
        mCamera.enableAutoFocus(mCameraConfig.getAutoFocus());
        mCamera.setCameraListener(this);
    }

    public void startPreview() {
        if (mCamera != null)  {
            // The first start skips onResume because the camera was just built. A restart after
            // stopPreview resumes it first.
            if (mIsCameraFirstStart) {
                mIsCameraFirstStart = false;
            } else {
                mCamera.onResume();
            }
            mCamera.startPreview();
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void setFaceDetect(boolean status) {
        if (mCamera != null) {
            mCamera.setFaceDetect(status);
        }
    }

    public void addBGM(String path, int startTime, int endTime) {
        if (mCamera != null) {
            mCamera.addMusic(path, startTime, endTime);
        }
    }

    public void setBGMVolume(float volume) {
        if (mCamera != null) {
            mCamera.setMusicVolume(volume);
        }
    }

    public void enableAutoFocus(boolean onoff) {
        if (mCamera != null) {
            mCamera.enableAutoFocus(onoff);
        }
    }

    public void setFrameRate(int fps) {
        // The config is updated even if the camera is null, so it always holds the last requested
        // rate.
        mCameraConfig.setFps(fps);

        if (mCamera != null) {
            mCamera.setFrameRate(fps);
        }
    }

    public void switchCamera() {
        // The config flag is flipped before changeCameraPos, so it tracks the facing the camera
        // switches to.
        mCameraConfig.setFrontCamera(!mCameraConfig.getFrontCamera());
        if (mCamera != null) {
            mCamera.changeCameraPos();
        }
    }

    public void focus(int viewWidth, int viewHeight, int x, int y) {
        if (mCamera != null) {
            mCamera.focus(viewWidth, viewHeight, x, y);
        }
    }

    public void flash(InnoMediaTypeDef.Flash flash) {
        if (mCamera != null) {
            // The enum ordinal is passed as the flash mode, so reordering InnoMediaTypeDef.Flash
            // changes the mode sent to the camera.
            mCamera.setFlashModel(flash.ordinal());
        }
    }

    public void setIso(int iso) {
        if (mCamera != null) {
            mCamera.setIso(iso);
        }
    }

    public void setCameraListener(InnoAVCameraListener listener) {
        mAVCameraListener = listener;
    }


    public GLTextureOutputRenderer getCamera() {
        return mCamera;
    }

    public IVenderController getFUController() {
        // Only a vendor camera has a controller, so this returns null for the COMMON type.
        if (mCamera instanceof GLImageVenderCamera) {
            return ((GLImageVenderCamera)mCamera).getFuController();
        }
        return null;
    }


    @Override
    public void onGLCameraStatus(final int status) {
        if (mAVCameraListener != null) {
            // The status is posted through HandlerListener instead of being delivered on the
            // callback's own thread. The listener field is read again when the runnable runs.
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    mAVCameraListener.onAVCameraStatus(status);
                }
            });
        }
    }

}

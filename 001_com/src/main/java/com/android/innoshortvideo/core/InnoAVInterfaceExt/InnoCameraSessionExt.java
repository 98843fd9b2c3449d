/*
 * Implements the camera session contract with empty bodies: every action method does nothing,
 * isRecording always reports false and getFUController always returns null. Its writer callbacks
 * also ignore every event, so it holds no state and can stand in wherever an IInnoCameraSessionExt
 * is required without touching a camera.
 */
package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVRecordConfig;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;

public class InnoCameraSessionExt implements IInnoCameraSessionExt {
    // 拍照
    public void takePhoto(IInnoBufferOut.ITakePhotoListener l) {

    }

    // 运行时的录制管理
    public boolean isRecording() {
        // Constant false, since startRecord never starts anything.
        return false;
    }
    public void startRecord(String strPath,
                            long lMaxDuration,
                            InnoAVRecordConfig cfg,
                            IInnoAVSessionListener l) {

    }

    public void stopRecord() {

    }

    // 帧率与前后摄像头管理
    public void setFrameRate(int nRate) {

    }
    public void switchCamera() {

    }

    // FU对象的管理
    public IVenderController getFUController() {
        // Callers must handle a null controller.
        return null;
    }

    // 回调设置
    public void setFrameBufferCallback(IInnoBufferOut.IFrameBufferCallListener l) {

    }

    /**
     * Ignores every writer progress event.
     */
    @Override
    public void onWriteProgress(final long lCurTime, final long lMaxTime) {

    }
    @Override
    public void onWriteCompleted() {

    }
    @Override
    public void onWriteCanceled() {

    }
    @Override
    public void onWriteFailed(final Exception e) {


    }
}

/*
 * Declares a media-session contract for seeking, pausing, clips and export, and nests a camera
 * session that wires a camera source through a filter chain into a preview, a buffer output and,
 * while recording, a media writer. The camera session inherits the source, preview and filter
 * manager from InnoBaseSessionExt, and always attaches outputs to the tail of the chain: the last
 * filter if any, otherwise the source. Recording attaches the writer at that tail and stopRecord
 * detaches it from the tail found the same way. Writer callbacks post listener notifications and
 * the duration-limit stop through HandlerListener.
 */
package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVSession.InnoFilterManager;
import com.android.innoshortvideo.core.InnoAVSession.InnoFilterPipeline;
import com.android.innoshortvideo.core.InnoAVSource.InnoAVCamera;
import com.android.innoshortvideo.core.InnoAVUtils.HandlerListener;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVCameraConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVRecordConfig;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.FaceUBeautyParams;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.glutils.GLImageContext;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;
import sdk.android.innshortvideo.innimageprocess.input.ImageProcessAudioSource;
import sdk.android.innshortvideo.innimageprocess.listener.WriteListener;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessBufferOut;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessMediaWriter;

/**
 * Extends WriteListener so implementers receive the media writer's progress, completion, cancel
 * and failure callbacks.
 */
public interface IInnoMediaSessionExt extends IInnoBufferOut,WriteListener{

    // 设置媒体的类型
    void setMediaType(int type);

    // 设置播放进度
    public void seekTo(int nStamp);
    // 恢复播放
    public void resume();
    // 暂停使能
    public void pause();

    // 添加裁编
    void addClip(String path, int start, int end);
    // 删除裁编
    void removeClip(int nIndex);
    // 开始导出
    void startExport(InnoAVExportConfig conf, IInnoAVSessionListener l);
    // 停止导出
    void stopExport();

    // 摄像头的管理类
    class InnoCameraSessionExtExt extends InnoBaseSessionExt
            implements IInnoCameraSessionExt,
            ImageProcessBufferOut.GLFrameBufferOutListener,
            ImageProcessBufferOut.OnTakePhotoListener{

        /**
         * Created on the first startRecord and reused by later recordings; destroy releases it
         * through the shared GL context.
         */
        private ImageProcessMediaWriter mMediaWrite;
        /**
         * Also created once on the first startRecord, using the config's channel count and sample
         * rate.
         */
        private ImageProcessAudioSource mAudioSrc;
        private InnoAVCamera mCameraSrc;
        private ImageProcessBufferOut mBufferOut;
        /**
         * Guards startRecord against a second start and stopRecord against stopping twice, and
         * gates progress reporting.
         */
        private boolean mIsRecording                        = false;
        /**
         * Holds the limit already multiplied by 1000; zero or less means no automatic stop.
         */
        private long mMaxRecordDuration;
        private IInnoAVSessionListener mListener;
        private IFrameBufferCallListener mFrameBufferListener = null;
        private ITakePhotoListener mTakePhotoListener = null;

        // 初始化
        public InnoCameraSessionExtExt(Context context,
                                       InnoMediaTypeDef.CameraType type,
                                       InnoAVCameraConfig cfg,
                                       FaceUBeautyParams par) {
            // The base constructor only stores the context; the source, preview and filter manager
            // fields it declares are filled in or used here.
            super(context);

            // Only the FU camera type passes the beauty parameters to the camera.
            if(type == InnoMediaTypeDef.CameraType.FU) {
                mCameraSrc = new InnoAVCamera(context, cfg, par);
            }
            else {
                mCameraSrc = new InnoAVCamera(context, cfg);
            }
            // The pipeline starts with an empty filter list around the camera, so outputs attach
            // to the source until filters are added.
            mFilterManager = new InnoFilterManager(new InnoFilterPipeline(new ArrayList<BasicFilter>(), mCameraSrc.getCamera(), null));
            // One texture-type buffer output serves both frame callbacks and photo capture.
            mBufferOut = new ImageProcessBufferOut(ImageProcessBufferOut.IMG_BUFFER_TYPE_TEXTURE);
        }

        // 拍照
        public void takePhoto(ITakePhotoListener l) {
            // The listener is kept here and this session registers itself, so the bitmap comes
            // back through onTakePhoto and is forwarded from there.
            mTakePhotoListener = l;
            mBufferOut.setOnTakePhotoListener(this);
        }

        // 录制管理
        public boolean isRecording() {
            return mIsRecording;
        }

        public void startRecord(String strPath,
                                long lMaxDuration,
                                InnoAVRecordConfig cfg,
                                      IInnoAVSessionListener l) {
            // Does nothing when already recording or when no source is set, so listener and path
            // are ignored in those cases.
            if(!mIsRecording && mSource != null) {
                // For example a limit of 15 becomes 15000, the value onWriteProgress compares
                // against lCurTime.
                mMaxRecordDuration = lMaxDuration*1000;
                mListener = l;
                if(mAudioSrc == null) {
                    mAudioSrc = new ImageProcessAudioSource(null, cfg.getAudioChannelCnt(),
                            cfg.getAudioSampleRate(), 16, true);
                }
                if(mMediaWrite == null){
                    mMediaWrite = new ImageProcessMediaWriter(cfg.getMediaEncodeSetting(), this, true);
                }

                // The audio source must target the writer before writing starts so audio is
                // encoded into the same file.
                mAudioSrc.setAudioEncodeTarget(mMediaWrite);
                ArrayList<BasicFilter> list = mFilterManager.listFilters();
                // Same tail choice as changePipeline: with filters the writer records the filtered
                // frames, otherwise the raw source frames.
                if(list.size()>0)
                {
                    BasicFilter lastFilter = list.get(list.size() - 1);
                    lastFilter.addTarget(mMediaWrite);
                }
                else
                {
                    mSource.addTarget(mMediaWrite);
                }
                // Writing starts only after both audio and video are wired to the writer.
                mMediaWrite.startMediaWrite(strPath);
                mIsRecording = true;
            }
        }

        public void stopRecord() {
            if(!mIsRecording) {
                return;
            }

            // The writer is stopped before audio is cut off and the video link removed.
            mMediaWrite.stopMediaWrite();
            mAudioSrc.setAudioEncodeTarget(null);
            mAudioSrc.close();

            // Recomputes the tail; it matches the node used by startRecord only if the filter list
            // still ends with the same filter.
            ArrayList<BasicFilter> list = mFilterManager.listFilters();
            if(list.size()>0)
            {
                BasicFilter lastFilter = list.get(list.size() - 1);
                lastFilter.removeTarget(mMediaWrite);
            }
            else
            {
                mSource.removeTarget(mMediaWrite);
            }
            mIsRecording = false;
        }


        // 前后摄像头管理
        public void setFrameRate(int nRate) {
            if(mCameraSrc != null) {
                mCameraSrc.setFrameRate(nRate);
            }
        }
        public void switchCamera() {
            if(mCameraSrc != null) {
                mCameraSrc.switchCamera();
            }
        }

        // FU对象的管理
        public IVenderController getFUController() {
            // Delegates to the camera without a null check, unlike the other camera methods here.
            return mCameraSrc.getFUController();
        }

        // 预览设置
        public void setDataPreview(InnoMediaVideoView preview) {
            // The old preview is unbound and its callback cleared before the new one is stored, so
            // it stops receiving frames.
            if(mPreview != null) {
                mPreview.bindToImageProcessSource(null);
                mPreview.setInnoViewCallback(null);
            }
            mPreview = preview;
            // Rewiring needs both a source and a filter manager; otherwise the new preview is only
            // stored.
            if(mSource != null && mFilterManager != null) {
                changePipeline();
            }
        }

        // 动图源设置
        public void setDataSource(GLTextureOutputRenderer src) {
        }
        public void setLutFilter(String strLut) {}

        /**
         * Unlike the base version this also adds mBufferOut as a target, so frame callbacks and
         * photos see the same frames as the preview.
         */
        public void changePipeline() {
            // 如果存在filter，就添加到filter的最后，如果不存在，就添加到源的最后一个

            ArrayList<BasicFilter> list = mFilterManager.listFilters();
            if(list.size()>0)
            {
                BasicFilter lastFilter = list.get(list.size() - 1);
                if(mPreview != null) {
                    mPreview.bindToImageProcessSource(lastFilter);
                }
                lastFilter.addTarget(mBufferOut);
            }
            else
            {
                if(mPreview != null) {
                    mPreview.bindToImageProcessSource(mSource);
                }
                mSource.addTarget(mBufferOut);
            }
        }

        // 回调设置
        public void setFrameBufferCallback(IFrameBufferCallListener l) {
            mFrameBufferListener = l;
            // Registers this session, which then forwards each FrameBufferCome to the stored
            // listener.
            mBufferOut.setListener(this);
        }

        // 动图源的销毁
        public void destroy() {
            // Recording is stopped first so the writer is detached while the source and filters it
            // hangs on still exist.
            if(mIsRecording) {
                stopRecord();
            }

            // The base tears down the source, every filter and the preview binding before the
            // outputs below are destroyed.
            super.destroy();

            if(mBufferOut != null) {
                mBufferOut.removeAllTarget();
                GLImageContext.sharedContext().destroyTarget(mBufferOut);
            }

            if(mMediaWrite != null) {
                GLImageContext.sharedContext().destroyTarget(mMediaWrite);
            }
        }

        // Camera回调设置
        public void startPreview() {
            if (mCameraSrc != null) {
                mCameraSrc.startPreview();
            }
        }

        public void stopPreview() {
            if (mCameraSrc != null) {
                mCameraSrc.stopPreview();
            }

        }

        // 媒体写回调
        public void onWriteProgress(final long lCurTime, final long lMaxTime) {
            if(mIsRecording) {
                // When the current time reaches the scaled limit, for example 15000 with a limit
                // of 15, the stop is posted through HandlerListener instead of run inside the
                // writer callback.
                if (mMaxRecordDuration > 0 && lCurTime >= mMaxRecordDuration) {
                    HandlerListener.getInstance().handle(new Runnable() {
                        @Override
                        public void run() {
                            stopRecord();
                        }
                    });
                }
                // Progress is passed on with status 4000 and the writer's current and maximum
                // times.
                if (mListener != null) {
                    HandlerListener.getInstance().handle(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onSessionStatus(4000,
                                    lCurTime, lMaxTime);
                        }
                    });
                }
            }
        }
        public void onWriteCompleted() {
            if(mListener != null){
                HandlerListener.getInstance().handle(new Runnable() {
                    @Override
                    public void run() {
                        // Completion is reported with status 4001 and zero times.
                        mListener.onSessionStatus(4001,
                                0, 0);
                    }
                });
            }
        }
        public void onWriteCanceled() {
            if(mListener != null) {
                HandlerListener.getInstance().handle(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        public void onWriteFailed(final Exception e) {
            if(mListener != null) {
                HandlerListener.getInstance().handle(new Runnable() {
                    @Override
                    public void run() {
                        // Failure is reported as -4001; the exception itself is not forwarded.
                        mListener.onSessionStatus(-4001,
                                0, 0);
                    }
                });
            }
        }

        // 回调设置
        public void FrameBufferCome(int[] buf,
                                        int nBufferType,
                                        int nWidth,
                                        int nHeight,
                                        long lTimestamp) {
            // Frames are dropped when no listener has been set through setFrameBufferCallback.
            if(mFrameBufferListener != null) {
                mFrameBufferListener.FrameBufferCome(buf, nBufferType,
                        nWidth, nHeight, lTimestamp);
            }
        }

        // 拍照的回调
        @Override
        public void onTakePhoto(Bitmap bitmap) {
            // Forwards the bitmap only if takePhoto has stored a listener.
            if(mTakePhotoListener != null) {
                mTakePhotoListener.takePhoto(bitmap);
            }
        }
    }
}

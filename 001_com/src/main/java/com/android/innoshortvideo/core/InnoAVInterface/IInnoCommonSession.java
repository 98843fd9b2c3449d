/*
 * Declares the contract of a common audio/video session, extending IInnoBufferOut with draft read
 * and write, filter management, preview and source binding, capture and export start/stop,
 * background music and audio options, frame and photo callbacks, logging settings and teardown. A
 * caller supplies an InnoAVExportConfig and an IInnoAVSessionListener when starting push or save,
 * and isSaving reports whether either is in progress. destroy sits last in the contract as the
 * call that ends a session's use.
 */
package com.android.innoshortvideo.core.InnoAVInterface;

import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoDraftInfo;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;

/**
 * Inherits the buffer-out callback types (such as IFrameBufferCallListener and ITakePhotoListener)
 * from IInnoBufferOut, so implementers must also meet that interface.
 */
public interface IInnoCommonSession extends IInnoBufferOut{

    // 将当前对象的数据写在草稿中
    public void writeToDraft(String strDraft);
    // 从草稿中读取数据
    public InnoDraftInfo readFromDraft(String strDraft);

    // 添加滤镜
    public void addFilter(BasicFilter filter);
    // 删除所有滤镜
    public void removeFilterAll();
    // 删除一个滤镜
    public void removeFilter(BasicFilter filter);
    // 预览设置
    public void setDataPreview(InnoMediaVideoView preview);

    // 动图源设置
    public void setDataSource(GLTextureOutputRenderer src);

    // 采集启动
    public void startPush(InnoAVExportConfig config,
                          IInnoAVSessionListener listener);
    // 采集停止
    public void stopPush();
    // 当前session是否在录制或导出中
    boolean isSaving();
    // 编码导出启动
    public void startToSave(InnoAVExportConfig config,
                            IInnoAVSessionListener listener);
    // 编码导出停止
    public void stopSave();

    // 背景音乐设置
    public void setBGM(String strFilePath);
    // 背景音乐和人声的混合
    public void setBGMVoice();
    // 静音设置
    public void audioMute(boolean bMute);
    // 前处理设置
    public void setAudioPostProcess(boolean bNS);
    // 是否支持蓝牙设备
    void supportBlueToothHeadSet(Boolean bSupport);

    // 回调设置
    public void setFrameBufferCallback(IFrameBufferCallListener l);
    // 拍照
    public void savePicture(IImageProcessListener l);
    /**
     * Sits beside savePicture with a different listener type, ITakePhotoListener, so a caller
     * picks the method by the callback it wants to receive.
     */
    public void takePhoto(ITakePhotoListener l);

    // 设置日志是否需要在logcat中打印日志
    void setLogToLogcat(boolean enable);

    // 设置日志是否需要保存在log文件中
    void setLogToFile(boolean enable);

    // 设置log路径
    void setLogPath(String path, String logPrex);

    // 设置整体日志输出级别
    void setLogLevel(InnoMediaTypeDef.InnoLogLevel level);

    // 销毁
    public void destroy();
}

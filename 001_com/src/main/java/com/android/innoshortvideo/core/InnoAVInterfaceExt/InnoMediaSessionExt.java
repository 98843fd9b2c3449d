/*
 * Extends InnoBaseSessionExt for media sessions, but every method body is empty, including its
 * overrides of setDataPreview, changePipeline, setLutFilter and destroy. Those overrides replace
 * the base behavior, so on this class preview binding, lookup filter handling and the release of
 * source and filters do not happen. Clip, seek, playback, export and writer callbacks are accepted
 * and ignored, and the filter manager field is never set here.
 */
package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;

public class InnoMediaSessionExt extends InnoBaseSessionExt implements IInnoMediaSessionExt{

    // 初始化
    public InnoMediaSessionExt(Context context) {
        // Only the context is stored; source, preview and filter manager stay null.
        super(context);
    }

    // 预览的管理
    public void setDataPreview(InnoMediaVideoView preview) {

    }
    public void startPreview() {
    }

    public void stopPreview() {
    }

    /**
     * Empty, so even a direct call leaves the preview unbound.
     */
    public void changePipeline() {
    }

     // 动图源设置
    public void setDataSource(GLTextureOutputRenderer srcFilter) {

    }

    // LUT滤镜设置
    public void setLutFilter(String strLut) {

    }

    // 裁编设置
    public void addClip(String strSrcPath,
                        int lStartTime,
                        int lEndTime) {

    }

    public void removeClip(final int nIndex) {

    }

    // 进度调整
    public void seekTo(int nTimestamp) {

    }

    public void resume() {

    }

    public void pause() {

    }

    // 运行时的导出管理
    public void startExport(InnoAVExportConfig cfg,
                            IInnoAVSessionListener l) {

    }

    /**
     * Does nothing, consistent with startExport never starting an export.
     */
    public void stopExport() {

    }


    // 销毁对象
    public void destroy(){

    }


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

    // 媒体的类型
    public void setMediaType(int type) {}
}

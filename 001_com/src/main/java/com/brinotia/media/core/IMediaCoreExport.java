/*
 * Contract of an exporter that takes settings and an EGL context, receives video and audio frames
 * with pts in milliseconds, and reports to a listener.
 */
package com.brinotia.media.core;

import android.opengl.EGLContext;

public interface IMediaCoreExport {
    void initEGLContext(EGLContext ctx);

    void initExportInfo(MediaCoreExportSetting settings, boolean isAsync);

    void setAudioPostProcess(boolean ppOn);

    void setListener(IMediaCoreExportListener listener);

    void resetVideoFrame();

    void sendVideoFrame(int frameData, long ptsMs, int width, int height);

    void sendAudioFrame(byte[] data, int offset, int size, long ptsMs);

    void startExport(String jobID);

    void stopExport();
}

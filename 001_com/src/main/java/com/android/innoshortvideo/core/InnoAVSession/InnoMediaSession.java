/*
 * Exports the source, through any filters, to a file. startToSave validates the source and config,
 * sets the GLExport render mode and size, hangs a texture output on the pipeline tail, starts a
 * MediaCoreExport on the shared EGL context, then starts the source. Video arrives through
 * textureOut and audio through the byte-array encodeAudioFrame, and both are forwarded only while
 * mIsExporting is set. Status is posted through HandlerListener to the listener as 4000 for
 * progress, 4001 for completion, -4001 for failure, plus pass-through pusher codes. Source
 * completion or failure calls stopSave, which undoes the wiring and drops the exporter.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.Log;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVUtils.HandlerListener;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoMediaUtils;
import com.brinotia.media.core.IMediaCoreExportListener;
import com.brinotia.media.core.MediaCoreExport;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.glutils.GLImageContext;
import sdk.android.innshortvideo.innimageprocess.input.GLExport;
import sdk.android.innshortvideo.innimageprocess.listener.ExportListener;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessAudioEncodeTarget;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessTextureOut;

public class InnoMediaSession extends InnoCommonSession implements IMediaCoreExportListener, ImageProcessTextureOut.TextureOutListener, IImageProcessAudioEncodeTarget {

    private MediaCoreExport mExport;
    private boolean mIsExporting = false;
    private ImageProcessTextureOut mTextureOut = null;
    private IInnoAVSessionListener mListener;
    /**
     * Total length reported by the source, sent as the third value of every progress status.
     */
    private long mExportDuration;

    public InnoMediaSession(Context context) {
        super(context);
    }

    @Override
    public void startToSave(final InnoAVExportConfig config, IInnoAVSessionListener listener) {
        startExportInternal(config, listener);
    }

    private void startExportInternal(final InnoAVExportConfig config, IInnoAVSessionListener listener) {
        // Each early return leaves the listener uncalled and state unchanged, so a rejected start
        // gives no status; the listener is only stored after all checks pass.
        if (mIsExporting) {
            return;
        }
        if (mSource == null) {
            return;
        }

        if (!(mSource instanceof GLExport)) {
            return;
        }

        int renderMode = InnoMediaUtils.getSrcRenderMode(config.getEncodeMode());
        if (renderMode < 0) {
            return;
        }

        ((GLExport) mSource).updateRenderMode(renderMode);
        ((GLExport) mSource).setSrcRenderSize((int) config.getVideoWidth(), (int) config.getVideoHeight());
        mListener = listener;

        // The texture output survives across exports and is only created once; its listener is
        // reattached here because stopSave clears it.
        if (mTextureOut == null) {
            mTextureOut = new ImageProcessTextureOut();
        }
        mTextureOut.setListener(this);
        ArrayList<BasicFilter> filters = mFilterManager.listFilters();
        if (filters.size() > 0) {
            BasicFilter last = filters.get(filters.size() - 1);
            last.addTarget(mTextureOut);
        } else {
            mSource.addTarget(mTextureOut);
        }

        // stopSave nulls the exporter, so each new export builds a fresh one bound to the shared
        // EGL context and writing to the config's output path.
        if (mExport == null) {
            mExport = new MediaCoreExport();
            EGLContext eglContext = GLImageContext.sharedContext().getEglContext();
            mExport.initEGLContext(eglContext);

            mExport.initExportInfo(config.getMediaCoreExportSetting(), false);
            mExport.setListener(this);
            mExport.startExport(config.getOutPath());
        }

        // The flag is set before the source starts because textureOut and encodeAudioFrame drop
        // everything while it is false, which would lose the first frames.
        mIsExporting = true;
        GLExport export = (GLExport) mSource;
        export.setAudioTarget(this);
        export.start(new ExportListener() {
            @Override
            public void onExportDuration(long duration) {
                mExportDuration = duration;
            }

            @Override
            public void onExportCompleted() {
                // Completion only stops the session; the 4001 status comes from the exporter's
                // onWriteCompleted instead.
                HandlerListener.getInstance().handle(new Runnable() {
                    @Override
                    public void run() {
                        stopSave();
                    }
                });
            }

            @Override
            public void onExportFailed(Exception e) {
                if (mListener != null) {
                    // This failure status is sent on the calling thread at once, while the cleanup
                    // below is posted.
                    mListener.onSessionStatus(-4001, 0L, 0L);
                }
                HandlerListener.getInstance().handle(new Runnable() {
                    @Override
                    public void run() {
                        // The exporter's completion report is cut off, so a failed export is
                        // not also reported as completed.
                        if (mExport != null) {
                            mExport.setListener(null);
                        }
                        stopSave();
                    }
                });
            }
        });
    }

    @Override
    public void stopSave() {
        // The guard makes repeated calls harmless, such as completion followed by destroy.
        if (!mIsExporting) {
            return;
        }
        ArrayList<BasicFilter> filters = mFilterManager.listFilters();
        if (filters.size() > 0) {
            BasicFilter last = filters.get(filters.size() - 1);
            last.removeTarget(mTextureOut);
        } else {
            mSource.removeTarget(mTextureOut);
        }
        // Clearing the listener and the exporter together means late textures are neither
        // delivered nor forwarded.
        mTextureOut.setListener(null);

        mExport.stopExport();
        mExport.setListener(null);
        mExport = null;
        mIsExporting = false;
    }

    @Override
    public void destroy() {
        // An active export is stopped before the base teardown runs, so the exporter is finished
        // and the texture output detached first.
        if (mIsExporting) {
            stopSave();
        }
        super.destroy();
        if (mTextureOut != null) {
            mTextureOut.removeAllTarget();
            GLImageContext.sharedContext().destroyTarget(mTextureOut);
        }
    }


    @Override
    public void onWriteProgress(final long current, final long total) {
        if (mListener != null) {
            Log.e("onSessionStatus", "seesion progress comes 0!");
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    // The total shown is mExportDuration from the source rather than the
                    // exporter's own total; for example current 2000 with duration 10000 reports
                    // 2000 of 10000.
                    mListener.onSessionStatus(4000, current, mExportDuration);
                }
            });
        }
    }

    @Override
    public void onWriteCompleted() {
        if (mListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    mListener.onSessionStatus(4001, 0L, 0L);
                }
            });
        }
    }

    @Override
    public void onWriteCanceled() {
        if (mListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onWriteFailed(final Exception e) {
        if (mListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    // A write failure uses the same -4001 code as a source failure, so the
                    // listener cannot tell them apart.
                    mListener.onSessionStatus(-4001, 0L, 0L);
                }
            });
        }
    }


    @Override
    public void onPusherStatus(final int msgCode, final int arg1, final int arg2) {
        if (mListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    // Pusher codes and arguments reach the listener unchanged.
                    mListener.onSessionStatus(msgCode, arg1, arg2);
                }
            });
        }
    }

    @Override
    public void textureOut(int textureid, int width, int height, long timestampUs) {
        // After stopSave clears the flag and exporter, frames are dropped; for example timestampUs
        // 1,500,000 is sent as 1500.
        if (mIsExporting){
            if (mExport != null) {
                // the exporter takes the timestamp in milliseconds
                mExport.sendVideoFrame(textureid, timestampUs / 1000, width, height);
            }
        }
    }

    @Override
    public void encodeAudioFrame(ByteBuffer pcm, int buffersize, long timestamp) {

    }

    @Override
    public void encodeAudioFrame(byte[] data, int srcOffset, int buffersize, long timestamp) {
        if (mIsExporting) {
            if (mExport != null) {
                // The audio timestamp is passed through as given, with no unit conversion here.
                mExport.sendAudioFrame(data, srcOffset, buffersize, timestamp);
            }
        }
    }

    @Override
    public void audioCaptureError(int errorCode) {

    }

    @Override
    public void setHasAudioTrack(boolean hasAudioTrack) {

    }
}

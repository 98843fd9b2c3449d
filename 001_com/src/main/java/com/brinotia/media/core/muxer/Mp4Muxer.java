/*
 * Writes H.264 samples (track 0) and AAC samples (track 1) into an MP4 file through a native muxer
 * handle made in the constructor. The expected order is init, start, setVideoExtraData and
 * writeSimpleData, stop, then release. Each write copies its data into a per-track queue and posts
 * one task to a "muxer" HandlerThread. That task polls one sample from the queue and hands it to
 * native code while holding the object lock. stop ends and joins that thread before it finishes
 * the native output.
 */
package com.brinotia.media.core.muxer;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.brinotia.media.core.base.BufferQueue;
import com.brinotia.media.core.base.MediaCoreUtils;

import java.io.FileOutputStream;

public class Mp4Muxer implements IMuxer{
    private static final String TAG = "Mp4Muxer";
    /**
     * Native muxer handle; release sets it to 0, after which writes are refused and pending tasks
     * skip their samples.
     */
    private long mMp4MuxerHanlde;

    /**
     * Audio format kept from init; the sample rate and channel count feed the ADTS header of each
     * AAC sample.
     */
    private int mASampleRate;
    private int mABitRate;
    private int mAChannelCnt;

    private Handler mMuxHandler;
    private HandlerThread mMuxThread;

    private String mWritePath;

    private BufferQueue mAacQueue;
    private BufferQueue mH264Queue;
    private final boolean mWriteFileDebug = false;
    private FileOutputStream mOutputStream;

    public Mp4Muxer(){
        mMp4MuxerHanlde = _create();
    }

    @Override
    public boolean init(String path, int vWidth, int vHeight, int fps,int vBitRate,int rotate, int aBitRate, int aChannelCnt, int aSampleRate) {
        synchronized (this){
            mWritePath = path;
            mASampleRate = aSampleRate;
            mABitRate = aBitRate;
            mAChannelCnt = aChannelCnt;
            _init(mMp4MuxerHanlde,vWidth, vHeight, fps, rotate,aChannelCnt,aSampleRate);
            return true;
        }
    }

    @Override
    public void setListener(IMuxerListener listener) {

    }

    @Override
    public int start() {
        synchronized (this){
            // Queues and the mux thread are created fresh on every start, so writes made before
            // start find no queue and no handler.
            mAacQueue = new BufferQueue();
            mH264Queue = new BufferQueue();
            mMuxThread = new HandlerThread("muxer");
            mMuxThread.start();
            mMuxHandler = new Handler(mMuxThread.getLooper());

            return _start(mMp4MuxerHanlde, mWritePath);
        }
    }

    @Override
    public boolean setVideoExtraData(byte[] extraData) {
        // extraData must not be null; its length is passed to native code explicitly.
        return _setVideoExtraData(mMp4MuxerHanlde, extraData, extraData.length);
    }

    @Override
    public boolean writeSimpleData(int trackIndex, byte[] data, long pts, boolean isKeyFrame) {
        synchronized (this){
            if (mMp4MuxerHanlde == 0){
                return false;
            }

            BufferQueue queue;
            if (trackIndex == 0){
                queue = mH264Queue;
            }else if (trackIndex == 1){
                queue = mAacQueue;
            }else {
                return false;
            }

            if (data != null){
                if (trackIndex == 1){
                    // prepend a 7-byte ADTS header to the raw AAC frame
                    byte[] des = new byte[data.length + 7];
                    // The header fills des[0..6] and the frame follows it, so a 300-byte AAC frame
                    // becomes a 307-byte packet.
                    MediaCoreUtils.addADTStoPacket(des, mASampleRate, mAChannelCnt);
                    System.arraycopy(data, 0, des, 7, data.length);
                    data = des;
                }else {
                    // Video data is copied so the caller may reuse its buffer as soon as this
                    // returns.
                    byte[] des = new byte[data.length];
                    System.arraycopy(data, 0, des, 0, data.length);
                    data = des;
                }

                BufferQueue.MediaSample sample = new BufferQueue.MediaSample();
                sample.mData = data;
                sample.mTimeStamp = pts;
                sample.mIsKeyFrame = isKeyFrame;
                sample.mTrackIndex = trackIndex;
                // Before start the queue is null and the sample is not kept.
                if (queue != null){
                    queue.offer(sample);
                }
            }


            // One task is posted per call, even when data was null. Each task takes whatever sits
            // at the head of its track queue and writes nothing if that queue is empty.
            if (mMuxHandler != null){
                final BufferQueue finalQueue = queue;
                mMuxHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BufferQueue.MediaSample sample = finalQueue.poll();
                        // Taking the lock here keeps a write from running after release has zeroed
                        // the handle.
                        synchronized (Mp4Muxer.this){
                            if (sample != null && mMp4MuxerHanlde != 0){
                                _writeSimpleData(mMp4MuxerHanlde,sample.mTrackIndex, sample.mData, sample.mTimeStamp, sample.mIsKeyFrame);
                            }
                        }
                    }
                });
            }
            return true;
        }
    }

    @Override
    public void stop() {
        HandlerThread muxThread;
        synchronized (this){
            muxThread = mMuxThread;
            if (muxThread != null){
                // quitSafely() lets samples already posted reach the file before the thread ends.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                    muxThread.quitSafely();
                } else {
                    muxThread.quit();
                }
            }

            // With the handler cleared, later writes still queue samples but post no tasks.
            mMuxThread = null;
            mMuxHandler = null;
        }

        // The join happens outside the lock because the remaining tasks need that lock to write;
        // holding it here would block them and the join forever.
        if (muxThread != null){
            try {
                muxThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        synchronized (this){
            if (mAacQueue != null){
                mAacQueue.release();
                mAacQueue = null;
            }

            if (mH264Queue != null){
                mH264Queue.release();
                mH264Queue = null;
            }

            // Runs only after the join, so no task can still be writing when native output is
            // finished.
            _stop(mMp4MuxerHanlde, 0);
        }
    }

    @Override
    public void release() {
        synchronized (this){
            _release(mMp4MuxerHanlde);
            mMp4MuxerHanlde = 0;
        }
    }

    private native long _create();
    private native void _init(long handle,int vWidth, int vHeight, int fps,int rotate,int aChannelCnt,int aSampleRate);
    private native int _start(long handle, String writePath);
    private native void _stop(long handle,long result);
    private native boolean _setVideoExtraData(long handle,byte[] sps, long size);
    private native boolean _writeSimpleData(long handle,int trackIndex, byte[] data, long pts, boolean isKeyFrame);
    private native void _release(long handle);

}

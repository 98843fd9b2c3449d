/*
 * Pushes H.264 and AAC frames to an RTMP URL through a native handle. The native open, start, send
 * and stop calls run on a dedicated "rtmp thread" started in the constructor. Public methods queue
 * messages for RtmpHandler, so those calls reach native code in the order the methods ran. The
 * first write on each track queues that track's header ahead of its frame. start also runs a
 * second thread that polls native statistics every second and passes them to the listener.
 */
package com.brinotia.media.core.muxer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.brinotia.media.core.base.MediaCoreUtils;

import java.lang.ref.WeakReference;

public class RTMPPusher implements IMuxer {
    public static final String TAG = "RTMPPusher";

    private static final int RTMP_INIT = 2000;
    private static final int RTMP_START = 2001;
    private static final int RTMP_HEAD = 2002;
    private static final int RTMP_WRITE = 2003;
    private static final int RTMP_STOP = 2004;

    private static final int MSG_TIME = 100;
    /**
     * Status codes passed to the listener's onStatusPusher by refreshPusherStatus.
     */
    private static final int RTMP_STATUS_NET_SPEED = 1100;
    private static final int RTMP_STATUS_CACHE_SIZE = 1101;
    private static final int RTMP_STATUS_DROP_BYTES = 1102;
    private static final int RTMP_STATUS_DROP_VIDEO_PACKETS = 1103;
    private static final int RTMP_STATUS_DROP_AUDIO_PACKETS = 1104;
    private static final int RTMP_STATUS_VIDEO_FPS = 1105;
    private static final int RTMP_STATUS_AUDIO_FPS = 1106;

    /**
     * Makes init one-shot; nothing resets it, so a second init on the same instance returns false.
     */
    private volatile boolean isInit = false;
    /**
     * Set by the first write on each track once its header message is queued, so each header is
     * queued once per instance.
     */
    private boolean mHasVideoHeadSend = false;
    private boolean mHasAudioHeadSend = false;

    //视频SPS/PPS和音频头部
    private byte[] mSPS;
    /**
     * Filled by convertExtraData and read on the rtmp thread when video headers and frames are
     * sent.
     */
    private byte[] mPPS;
    /**
     * Two-byte AudioSpecificConfig built in init and attached to every audio frame.
     */
    private byte[] mAudioHeader;
    private RtmpHandler mRtmpHandler;
    private HandlerThread mRtmpThread;

    /**
     * These three values go unchanged to _openUrl as reconnect count, reconnect interval and
     * buffer cache size.
     */
    private final int NET_RECONNECT_COUNT = 100000;//这个尝试次数很高了
    private final int NET_RECONNECT_INTERVAL = 3;
    private final int NET_BUFFER_CACHE_SIZE = 1000;

    /**
     * 0 until RTMP_INIT opens the URL, and 0 again after RTMP_STOP; RTMP_START and the status poll
     * skip native calls while it is not positive.
     */
    private long mInnoRtmpHandle = 0;

    private IMuxerListener mListener;

    private HandlerThread mThread;
    private TimeHandler mTimeHandler;

    /**
     * Reschedules itself one second ahead before doing anything else, so polling goes on while the
     * handle is not yet open. It then reads native statistics into a fresh RTMPStaticData and
     * reports six of them, and the casts narrow three counters to int.
     */
    private void refreshPusherStatus(){
        synchronized (this){
            if (mTimeHandler != null){
                // Removing first keeps at most one tick pending, even if start and a tick
                // reschedule at once.
                mTimeHandler.removeMessages(MSG_TIME);
                mTimeHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
            }

            if (mInnoRtmpHandle > 0 && mListener != null){
                RTMPStaticData innoInfo = new RTMPStaticData();
                _rtmp_io_ctrl(mInnoRtmpHandle, innoInfo);
                mListener.onStatusPusher( RTMP_STATUS_NET_SPEED, innoInfo.mUploadBitrate, 0);
                mListener.onStatusPusher( RTMP_STATUS_DROP_BYTES, (int)innoInfo.mTotalDropBytes, 0);
                mListener.onStatusPusher( RTMP_STATUS_DROP_VIDEO_PACKETS, (int)innoInfo.mTotalDropVideoPackets, 0);
                mListener.onStatusPusher( RTMP_STATUS_DROP_AUDIO_PACKETS, (int)innoInfo.mTotalDropAudioPackets, 0);
                mListener.onStatusPusher( RTMP_STATUS_VIDEO_FPS, innoInfo.mVideoUploadFps, 0);
                mListener.onStatusPusher( RTMP_STATUS_AUDIO_FPS, innoInfo.mAudioUploadFps, 0);
            }
        }
    }

    private void nativeCallBack( int msg_code, int arg1, int arg2){
        // Reading the field once means a listener cleared by stop between the check and the call
        // cannot cause a null call.
        IMuxerListener listener = mListener;
        if (listener != null){
            listener.onStatusPusher( msg_code, arg1, arg2);
        }

        Log.i(TAG, "msg_code:" + msg_code);
    }

    /**
     * The rtmp thread starts here, so each instance holds a live thread until stop quits it.
     */
    public RTMPPusher(){
        mRtmpThread = new HandlerThread("rtmp thread");
        mRtmpThread.start();
        mRtmpHandler = new RtmpHandler(this, mRtmpThread.getLooper());
    }

    /**
     * Carries init parameters to the rtmp thread; rotate is stored but not passed to _openUrl.
     */
    private class RtmpInfo{
        String path;
        int width;
        int height;
        int frameRate;
        int videoBitRate;
        int rotate;
        int audioBitRate;
        int channelCount;
        int sampleRate;
    }

    /**
     * Holds the pusher weakly so queued messages do not keep it alive; once it is collected,
     * messages are ignored.
     */
    private static class RtmpHandler extends Handler{
        private WeakReference<RTMPPusher> mPusher;

        RtmpHandler(RTMPPusher pusher, Looper looper){
            super(looper);
            mPusher = new WeakReference<>(pusher);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RTMPPusher pusher = mPusher.get();
            if (pusher == null){
                return;
            }

            switch (msg.what){
                case RTMP_INIT:
                {
                    RtmpInfo info = (RtmpInfo)msg.obj;
                    // Bit rates from init are multiplied by 1000 here, so a vBitRate of 2000
                    // reaches native code as 2000000.
                    pusher.mInnoRtmpHandle = pusher._openUrl(info.path, info.width, info.height,
                            info.videoBitRate * 1000, info.frameRate, info.audioBitRate * 1000, info.sampleRate, info.channelCount, pusher.NET_RECONNECT_COUNT, pusher.NET_RECONNECT_INTERVAL, pusher.NET_BUFFER_CACHE_SIZE);
                }
                break;
                case RTMP_START:
                {
                    // If RTMP_INIT left the handle at 0 or below, or init never ran, the start
                    // call is skipped.
                    if (pusher.mInnoRtmpHandle <= 0){
                        return;
                    }

                    pusher._start(pusher.mInnoRtmpHandle);
                }
                break;
                case RTMP_HEAD:
                {
                    // arg1 holds the track index: 1 sends the audio header, 0 sends the video
                    // header.
                    if (msg.arg1 == 1){
                        pusher.sendAudioHead();
                    }else if (msg.arg1 == 0){
                        pusher.sendVideoHead();
                    }
                }
                break;
                case RTMP_WRITE:
                {
                    RTMPFrameData data = (RTMPFrameData)msg.obj;
                    // Frames are sent on the same thread as open and stop, so they reach native
                    // code in the order writeSimpleData queued them.
                    pusher._send_frame(pusher.mInnoRtmpHandle, data);
                }
                break;
                case  RTMP_STOP:
                {
                    pusher._stop(pusher.mInnoRtmpHandle);
                    // Zeroing the handle stops the status poll from querying a stopped session.
                    pusher.mInnoRtmpHandle = 0;
                    System.out.println("RTMP_STOP");
                }
                break;
                default:
                    break;
            }
        }
    }

    private native long _openUrl(String url, int width, int height, int video_bitrate, int fps,
                                 int audio_bitrate, int sample_rate, int channels, int reconnect_count, int net_reconnect_interval, int net_buffer_cache_size);
    private native void _start(long handle);
    private native void _stop(long handle);
    private native int _rtmp_io_ctrl(long handle, RTMPStaticData data);
    private native void _send_frame(long handle, RTMPFrameData data);

    @Override
    public boolean init(String path, int vWidth, int vHeight, int fps,int vBitRate,int rotate, int aBitRate, int aChannelCnt, int aSampleRate){
        synchronized (this){
            if (isInit){
                return false;
            }
            isInit = true;

            //保存推流参数
            RtmpInfo info = new RtmpInfo();
            info.path = path;
            info.width = vWidth;
            info.height = vHeight;
            info.frameRate = fps;
            info.videoBitRate = vBitRate;
            info.rotate = rotate;
            info.audioBitRate = aBitRate;
            info.channelCount = aChannelCnt;
            info.sampleRate = aSampleRate;

            Message message = Message.obtain();
            message.what = RTMP_INIT;
            message.obj = info;
            mRtmpHandler.sendMessage(message);


            int index= MediaCoreUtils.getAudioFrequencyIndex(aSampleRate);

            // AAC-LC AudioSpecificConfig: object type, sampling frequency index, channel config
            mAudioHeader = new byte[2];
            // The bits hold object type 2 in five bits, the frequency index in four, the channel
            // count in four, then three zero bits. Index 4 with 2 channels gives 0x12 0x10.
            mAudioHeader[0] = (byte) (0x10 | ((index>>1) & 0x7));
            mAudioHeader[1] = (byte) (((index&1)<<7) | ((aChannelCnt&0xF) << 3));

            return true;
        }
    }

    @Override
    public void setListener(IMuxerListener listener) {
        synchronized (this){
            mListener = listener;
        }
    }

    /**
     * Runs on the rtmp thread with frame type 1, a zero-filled 10-byte body and timestamp 0. mSPS
     * and mPPS are read when the message is handled, so setVideoExtraData must have run by then.
     */
    private void sendVideoHead(){
        RTMPFrameData data = new RTMPFrameData();
        data.mFrameType = 1;
        data.mSPS = mSPS;
        data.mPPS = mPPS;
        data.mISKeyFrame = 1;
        data.mFrameData = new byte[10];
        data.mTimeStamp = 0;
        _send_frame(mInnoRtmpHandle, data);
    }

    /**
     * Same as the video header, but with frame type 0 and the AudioSpecificConfig built in init.
     */
    private void sendAudioHead(){
        RTMPFrameData data = new RTMPFrameData();
        data.mFrameType = 0;
        data.mAudioHeader = mAudioHeader;
        data.mISKeyFrame = 1;
        data.mFrameData = new byte[10];
        data.mTimeStamp = 0;
        _send_frame(mInnoRtmpHandle, data);
    }

    @Override
    public int start() {
        synchronized (this){
            // When init ran first, RTMP_START is queued behind RTMP_INIT, so the session is opened
            // before it is started.
            Message message = Message.obtain();
            message.what = RTMP_START;
            mRtmpHandler.sendMessage(message);

            // A repeated start quits the earlier status thread and its pending tick, so only one
            // poller runs; the first new tick comes a second later.
            if (mTimeHandler != null){
                mTimeHandler.removeMessages(MSG_TIME);
            }
            if (mThread != null){
                mThread.getLooper().quit();
            }
            mThread = new HandlerThread("pusher net status refresh");
            mThread.start();
            mTimeHandler = new TimeHandler(this, mThread.getLooper());
            mTimeHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
            return 0;
        }
    }

    @Override
    public void release() {

    }

    // Splits Annex-B extra data into SPS and PPS (last occurrence of each wins)
    private boolean convertExtraData(byte[] extaData){
        int nSPSPos = -1;
        int nPPSPos = -1;
        int inBuffStride = extaData.length;
        int i = 0;
        // Only 4-byte start codes are matched, and the NAL type is the low 5 bits of the next
        // byte: 7 for SPS, 8 for PPS.
        for( i = 0; i < inBuffStride - 5; i++ ) {
            if (extaData[i] == 0 &&
                    (extaData[i+1] == 0   &&  extaData[i+2] == 0 && extaData[i+3] == 1))
            {
                if ((extaData[i+4] & 0x1F) == 7){
                    nSPSPos = i+4;
                } else if ((extaData[i+4] & 0x1F) == 8){
                    nPPSPos = i + 4;
                }
            }
        }

        // Without both units the method returns false and leaves mSPS and mPPS unchanged.
        if (nSPSPos == -1 || nPPSPos == -1){
            return false;
        }

        int nSPSLength,nPPSLength;
        // The earlier unit ends 4 bytes before the later start code, and the later unit runs to
        // the end of the buffer. For 00 00 00 01 67 a b c 00 00 00 01 68 d e, SPS is 4 bytes from
        // index 4 and PPS is 3 bytes from index 12.
        if (nPPSPos > nSPSPos) {
            nSPSLength = nPPSPos - 4 - nSPSPos;
            nPPSLength = extaData.length - nPPSPos;
        } else {
            nSPSLength = extaData.length - nSPSPos;
            nPPSLength = nSPSPos- 4 - nPPSPos;

        }

        mPPS = new byte[nPPSLength];
        mSPS = new byte[nSPSLength];
        System.arraycopy(extaData, nPPSPos, mPPS, 0, nPPSLength);
        System.arraycopy(extaData, nSPSPos, mSPS, 0, nSPSLength);

        return true;
    }

    @Override
    public boolean setVideoExtraData(byte[] extraData) {
        // Done under the lock so writeSimpleData never attaches the SPS from one call with the PPS
        // from another.
        synchronized (this){
            return convertExtraData(extraData);
        }
    }

    @Override
    public boolean writeSimpleData(int trackIndex, byte[] data, long pts, boolean isKeyFrame) {
        synchronized (this){
            RTMPFrameData inData = new RTMPFrameData();

            if (trackIndex == 1){
                // The header message is queued on the same handler just before this frame, so
                // native code sends the header first.
                if (mHasAudioHeadSend == false){
                    Message message = Message.obtain();
                    message.what = RTMP_HEAD;
                    message.arg1 = trackIndex;
                    mRtmpHandler.sendMessage(message);
                    mHasAudioHeadSend = true;
                }

                inData.mAudioHeader = mAudioHeader;
                inData.mFrameType = 0;
            }else if (trackIndex == 0){
                if (mHasVideoHeadSend == false){
                    Message message = Message.obtain();
                    message.what = RTMP_HEAD;
                    message.arg1 = trackIndex;
                    mRtmpHandler.sendMessage(message);
                    mHasVideoHeadSend = true;
                }

                inData.mFrameType = 1;
                inData.mSPS = mSPS;
                inData.mPPS = mPPS;
            }else {
                return false;
            }

            inData.mISKeyFrame = isKeyFrame ? 1 : 0;
            // The caller's array is kept without copying and sent later on the rtmp thread, so it
            // must not be reused until then.
            inData.mFrameData = data;
            inData.mTimeStamp = pts;

            Message message = Message.obtain();
            message.what = RTMP_WRITE;
            message.obj = inData;
            mRtmpHandler.sendMessage(message);

            return true;
        }
    }

    @Override
    public void stop() {
        synchronized (this){
            // RTMP_STOP is queued behind any pending frames; quitSafely lets all of them run
            // before the looper ends, and join waits for that.
            mRtmpHandler.sendEmptyMessage(RTMP_STOP);
            if (mRtmpThread != null){
                mRtmpThread.quitSafely();

                try {
                    mRtmpThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mRtmpThread = null;
            }
            //防止native回调
            mListener = null;

            // Cancels the pending tick and quits the status thread. A tick waiting on the lock
            // then finds no handler and no listener, so it neither reschedules nor reports.
            if (mTimeHandler != null){
                mTimeHandler.removeMessages(MSG_TIME);
            }
            mTimeHandler = null;
            if (mThread != null){
                mThread.quit();
            }
            mThread = null;
        }
    }

    /**
     * On each MSG_TIME tick it calls refreshPusherStatus, which schedules the next tick; like
     * RtmpHandler, it holds the pusher weakly.
     */
    private static class TimeHandler extends Handler{
        private WeakReference<RTMPPusher> mPusher;

        TimeHandler(RTMPPusher pusher, Looper looper){
            super(looper);
            mPusher = new WeakReference<>(pusher);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIME){
                if (mPusher == null){
                    return;
                }

                RTMPPusher pusher =   mPusher.get();
                if (pusher != null){
                    pusher.refreshPusherStatus();
                }
            }
        }
    }
}

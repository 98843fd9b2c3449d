/*
 * Wraps a native music decoder through one handle made in the constructor. addMusic passes a file
 * path, a start and end time, and the output sample rate and channels. setTimeRange,
 * setMusicVolume and seek adjust it, decode fills a caller-supplied ReadResult on each call, and
 * release frees the handle.
 */
package com.brinotia.media.core.demuxer;

public class MusicDecoder {
    private long mHandle;

    public MusicDecoder() {
        mHandle = create();
    }

    public int addMusic(String audioPath, int startTime, int endTime, int outSampleRate, int outChannels) {
        if (mHandle == 0) {
            return -1;
        }
        return addMusic(mHandle, audioPath, startTime, endTime, outSampleRate, outChannels);
    }

    public void setMusicVolume(float musicVolume) {
        if (mHandle == 0) {
            return;
        }
        setMusicVolume(mHandle, musicVolume);
    }

    public void setTimeRange(int startTime, int endTime) {
        if (mHandle == 0) {
            return;
        }
        setTimeRange(mHandle, startTime, endTime);
    }

    /**
     * Unlike FFmpegRead.seek, any value, including 0 and negatives, is passed on.
     */
    public void seek(int seekTime) {
        if (mHandle == 0) {
            return;
        }
        seek(mHandle, seekTime);
    }


    public int decode(ReadResult result) {
        if (mHandle == 0) {
            return -1;
        }
        return decode(mHandle, result);
    }

    /**
     * Without a handle this reports 0 rather than the -1 the other int methods use.
     */
    public int getDuration() {
        if (mHandle == 0) {
            return 0;
        }
        return getDuration(mHandle);
    }

    /**
     * Zeroing after the native release makes later calls return -1 or 0 or do nothing, and a
     * repeat release does nothing.
     */
    public void release() {
        if (mHandle == 0) {
            return;
        }

        release(mHandle);
        mHandle = 0;
    }

    private native long create();

    private native int addMusic(long instance, String audioPath, int startTime, int endTime, int outSampleRate, int outChannels);
    private native int decode(long instance, ReadResult result);

    private native int getDuration(long instance);

    private native void setTimeRange(long instance, int startTime, int endTime);
    private native void setMusicVolume(long instance, float volume);

    private native void seek(long instance, int time);

    private native void release(long instance);
}

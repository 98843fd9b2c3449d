/*
 * Drives a native reader through one handle created in the constructor. The music-track, range,
 * volume and seek calls pass settings to it. startRead opens a path with the requested output
 * channel count and sample rate and returns the MediaInfo built natively. read, readVideo and
 * readAudio each fill a caller-supplied ReadResult and return the native status. stopRead and
 * release finish the work, and release zeroes the handle so every later call returns -1, null or
 * nothing.
 */
package com.brinotia.media.core.demuxer;

import com.brinotia.media.core.base.MediaInfo;

import java.io.File;

public class FFmpegRead {
    private long mHandle = 0;

    public FFmpegRead() {
        mHandle = create();
    }

    public int addMusicTrack(String musicPath, long startTime) {
        if (mHandle == 0) {
            return -1;
        }

        return addMusicTrack(mHandle, musicPath, startTime);
    }

    public void setMusicRange(long startTimeMillisecond, long endTimeMillisecond) {
        if (mHandle == 0) {
            return;
        }

        setMusicRange(mHandle, startTimeMillisecond, endTimeMillisecond);
    }

    public void setMusicVolume(float musicVolume) {
        if (mHandle == 0) {
            return;
        }
        setMusicVolume(mHandle, musicVolume);
    }

    public void setVideoVolume(float videoVolume) {
        if (mHandle == 0) {
            return;
        }
        setVideoVolume(mHandle, videoVolume);
    }

    public void seek(long startTime) {
        // Only positive times are forwarded, so seeking to 0 is ignored.
        if (startTime > 0 && mHandle != 0) {
            seek(mHandle, startTime);
        }
    }

    public MediaInfo startRead(String videoPath, int outChannel, int outSampleRate) {

        // The file check runs before the handle check, so a missing file and a released reader
        // both give null.
        File file = new File(videoPath);
        if(!file.exists()) {
            return null;
        }
        if (mHandle == 0) {
            return null;
        }

        MediaInfo mediaInfo = startRead(mHandle, videoPath, outChannel, outSampleRate);
        return mediaInfo;
    }

    /**
     * -1 is the no-handle result of all three read methods; other values come straight from native
     * code.
     */
    public int read(ReadResult result) {
        if (mHandle == 0) {
            return -1;
        }

        return read(mHandle, result);
    }

    public int readVideo(ReadResult result) {
        if (mHandle == 0) {
            return -1;
        }

        return readVideo(mHandle, result);
    }

    public int readAudio(ReadResult result) {
        if (mHandle == 0) {
            return -1;
        }

        return readAudio(mHandle, result);
    }

    public void stopRead() {
        if (mHandle == 0) {
            return;
        }
        stopRead(mHandle);
    }

    public void release() {
        // Returning early keeps a second release from passing a zero handle to native code.
        if (mHandle == 0) {
            return;
        }

        release(mHandle);
        mHandle = 0;
    }

    private native long create();

    private native MediaInfo startRead(long instance, String videoPath, int outChannelCount, int outSampleRate);

    private native int read(long instance, ReadResult result);

    private native int readVideo(long instance, ReadResult result);

    private native int readAudio(long instance, ReadResult result);

    private native void seek(long instance, long seekTime);

    private native int addMusicTrack(long instance, String audioPath, long seekTime);
    private native void setMusicRange(long instance, long startTimeMills, long endTimeMills);
    private native void setMusicVolume(long instance, float musicVolume);
    private native void setVideoVolume(long instance, float videoVolume);

    private native void stopRead(long instance);

    private native void release(long instance);

}

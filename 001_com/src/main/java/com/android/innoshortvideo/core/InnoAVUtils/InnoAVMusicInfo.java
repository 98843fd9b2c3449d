/*
 * Immutable description of a background music track: a file path, the range used from start time
 * to end time, and a playback volume, all fixed when the object is constructed.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

/**
 * Background music of a draft: file, range in milliseconds and volume.
 */
public class InnoAVMusicInfo {
    private final String mPath;
    private final int mStartTime;
    private final int mEndTime;
    private final float mVolume;

    /**
     * Nothing is checked here, so a null path or an end time before the start time is stored as
     * given.
     */
    public InnoAVMusicInfo(String path, int startTime, int endTime, float volume) {
        mPath = path;
        mStartTime = startTime;
        mEndTime = endTime;
        mVolume = volume;
    }

    public String getPath() {
        return mPath;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public float getVolume() {
        return mVolume;
    }
}

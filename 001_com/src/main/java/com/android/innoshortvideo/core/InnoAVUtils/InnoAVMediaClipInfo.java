/*
 * Bitmap constructors leave the path null and the volume at 0. Path constructors chain down to the
 * four-argument one, filling in start 0, end Integer.MAX_VALUE and volume 1.0. The time getters
 * normalise unset or negative values when they are read.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import android.graphics.Bitmap;

/**
 * media clip info: a media file path or a bitmap, with the start time and
 * end time of the clip and, for files, its volume.
 */
public class InnoAVMediaClipInfo {
    private int mStartTime;
    private int mEndTime;
    private String mFilePath;
    private float mVolume;
    private Bitmap bitmap;

    public InnoAVMediaClipInfo(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public InnoAVMediaClipInfo(Bitmap bitmap, int startTime) {
        this.bitmap = bitmap;
        this.mStartTime = startTime;
    }

    public InnoAVMediaClipInfo(Bitmap bitmap, int startTime, int endTime) {
        this.bitmap = bitmap;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    public InnoAVMediaClipInfo(String filePath) {
        this(filePath, 0);
    }

    public InnoAVMediaClipInfo(String filePath, int startMs) {
        this(filePath, startMs, Integer.MAX_VALUE);
    }

    public InnoAVMediaClipInfo(String filePath, int startMs, int endTime) {
        this(filePath, startMs, endTime, 1.0f);
    }

    public InnoAVMediaClipInfo(String filePath, int startMs, int endTime, float volume) {
        this.mFilePath = filePath;
        this.mStartTime = startMs;
        this.mEndTime = endTime;
        this.mVolume = volume;
    }

    public String getPath() {
        return mFilePath;
    }

    /**
     * A negative start time reads as 0.
     */
    public int getStartTime() {
        return mStartTime > 0 ? mStartTime : 0;
    }

    /**
     * A zero or negative end time, including the 0 left by the one- and two-argument bitmap
     * constructors, reads as Integer.MAX_VALUE. That is the same value the path constructors use
     * when no end is given.
     */
    public int getEndTime() {
        return mEndTime > 0 ? mEndTime : Integer.MAX_VALUE;
    }

    public float getVolume() {
        return mVolume;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

/*
 * Frame lookups take microseconds (timeUs) while getDuration gives milliseconds, so a frame at the
 * 2000 ms mark needs timeUs 2000000.
 */
package com.android.innoshortvideo.core.InnoAVInterface;

import android.graphics.Bitmap;

/**
 * Reads a media file's size and duration (milliseconds) and grabs frames from it.
 */
public interface IMediaBaseProcessSession {
    boolean setDataSource(String url);

    int getVideoWidth();

    int getVideoHeight();

    long getDuration();

    Bitmap getFrameAtTime(long timeUs, int width, int height, int autoChoose);

    Bitmap getFrameAtTime2(long timeUs, int maxSize, int autoChoose);

    void release();
}

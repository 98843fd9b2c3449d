/*
 * Describes one media clip, either a path or a bitmap, with start and end times and a volume. Only
 * the field set by the chosen constructor is non-null. Raw times are stored as given, and the
 * getters replace values of zero or below with defaults.
 */
package sdk.android.innshortvideo.innimageprocess.entity;

import android.graphics.Bitmap;

public class MediaClip {
    //只允许设置图片或视频
    private String path;
    private Bitmap bitmap;

    private int startTime;
    private int endTime;
    /**
     * Stored exactly as passed: no constructor or getter limits its range.
     */
    private float volume;

    /**
     * 若不太清楚时间，起始时间与结束时间可设为 <=0：
     * 起始时间按 0 处理，结束时间按 Integer.MAX_VALUE 处理*/
    public MediaClip(String path, int startTime, int endTime, float volume) {
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.volume = volume;
    }

    /**
     *
     * bitmap 本类不会回收*/
    public MediaClip(Bitmap bitmap, int startTime, int endTime, float volume) {
        this.bitmap = bitmap;
        this.startTime = startTime;
        this.endTime = endTime;
        this.volume = volume;
    }

    public String getPath() {
        return path;
    }

    public int getStartTime() {
        // For example, a start of -5 or 0 reads back as 0, while 1500 reads back unchanged.
        if (startTime <= 0) {
            return 0;
        }
        return startTime;
    }

    public int getEndTime() {
        // An end of 0 reads back as Integer.MAX_VALUE, so a caller comparing against it treats the
        // clip as running to the end of the media.
        if (endTime <= 0) {
            return Integer.MAX_VALUE;
        }
        return endTime;
    }

    public float getVolume() {
        return volume;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

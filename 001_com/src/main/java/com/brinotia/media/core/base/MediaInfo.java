package com.brinotia.media.core.base;

/**
 * Stream info filled in by the native reader (FFmpegRead.startRead); duration in microseconds,
 * rotate in degrees.
 */
public class MediaInfo {
    public int width;
    public int height;
    public long duration;
    public float rotate;
}

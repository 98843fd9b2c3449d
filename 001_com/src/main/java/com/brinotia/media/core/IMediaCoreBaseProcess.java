/*
 * Contract of a media file reader: open a file, read its info, take frames as bitmaps, release.
 */
package com.brinotia.media.core;

import android.graphics.Bitmap;

import com.brinotia.media.core.base.MediaInfo;

public interface IMediaCoreBaseProcess {
    boolean setDataSource(String filePath);

    MediaInfo getMediaInfo();

    Bitmap getFrameAtTime(long timeUs, int width, int height, int autoChoose);

    Bitmap getFrameAtTime2(long timeUs, int maxSize, int autoChoose);

    void release();
}

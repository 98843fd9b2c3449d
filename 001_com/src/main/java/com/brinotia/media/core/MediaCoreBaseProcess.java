/*
 * Wraps a frame grabber and a media reader behind IMediaCoreBaseProcess for one file at a time.
 * setDataSource must come first, because it creates the grabber that the frame calls use, and
 * those calls return null without it. Media info is read lazily and cached per path.
 */
package com.brinotia.media.core;

import android.graphics.Bitmap;

import com.brinotia.media.core.base.MediaInfo;
import com.brinotia.media.core.demuxer.FFmpegRead;
import com.brinotia.media.core.graber.MediaGraber;

public class MediaCoreBaseProcess implements IMediaCoreBaseProcess {

    private MediaInfo mMediaInfo = null;
    private FFmpegRead mMediaReader = null;
    private MediaGraber mMediaGraber = null;

    private String mFilePath;

    public MediaCoreBaseProcess() {
        mMediaReader = new FFmpegRead();
    }

    @Override
    public boolean setDataSource(String filePath) {
        // Repeating the current path, compared ignoring case, returns false and keeps the existing
        // grabber and cached info.
        if(filePath==null || filePath.equalsIgnoreCase(mFilePath)) {
            return false;
        }

        mFilePath = filePath;
        mMediaInfo = null;
        if (mMediaGraber != null) {
            mMediaGraber.release();
            mMediaGraber = null;
        }
        mMediaGraber = new MediaGraber();

        return mMediaGraber.setDataSource(filePath);
    }

    @Override
    public MediaInfo getMediaInfo() {
        // Returns null before any source is set; otherwise the info is read once and reused until
        // the path changes.
        if(mMediaInfo!=null || mFilePath==null) {
            return mMediaInfo;
        }

        mMediaInfo = mMediaReader.startRead(mFilePath, 1, 44100);
        mMediaReader.stopRead();
        return mMediaInfo;
    }

    @Override
    public Bitmap getFrameAtTime(long timeUs, int width, int height, int autoChoose) {
        if(mMediaGraber!=null) {
            return mMediaGraber.getFrameAtTime(timeUs, width, height, autoChoose);
        }
        return null;
    }

    @Override
    public Bitmap getFrameAtTime2(long timeUs, int maxSize, int autoChoose) {
        if(mMediaGraber!=null) {
            return mMediaGraber.getFrameAtTime2(timeUs, maxSize, autoChoose);
        }
        return null;
    }

    @Override
    public void release() {
        if(mMediaGraber!=null) {
            mMediaGraber.release();
        }
    }
}

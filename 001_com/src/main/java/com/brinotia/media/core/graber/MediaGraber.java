/*
 * Wraps a native frame grabber held as a long handle, where 0 means no source is open.
 * setDataSource releases any earlier handle before opening the new path. Both frame getters return
 * null while no handle is held, and release frees the handle and resets it to 0.
 */
package com.brinotia.media.core.graber;

import android.graphics.Bitmap;

public class MediaGraber {
    private long mGraberHandle;

    public MediaGraber(){
        mGraberHandle = 0;
    }

    public boolean setDataSource(String path){
        if (mGraberHandle != 0){
            _release(mGraberHandle);
            mGraberHandle = 0;
        }

        mGraberHandle = _setDataSource(path);
        // Success is reported only for a positive handle.
        return (mGraberHandle > 0);
    }

    public Bitmap getFrameAtTime(long pos,int width,int height,int flag){
        if (mGraberHandle == 0){
            return null;
        }

        return _getFrameAtTime(mGraberHandle, pos, width, height, flag);
    }

    public Bitmap getFrameAtTime2(long pos,int max_len ,int flag){
        if (mGraberHandle == 0){
            return null;
        }

        return _getFrameAtTime2(mGraberHandle,pos,max_len,flag);
    }

    public void release(){
        _release(mGraberHandle);
        mGraberHandle = 0;
    }

    private native long _setDataSource(String path);
    private native Bitmap _getFrameAtTime(long handle,long pos,int width,int height,int flag);
    private native Bitmap _getFrameAtTime2(long handle,long pos,int max_len ,int flag);
    private native void _release(long handle);
}

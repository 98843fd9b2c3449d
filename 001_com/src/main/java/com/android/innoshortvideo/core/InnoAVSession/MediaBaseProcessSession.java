/*
 * Wraps a media-core process that opens one media source and pulls frame bitmaps from it.
 * setDataSource keeps the MediaInfo only on success, and the size and duration getters read it,
 * returning 0 until then. Both frame getters rotate the fetched bitmap by the stored rotation and
 * recycle the unrotated one. After release the process is gone and the frame getters return null.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.android.innoshortvideo.core.InnoAVInterface.IMediaBaseProcessSession;
import com.brinotia.media.core.IMediaCoreBaseProcess;
import com.brinotia.media.core.MediaCoreBaseProcess;
import com.brinotia.media.core.base.MediaInfo;

public class MediaBaseProcessSession implements IMediaBaseProcessSession {

    private IMediaCoreBaseProcess mBaseProcess = new MediaCoreBaseProcess();
    private MediaInfo mInfo;

    @Override
    public boolean setDataSource(String url) {
        if(mBaseProcess.setDataSource(url)) {
            mInfo = mBaseProcess.getMediaInfo();
            return true;
        }else {
            return false;
        }
    }

    @Override
    public int getVideoWidth() {
        return mInfo != null ? mInfo.width : 0;
    }

    @Override
    public int getVideoHeight() {
        return mInfo != null ? mInfo.height : 0;
    }

    @Override
    public long getDuration() {
        // Integer division truncates, so a stored duration of 12,345,999 is returned as 12,345.
        return mInfo != null ? (mInfo.duration / 1000) : 0;
    }

    @Override
    public Bitmap getFrameAtTime(long timeUs, int width, int height, int autoChoose) {
        if(mBaseProcess != null) {
            Bitmap bitmap = mBaseProcess.getFrameAtTime(timeUs, width, height, autoChoose);
            if(mInfo != null && bitmap != null) {
                // The rotation is cast to int before use.
                int rotate = (int) mInfo.rotate;
                if (rotate != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    // A Matrix rotation yields a new bitmap whose size follows the rotation, so
                    // 1280x720 rotated by 90 becomes 720x1280; the unrotated source is recycled,
                    // so only the returned copy stays valid.
                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    return bitmap2;
                }
            }
            return bitmap;
        }
        return null;
    }

    @Override
    public Bitmap getFrameAtTime2(long timeUs, int maxSize, int autoChoose) {
        if(mBaseProcess != null) {
            Bitmap bitmap = mBaseProcess.getFrameAtTime2(timeUs, maxSize, autoChoose);
            if(mInfo != null) {
                int rotate = (int) mInfo.rotate;
                if (rotate != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    return bitmap2;
                }
            }
            return bitmap;
        }
        return null;
    }

    @Override
    public void release() {
        if(mBaseProcess != null) {
            mBaseProcess.release();
            // Nulling the process makes a second release do nothing and makes both frame getters
            // return null.
            mBaseProcess = null;
        }
    }
}

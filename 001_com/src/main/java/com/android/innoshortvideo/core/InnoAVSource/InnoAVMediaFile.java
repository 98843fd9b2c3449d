/*
 * Local playback source for a video, an image list (GIF editor) or an album, chosen by source
 * type. convertClips filters the app's clip infos into MediaClip objects. init returns -1 and
 * update does nothing when no clip survives. The playback methods (start, pause, resume, reset,
 * release) and the volume setters forward directly. addMusic checks the file and time range before
 * forwarding. getOutput casts the player to a texture renderer for chaining.
 */
package com.android.innoshortvideo.core.InnoAVSource;

import com.android.innoshortvideo.core.InnoAVUtils.InnoAVMediaClipInfo;
import com.android.innoshortvideo.core.InnoMediaTypeDef;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClip;
import sdk.android.innshortvideo.innimageprocess.input.GLAlbum;
import sdk.android.innshortvideo.innimageprocess.input.GLGifEditor2;
import sdk.android.innshortvideo.innimageprocess.input.GLMediaFile;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;
import sdk.android.innshortvideo.innimageprocess.input.IGLMediaFile;
import sdk.android.innshortvideo.innimageprocess.listener.PlayerProgressListener;

/**
 * 本地文件源，支持本地的视频，列表图片和相册
 */
public class InnoAVMediaFile {

    private IGLMediaFile mMediaFile;

    public InnoAVMediaFile(InnoMediaTypeDef.SourceType type) {
        if (type == InnoMediaTypeDef.SourceType.SRC_VIDEO) {
            mMediaFile = new GLMediaFile();
        } else if (type == InnoMediaTypeDef.SourceType.SRC_ALBUM) {
            mMediaFile = new GLAlbum();
        } else {
            // Any type other than SRC_VIDEO or SRC_ALBUM, null included, gets the GIF editor.
            mMediaFile = new GLGifEditor2();
        }
    }

    /**
     * 设置播放时的进度监听
     */
    public void setPlayerProgressListener(PlayerProgressListener listener) {
        mMediaFile.setPlayerProgressListener(listener);
    }

    // 返回null表示没有可用的片段
    private List<MediaClip> convertClips(List<InnoAVMediaClipInfo> clips) {
        List<MediaClip> clips1 = new ArrayList<>(clips.size());
        for (InnoAVMediaClipInfo m : clips) {
            // A bitmap clip is kept without any file check. Otherwise the path must name a
            // non-empty existing file.
            if (m.getBitmap() != null) {
                clips1.add(new MediaClip(m.getBitmap(), m.getStartTime(), m.getEndTime(), m.getVolume()));
            } else {
                File file = new File(m.getPath());
                if (file.exists() && file.length() > 0) {
                    clips1.add(new MediaClip(m.getPath(), m.getStartTime(), m.getEndTime(), m.getVolume()));
                }
            }
        }
        // Returns null both for an empty input list and when every path clip was filtered out.
        if (clips1.size() == 0) {
            return null;
        }
        return clips1;
    }

    /**
     * 初始化
     */
    public int init(List<InnoAVMediaClipInfo> clips) {
        List<MediaClip> clips1 = convertClips(clips);
        if (clips1 == null) {
            return -1;
        }
        // Returns the player's own init code when at least one clip was usable.
        return mMediaFile.init(clips1);
    }

    /**
     * 更新
     */
    public void update(List<InnoAVMediaClipInfo> clips) {
        List<MediaClip> clips1 = convertClips(clips);
        if (clips1 == null) {
            // With no usable clips, the player keeps its current clips.
            return;
        }
        mMediaFile.update(clips1);
    }

    public void reset() {
        mMediaFile.reset();
    }

    public int start() {
        return mMediaFile.start();
    }

    public void resume() {
        mMediaFile.resume();
    }

    public void pause() {
        mMediaFile.pause();
    }

    public void release() {
        mMediaFile.release();
    }

    /**
     * 音量控制
     */
    public void setVolume(float volume) {
        mMediaFile.setVolume(volume);
    }

    /**
     * 添加音乐，文件不存在返回-1，时间范围无效返回-2
     */
    public int addMusic(String musicPath, int ss, int endTime) {
        // A null path skips both checks and is passed straight to the player.
        if (musicPath != null) {
            if (!new File(musicPath).exists()) {
                return -1;
            }
            // For example, ss=1000 and endTime=500 return -2. So does endTime=0 for any start,
            // even ss=0.
            if (endTime < ss || endTime == 0) {
                return -2;
            }
        }
        return mMediaFile.addMusic(musicPath, ss, endTime);
    }

    public void setMusicVolume(float volume) {
        mMediaFile.setMusicVolume(volume);
    }

    public GLTextureOutputRenderer getOutput() {
        // The cast relies on each of the three player types also being a GLTextureOutputRenderer.
        return (GLTextureOutputRenderer) mMediaFile;
    }


}

/*
 * Builds the export stage for a source type: compose for video, album export for albums, and GIF
 * export otherwise. init turns the app's clip infos into MediaClip objects and hands them, with
 * the output channel count and sample rate, to that exporter. It returns the exporter's result.
 * Music and its volume are forwarded to the same exporter.
 */
package com.android.innoshortvideo.core.InnoAVSource;

import com.android.innoshortvideo.core.InnoAVUtils.InnoAVMediaClipInfo;
import com.android.innoshortvideo.core.InnoMediaTypeDef;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClip;
import sdk.android.innshortvideo.innimageprocess.input.GLAlbumExport;
import sdk.android.innshortvideo.innimageprocess.input.GLCompose;
import sdk.android.innshortvideo.innimageprocess.input.GLExport;
import sdk.android.innshortvideo.innimageprocess.input.GLGifExport;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;

/**
 * 导出，包括音视频合成，图片合成gif和相册合成
 */
public class InnoAVMediaExport {

    private GLExport mExport;

    public InnoAVMediaExport(InnoMediaTypeDef.SourceType type) {
        if (type == InnoMediaTypeDef.SourceType.SRC_VIDEO) {
            mExport = new GLCompose();
        } else if (type == InnoMediaTypeDef.SourceType.SRC_ALBUM) {
            mExport = new GLAlbumExport();
        } else {
            // Any type other than SRC_VIDEO or SRC_ALBUM, null included, gets GIF export.
            mExport = new GLGifExport();
        }
    }

    public GLTextureOutputRenderer getOutput() {
        return mExport;
    }

    /**
     * 传入源列表和输出声道数、采样率
     */
    public int init(List<InnoAVMediaClipInfo> clips, int channel,int sampleRate) {
        List<MediaClip> clips1 = new ArrayList<>(clips.size());
        for (InnoAVMediaClipInfo m : clips) {
            // A bitmap takes precedence over the path when both are set.
            if (m.getBitmap() != null) {
                clips1.add(new MediaClip(m.getBitmap(), m.getStartTime(), m.getEndTime(), m.getVolume()));
            } else {
                File file = new File(m.getPath());
                // Path clips whose file is missing or 0 bytes are dropped quietly, so the list
                // passed on can be shorter than the input.
                if (file.exists() && file.length() > 0) {
                    clips1.add(new MediaClip(m.getPath(), m.getStartTime(), m.getEndTime(), m.getVolume()));
                }
            }
        }
        // An empty list is still passed on here, unlike InnoAVMediaFile.init.
        return mExport.init(clips1, channel,sampleRate);
    }

    public int addMusic(String musicPath, int ss, int endTime) {
        return mExport.addMusic(musicPath, ss, endTime);
    }

    public void setMusicVolume(float volume) {
        mExport.setMusicVolume(volume);
    }

}

/*
 * Groups the media clips, filters and export configuration of one edit into a single object.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import java.util.ArrayList;

public class InnoAVEditInfo {
    private ArrayList<InnoAVMediaClipInfo> mMediaClips;//媒体素材
    private ArrayList<InnoAVFilterInfo> mFilters;//滤镜
    private InnoAVExportConfig mExportConfig; // 导出的配置

    public InnoAVEditInfo(String path){

    }

    public void parseJson(String path){

    }

    public void saveToJson(String path){

    }
}

/*
 * Bundles a draft's filters, media clips and music settings into one holder, keeping the
 * references passed to the constructor as they are; there are no setters, but the lists are the
 * caller's own objects, so changes made through them show here.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;

public class InnoDraftInfo {
    private List<BasicFilter> mFilters;
    private List<InnoAVMediaClipInfo> mClips;
    private InnoAVMusicInfo mMusicInfo;

    public InnoDraftInfo(List<BasicFilter> filters, List<InnoAVMediaClipInfo> clips,
                         InnoAVMusicInfo musicInfo) {
        this.mFilters = filters;
        this.mClips = clips;
        this.mMusicInfo = musicInfo;
    }

    public List<BasicFilter> getFilters() {
        return mFilters;
    }

    public List<InnoAVMediaClipInfo> getClips() {
        return mClips;
    }

    public InnoAVMusicInfo getMusicInfo() {
        return mMusicInfo;
    }

}

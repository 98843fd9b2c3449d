// Stand-in for the short-video SDK's effect engine filter (InnoEngineFilter), which is in no
// file: it keeps its effect (a built-in type, or a JSON effect's paths) and time range on top of
// EngineFilter.
package com.android.innoshortvideo.core.InnoAVFilter;

import android.content.Context;

import sdk.android.innshortvideo.innimageprocess.filter.engine.EngineFilter;

public class InnoEngineFilter extends EngineFilter {
    private String effectPath;
    private String rootPath;
    private long startTime;
    private long endTime;

    public void addEffectType(InnoEngineEffectType type) {
        mType = type;
    }

    /** Index of the built-in effect in InnoEngineEffectType.values(). */
    public int getEffectType() {
        return mType == null ? 0 : mType.ordinal();
    }

    public void setEnginePath(Context context, String effectPath, String rootPath) {
        this.effectPath = effectPath;
        this.rootPath = rootPath;
    }

    public String getEffectPath() {
        return effectPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}

// Stand-in for the short-video SDK's colour lookup filter (InnoLookupFilter), which is in no
// file: it keeps its lookup picture's path and time range and draws its input unchanged.
package com.android.innoshortvideo.core.InnoAVFilter;

import android.content.Context;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;

public class InnoLookupFilter extends BasicFilter {
    private String lookupPath;
    private long startTime;
    private long endTime;

    public InnoLookupFilter(Context context) {
    }

    public void setLookup(String path) {
        lookupPath = path;
    }

    public String getLookupPath() {
        return lookupPath;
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

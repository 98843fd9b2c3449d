/*
 * Forwards every filter call to the one InnoFilterPipeline given at construction, which rewires
 * the chain after each change. listFilters returns the pipeline's own list object, not a copy.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;

public class InnoFilterManager {

    private ArrayList<BasicFilter> mFilters;
    private InnoFilterPipeline mFilterPipeline;

    /**
     * The pipeline must be non-null, since every method dereferences it.
     */
    public InnoFilterManager(InnoFilterPipeline mFilterPipeline) { //滤镜管道
        this.mFilterPipeline = mFilterPipeline;
    }

    public void addFilter(BasicFilter mFilter) { //添加滤镜
        mFilterPipeline.addFilter(mFilter);
    }

    public void removeFilter(BasicFilter mFilter) { //移除滤镜
        mFilterPipeline.removeFilter(mFilter);
    }

    public void removeFilterAll(){//移除所有滤镜
        mFilterPipeline.removeAllFilters();
    }

    // 列出滤镜列表
    public ArrayList<BasicFilter> listFilters() { 
        return mFilterPipeline.listFilters();
    }

}

/*
 * Keeps an ordered filter list and, after each change, relinks the source, then each filter in
 * list order, then an optional output, into one chain of targets. Every mutator edits mFilters and
 * then calls refreshFilters, which clears the old links and rebuilds them from the source. Without
 * a source nothing is linked, but the list is still kept.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Map;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;

public class InnoFilterPipeline {

    /**
     * The first constructor replaces this list with the caller's own list object, so later edits
     * here also change that object.
     */
    private ArrayList<BasicFilter> mFilters = new ArrayList<BasicFilter>();
    private GLTextureOutputRenderer mSrcFilter;
    private GLTextureInputRenderer mOutFilter;

    public InnoFilterPipeline(ArrayList<BasicFilter> filters, GLTextureOutputRenderer srcFilter, GLTextureInputRenderer outFilter) {
        mSrcFilter = srcFilter;
        mOutFilter = outFilter;
        mFilters = filters;
        refreshFilters();
    }

    public InnoFilterPipeline(Map<String, Integer> configuration, GLTextureOutputRenderer srcFilter, GLTextureInputRenderer outFilter) {
        mSrcFilter = srcFilter;
        mOutFilter = outFilter;

        parseConfiguration(configuration);
        refreshFilters();
    }

    public InnoFilterPipeline(String configuration, GLTextureOutputRenderer srcFilter, GLTextureInputRenderer outFilter) {
        mSrcFilter = srcFilter;
        mOutFilter = outFilter;

        refreshFilters();
    }

    public void addFilter(BasicFilter filter) { //添加滤镜
        mFilters.add(filter);
        refreshFilters();
    }

    /**
     * location follows ArrayList rules: 0 puts the filter first, right after the source, and
     * size() appends it.
     */
    public void addFilter(BasicFilter filter, int location) { //按位置添加滤镜
        mFilters.add(location, filter);
        refreshFilters();
    }

    public void replaceFilter(int location, BasicFilter filter) { //替换滤镜
        BasicFilter replaceFilter = mFilters.get(location);
        // The outgoing filter's links are cleared before it leaves the list, so it no longer feeds
        // the chain.
        if(replaceFilter != null) {
            replaceFilter.removeAllTarget();
        }
        mFilters.set(location, filter);
        refreshFilters();
    }

    public void removeFilter(BasicFilter filter) { //移除滤镜
        if(filter!= null) {
            filter.removeAllTarget();
        }
        // If the filter is not in the list, nothing is removed, but the chain is still rebuilt.
        mFilters.remove(filter);
        refreshFilters();
    }

    public void removeFilter(int location) { //移除滤镜
        BasicFilter filter = mFilters.get(location);
        if(filter!= null) {
            filter.removeAllTarget();
        }
        mFilters.remove(location);
        refreshFilters();
    }

    public void removeAllFilters() { // 移除所有滤镜
        for(int i = 0; i< mFilters.size(); i++) {
            BasicFilter filter = mFilters.get(i);
            filter.removeAllTarget();
        }
        mFilters.clear();
        refreshFilters();
    }

    public Bitmap currentFilteredFrame() {
        Bitmap bitmap = null;
        return bitmap;
    }

    /**
     * Returns the live list; editing it directly skips refreshFilters, so the links only match the
     * list after the next mutator call.
     */
    public ArrayList<BasicFilter> listFilters() {
        return mFilters;
    }

    /**
     * Example with filters [A, B] and output O: the source drops its targets and links to A, A
     * links to B, then B's targets are cleared and B links to O. With an empty list the source
     * itself is the tail and links straight to O. Clearing each filter first stops a filter that
     * moved position from still feeding its old neighbour.
     */
    private void refreshFilters() { // 更新流程

        if(mSrcFilter == null) {
            return;
        }

        mSrcFilter.removeAllTarget();
        GLTextureOutputRenderer headFilter = mSrcFilter;
        for(int i = 0; i< mFilters.size(); i++) {
            BasicFilter filter = mFilters.get(i);
            filter.removeAllTarget();
            headFilter.addTarget(filter);
            headFilter = filter;
        }
        headFilter.removeAllTarget();

        // With no output, the tail is left without targets; InnoCommonSession passes null here and
        // binds its preview to the tail itself.
        if(mOutFilter != null) {
            headFilter.addTarget(mOutFilter);
        }
    }

    private boolean parseConfiguration(Map<String, Integer> dic) {
        return false;
    }
}

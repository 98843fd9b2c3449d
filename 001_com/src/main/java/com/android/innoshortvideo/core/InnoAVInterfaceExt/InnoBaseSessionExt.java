/*
 * Holds the state shared by session subclasses: the frame source, the preview view and the filter
 * manager, plus an optional lookup filter it creates on demand. setDataPreview swaps the preview
 * and, when a source and filter manager exist, changePipeline binds it to the last filter or to
 * the source. destroy releases the source and every filter through the shared GL context and
 * unbinds the preview. Subclasses must set mFilterManager before destroy or setLutFilter is
 * called, since both use it without a null check.
 */
package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVFilter.InnoLookupFilter;
import com.android.innoshortvideo.core.InnoAVSession.InnoFilterManager;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.glutils.GLImageContext;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;

/**
 *  负责通用会话对象的定义和管理，包括输入、输出、滤镜管理等。
 */
public abstract class InnoBaseSessionExt implements IInnoBaseSessionExt{

    public static final String TAG = "InnoBaseSessionExt";
    protected GLTextureOutputRenderer mSource = null;
    protected InnoMediaVideoView mPreview = null;
    protected InnoFilterManager mFilterManager = null;
    /**
     * Created on the first non-null setLutFilter call and reused until a null call destroys it.
     */
    private   InnoLookupFilter mLutFilter;

    private Context mContext;

    // 初始化
    public InnoBaseSessionExt(Context context) {
        mContext = context;
    }

    // 滤镜的管理
    public InnoFilterManager getFilterManager() {
        return mFilterManager;
    }

    // 动图源设置
    public void setDataSource(GLTextureOutputRenderer srcFilter) {

    }

    // 预览设置
    public void setDataPreview(InnoMediaVideoView preview) {
        // Clearing the old preview's source and callback keeps it from still being fed after a
        // switch.
        if(mPreview != null) {
            mPreview.bindToImageProcessSource(null);
            mPreview.setInnoViewCallback(null);
        }
        mPreview = preview;
        if(mSource != null && mFilterManager != null) {
            changePipeline();
        }
    }

    /**
     * Only binds the preview; subclasses that add outputs at the chain's tail override this.
     */
    public void changePipeline() {
        // 如果存在filter，就把预览绑定到最后一个filter上，否则绑定到源上

        ArrayList<BasicFilter> list = mFilterManager.listFilters();
        if(list.size()>0)
        {
            BasicFilter lastFilter = list.get(list.size() - 1);
            if(mPreview != null) {
                mPreview.bindToImageProcessSource(lastFilter);
            }
        }
        else
        {
            if(mPreview != null) {
                mPreview.bindToImageProcessSource(mSource);
            }
        }
    }

    // 动图源的销毁
    public void destroy() {
        // The source's targets are removed before it is destroyed so no filter keeps a link to a
        // released object.
        if(mSource != null) {
            mSource.removeAllTarget();
            GLImageContext.sharedContext().destroyTarget(mSource);
        }

        // Filters are released but stay in the manager's list; nothing here empties it.
        ArrayList<BasicFilter> list = mFilterManager.listFilters();
        for (BasicFilter filter: list) {
            filter.removeAllTarget();
            GLImageContext.sharedContext().destroyTarget(filter);
        }
        if(mPreview != null) {
            mPreview.bindToImageProcessSource(null);
        }
    }

    // LUT滤镜设置，传null时移除
    @Override
    public void setLutFilter(String strLut)
    {
        if (null == strLut)
        {
            // Removing from the manager before destroying keeps the pipeline from holding a
            // released filter.
            mFilterManager.removeFilter(mLutFilter);
            GLImageContext.sharedContext().destroyTarget(mLutFilter);
            mLutFilter = null;
        }
        else
        {
            if (null == mLutFilter)
            {
                // A new filter is constructed, given the path and added to the manager here. Later
                // calls only apply the path by setLookup.
                mLutFilter = new InnoLookupFilter(mContext);
                mLutFilter.setLookup(strLut);
                mFilterManager.addFilter(mLutFilter);
            }
            else
            {
                // Reuses the existing filter, so the filter keeps its place in the chain and only
                // its table path changes.
                mLutFilter.setLookup(strLut);
            }
        }
    }

    // 日志设置
    public void setLogToLogcat(boolean enable) {
    }
    public void setLogPath(String path, String logPrex) {
    }
    public void setLogLevel(InnoMediaTypeDef.InnoLogLevel level) {
    }

    // 预览控制
    public void startPreview() {
    }
    public void stopPreview() {
    }

    // 获取版本
    public static String getSDKVersion() {
        // Fixed string, independent of any instance.
        return "1.0";
    }
}

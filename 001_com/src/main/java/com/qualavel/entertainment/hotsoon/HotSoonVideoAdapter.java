/*
 * Picks one of two holder types by view type and sends each bind to that holder's convert. The
 * layout comes from the multi-type delegate when one is set, and otherwise from the constructor's
 * layout id. View type 16 gets an AdViewHolder and every other type a GSYVideoViewHolder.
 */
package com.qualavel.entertainment.hotsoon;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.entertainment.hotsoon.data.HotSoonVideoListItemData;

public class HotSoonVideoAdapter extends BaseQuickAdapter<HotSoonVideoListItemData, BaseViewHolder> {
    public HotSoonVideoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mLayoutResId;
        if (getMultiTypeDelegate() != null) {
            layoutId = getMultiTypeDelegate().getLayoutId(viewType);
        }
        if (16 == viewType) {
            //广告
            return new AdViewHolder(getItemView(layoutId, parent));
        }
        return new GSYVideoViewHolder(getItemView(layoutId, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, HotSoonVideoListItemData item) {
        // Binding relies on the holders made above: any holder that is not an AdViewHolder is cast
        // to GSYVideoViewHolder.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).convert(item);
        } else {
            ((GSYVideoViewHolder) holder).convert(item);
        }
    }
}

/*
 * Shows a list of emotion images held in the base adapter's mDatas. setNewData swaps in a whole
 * list and refreshes it, setViewHolder wraps each inflated row in a holder that finds its image
 * view, and bindView loads each bean's URL into that view with a width and height of 79dp
 * converted to pixels.
 */
package com.fennetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;

import java.util.List;

public class AlbumExpressionAdapter extends MsBaseRecycleAdapter {

    private Context _context;

    public AlbumExpressionAdapter(Context context, int mLayoutId) {
        super(context, mLayoutId);
        _context = context;
    }

    /**
     * Replaces rather than appends: the old items are cleared first, so passing an empty list
     * empties the view.
     */
    public void setNewData(List<EmotionBean> emotionBeans) {
        mDatas.clear();
        mDatas.addAll(emotionBeans);
        notifyDataSetChanged();
    }

    @Override
    public BaseHolder setViewHolder(View mView, int viewType) {
        return new EmotionAlbumItemViewHolder(mView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object bean) {
        // Both casts assume every bound item is an EmotionBean and every holder came from
        // setViewHolder; anything else in mDatas throws ClassCastException here.
        EmotionBean emotionBean = (EmotionBean) bean;
        EmotionAlbumItemViewHolder itemViewHolder = (EmotionAlbumItemViewHolder) holder;
        itemViewHolder.expressionImg.display(emotionBean.getUrl(), DisplayUtil.dip2px(79), DisplayUtil.dip2px(79));
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object bean) {

    }

    class EmotionAlbumItemViewHolder extends BaseHolder {

        NetImageView expressionImg;

        public EmotionAlbumItemViewHolder(View itemView) {
            super(itemView);
            expressionImg = (NetImageView) itemView.findViewById(R.id.expressionImg);
        }
    }


}

/*
 * Leaves the data and the inflation of layoutId to the base adapter. This subclass only wraps each
 * row in a plain BaseHolder and, on bind, loads the row's url into its image_view.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinotia.jb.makeexpression.R;
import com.fennetec.modle.bean.EmotionBean;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.thrid.img.widget.NetImageView;

/**
 * Grid of pictures, each row showing one EmotionBean's picture (image_view of the row layout).
 */
public class ExpressionImageAdapter extends MsBaseRecycleAdapter<EmotionBean> {

    public ExpressionImageAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public BaseHolder setViewHolder(View itemView, int viewType) {
        return new BaseHolder(itemView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object data) {
        ((NetImageView) holder.itemView.findViewById(R.id.image_view)).display(((EmotionBean) data).getUrl());
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object data) {
    }
}

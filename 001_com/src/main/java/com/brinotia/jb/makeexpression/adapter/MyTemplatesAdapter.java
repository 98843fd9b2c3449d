/*
 * Lists the templates copied in by setData and always adds one more position at the end for the
 * upload tile, so an empty list still shows that tile. The view type is decided by position alone.
 * Both kinds of tile are built in code at the same square size, and binding only loads the image
 * and sets a click handler that calls the listener.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;

import common.support.thrid.img.widget.NetImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own expression templates in a row, followed by one "upload" tile. Clicks report
 * index 0 for a template (with its bean) and index 1 for the upload tile (bean null).
 */
public class MyTemplatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TEMPLATE = 0;
    private static final int TYPE_UPLOAD = 1;
    /**
     * Tile side and margin in dp, turned into pixels with the screen density when views are
     * created.
     */
    private static final int ITEM_SIZE_DP = 64;
    private static final int ITEM_MARGIN_DP = 4;

    private final List<EmotionBean> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, EmotionBean emotionBean, int index);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<EmotionBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position from mData.size() on is the upload tile: with 3 templates, positions 0 to
        // 2 are templates and position 3 is the upload tile.
        return position < mData.size() ? TYPE_TEMPLATE : TYPE_UPLOAD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3.0 a tile is 192 px square with 12 px of margin on every side, taking 216 px
        // along the row.
        int size = (int) (ITEM_SIZE_DP * density);
        int margin = (int) (ITEM_MARGIN_DP * density);
        View itemView;
        if (viewType == TYPE_TEMPLATE) {
            NetImageView imageView = new NetImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView = imageView;
        } else {
            TextView upload = new TextView(context);
            upload.setText("+");
            upload.setTextSize(28);
            upload.setGravity(Gravity.CENTER);
            upload.setBackgroundColor(Color.parseColor("#F2F2F2"));
            itemView = upload;
        }
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        itemView.setLayoutParams(params);
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Template and upload tiles are created as different view types, so the cast to
        // NetImageView below holds only for template rows.
        if (getItemViewType(position) == TYPE_TEMPLATE) {
            final EmotionBean bean = mData.get(position);
            ((NetImageView) holder.itemView).display(bean.getUrl());
            holder.itemView.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after binding still takes effect;
                // with none set, taps do nothing.
                if (onItemClickListener != null) {
                    // The position is read at click time; the last argument is the view type
                    // constant, 0 here and 1 for the upload tile.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), bean, TYPE_TEMPLATE);
                }
            });
        } else {
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), null, TYPE_UPLOAD);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the templates, for the trailing upload tile.
        return mData.size() + 1;
    }
}

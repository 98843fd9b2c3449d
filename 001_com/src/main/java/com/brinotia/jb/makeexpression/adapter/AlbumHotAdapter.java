/*
 * Keeps its own copy of the template list, which setData replaces as a whole, and builds each row
 * in code as a square network image, with no layout file. Binding loads the template's url and
 * sets a click handler. That handler starts ExpressionMakeActivity with the url and with the
 * source value last passed to setData.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.fennetec.modle.bean.EmotionBean;

import common.support.thrid.img.widget.NetImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of hot templates above the album's photos; a tap opens the maker on that template.
 */
public class AlbumHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<EmotionBean> data = new ArrayList<>();
    private int from;

    public void setData(List<EmotionBean> list, int from) {
        this.from = from;
        data.clear();
        // A null list leaves the rows empty instead of failing.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NetImageView image = new NetImageView(parent.getContext());
        // 80 dp in pixels: at density 2.0 a side is 160 px; the cast drops any fraction.
        int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EmotionBean bean = data.get(position);
        ((NetImageView) holder.itemView).display(bean.getUrl());
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), ExpressionMakeActivity.class);
            intent.putExtra("imageUrl", bean.getUrl());
            // from is read at tap time, so a later setData changes it even for rows already bound.
            intent.putExtra("fromInt", from);
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

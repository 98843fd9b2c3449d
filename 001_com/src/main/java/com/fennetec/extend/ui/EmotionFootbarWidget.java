/*
 * Horizontal strip of category titles used under the emoji and face-font grids. It builds its
 * RecyclerView in code and keeps the one selected position in the adapter's SparseBooleanArray. On
 * a tap it first marks that title selected, then passes the tap to the listener set through
 * setOnItemClickListener. setData replaces the titles without touching the selection, so the same
 * position stays highlighted after new data arrives.
 */
package com.fennetec.extend.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.extend.R;
import com.fennetec.extend.model.bean.BottomEmotionItem;

import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.base.adapter.MsBaseRecycleAdapter;

import java.util.List;

public class EmotionFootbarWidget extends LinearLayout {
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    private FootbarAdapter footbarAdapter;
    /**
     * Starts at 0, so the first title is highlighted before any tap.
     */
    private int selectedPosition = 0;

    public EmotionFootbarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        recyclerView = new RecyclerView(getContext());
        RecyclerView.LayoutParams layoutParams =new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams);
        addView(recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        footbarAdapter = new FootbarAdapter(getContext(),R.layout.item_footbar_title);
        recyclerView.setAdapter(footbarAdapter);
        // The highlight moves before the outer listener runs, and moves even when no listener is
        // set.
        footbarAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                footbarAdapter.updateItemSelectStatus(position);
                selectedPosition = position;
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, position, o);
            }
        });

        // Marks position 0 at build time; later setData calls keep this mark.
        footbarAdapter.updateItemSelectStatus(selectedPosition);
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Does nothing while the adapter is null.
     */
    public void setData(List<BottomEmotionItem> datas) {
        if (footbarAdapter!=null)
            footbarAdapter.setNewData(datas);
    }

    public void flushView() {
        footbarAdapter.notifyDataSetChanged();
    }

    class FootbarAdapter extends MsBaseRecycleAdapter<BottomEmotionItem> {

        /**
         * Holds at most one true entry, the selected position; positions not stored read as false.
         */
        private final SparseBooleanArray sSelectedItems = new SparseBooleanArray();

        public FootbarAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public BaseHolder setViewHolder(View view, int viewType) {
            return new FootbarViewHolder(view);
        }

        /**
         * o is cast to BottomEmotionItem, so the base adapter must pass the item for position i.
         */
        @Override
        public void bindView(RecyclerView.ViewHolder viewHolder, int i, Object o) {
            BottomEmotionItem item = (BottomEmotionItem) o;
            ((FootbarViewHolder) viewHolder).bindData(item, i);
        }

        @Override
        public void bindEvent(RecyclerView.ViewHolder viewHolder, int i, Object o) {

        }

        /**
         * Replaces the base adapter's mDatas in place with the given items and redraws the strip.
         */
        public void setNewData(List<BottomEmotionItem> datas) {
            mDatas.clear();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        class FootbarViewHolder extends MsBaseRecycleAdapter<BottomEmotionItem>.BaseHolder {
            private final TextView tvAlbumTitle;

            public FootbarViewHolder(View view) {
                super(view);
                tvAlbumTitle = view.findViewById(R.id.tvAlbumTitle);
            }

            public void bindData(BottomEmotionItem item, int position) {

                tvAlbumTitle.setText(item.getText());
                tvAlbumTitle.setSelected(sSelectedItems.get(position, false));
            }
        }

        /**
         * A tap on the position already selected does nothing. Otherwise the old entry is cleared
         * and every item is rebound, because the old position is not kept anywhere else.
         */
        public void updateItemSelectStatus(int position) {
            if (!sSelectedItems.get(position, false)) {
                sSelectedItems.clear();
                sSelectedItems.put(position, true);
                notifyDataSetChanged();
            }
        }

    }
}

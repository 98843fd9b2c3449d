/*
 * Shows a user's watermark entries in a list with two modes, switched by setInEditMode. In normal
 * mode a trailing add cell follows the entries and taps report the entry to the listener. The
 * entry given status 1 by setSelectWatermark also shows a check mark. In edit mode the add cell
 * disappears and taps toggle entry ids in selectedSet, which clearSelectItem then removes from the
 * list. Counting, typing, binding and clicks all use FIXED_HEADER_COUNT to map adapter positions
 * to mDatas indexes.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.modle.response.WatermarkData;
import com.fennetec.widget.refresh.recyclerview.BaseRecyclerAdapter;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.util.AssetsUtils;

import common.support.base.BaseApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WaterMarkManageAdapter extends BaseRecyclerAdapter {

    public static final int TYPE_FIXED_HEADER = 1;
    /**
     * Zero, so every header offset below subtracts nothing and adapter positions equal mDatas
     * indexes.
     */
    private static final int FIXED_HEADER_COUNT = 0;
    public static final int TYPE_ADD = 3;
    private boolean isInEditMode = false;


    public interface OnItemClickListener {
        void onItemClick(int type, WatermarkData watermarkData);
    }

    /**
     * Backgrounds cycle through these four by position; for example, position 5 uses index 1,
     * watermark_pic4.
     */
    private int drawableItem[] = new int[]{R.drawable.watermark_pic3
            , R.drawable.watermark_pic4, R.drawable.watermark_pic5, R.drawable.watermark_pic6};

    private List<WatermarkData> mDatas = new ArrayList<>();
    /**
     * Ids of the entries ticked in edit mode, keyed by id rather than position so the choice
     * survives rebinding and recycling.
     */
    private Set<Long> selectedSet = new HashSet<>();
    private OnItemClickListener itemClickListener;


    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new WaterMarkViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int pos = holder.getAdapterPosition();
        // Reports each entry's id to MonitorHelper as its view attaches; the range check skips
        // NO_POSITION and the add cell, whose position equals mDatas.size().
        if (pos >= 0 && pos < mDatas.size()) {
            MonitorHelper.showMyWatermark(mDatas.get(pos).getId());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType, boolean isItem) {
        // Views are inflated without a parent, so the layout params of the item roots are not
        // applied.
        if (viewType == TYPE_ADD) {
            return new AddViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_add_watermark, null));
        }
        if (viewType == TYPE_FIXED_HEADER) {
            return new WaterMarkSimpleViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_water_mark, null));
        }
        return new WaterMarkViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_water_mark, null));
    }

    @Override
    public int getAdapterItemViewType(int position) {
        if (isInEditMode) {
            return super.getAdapterItemViewType(position);
        }
        // Outside edit mode the last position is the add cell: with 3 entries the count is 4 and
        // position 3 returns TYPE_ADD. Edit mode defers to the base type for every position, so no
        // add cell is created.
        if (position < 0) {
            return TYPE_FIXED_HEADER;
        } else if (position == getAdapterItemCount() - 1) {
            return TYPE_ADD;
        } else {
            return super.getAdapterItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        // Any exception during binding, such as an index outside mDatas, is printed and the holder
        // is left as it was.
        try {
            if (viewHolder instanceof WaterMarkSimpleViewHolder) {
                WaterMarkSimpleViewHolder viewHolder1 = (WaterMarkSimpleViewHolder) viewHolder;
                viewHolder1.bindView(position);
            }
            if (viewHolder instanceof AddViewHolder) {
                AddViewHolder addViewHolder = (AddViewHolder) viewHolder;
            }
            if (viewHolder instanceof WaterMarkViewHolder) {
                WaterMarkViewHolder itemViewHolder = (WaterMarkViewHolder) viewHolder;
                WatermarkData itemBean = null;
                boolean editMode = isInEditMode;
                // Subtracts the header count only outside edit mode; with FIXED_HEADER_COUNT at 0,
                // both modes use position directly.
                int pos = position + (editMode ? 0 : -FIXED_HEADER_COUNT);
                itemBean = mDatas.get(pos);
                itemViewHolder.bindView(itemBean, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With isRefurbish true the list is replaced; with false the data is appended, as for a next
     * page. Null data only clears (when refreshing) and then notifies.
     */
    public void refreshData(List<WatermarkData> data, boolean isRefurbish) {
        if (isRefurbish) {
            mDatas.clear();
        }
        if (data != null) {
            mDatas.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        // Edit mode counts entries only; normal mode adds the header count and one add cell.
        int size = mDatas.size();
        if (!isInEditMode) {
            // 添加头布局
            size += FIXED_HEADER_COUNT;
            //添加尾布局
            size += 1;
        }
        return size;
    }

    /**
     * Gives status 1 to each entry whose id matches and 0 to all others; an unknown id leaves none
     * marked.
     */
    public void setSelectWatermark(long id) {
        for (int i = 0; i < mDatas.size(); i++) {
            WatermarkData data = mDatas.get(i);
            if (data.getId() == id) {
                data.setStatus(1);
            } else {
                data.setStatus(0);
            }
        }
        notifyDataSetChanged();
    }

    private class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Sends this cell's view type, TYPE_ADD, with null data, so the listener
                        // can tell an add request apart from an entry tap.
                        itemClickListener.onItemClick(getItemViewType(), null);
                    }
                }
            });

        }
    }

    private class WaterMarkSimpleViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ImageView selectImageView;

        public WaterMarkSimpleViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
            selectImageView = view.findViewById(R.id.check_image);
            selectImageView.setVisibility(View.GONE);
        }

        public void bindView(int pos) {
            // Alternates two sample images by even and odd position, with the check mark hidden.
            imageView.setImageResource(pos % 2 == 0 ? R.drawable.water_mark_sample1 : R.drawable.water_mark_sample2);
        }
    }

    private class WaterMarkViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView selectImageView;
        private TextView textView;

        public WaterMarkViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            selectImageView = itemView.findViewById(R.id.check_image);
            textView = itemView.findViewById(R.id.text_view);
            // Every entry's text is drawn with the typeface from AssetsUtils.
            Typeface typeface = AssetsUtils.getTypeface(BaseApp.getContext());
            textView.setTypeface(typeface);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Normal mode passes the tapped entry to the listener. Edit mode first toggles
                    // the entry's id in selectedSet and the view's selected state, then reports
                    // the entry as well.
                    if (!isInEditMode) {
                        if (itemClickListener != null) {
                            int pos = getAdapterPosition() + (isInEditMode ? 0 : -FIXED_HEADER_COUNT);
                            WatermarkData data = mDatas.get(pos);
                            itemClickListener.onItemClick(getItemViewType(), data);
                        }
                    } else {
                        int pos = getAdapterPosition();
                        WatermarkData data = mDatas.get(pos);
                        long id = data.getId();
                        if (itemView.isSelected()) {
                            selectedSet.remove(id);
                            itemView.setSelected(false);
                        } else {
                            selectedSet.add(id);
                            itemView.setSelected(true);
                        }
                        itemClickListener.onItemClick(getItemViewType(), data);
                    }
                }
            });
        }

        public void bindView(WatermarkData data, int pos) {
            // In edit mode the selection is rebuilt from selectedSet; normal mode shows the check
            // only for the entry with status 1. Either way, stale state from a recycled view does
            // not carry over.
            itemView.setSelected(isInEditMode && selectedSet.contains(data.getId()));
            textView.setText(data.getWatermarkText());
            imageView.setImageResource(drawableItem[pos % 4]);
            if (isInEditMode) {
                selectImageView.setVisibility(View.VISIBLE);
                if (selectedSet.contains(data.getId())) {
                    selectImageView.setSelected(true);
                } else {
                    selectImageView.setSelected(false);
                }
            } else {
                if (data.getStatus() == 1) {
                    selectImageView.setVisibility(View.VISIBLE);
                    selectImageView.setSelected(true);
                } else {
                    selectImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void clearSelectItem() {
        List<WatermarkData> resultList = new ArrayList<>();
        for (WatermarkData watermarkData : mDatas) {
            // Collects matches first and removes them with one removeAll, since removing from
            // mDatas while iterating over it can throw ConcurrentModificationException.
            if (selectedSet.contains(Long.valueOf(watermarkData.getId()))) {
                resultList.add(watermarkData);
            }
        }
        mDatas.removeAll(resultList);
        notifyDataSetChanged();
        selectedSet.clear();
    }

    public void setInEditMode(boolean inEditMode) {
        isInEditMode = inEditMode;
        // Entering edit mode starts with no selection. Leaving it keeps selectedSet, but bindView
        // ignores the set outside edit mode and the next entry clears it.
        if (inEditMode) {
            selectedSet.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isInEditMode() {
        return isInEditMode;
    }

    public List<Long> getSelectedSetIds() {
        // Returns a copy in HashSet iteration order, so changes to the result do not touch the
        // selection.
        return new ArrayList<>(selectedSet);
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

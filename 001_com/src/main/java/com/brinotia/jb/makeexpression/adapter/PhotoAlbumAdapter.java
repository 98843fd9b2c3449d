/*
 * Backs a photo-picker grid: an optional row of hot emotions, then a take-photo cell, then one
 * cell per MediaBean. Whether hotEmotion is null sets the layout. It shifts every photo's adapter
 * position by one or two, and getItemCount, getItemViewType, onBindViewHolder and the photo click
 * handler all apply that same offset. Photo taps toggle membership in selectData, capped at ten,
 * and report the adapter position to the listener. The take-photo cell reports TYPE_TAKE_PHOTO
 * instead. Callers fill the grid with setData and read the choices through getSelectData.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.bean.MediaBean;
import com.brinotia.jb.makeexpression.util.DensityUtil;

import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static int NO_SELECT = -1;
    /**
     * TYPE_TAKE_PHOTO is also the value the take-photo cell passes to onItemClick; being negative,
     * it cannot collide with a real adapter position.
     */
    public static final int TYPE_TAKE_PHOTO = -1;
    public static final int TYPE_PHOTO = -2;
    public static final int TYPE_HOT = 3;
    private int lastSelectedIndex = NO_SELECT;

    private OnItemClickListener listener;

    private List<MediaBean> data = new ArrayList<>();

    /**
     * Chosen photos in tap order, matched by equals when binding and deselecting; setData leaves
     * this list alone, so reloaded items that are equal to earlier picks still show as selected.
     */
    private List<MediaBean> selectData = new ArrayList<>();
    List<EmotionBean> hotEmotion;
    private int from;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both the take-photo cell and the photo cells inflate item_photo; TakePhotoHolder
        // restyles its copy into a camera button.
        if (viewType == TYPE_HOT) {
            final View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_hot_rec, parent, false);
            return new HotHolder(inflate);
        }
        if (viewType == TYPE_TAKE_PHOTO) {
            View inflate = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_photo, parent, false);
            return new TakePhotoHolder(inflate);
        }
        final View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);
        return new ItemViewHolder(inflate);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HOT) {
            final HotHolder hotHolder = (HotHolder) holder;
            hotHolder.setData(from);
        } else if (getItemViewType(position) == TYPE_PHOTO) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Maps the adapter position back to a data index: with the hot row, position 2 is
            // data[0]; without it, position 1 is data[0].
            itemViewHolder.bindView(data.get(position -
                    (hotEmotion == null ? 1 : 2)));
        } else if (holder instanceof TakePhotoHolder) {
            final TakePhotoHolder takePhotoHolder = (TakePhotoHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the take-photo cell and one more for the hot row; for example, 5
        // photos with hotEmotion set give 7 rows.
        return data.size() + (hotEmotion == null ? 1 : 2);
    }

    @Override
    public int getItemViewType(int position) {
        // With hotEmotion set, the hot row is at 0 and take-photo at 1; otherwise take-photo is at
        // 0; every later position is a photo.
        if(hotEmotion != null){
            if (position == 0)
                return TYPE_HOT;
            if (position == 1)
                return TYPE_TAKE_PHOTO;
            else return TYPE_PHOTO;
        }else {
            if (position == 0) {
                return TYPE_TAKE_PHOTO;
            } else
                return TYPE_PHOTO;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView checkIcon;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            checkIcon = (ImageView) itemView.findViewById(R.id.checkicon);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int adapterPosition = getAdapterPosition();
                    MediaBean mediaBean = null;
                    // getAdapterPosition can return NO_POSITION (-1) while a layout is pending,
                    // which makes pos negative; the range check then leaves mediaBean null instead
                    // of throwing.
                    int pos = adapterPosition - (hotEmotion == null ? 1 : 2);
                    if (pos >= 0 && pos < data.size())
                        mediaBean = data.get(pos);

                    if (itemView.isSelected()) {
                        itemView.setSelected(false);
                        selectData.remove(mediaBean);
                    } else {
                        // At ten selections a further pick shows a toast and returns before the
                        // listener fires, so callers only hear about accepted changes; deselecting
                        // is never blocked.
                        if (selectData.size() >= 10) {
                            ToastUtils.showSafeToast(v.getContext(), "一次最多上传10张表情");
                            return;
                        }
                        itemView.setSelected(true);
                        selectData.add(mediaBean);
                    }
                    if (listener != null) {
                        listener.onItemClick(adapterPosition);
                    }
                }
            });
        }

        public void bindView(MediaBean mediaBean) {
            Glide.with(itemView)
                    .load(mediaBean.path)
                    .centerCrop()
                    .into(thumbnail);
            // Holders are recycled, so the selected state is recomputed from selectData on every
            // bind rather than kept from the previous item.
            if (selectData.contains(mediaBean))
                itemView.setSelected(true);
            else itemView.setSelected(false);
        }
    }

    class TakePhotoHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private ImageView checkIcon;

        public TakePhotoHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            checkIcon = view.findViewById(R.id.checkicon);
            // Turns the photo layout into a camera button: no check icon, a black background, and
            // an icon sized from 32 x 30.5 dp converted to pixels and rounded.
            checkIcon.setVisibility(View.GONE);
            thumbnail.setBackgroundColor(Color.BLACK);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            final Drawable drawable = view.getResources().getDrawable(R.drawable.ic_paishe);
            float width = DensityUtil.dip2px(32);
            float height = DensityUtil.dip2px(30.5F);
            drawable.setBounds(0, 0, Math.round(width), Math.round(height));
            thumbnail.setImageDrawable(drawable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null)
                        listener.onItemClick(TYPE_TAKE_PHOTO);
                }
            });
        }
    }

    class HotHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        AlbumHotAdapter adapter;

        public HotHolder(View view) {
            super(view);
            // The root of item_hot_rec must itself be a RecyclerView, since the view is cast
            // directly; it becomes a horizontal strip with 4 dp added on each side of every child.
            this.recyclerView = (RecyclerView) view;
            adapter = new AlbumHotAdapter();
            recyclerView.setAdapter(adapter);
            final LinearLayoutManager layoutManager
                    = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(
                        Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = DisplayUtil.dip2px(4f);
                    outRect.right = DisplayUtil.dip2px(4f);
                }
            });
        }

        /**
         * Called on every bind, so the nested adapter always receives the current hotEmotion list
         * and from value.
         */
        public void setData(int from) {
            adapter.setData(hotEmotion, from);
        }
    }

    /**
     * Only stores the list; the row count and view types change with it, but no notify is sent
     * here, so the grid reflects it after the next setData or clearSelectIndex.
     */
    public void setHotEmotion(List<EmotionBean> hotEmotion) {
        this.hotEmotion = hotEmotion;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Copies the entries into the adapter's own list and rebinds every row; the current selection
     * is kept.
     */
    public void setData(List<MediaBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the selection and rebinds, so bindView resets every cell's selected state.
     */
    public void clearSelectIndex() {
        this.selectData.clear();
        notifyDataSetChanged();
    }

    public boolean isSelected() {
        return !selectData.isEmpty();
    }

    /**
     * Returns the live list, so changes the caller makes show up in the cells on the next bind.
     */
    public List<MediaBean> getSelectData() {
        return selectData;
    }
}

/*
 * Backs a grid of collected or made emotions that can start with a placeholder entry and has an
 * edit mode for multi-selection. Outside edit mode, setNewData and editModeData put a placeholder
 * bean (isMoke true) at index 0. When isCollection is set it shows an add icon; otherwise it shows
 * a make icon, and only if the config enables it. Entering edit mode removes the placeholder.
 * Selection lives in each bean's isSelect plus the shared isSelectAll flag;
 * updateEmotionSelectStatus, selectAll and unSelectAll change them and report to an
 * IEmotionSelectAction, and getSelectEmotions reads them back. onBindViewHolder draws placeholders
 * and real items differently and forwards taps to CollectItemClick.
 */
package com.fennetec.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.album.IEmotionSelectAction;
import com.fennetec.widget.refresh.recyclerview.BaseRecyclerAdapter;
import com.fennetec.widget.refresh.utils.Utils;

import common.support.base.BaseApp;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ConfigUtils;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectEmotionSingleAdapter extends BaseRecyclerAdapter {
    private Context _context;
    private CollectItemClick collectItemClick;
    /**
     * A quarter of the screen width after 2dp padding on each side and three 1.5dp gaps, e.g.
     * 1080px wide at 2px per dp gives (1080 - 8 - 9) / 4 = 265.
     */
    int mItemWidth = 0;
    boolean isEditorMode = false;
    public boolean isSelectAll = false;
    /**
     * Holds the real emotions plus an optional placeholder at index 0; adapter positions index
     * straight into this list, so the placeholder counts as position 0.
     */
    private List<EmotionBean> mDatas = new ArrayList<>(2);
    private boolean isCollection;

    public CollectEmotionSingleAdapter(Context context, boolean isCollection) {
        _context = context;
        int leftRightPadding = DisplayUtil.dip2px(BaseApp.getContext(), 2);
        int horizontalSpace = DisplayUtil.dip2px(BaseApp.getContext(), 1.5f);
        mItemWidth = (int) ((Utils.getScreenWidth(BaseApp.getContext()) - leftRightPadding * 2 - horizontalSpace * 3) / 4f);
        this.isCollection = isCollection;
    }

    public void setCollectItemClick(CollectItemClick collectItemClick) {
        this.collectItemClick = collectItemClick;
    }

    /**
     * Clears all selection state and rebuilds the list; the placeholder is added only outside edit
     * mode, so a caller entering edit mode gets real items only.
     */
    public void setNewData(List<EmotionBean> emotionBeans, boolean isEditorMode) {
        this.isEditorMode = isEditorMode;
        isSelectAll = false;
        mDatas.clear();
        mDatas.addAll(emotionBeans);
        if (!isEditorMode) {
            if (isCollection) {
                mDatas.add(0, new EmotionBean(R.mipmap.ic_jianpan_add_emotion, true));
            } else if (ConfigUtils.showExpressionMakeEnter()) {
                mDatas.add(0, new EmotionBean(R.mipmap.ic_jianpan_make_emotion, true));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without any notify call, so the new items appear only after the caller triggers a
     * refresh.
     */
    public void addDatas(List<EmotionBean> emotionBeans) {
        mDatas.addAll(emotionBeans);
    }

    /**
     * Switches mode in place without reloading: entering edit mode removes the leading
     * placeholder, leaving it puts one back if absent, and in both cases every real item's
     * selection is cleared.
     */
    public void editModeData(boolean isEditorMode) {
        this.isEditorMode = isEditorMode;
        isSelectAll = false;
        // An empty list still gets the entry back when edit mode ends.
        if (null != mDatas) {
            boolean hasEntry = mDatas.size() > 0 && mDatas.get(0).isMoke;
            if (isEditorMode) {
                // Only a placeholder at index 0 is removed, so a real emotion there stays.
                if (hasEntry) {
                    mDatas.remove(0);
                    notifyItemRemoved(0);
                }
            } else if (!hasEntry) {
                if (isCollection) {
                    mDatas.add(0, new EmotionBean(R.mipmap.ic_jianpan_add_emotion, true));
                } else if (ConfigUtils.showExpressionMakeEnter()) {
                    mDatas.add(0, new EmotionBean(R.mipmap.ic_jianpan_make_emotion, true));
                }
                notifyItemInserted(0);
            }
            for (int i = 0; i < mDatas.size(); i++) {
                EmotionBean bean = mDatas.get(i);
                if (!bean.isMoke) {
                    bean.isSelect = false;
                }
            }
            // A full refresh follows the single-item notify so every visible cell redraws its
            // select box and overlay for the new mode.
            notifyDataSetChanged();
        }
    }

    /**
     * Dropping isSelectAll matters because binding treats it as selecting every item; after one
     * toggle only the per-bean flags decide. The action gets selected or unSelected to match the
     * bean's new state.
     */
    public void updateEmotionSelectStatus(EmotionBean bean, int position, IEmotionSelectAction selectAction) {
        bean.isSelect = !bean.isSelect;
        isSelectAll = false;
        notifyItemChanged(position);
        if (null != selectAction) {
            if (bean.isSelect) {
                selectAction.selected();
            } else {
                selectAction.unSelected();
            }
        }
    }

    /**
     * Marks every bean, a placeholder at index 0 included if present, and reports mDatas.size() as
     * the selected count.
     */
    public void selectAll(IEmotionSelectAction selectAction) {
        isSelectAll = true;
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).isSelect = true;
        }
        notifyDataSetChanged();
        if (null != selectAction) {
            selectAction.selectedAll(mDatas.size());
        }
    }

    public void unSelectAll(IEmotionSelectAction selectAction) {
        isSelectAll = false;
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).isSelect = false;
        }
        notifyDataSetChanged();
        if (null != selectAction) {
            selectAction.unSelectAll();
        }
    }

    /**
     * Collects image ids of selected real beans in list order, skipping placeholders; the result
     * is empty when nothing is selected.
     */
    public List<Integer> getSelectEmotions() {
        List<Integer> alSelect = new ArrayList<>();
        if (null != mDatas && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                EmotionBean bean = mDatas.get(i);
                if (!bean.isMoke && bean.isSelect) {
                    alSelect.add(Integer.valueOf(bean.getImgId()));
                }
            }
        }
        return alSelect;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new EmotionCollectItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(_context).inflate(R.layout.item_collect_emotion, null);
        return new EmotionCollectItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        EmotionBean bean = mDatas.get(position);
        final EmotionCollectItemViewHolder itemViewHolder = (EmotionCollectItemViewHolder) holder;
        // Forces the cell square by copying its height into its width; skipped when the view has
        // no layout params yet.
        ViewGroup.LayoutParams params = itemViewHolder.itemView.getLayoutParams();
        if (null != params) {
            params.width = params.height;
            holder.itemView.setLayoutParams(params);
        }
        if (bean.isMoke) {
            itemViewHolder.auditTextView.setVisibility(View.GONE);
            itemViewHolder.ivemotionSelect.setVisibility(View.GONE);
            itemViewHolder.relayImage.setBackground(null);
            itemViewHolder.collect_emotion_item.setImageResource(bean.getResId());
            // Placeholder taps go to the same CollectItemClick as real items, with the placeholder
            // bean, so the listener sees isMoke to tell them apart.
            itemViewHolder.itemView.setOnClickListener(v -> {
                if (null != collectItemClick) {
                    collectItemClick.itemClick(v, position, bean);
                }
            });
        } else {
            itemViewHolder.relayImage.setBackground(_context.getResources().getDrawable(R.drawable.shape_border_emotion_img));
            itemViewHolder.collect_emotion_item.displayHolderImage(bean.getUrl(), R.color.white, R.color.white);
            // The dim overlay and the checked icon show when either the bean's own flag or
            // isSelectAll is set; the select box itself shows only in edit mode.
            itemViewHolder.ivMengLayer.setVisibility(bean.isSelect || isSelectAll ? View.VISIBLE : View.GONE);
            itemViewHolder.ivemotionSelect.setVisibility(isEditorMode ? View.VISIBLE : View.GONE);
            itemViewHolder.ivemotionSelect.setImageResource(bean.isSelect || isSelectAll
                    ? R.mipmap.ic_emotion_combox_select
                    : R.mipmap.ic_emotion_weixuanzhong);

            // The overlay takes the image's RelativeLayout params so it covers the same area as
            // the image.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) itemViewHolder.collect_emotion_item.getLayoutParams();
            itemViewHolder.ivMengLayer.setLayoutParams(layoutParams1);
            itemViewHolder.itemView.setOnClickListener(v -> {
                if (null != collectItemClick) {
                    collectItemClick.itemClick(v, position, bean);
                }
            });
            // The audit label is shown only for beans whose audit is pending.
            itemViewHolder.auditTextView.setVisibility(bean.isAuditPending() ? View.VISIBLE : View.GONE);
        }

    }


    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    /**
     * Placeholders and beans without a known size fall back to mItemWidth, not to itemWidth.
     * Otherwise a non-zero aspect ratio is used as height per width, e.g. itemWidth 200 with ratio
     * 1.5 gives 300. Without one, the method scales by integer division, e.g. itemWidth 200 with a
     * 300x150 bean gives 200 * 150 / 300 = 100.
     */
    public int getNewHeight(EmotionBean bean, int itemWidth) {
        if (bean.isMoke || (0 == bean.getHeight() || 0 == bean.getWidth())) {
            return mItemWidth;
        } else {
            if (0 == bean.getAspectRatio()) {
                return itemWidth * bean.getHeight() / bean.getWidth();
            } else {
                return (int) (itemWidth * bean.getAspectRatio());
            }
        }
    }

    class EmotionCollectItemViewHolder extends RecyclerView.ViewHolder {
        NetImageView collect_emotion_item;
        ImageView ivemotionSelect;
        RelativeLayout relayImage;
        ImageView ivMengLayer;
        TextView auditTextView;

        public EmotionCollectItemViewHolder(View itemView) {
            super(itemView);
            collect_emotion_item = (NetImageView) itemView.findViewById(R.id.collect_emotion_item);
            // Rounds the image corners by 5dp; the outline is built from the view's size whenever
            // it is requested, so it follows size changes.
            collect_emotion_item.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtil.dip2px(5f));
                }
            });
            collect_emotion_item.setClipToOutline(true);
            ivemotionSelect = (ImageView) itemView.findViewById(R.id.ivemotionSelect);
            ivMengLayer = (ImageView) itemView.findViewById(R.id.ivMengLayer);
            relayImage = (RelativeLayout) itemView.findViewById(R.id.relayImage);
            auditTextView = (TextView) itemView.findViewById(R.id.audit_text);
        }
    }

    /**
     * Called for taps on both placeholder and real items with the position the item was bound at.
     */
    public interface CollectItemClick {
        void itemClick(View v, int position, EmotionBean bean);
    }
}

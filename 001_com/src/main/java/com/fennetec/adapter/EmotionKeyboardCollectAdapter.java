/*
 * Feeds a keyboard emotion panel that can show an entry cell at position 0 ahead of the emotions
 * in mDatas. The type field picks the entry: type 0 puts an add cell there, and other types put a
 * make cell there when the config enables it. Type 1 with that config off has no entry, so
 * getItemCount and the bind offset of 0 or 1 follow the same rule. Taps on items and on the entry
 * cell go to the EmotionWidget listener together with the current word. refreshData and
 * checkFirstLoad replace, prepend, append or patch items in mDatas.
 */
package com.fennetec.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetec.KeyBoardContext;
import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.keyboard.EmotionWidget;
import com.fennetec.widget.refresh.recyclerview.BaseRecyclerAdapter;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class EmotionKeyboardCollectAdapter extends BaseRecyclerAdapter {
    private EmotionWidget.OnEmotionCollectClickListener mListener;
    private List<EmotionBean> mDatas = new ArrayList();
    private String mWord = "";
    private boolean mIsMockData = false;
    private OnAddClickListener onAddClickListener;
    /**
     * Set once in the constructor; it decides whether position 0 is an add cell, a make cell or
     * data, and with that the index offset used when binding.
     */
    private int type = -1;
    /**
     * View type returned for position 0 when it holds the make entry.
     */
    private static final int TYPE_EMOTION_MAKE = -100;

    /**
     * View type for the add entry that type 0 always puts at position 0.
     */
    private static final int TYPE_EMOTION_ADD = -200;

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * Returns the backing list itself, so changes made through it skip the adapter's notify calls.
     */
    public List<EmotionBean> getDatas() {
        return mDatas;
    }

    public EmotionKeyboardCollectAdapter(int type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new EmotionItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The make cell inflates against its parent without attaching, which keeps its XML layout
        // params; add and regular cells inflate with no parent.
        if (viewType == TYPE_EMOTION_MAKE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emotion_make, parent, false);
            return new EmotionMakeViewHolder(view);
        }
        if (viewType == TYPE_EMOTION_ADD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emotion_add, null);
            return new EmotionMakeViewHolder(view, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emotion_collect, null);
        return new EmotionItemViewHolder(view);
    }

    /**
     * Adds one slot for the entry cell to the base count, e.g. a base count of 10 gives 11. Type 1
     * with the make entry disabled keeps 10.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (type == 1) {
            return (ConfigUtils.showExpressionMakeEnter()) ? count + 1 : count;
        }
        // every other type reserves the first slot for an entry item
        return count + 1;
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Only position 0 can be an entry cell; type 0 always gets the add cell there, other types
        // the make cell only when the config allows it.
        if (position == 0) {
            if (type == 0) {
                return TYPE_EMOTION_ADD;
            }
            if (ConfigUtils.showExpressionMakeEnter()) {
                return TYPE_EMOTION_MAKE;
            }
        }
        return super.getAdapterItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Any exception while binding is caught and printed, so one failing cell does not abort
        // the bind.
        try {
            if (holder instanceof EmotionMakeViewHolder) {
                handleEmotionMake(holder, position);
            }
            if (holder instanceof EmotionItemViewHolder) {
                // The offset mirrors getItemCount: only type 1 without the make entry maps
                // position p to mDatas[p]; otherwise position p shows mDatas[p - 1].
                if (type == 1 && !ConfigUtils.showExpressionMakeEnter()) {
                    handleEmotionItem(holder, position);
                } else {
                    handleEmotionItem(holder, position, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    /**
     * Both the make and the add cell land here. The listener is set only once per view, so it
     * keeps the position from its first bind. A tap sends a new empty EmotionBean and reads mWord
     * at tap time.
     */
    private void handleEmotionMake(RecyclerView.ViewHolder holder, int position) {
        if (!holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(
                    v -> {
                        if (mListener != null) {
                            try {
                                mListener.onItemClickListener(new EmotionBean(), position, mWord, 0);
                            } catch (Exception e) {

                            }

                        }
                    }
            );
        }
    }

    private void handleEmotionItem(RecyclerView.ViewHolder holder, int position) {
        handleEmotionItem(holder, position, 0);
    }

    /**
     * hasAdd is the number of entry cells ahead of the data, 0 or 1, subtracted from the position
     * to get the data index.
     */
    private void handleEmotionItem(RecyclerView.ViewHolder holder, int position, int hasAdd) {
        EmotionItemViewHolder emotionItemViewHolder = (EmotionItemViewHolder) holder;
        emotionItemViewHolder.imageView.setVisibility(View.VISIBLE);
        EmotionBean bean = mDatas.get(position - hasAdd);
        emotionItemViewHolder.auditTextView.setVisibility(bean.isAuditPending() ? View.VISIBLE : View.GONE);

        if (mIsMockData) {
            emotionItemViewHolder.imageView.setImageResource(bean.getResId());
        } else {
            int resId = -1;
            // The loading and error image is white in every branch; with a word set and word
            // emotions enabled, the view is also set to white at once before the new image loads.
            if (TextUtils.isEmpty(mWord) || !KeyBoardContext.getInstance().isWordEmotionOpen()) {
                switch (position % 4) {
                    case 0:
                        resId = R.color.white;
                        break;
                    case 1:
                        resId = R.color.white;
                        break;
                    case 2:
                        resId = R.color.white;
                        break;
                    case 3:
                        resId = R.color.white;
                        break;
                }
            } else {
                resId = R.color.white;
                emotionItemViewHolder.imageView.setImageResource(resId);
            }
            // Forces a square cell from its height, as for the collect grid.
            ViewGroup.LayoutParams params = emotionItemViewHolder.itemView.getLayoutParams();
            if (null != params) {
                params.width = params.height;
                emotionItemViewHolder.itemView.setLayoutParams(params);
            }
            emotionItemViewHolder.imageView.displayHolderImage(bean.getUrl(), resId, resId);
            // Unlike the entry cell, this listener is replaced on every bind, so it always carries
            // the current bean and position.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClickListener(bean, position, mWord, 0);
                }
            });
        }
    }

    public void setOnEmotionListener(EmotionWidget.OnEmotionCollectClickListener listener) {
        mListener = listener;
    }

    /**
     * Appends, or replaces when overwrite is set, then refreshes all cells; a null list with
     * overwrite still empties the panel.
     */
    public void refreshData(List<EmotionBean> list, boolean overwrite) {
        if (overwrite) {
            mDatas.clear();
        }
        mIsMockData = false;
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    static class EmotionItemViewHolder extends RecyclerView.ViewHolder {

        NetImageView imageView;
        TextView auditTextView;

        public EmotionItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.keyboard_emotion_item);
            auditTextView = itemView.findViewById(R.id.audit_text);
        }
    }

    static class EmotionMakeViewHolder extends RecyclerView.ViewHolder {
        private View collectAddLay;

        public EmotionMakeViewHolder(View itemView) {
            super(itemView);
        }

        public EmotionMakeViewHolder(View itemView, int type) {
            super(itemView);
            try {
                collectAddLay = itemView.findViewById(R.id.collectAddLay);
            } catch (Exception e) {

            }
        }

        public void setConstrStatus(boolean isConstr) {
        }
    }

    /**
     * The type parameter here shadows the field. With 0 the list is patched in place through
     * checkFirstLoad, with 1 the batch is put before the current items, and with 2 it is appended.
     * Any other value, or a null list, changes nothing but mIsMockData.
     */
    public void refreshData(List<EmotionBean> list, boolean overwrite, int type) {
        mIsMockData = false;
        if (list != null) {
            switch (type) {
                case 0:
                    checkFirstLoad(overwrite, list);
                    break;
                case 1:
                    if (overwrite) {
                        mDatas.clear();
                    }
                    mDatas.addAll(0, list);
                    notifyDataSetChanged();
                    break;
                case 2:
                    if (overwrite) {
                        mDatas.clear();
                    }
                    int startPosition = mDatas.size();
                    mDatas.addAll(list);
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Swaps in, index by index, only beans whose image id differs, and notifies each change
     * shifted by the entry offset. A shorter new list leaves the old trailing items in place. Any
     * exception ends the loop and falls back to clearing, if overwrite is set or the new list is
     * at least as long, then appending the whole list. E.g. 3 current items and 5 new ones:
     * indices 0 to 2 are patched, index 3 throws IndexOutOfBoundsException, and the list becomes
     * the 5 new items.
     */
    public void checkFirstLoad(boolean overwrite, List<EmotionBean> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                if (!mDatas.get(i).getImgId().equals(list.get(i).getImgId())) {
                    mDatas.set(i, list.get(i));
                    notifyItemChanged(i + ((type == 1 && !ConfigUtils.showExpressionMakeEnter()) ? 0 : 1));
                }
            }
        } catch (Exception e) {
            if (overwrite || list.size() >= mDatas.size()) {
                mDatas.clear();
            }
            mDatas.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Click handlers read mWord when tapped, not when bound, so a new word reaches cells that are
     * already bound.
     */
    public void setWord(String word) {
        mWord = word;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }
}

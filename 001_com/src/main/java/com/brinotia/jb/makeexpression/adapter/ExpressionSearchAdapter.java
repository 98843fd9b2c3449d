/*
 * Keeps pictures and hot-word rows mixed in the base class's mDatas list, with an optional header
 * counted in front of them. Every adapter position is therefore shifted by offset() before the
 * list is read. getItemViewType picks a row's kind from what the list holds there,
 * onCreateViewHolder builds an empty container or inflates layoutId, and onBindViewHolder fills
 * it. A tap on a picture goes to the presenter, which opens the browse page; a tap on a tag or hot
 * word goes to the TagSearchlistener with the word to search.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.ExpressionBrowseActivity;
import com.fennetec.modle.bean.EmotionBean;

import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.model.SearchModel;
import common.support.thrid.img.widget.NetImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results: an optional header row, then one card per picture (picture and its tags, the
 * searched tag highlighted) and hot-word rows put in between. A tap on a picture opens it, a tap
 * on a tag or hot word searches that word.
 */
public class ExpressionSearchAdapter extends BaseRecyclerAdapter<EmotionBean> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_HOT_WORDS = 3;

    public interface TagSearchlistener {
        void searchWithTag(String text, String imageId);
    }

    private final Context context;
    private final int layoutId;
    private final IExpressionMakePresenter presenter;
    private String tag;
    /**
     * May stay null; taps on tags and hot words are then ignored.
     */
    private TagSearchlistener listener;
    private View headerView;

    public ExpressionSearchAdapter(Context context, int layoutId, IExpressionMakePresenter presenter, String tag) {
        this.context = context;
        this.layoutId = layoutId;
        this.presenter = presenter;
        this.tag = tag;
    }

    public void setListener(TagSearchlistener listener) {
        this.listener = listener;
    }

    /**
     * The new tag is used for highlighting only when cards are bound again.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Appends pictures; the caller redraws the list.
     */
    public void addDatas(List<EmotionBean> list) {
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    /**
     * Puts a row of hot words at the given place of the pictures (at the end when there are fewer).
     */
    public void addData(SearchModel hotWords, int index) {
        // The index counts rows already in the list, hot-word rows included: with 20 rows, index
        // 30 becomes 20, the end. mDatas is typed for EmotionBean, so the raw view from rows() is
        // what lets a SearchModel in.
        rows().add(Math.min(index, mDatas.size()), hotWords);
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void removeHeaderView() {
        headerView = null;
        notifyDataSetChanged();
    }

    /**
     * The rows as they are: pictures and hot-word rows.
     */
    @SuppressWarnings("unchecked")
    private List<Object> rows() {
        // An unchecked raw cast of the same list, not a copy, so every reader must test instanceof
        // before casting an element to EmotionBean.
        return (List) mDatas;
    }

    private int offset() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + offset();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < offset()) {
            return TYPE_HEADER;
        }
        // With a header, position 0 is the header and position 5 reads element 4.
        return rows().get(position - offset()) instanceof SearchModel ? TYPE_HOT_WORDS : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = new android.widget.FrameLayout(context);
        } else if (viewType == TYPE_HOT_WORDS) {
            view = new android.widget.LinearLayout(context);
            ((android.widget.LinearLayout) view).setOrientation(android.widget.LinearLayout.VERTICAL);
        } else {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and hot-word rows stretch across all columns of the staggered grid; picture cards
        // keep the params of their inflated layout.
        if (type != TYPE_ITEM) {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        }
        if (type == TYPE_HEADER) {
            ViewGroup box = (ViewGroup) holder.itemView;
            box.removeAllViews();
            // A view can have only one parent, so the header is taken out of its former container,
            // such as an earlier header box, before it is added here.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            box.addView(headerView);
            return;
        }
        Object data = rows().get(position - offset());
        if (type == TYPE_HOT_WORDS) {
            ViewGroup box = (ViewGroup) holder.itemView;
            // Views from an earlier bind of this recycled box are dropped before the title and
            // words are rebuilt.
            box.removeAllViews();
            TextView title = new TextView(context);
            title.setText("大家都在搜");
            box.addView(title);
            for (final String word : ((SearchModel) data).data) {
                TextView text = new TextView(context);
                text.setText(word);
                text.setPadding(0, 12, 0, 12);
                text.setOnClickListener(v -> {
                    if (listener != null) {
                        // A hot word carries no picture id.
                        listener.searchWithTag(word, null);
                    }
                });
                box.addView(text);
            }
            return;
        }
        final EmotionBean bean = (EmotionBean) data;
        NetImageView image = (NetImageView) holder.itemView.findViewById(R.id.image_view);
        image.display(bean.getUrl());
        image.setOnClickListener(v -> presenter.openExpressionBrowse(context, bean, ExpressionBrowseActivity.FROM_SEARCH));
        // A missing tag list becomes empty, so the grid shows nothing and the lookup in the click
        // handler stays in range.
        final List<String> tags = bean.getTags() == null ? new ArrayList<String>() : bean.getTags();
        GridView grid = (GridView) holder.itemView.findViewById(R.id.grid_tags);
        // A fresh TagSearchAdapter is made on every bind and given the current search tag to
        // highlight.
        grid.setAdapter(new TagSearchAdapter(context, tags, R.layout.item_tag_search, tag));
        grid.setOnItemClickListener((parent, view, pos, id) -> {
            if (listener != null) {
                // The tag is sent with this picture's id, which a tag search needs.
                listener.searchWithTag(tags.get(pos), bean.getImgId());
            }
        });
    }
}

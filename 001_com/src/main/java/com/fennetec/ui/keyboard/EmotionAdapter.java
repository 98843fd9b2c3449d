/*
 * Holds the memes in mDatas and draws each as a FrameLayout with a NetImageView, sizing it from
 * the screen width and the column count: 5 columns means the square strip, and any other count the
 * staggered grid. getItemCount adds one footer row only when a footer view is set and mDatas is
 * not empty, and getItemViewType sends every position past the memes to that footer. refreshData
 * replaces or appends the list and always clears placeholders first. A tap goes to the
 * OnEmotionListener along with the current word.
 */
package com.fennetec.ui.keyboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.refresh.utils.Utils;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The memes of the keyboard's expression strip: one row (columns 5, horizontal strip, square
 * items) or a staggered grid of columns (items keep the meme's aspect ratio), with an optional
 * "loading more" footer. Until real data arrives it can hold placeholders (mockData), which take
 * no taps.
 */
public class EmotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Number of empty beans mockData puts in; they have no URLs, so their images draw blank.
     */
    private static final int MOCK_COUNT = 5;

    private final Context context;
    private final int columns;
    private final List<EmotionBean> mDatas = new ArrayList<>();
    /**
     * True while mDatas holds placeholders. Any refreshData call clears it and replaces the
     * placeholders, even when appending.
     */
    private boolean isMock;
    private View footerView;
    /**
     * Passed with each tap; setWord keeps it non-null.
     */
    private String word = "";
    private EmotionWidget.OnEmotionListener listener;

    public EmotionAdapter(Context context, int columns) {
        this.context = context;
        this.columns = columns;
    }

    public boolean isMock() {
        return isMock;
    }

    /**
     * Placeholders shown when neither a kept nor a fetched list is there.
     */
    public void mockData() {
        mDatas.clear();
        for (int i = 0; i < MOCK_COUNT; i++) {
            mDatas.add(new EmotionBean());
        }
        isMock = true;
        notifyDataSetChanged();
    }

    public List<EmotionBean> getmDatas() {
        return mDatas;
    }

    public void refreshData(List<EmotionBean> list, boolean upDown) {
        refreshData(list, upDown, 1);
    }

    /**
     * @param upDown append list (a next page) rather than replace the shown items
     */
    public void refreshData(List<EmotionBean> list, boolean upDown, int refreshType) {
        // Placeholders are dropped even when appending; for example, 5 placeholders plus a next
        // page of 40 gives 40 items, not 45.
        if (!upDown || isMock) {
            mDatas.clear();
        }
        // A null list only clears, or keeps, what is there, and still ends mock mode.
        if (list != null) {
            mDatas.addAll(list);
        }
        isMock = false;
        notifyDataSetChanged();
    }

    public void setCustomLoadMoreView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public void setOnEmotionListener(EmotionWidget.OnEmotionListener listener) {
        this.listener = listener;
    }

    public void setWord(String word) {
        this.word = word == null ? "" : word;
    }

    /**
     * The memes, without the footer.
     */
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemCount() {
        // The footer row appears only with a footer view and at least one meme; for example, 16
        // memes and a footer give 17 rows, and an empty list gives 0.
        return mDatas.size() + (footerView != null && !mDatas.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mDatas.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // One footer view is reused for every footer holder, so it must leave any parent it is
            // attached to first; Android refuses to add a view that already has a parent.
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span makes the footer cross all grid columns instead of taking one.
            lp.setFullSpan(true);
            footerView.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        FrameLayout item = new FrameLayout(context);
        item.setBackgroundColor(0xFFFFFFFF);
        NetImageView image = new NetImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new EmotionHolder(item, image);
    }

    static class EmotionHolder extends RecyclerView.ViewHolder {
        final NetImageView image;

        EmotionHolder(View itemView, NetImageView image) {
            super(itemView);
            this.image = image;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding; their view is already complete.
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        final EmotionBean bean = mDatas.get(position);
        View item = holder.itemView;
        int size = itemWidth();
        int height = size;
        // The strip stays square, while a grid item takes its height from the aspect ratio. For
        // example, 534 px wide at ratio 1.5 gives 356 px; a ratio of 0 or less keeps the item
        // square.
        if (columns != 5 && bean.getAspectRatio() > 0) {
            height = (int) (size / bean.getAspectRatio());
        }
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        // A new holder has no layout params yet; recycled holders have theirs changed in place.
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(size, height);
        }
        // The strip gets its computed fixed width, while a grid item fills its column.
        lp.width = columns == 5 ? size : ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = height;
        item.setLayoutParams(lp);
        NetImageView image = ((EmotionHolder) holder).image;
        // firstUrl wins over url when set. With neither, the image is cleared, so a recycled view
        // does not keep showing an older meme.
        String url = !TextUtils.isEmpty(bean.getFirstUrl()) ? bean.getFirstUrl() : bean.getUrl();
        if (!TextUtils.isEmpty(url)) {
            image.display(url);
        } else {
            image.setImageDrawable(null);
        }
        item.setOnClickListener(v -> {
            // Placeholders and a missing listener swallow the tap.
            if (isMock || listener == null) {
                return;
            }
            // The position is read at tap time rather than bind time, since items may have moved;
            // -1, or a position past the memes, is ignored.
            int pos = holder.getAdapterPosition();
            if (pos < 0 || pos >= mDatas.size()) {
                return;
            }
            // The last argument is 0 for the hot list (empty word) and 1 for a word search.
            listener.onItemClickListener(mDatas.get(pos), pos, word, TextUtils.isEmpty(word) ? 0 : 1);
        });
    }

    /**
     * 4.5 items fill the screen width in the strip; the grid's columns share the width.
     */
    private int itemWidth() {
        // Example with a 1080 px screen and a spacing that comes to 4 px: the strip gives (1080 -
        // 20) / 4.5 = 235 px, and two grid columns give (1080 - 12) / 2 = 534 px.
        int width = Utils.getScreenWidth(context);
        int space = DisplayUtil.dip2px(context, 1.5f);
        if (columns == 5) {
            // Dividing by 4.5 rather than 5 leaves the fifth item half visible at the edge; the
            // float result is truncated to whole pixels.
            return (int) ((width - 5 * space) / 4.5f);
        }
        // Uses columns + 1 spacings, one on each side of every column.
        return (width - (columns + 1) * space) / columns;
    }
}

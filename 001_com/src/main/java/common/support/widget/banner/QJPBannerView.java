/*
 * Shows a list of BannerData as pages in an inner ViewPager, each page built either by an
 * MZHolderCreator holder or as a centre-cropped ImageView loaded from the cover with Glide. The
 * turnPage runnable, posted on a main-thread Handler, advances one page every INTERVAL
 * milliseconds while running is true. start() sets that flag and posts; onPause(), pause() and
 * detaching from the window clear it and remove pending posts. setBannerData replaces the list,
 * rebuilds every page through the adapter and returns to page 0. A click on a page reaches both
 * click listeners, and each page change reaches the selected listener.
 */
package common.support.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import com.qualavel.client.ui.widget.banner.holder.MZHolderCreator;
import com.qualavel.client.ui.widget.banner.holder.MZViewHolder;

import common.support.model.banner.BannerData;

/**
 * Image banner: pages of BannerData covers, turning every 3 s between start() and onPause().
 */
public class QJPBannerView extends FrameLayout {

    /**
     * Delay in milliseconds between automatic page turns, and before the first turn after start()
     * or after new data arrives.
     */
    private static final long INTERVAL = 3000;

    public interface OnBannerClickListener {
        void onBannerClick(BannerData data, int position);
    }

    public interface OnBannerSelectedListener {
        void onBannerSelected(BannerData data, int position);
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position, BannerData data);
    }

    private final ViewPager viewPager;
    private BannerPageClickListener bannerPageClickListener;
    private MZHolderCreator<? extends MZViewHolder> holderCreator;
    private boolean indicatorVisible;
    private final List<BannerData> bannerDataList = new ArrayList<>();
    /**
     * Bound to the main looper, so turnPage always runs on the UI thread, where the ViewPager may
     * be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBannerClickListener onBannerClickListener;
    private OnBannerSelectedListener onBannerSelectedListener;
    /** true: 自动轮播时从最后一页回到第一页 */
    private boolean loop = false;
    /**
     * Checked by turnPage on each run, so a post that is already queued does nothing after
     * onPause().
     */
    private boolean running = false;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages the runnable returns without posting again, which ends the
            // cycle while running stays true. A later setBannerData call posts it again.
            if (!running || bannerDataList.size() < 2) {
                return;
            }
            // Example with three pages: from page 2 next is 3, so without loop the cycle stops
            // there, and with loop it wraps to 0.
            int next = viewPager.getCurrentItem() + 1;
            if (next >= bannerDataList.size()) {
                if (!loop) {
                    running = false;
                    return;
                }
                next = 0;
            }
            // The wrap back to page 0 jumps without animation; forward turns animate.
            viewPager.setCurrentItem(next, next != 0);
            // Reposting itself is what keeps the turns going; each run schedules only the next
            // one.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public QJPBannerView(Context context) {
        this(context, null);
    }

    public QJPBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // adapter is a field initialised at its declaration, and such initialisers run before the
        // constructor body, so it is already set here.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The bounds check skips positions that no longer exist once the list has been
                // replaced.
                if (onBannerSelectedListener != null && position < bannerDataList.size()) {
                    onBannerSelectedListener.onBannerSelected(bannerDataList.get(position), position);
                }
            }
        });
    }

    /**
     * @param loop true 时轮播到最后一页后回到第一页继续
     */
    public void setFlag(boolean loop) {
        this.loop = loop;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
    }

    public void setOnBannerSelectedListener(OnBannerSelectedListener listener) {
        this.onBannerSelectedListener = listener;
    }

    /**
     * The given list's items are copied into bannerDataList, so later changes to the caller's list
     * don't reach the banner; null leaves the banner empty.
     */
    public void setBannerData(List<BannerData> list) {
        bannerDataList.clear();
        if (list != null) {
            bannerDataList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        // A running timer is restarted, so a full INTERVAL passes on the new first page before it
        // turns.
        if (running) {
            handler.removeCallbacks(turnPage);
            handler.postDelayed(turnPage, INTERVAL);
        }
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.bannerPageClickListener = listener;
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setIndicatorVisible(boolean visible) {
        this.indicatorVisible = visible;
    }

    /**
     * Pages made by the creator's holders instead of plain cover images.
     */
    public void setPages(List<BannerData> list, MZHolderCreator<? extends MZViewHolder> creator) {
        // The creator is stored before setBannerData, which rebuilds the pages and reads
        // holderCreator in instantiateItem.
        this.holderCreator = creator;
        setBannerData(list);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void pause() {
        onPause();
    }

    public List<BannerData> getBannerDataList() {
        // The live list that the adapter reads, not a copy.
        return bannerDataList;
    }

    public int getPosition() {
        return viewPager.getCurrentItem();
    }

    public void start() {
        // Removing any pending post first keeps repeated start() calls from running two timers at
        // once.
        handler.removeCallbacks(turnPage);
        running = true;
        handler.postDelayed(turnPage, INTERVAL);
    }

    public void onPause() {
        running = false;
        handler.removeCallbacks(turnPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so no queued post touches the view after it leaves the window.
        onPause();
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return bannerDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page's click listener captures the data and position it was created with.
            final BannerData data = bannerDataList.get(position);
            View imageView;
            if (holderCreator != null) {
                MZViewHolder<BannerData> holder = holderCreator.createViewHolder();
                imageView = holder.createView(container.getContext());
                holder.onBind(container.getContext(), position, data);
            } else {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(image).load(data.cover).into(image);
                imageView = image;
            }
            // Both click listeners are called, the BannerData one first.
            imageView.setOnClickListener(v -> {
                if (onBannerClickListener != null) {
                    onBannerClickListener.onBannerClick(data, position);
                }
                if (bannerPageClickListener != null) {
                    bannerPageClickListener.onPageClick(v, position, data);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so new
            // data always shows instead of views built from the old list.
            return POSITION_NONE;
        }
    };
}

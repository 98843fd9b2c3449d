/*
 * Watches touches and scrolls on its RecyclerView child and turns them into listener calls. A
 * downward drag at the top of the list calls onRefresh. An upward drag, or a scroll that reaches
 * the last row, calls onLoadMore. The refreshing, loadingMore and loadComplete flags let only one
 * request of each kind run until the owner ends it with stopRefresh, stopLoadMore or
 * setLoadComplete. The view never steals touches from the list; it only watches them.
 */
package com.fennetec.widget.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Holds a RecyclerView and turns two gestures into requests: pulling down at the top of the list
 * asks for a refresh (onRefresh), scrolling to its end asks for the next page (onLoadMore). The
 * owner ends each request with stopRefresh / stopLoadMore, or setLoadComplete(true) when no page
 * follows.
 */
public class XRefreshView extends LinearLayout {

    /**
     * The requests of an XRefreshView; override the ones needed.
     */
    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    private SimpleXRefreshListener listener;
    private boolean pullLoadEnable;
    private boolean pullRefreshEnable;
    /**
     * True from requestRefresh until stopRefresh; while true, further pull-downs are ignored.
     */
    private boolean refreshing;
    /**
     * True from requestLoadMore until stopLoadMore or setLoadComplete; this keeps repeated
     * end-of-list events from asking for the same page twice.
     */
    private boolean loadingMore;
    /**
     * Set by setLoadComplete(true) and cleared by stopRefresh, so a refresh re-opens paging.
     */
    private boolean loadComplete;
    private RecyclerView recyclerView;
    private float downY;
    /**
     * The platform's drag threshold in pixels; a drag counts as a gesture only past four times
     * this.
     */
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /**
     * @param complete true when the last page is in: no more load requests until a refresh
     */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        // Ending the pending load here too means a caller that only reports completion does not
        // leave loadingMore stuck at true.
        loadingMore = false;
    }

    public void stopRefresh() {
        refreshing = false;
        // A refresh reloads from the first page, so the "last page reached" state from earlier
        // paging no longer holds.
        loadComplete = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /**
     * Scrolls the list to its last item.
     */
    public void showLastLayout() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            int count = recyclerView.getAdapter().getItemCount();
            if (count > 0) {
                recyclerView.scrollToPosition(count - 1);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // XML inflation also adds children through this method, so a RecyclerView declared in
        // layout is found here. If several are added, the last one is tracked.
        if (child instanceof RecyclerView) {
            recyclerView = (RecyclerView) child;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // dy > 0 means the content moved up. When it can no longer scroll toward the
                    // end, the last row is visible, so the next page is asked for.
                    if (dy > 0 && !rv.canScrollVertically(1)) {
                        requestLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The threshold is four slops; with a slop of 8 px, the finger must travel more
                // than 32 px down while the list is at its top. MOVE events repeat during one
                // drag, so the refreshing flag in requestRefresh keeps it to one call.
                if (dy > touchSlop * 4 && isListAtTop()) {
                    requestRefresh();
                } else if (-dy > touchSlop * 4 && isListAtEnd()) {
                    requestLoadMore();
                }
                break;
            default:
                break;
        }
        // The parent's answer is returned, so the child list keeps receiving the touch stream.
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isListAtTop() {
        // With no list attached, both edge checks report true, so a drag alone can trigger a
        // request.
        return recyclerView == null || !recyclerView.canScrollVertically(-1);
    }

    private boolean isListAtEnd() {
        return recyclerView == null || !recyclerView.canScrollVertically(1);
    }

    private void requestRefresh() {
        if (!pullRefreshEnable || refreshing || listener == null) {
            return;
        }
        refreshing = true;
        // Refreshes started here always report isPullDown as true.
        listener.onRefresh(true);
    }

    private void requestLoadMore() {
        if (!pullLoadEnable || loadingMore || loadComplete || listener == null) {
            return;
        }
        loadingMore = true;
        // Loads started here always report isSilence as false.
        listener.onLoadMore(false);
    }
}

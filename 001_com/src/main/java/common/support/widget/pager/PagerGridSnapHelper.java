/*
 * Replaces RecyclerView's fling with a smooth scroll of one page. Through a scroll listener it
 * also moves any other scroll to the nearest page boundary once it stops. Both paths read
 * distances from the PagerGridLayoutManager that is currently set.
 */
package common.support.widget.pager;

import android.support.v7.widget.RecyclerView;
import android.view.ViewConfiguration;

/**
 * Makes a RecyclerView laid out by PagerGridLayoutManager stop on whole pages: a fling moves one
 * page in its direction, any other scroll settles on the nearest page.
 */
public class PagerGridSnapHelper extends RecyclerView.OnFlingListener {

    private RecyclerView recyclerView;
    private int minFlingVelocity;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Set only by real movement, so an idle transition with no scroll does not trigger a snap.
        private boolean scrolled = false;

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                scrolled = false;
                PagerGridLayoutManager lm = layoutManager();
                if (lm != null) {
                    int dx = lm.distanceToPage(lm.getNearestPage());
                    if (dx != 0) {
                        // The snap scroll itself sets scrolled again; on the next idle the
                        // distance is 0, which ends the cycle.
                        rv.smoothScrollBy(dx, 0);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                scrolled = true;
            }
        }
    };

    public void attachToRecyclerView(RecyclerView view) {
        if (recyclerView == view) {
            return;
        }
        // Unhooks the old RecyclerView first, so only one view has this listener and fling
        // handler.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.setOnFlingListener(null);
        }
        recyclerView = view;
        if (view != null) {
            minFlingVelocity = ViewConfiguration.get(view.getContext()).getScaledMinimumFlingVelocity();
            view.setOnFlingListener(this);
            view.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        PagerGridLayoutManager lm = layoutManager();
        // Slow flings return false and fall back to the snap that runs when scrolling goes idle.
        if (lm == null || Math.abs(velocityX) < minFlingVelocity) {
            return false;
        }
        int pageWidth = lm.getPageWidth();
        if (pageWidth <= 0) {
            return false;
        }
        // This is the page under the left edge. At offset 1400 and width 1000, a right fling
        // targets page 2 (600 px) and a left fling page 1 (-400 px).
        int startPage = lm.getOffsetX() / pageWidth;
        int target = velocityX > 0 ? startPage + 1 : startPage;
        int dx = lm.distanceToPage(target);
        if (dx != 0) {
            recyclerView.smoothScrollBy(dx, 0);
        }
        // Returning true consumes the fling, so RecyclerView does not run its own momentum scroll.
        return true;
    }

    private PagerGridLayoutManager layoutManager() {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof PagerGridLayoutManager) {
            return (PagerGridLayoutManager) recyclerView.getLayoutManager();
        }
        return null;
    }
}

/*
 * Lays out adapter items in pages of rows × columns cells, each page one content-width wide,
 * placed side by side. Scrolling is kept as a single horizontal offset, offsetX, which
 * onLayoutChildren and scrollHorizontallyBy clamp before calling fill(); fill() places only the
 * pages that meet the visible window. The page count and the page nearest offsetX go to a
 * PageListener only when they change. PagerGridSnapHelper uses the package-private getters to snap
 * on page boundaries.
 */
package common.support.widget.pager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid laid out page by page: each page holds rows x columns items, pages follow each other
 * horizontally and every page is as wide as the RecyclerView. Use with PagerGridSnapHelper so
 * a scroll ends on a page boundary.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private int rows;
    private int columns;
    private final int orientation;
    /**
     * Scroll position in pixels from the left edge of page 0; the clamps in layout and scrolling
     * keep it between 0 and (pageCount - 1) × page width.
     */
    private int offsetX = 0;
    private int pageCount = 0;
    /**
     * Starts at -1, so the first updateCurrentPage() always reports a page, even page 0.
     */
    private int currentPage = -1;
    private PageListener pageListener;
    private RecyclerView recyclerView;

    /**
     * @param orientation only HORIZONTAL paging is laid out; the value is kept for callers
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        // At least one row and one column, so pageSize() is never zero and the page and position
        // divisions below cannot divide by zero.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        this.orientation = orientation;
    }

    public void setColumnAndRow(int rows, int columns) {
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        // A new page size changes where every page starts, so the scroll goes back to the first
        // page.
        offsetX = 0;
        requestLayout();
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
        // A listener set after layout gets the current page count and page right away instead of
        // waiting for the next change.
        if (pageListener != null && pageCount > 0) {
            pageListener.onPageSizeChanged(pageCount);
            pageListener.onPageSelect(Math.max(0, currentPage));
        }
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int pageSize() {
        return rows * columns;
    }

    int getOffsetX() {
        return offsetX;
    }

    int getPageCount() {
        return pageCount;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            updatePageCount(0);
            offsetX = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        // Ceiling division: 10 items with 2 rows × 4 columns give (10 + 7) / 8 = 2 pages.
        updatePageCount((itemCount + pageSize() - 1) / pageSize());
        int maxOffset = Math.max(0, (pageCount - 1) * getPageWidth());
        // Pulls back an offset left over from before items were removed or the width changed; for
        // example, it becomes 1000 when only 2 pages of width 1000 remain.
        offsetX = Math.max(0, Math.min(offsetX, maxOffset));
        fill(recycler, state);
        updateCurrentPage();
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All attached views go to scrap first; those reused below are taken back, and the rest
        // are recycled at the end of fill().
        detachAndScrapAttachedViews(recycler);
        int pageWidth = getPageWidth();
        int pageHeight = getPageHeight();
        if (pageWidth <= 0 || pageHeight <= 0) {
            return;
        }
        int itemWidth = pageWidth / columns;
        int itemHeight = pageHeight / rows;
        int firstPage = offsetX / pageWidth;
        // Pages touched by the window [offsetX, offsetX + pageWidth): with width 1000 and offsetX
        // 1500 that is pages 1 and 2, and only page 1 once offsetX is exactly 1000.
        int lastPage = Math.min(pageCount - 1, (offsetX + pageWidth - 1) / pageWidth);
        int itemCount = state.getItemCount();
        for (int page = firstPage; page <= lastPage; page++) {
            for (int i = 0; i < pageSize(); i++) {
                int position = page * pageSize() + i;
                if (position >= itemCount) {
                    break;
                }
                int row = i / columns;
                int column = i % columns;
                // Page origin minus the scroll offset: at offsetX 1500, column 0 of page 1 lands
                // at padding - 500, partly off screen.
                int left = getPaddingLeft() + page * pageWidth + column * itemWidth - offsetX;
                int top = getPaddingTop() + row * itemHeight;
                View child = recycler.getViewForPosition(position);
                addView(child);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The cell size minus margins, so measuring with margins fills exactly one cell;
                // any remainder of the integer division stays empty.
                lp.width = itemWidth - lp.leftMargin - lp.rightMargin;
                lp.height = itemHeight - lp.topMargin - lp.bottomMargin;
                measureChildWithMargins(child, 0, 0);
                layoutDecoratedWithMargins(child, left, top, left + itemWidth, top + itemHeight);
            }
        }
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 && getItemCount() == 0) {
            return 0;
        }
        int maxOffset = Math.max(0, (pageCount - 1) * getPageWidth());
        // Clamping the wanted offset keeps scrolling between the first and the last page. The part
        // actually applied is returned, so RecyclerView knows how much was consumed and stops at
        // the edges.
        int newOffset = Math.max(0, Math.min(offsetX + dx, maxOffset));
        int consumed = newOffset - offsetX;
        if (consumed == 0) {
            return 0;
        }
        offsetX = newOffset;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Scrolls to the page holding the position; position 9 with 8 cells per page goes to page
        // 1.
        scrollToPage(position / pageSize());
    }

    public void scrollToPage(int page) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pageCount - 1));
        offsetX = page * getPageWidth();
        requestLayout();
    }

    /**
     * @return the scroll distance (px) to the page boundary that should be shown
     */
    int distanceToPage(int page) {
        // Clamped to the existing pages, so a fling past the last page snaps back to it.
        page = Math.max(0, Math.min(page, Math.max(0, pageCount - 1)));
        return page * getPageWidth() - offsetX;
    }

    int getNearestPage() {
        int pageWidth = getPageWidth();
        if (pageWidth <= 0) {
            return 0;
        }
        // Rounds the offset in pages: 1400 with width 1000 gives page 1, and 1500 gives page 2.
        return Math.round(offsetX / (float) pageWidth);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // The selected page is reported only when scrolling settles, not on every pixel.
            updateCurrentPage();
        }
    }

    private void updatePageCount(int count) {
        if (count != pageCount) {
            pageCount = count;
            if (pageListener != null) {
                pageListener.onPageSizeChanged(count);
            }
        }
    }

    private void updateCurrentPage() {
        int page = getNearestPage();
        if (page != currentPage) {
            currentPage = page;
            if (pageListener != null) {
                pageListener.onPageSelect(page);
            }
        }
    }
}

/*
 * Draws pageCount dots in a centred row and colors the selected one. initIndicator sets the count
 * and resets the selection, setSelectedPage moves it, and the same width formula sizes the view in
 * onMeasure and centres the dots in onDraw.
 */
package common.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of dots showing the page count and the selected page of a pager.
 */
public class BannerIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int pageCount;
    private int selected;

    public BannerIndicatorView(Context context) {
        this(context, null);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // gap is the distance between dot centres, so with radius r the space between two dots is
        // r.
        gap = radius * 3;
    }

    public void initIndicator(int pageCount) {
        // A negative count becomes 0, which measures to zero width and draws nothing.
        this.pageCount = Math.max(0, pageCount);
        this.selected = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedPage(int page) {
        // Out-of-range pages are ignored, including every page before initIndicator has set a
        // count.
        if (page >= 0 && page < pageCount) {
            selected = page;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the dots plus the spaces between them: with radius 6 px and 3 dots, 3*12 +
        // 2*(18-12) = 48 px, plus padding.
        int w = (int) (pageCount <= 0 ? 0 : pageCount * radius * 2 + (pageCount - 1) * (gap - radius * 2) + getPaddingLeft() + getPaddingRight());
        int h = (int) (radius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 0) {
            return;
        }
        float total = pageCount * radius * 2 + (pageCount - 1) * (gap - radius * 2);
        // Starts at the first dot's centre, so the row stays centred when the view is wider than
        // it needs.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == selected ? Color.parseColor("#FE8D00") : Color.parseColor("#D8D8D8"));
            canvas.drawCircle(x, y, radius, paint);
            x += gap;
        }
    }
}

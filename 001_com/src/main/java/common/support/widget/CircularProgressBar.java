/*
 * Draws a faint full ring and, over it, a colored arc whose sweep follows progress. Progress can
 * be set directly as a percentage or in steps against progressMax; both step setters convert to a
 * percentage and go through setCirCleProgress, which clamps and redraws.
 */
package common.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as its progress goes from 0 to 100. The progress is
 * set through setCirCleProgress, the setter ObjectAnimator finds for the property "CirCleProgress".
 */
public class CircularProgressBar extends View {
    private static final float MAX_PROGRESS = 100f;
    private static final float STROKE_WIDTH_DP = 3f;
    private static final int RING_COLOR = Color.parseColor("#33FFFFFF");
    private static final int PROGRESS_COLOR = Color.parseColor("#FFC107");

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Percentage 0..100 that onDraw turns into the arc's sweep.
     */
    private float progress = 0f;
    private int progressMax = 100;
    /**
     * Last step set, kept so that a later setProgressMax rescales it.
     */
    private int step = 0;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke width is 3 dp in pixels, for example 9 px at density 3.
        float strokeWidth = STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(RING_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(PROGRESS_COLOR);
    }

    /**
     * @param progress 0..100; values outside are clamped
     */
    public void setCirCleProgress(float progress) {
        this.progress = Math.max(0f, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public float getCirCleProgress() {
        return progress;
    }

    /**
     * Sets how many steps fill the ring (setProgress counts in these steps); at least 1.
     */
    public void setProgressMax(int progressMax) {
        this.progressMax = Math.max(1, progressMax);
        // Recomputes from the stored step: with step 3, changing the max from 10 to 4 moves
        // progress from 30 to 75.
        setCirCleProgress(MAX_PROGRESS * step / this.progressMax);
    }

    /**
     * A float, so that step / getProgressMax() gives the filled fraction.
     */
    public float getProgressMax() {
        return progressMax;
    }

    /**
     * @param step steps done, of getProgressMax()
     */
    public void setProgress(int step) {
        this.step = step;
        // The float constant makes this float division: step 1 of 3 gives 33.33, not 33; a step
        // above the max clamps to 100.
        setCirCleProgress(MAX_PROGRESS * step / progressMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is inset by half the stroke on each side to
        // keep the ring from being cut at the view's edge.
        float inset = ringPaint.getStrokeWidth() / 2f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        // Centres a square of the smaller side within the padded area, so a non-square view still
        // shows a round ring.
        float left = getPaddingLeft() + (width - size) / 2f + inset;
        float top = getPaddingTop() + (height - size) / 2f + inset;
        arcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(arcBounds, ringPaint);
        // -90 degrees is 12 o'clock and a positive sweep runs clockwise; progress 25 sweeps 90
        // degrees.
        canvas.drawArc(arcBounds, -90f, 360f * progress / MAX_PROGRESS, false, progressPaint);
    }
}

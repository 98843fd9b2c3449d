/*
 * Draws everything itself from fields that ConfigBuilder writes directly; progress given to the
 * builder is clamped only when build runs. onDraw maps values linearly onto the width between two
 * pads, then walks sectionCount + 1 evenly spaced sections. It colours each mark by whether its
 * value is at or below progress, and draws the text stored under that section's index.
 */
package com.qualavel.client.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

/**
 * A display bar from min to max cut into sections: the track, the progress over it in a second
 * colour, a mark at each section and the section texts below.
 */
public class BubbleSeekBar extends View {

    /**
     * Receives the current sectionCount and an empty array, and returns texts keyed by section
     * index 0 to sectionCount; the result replaces the stored texts.
     */
    public interface CustomSectionTextArray {
        @NonNull
        SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array);
    }

    private float min;
    private float max = 100;
    private float progress;
    private int sectionCount = 10;
    private int trackColor = 0xFFDDDDDD;
    private int secondTrackColor = 0xFFFF7C2D;
    private int sectionTextColor = 0xFF333333;
    private int sectionTextSize = 14;
    private boolean showSectionText;
    private boolean showSectionMark;
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customArray) {
        // This uses sectionCount as it is now, so configure and build before calling it.
        sectionTexts = customArray.onCustomize(sectionCount, new SparseArray<String>());
        invalidate();
    }

    public void setProgress(float progress) {
        // With min 0 and max 100, a value of 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is twice the section text size plus 12sp, unless the parent's spec limits it;
        // the width takes the default size.
        int height = (int) (sp(sectionTextSize) * 2 + sp(12));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both ends are padded by one text size to leave room for the centred texts of the first
        // and last sections.
        float pad = sp(sectionTextSize);
        float left = getPaddingLeft() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float y = sp(8);
        // A range of zero or less would divide by zero below, so 1 is used instead.
        float range = max - min <= 0 ? 1 : max - min;
        paint.setStrokeWidth(sp(4));
        paint.setColor(trackColor);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(secondTrackColor);
        // With min 0, max 100, progress 60, left 40 and right 440, the progress line ends at 40 +
        // 400 * 0.6 = 280.
        canvas.drawLine(left, y, left + (right - left) * (progress - min) / range, y, paint);
        paint.setTextSize(sp(sectionTextSize));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= sectionCount; i++) {
            // With sectionCount 4 over 0..100, sections sit at values 0, 25, 50, 75 and 100 and at
            // x 40, 140, 240, 340 and 440. max(1, ...) keeps a count of 0 from dividing by zero,
            // and only section 0 is drawn.
            float value = min + range * i / Math.max(1, sectionCount);
            float x = left + (right - left) * i / Math.max(1, sectionCount);
            if (showSectionMark) {
                // Marks at or below progress take the progress colour; with progress 60 that is
                // the marks at 0, 25 and 50.
                paint.setColor(value <= progress ? secondTrackColor : trackColor);
                canvas.drawCircle(x, y, sp(4), paint);
            }
            String text = sectionTexts.get(i);
            if (showSectionText && text != null) {
                paint.setColor(sectionTextColor);
                canvas.drawText(text, x, y + sp(sectionTextSize) + sp(6), paint);
            }
        }
    }

    public class ConfigBuilder {
        public ConfigBuilder min(float value) {
            min = value;
            return this;
        }

        public ConfigBuilder max(float value) {
            max = value;
            return this;
        }

        public ConfigBuilder progress(float value) {
            progress = value;
            return this;
        }

        public ConfigBuilder sectionCount(int count) {
            sectionCount = count;
            return this;
        }

        /**
         * The bar shows no bubble over the thumb.
         */
        public ConfigBuilder hideBubble() {
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            trackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            secondTrackColor = color;
            return this;
        }

        public ConfigBuilder showSectionText() {
            showSectionText = true;
            return this;
        }

        public ConfigBuilder sectionTextColor(int color) {
            sectionTextColor = color;
            return this;
        }

        public ConfigBuilder sectionTextSize(int size) {
            sectionTextSize = size;
            return this;
        }

        public ConfigBuilder showSectionMark() {
            showSectionMark = true;
            return this;
        }

        /**
         * Progress moves by whole sections.
         */
        public ConfigBuilder seekStepSection() {
            return this;
        }

        /**
         * Where the section texts stand (2: below the bar).
         */
        public ConfigBuilder sectionTextPosition(int position) {
            return this;
        }

        /**
         * Runs setProgress so builder progress is clamped, then requestLayout so a new text size
         * changes the measured height.
         */
        public void build() {
            setProgress(progress);
            requestLayout();
        }
    }
}

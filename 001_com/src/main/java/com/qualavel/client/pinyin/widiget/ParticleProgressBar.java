/*
 * Draws a flat bar. The whole view is filled with the track paint, then a rectangle from the left
 * edge, sized by progress out of defautLength, is painted over it. setProgress clamps the value
 * and asks for a redraw.
 */
package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin horizontal typing-progress bar of defautLength steps.
 */
public class ParticleProgressBar extends View {

    /**
     * Steps of a full bar.
     */
    public static final int defautLength = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always within 0..defautLength, because setProgress clamps every value it is given.
     */
    private int progress;

    public ParticleProgressBar(Context context) {
        this(context, null);
    }

    public ParticleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#33FFC107"));
        progressPaint.setColor(Color.parseColor("#FFC107"));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(defautLength, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0, 0, width, height, trackPaint);
        // With a width of 250 px and progress 40, the filled part ends at 250 * 40 / 100 = 100 px;
        // width is a float, so the product is not cut to an integer.
        canvas.drawRect(0, 0, width * progress / defautLength, height, progressPaint);
    }
}

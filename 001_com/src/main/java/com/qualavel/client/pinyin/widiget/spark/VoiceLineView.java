/*
 * Drives its own redraw loop. setVolume only changes a target amplitude. Each onDraw eases the
 * drawn amplitude toward that target, lets the target decay toward the floor, and schedules the
 * next frame FRAME_DELAY_MS later while the view is shown. Three sine lines of falling height and
 * opacity are drawn across the width, with a phase that turns once per second.
 */
package com.qualavel.client.pinyin.widiget.spark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sound line of the voice panel: a few sine waves across the view whose height follows the
 * last volume given (setVolume, 0 to 100; louder makes higher waves). The waves move while the
 * view is shown; silence leaves a nearly flat line.
 */
public class VoiceLineView extends View {

    private static final int MAX_VOLUME = 100;
    /**
     * Share of the half height a silent line still moves.
     */
    private static final float MIN_AMPLITUDE = 0.05f;
    /**
     * Lines drawn per frame; each is 30 % lower and fainter than the one before.
     */
    private static final int LINE_COUNT = 3;
    private static final long FRAME_DELAY_MS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Current wave height as a share of the half height; eases towards the target.
     */
    private float mAmplitude = MIN_AMPLITUDE;
    /**
     * The amplitude setVolume last asked for, reduced a little in every frame.
     */
    private float mTargetAmplitude = MIN_AMPLITUDE;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#FF4A90E2"));
    }

    /**
     * The volume the speech engine reports, 0 to 100 (values outside are clamped).
     */
    public void setVolume(int volume) {
        int clamped = Math.max(0, Math.min(MAX_VOLUME, volume));
        // Volume 0 gives the floor 0.05, volume 50 gives 0.05 + 0.95 * 50 / 100 = 0.525, and
        // volume 100 gives 1, where the front line reaches the top and bottom edges at mid-width.
        mTargetAmplitude = MIN_AMPLITUDE + (1f - MIN_AMPLITUDE) * clamped / MAX_VOLUME;
        // Requests a frame; while the view is shown, onDraw keeps the loop going from there.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // Ease a fifth of the way to the target each frame, so the line does not jump.
        mAmplitude += (mTargetAmplitude - mAmplitude) * 0.2f;
        // Let a loud moment fade back towards silence until the next volume arrives.
        mTargetAmplitude = Math.max(MIN_AMPLITUDE, mTargetAmplitude * 0.97f);

        float centerY = height / 2f;
        // The phase runs from 0 to 2π once per second of uptime, so the waves move at a steady
        // speed whatever the frame rate.
        float phase = (SystemClock.uptimeMillis() % 1000) / 1000f * (float) (2 * Math.PI);
        for (int line = 0; line < LINE_COUNT; line++) {
            // The front line is the tallest and fully opaque; the others are lower and fainter.
            float lineScale = 1f - line * 0.3f;
            mPaint.setAlpha((int) (255 * lineScale));
            mPath.reset();
            // Steps of 4 px; the last point lands on the right edge only when the width is a
            // multiple of 4.
            for (int x = 0; x <= width; x += 4) {
                float t = (float) x / width;
                // The envelope keeps both ends on the centre line.
                float envelope = (float) Math.sin(Math.PI * t);
                // Two full periods across the width, with each line shifted one radian of phase
                // from the one before.
                float y = centerY + (float) Math.sin(2 * Math.PI * 2 * t + phase + line) * centerY
                        * mAmplitude * lineScale * envelope;
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
        // The loop stops while the view is not shown, so a hidden view does not keep redrawing.
        if (getVisibility() == VISIBLE && isShown()) {
            postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }
}

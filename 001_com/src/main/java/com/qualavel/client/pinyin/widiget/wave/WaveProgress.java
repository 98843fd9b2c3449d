/*
 * Draws nothing unless showWave is set and the view has a size. Otherwise it clips the canvas to a
 * circle, square or rounded square and fills two wave shapes up to waterLevelRatio of the height,
 * the behind wave a quarter period ahead of the front one. waveShiftRatio has a getter and setter
 * pair so an ObjectAnimator can animate it, and every setter asks for a redraw.
 */
package com.qualavel.client.pinyin.widiget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A water-wave fill over the toolbar's red packet icon while the packet is still filling. The wave
 * shifts with waveShiftRatio (0..1, animated by WaveHelper) at waterLevelRatio of the height.
 */
public class WaveProgress extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE,
        SQUARE_RAD
    }

    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showWave;
    private float waveShiftRatio;
    /**
     * 0 is empty and 1 is full; the setter clamps to that range.
     */
    private float waterLevelRatio = 0.5f;

    public WaveProgress(Context context) {
        this(context, null);
    }

    public WaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        behindPaint.setColor(behindWaveColor);
        frontPaint.setColor(frontWaveColor);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public boolean isShowWave() {
        return showWave;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = Math.max(0f, Math.min(1f, waterLevelRatio));
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showWave || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        canvas.save();
        bounds.set(0, 0, w, h);
        // A new clip path is made every frame; bounds and path are reused fields.
        Path clip = new Path();
        if (shapeType == ShapeType.CIRCLE) {
            clip.addOval(bounds, Path.Direction.CW);
        } else {
            // Rounded corners use a sixth of the shorter side, so a 60 × 60 view gets a radius of
            // 10 px; SQUARE gets radius 0.
            float r = shapeType == ShapeType.SQUARE_RAD ? Math.min(w, h) / 6f : 0f;
            clip.addRoundRect(bounds, r, r, Path.Direction.CW);
        }
        canvas.clipPath(clip);
        // Adding 0.25 offsets the behind wave by a quarter of its period, so its crests never line
        // up with the front wave's.
        drawWave(canvas, behindPaint, w, h, waveShiftRatio + 0.25f);
        drawWave(canvas, frontPaint, w, h, waveShiftRatio);
        canvas.restore();
    }

    private void drawWave(Canvas canvas, Paint paint, float w, float h, float shift) {
        // The surface sits this far from the top. At ratio 0.5 and a height of 60 px it is 30 px
        // down, and the 5 % amplitude puts the crests 3 px above and below that.
        float level = h * (1f - waterLevelRatio);
        float amplitude = h * 0.05f;
        path.reset();
        // The shape starts at the bottom-left, follows the wave across and closes at the
        // bottom-right, so filling it paints everything below the surface.
        path.moveTo(0, h);
        for (int x = 0; x <= (int) w; x += 2) {
            // One full period spans the width; shift moves the wave sideways by that share of the
            // width.
            double angle = 2 * Math.PI * (x / w + shift);
            path.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}

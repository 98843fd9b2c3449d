/*
 * Draws a circular dial of tick lines that shows typing progress toward a target, with optional
 * value labels and a red sweep while speed-up is active. Geometry is computed once per size change
 * into the nested State cache, and onDraw only walks the cached lines and labels. progress is an
 * index into those lines from 0 to GAP_COUNT, set directly or through ObjectAnimator, which finds
 * the progress and speedingAnimProgress setters and getters by name. calcProgress maps a count and
 * a target onto that index, and ValueRange supplies the numbers written beside the long ticks.
 */
package com.qualavel.typing;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.qualavel.typing.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TypingProgressView extends View {
    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private ObjectAnimator mSpeedingAnimator;
    private TypingProgressView.State mDrawCache;
    /**
     * Index of the last highlighted tick; 0 means none is highlighted, and onDraw reads lines.get
     * at every index up to this value.
     */
    private int progress;
    private ValueRange valueRange;

    /**
     * A value of -1 hides the red overlay; the speeding animator drives it up to 100 in each
     * cycle.
     */
    private int speedingAnimProgress = SPEED_ANIM_PROGRESS_STOP;
    /**
     * Half the font's top-to-bottom height, added to each label's y in onDraw to move the baseline
     * down from the computed point.
     */
    private float textCompensation;

    private int lineWidth;
    //总视图宽高
    private int mSideLength;
    private static final int LINE_WIDTH_DP = 3;
    private static final int LONG_LINE_LENGTH_DP = 15;
    private static final int SHORT_LINE_LENGTH_DP = 12;
    /**
     * Highest progress value; calcProgress clamps to it, and onDraw expects a line at every index
     * from 0 to it.
     */
    private static final int GAP_COUNT = 52;
    private static final int OUTTER_PADDING_DP = 4;

    private static final int TEXT_SIZE_SP = 11;
    private static final int COLOR_LINE_DEEP = 0xFFFE8D00;
    private static final int COLOR_LINE_SHALLOW = 0xFFFFD096;
    private static final int COLOR_LINE_SPEEDING = 0xFFFF0000;

    private static final int COLOR_TEXT = 0xFFFFD096;

    private static final int PROGRESS_CHANGE_ANIMATION_DURATION = 1000;
    private static final int PROGRESS_BOUNCE_ANIMATION_DURATION = 1500;

    private static final int SPEED_ANIM_PROGRESS_STOP = -1;

    public TypingProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Sizes are converted to pixels once here; State keeps the tick lengths and padding and
        // works out everything else when the size is known.
        int longLineLength = DensityUtil.dip2px(context, LONG_LINE_LENGTH_DP);
        int shortLineLength = DensityUtil.dip2px(context, SHORT_LINE_LENGTH_DP);
        int outterPadding = DensityUtil.dip2px(context, OUTTER_PADDING_DP);
        lineWidth = DensityUtil.dip2px(context, LINE_WIDTH_DP);

        mDrawCache = new State(longLineLength, shortLineLength, outterPadding);
        mLinePaint.setStrokeWidth(lineWidth);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint.setFakeBoldText(true);
        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextSize(DensityUtil.sp2px(context, TEXT_SIZE_SP));

        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        textCompensation = (metrics.bottom - metrics.top) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = 0;
        int heightSize = 0;
        // Only EXACTLY specs count. With both exact, the view is a square of the smaller side;
        // with one exact, it uses that side; with neither, it measures 0 by 0.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        if (widthSize > 0 && heightSize > 0) {
            mSideLength = Math.min(widthSize, heightSize);
        } else {
            mSideLength = Math.max(widthSize, heightSize);
        }
        setMeasuredDimension(mSideLength, mSideLength);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The radius is half the square side from onMeasure; lines and label positions are rebuilt
        // here, so onDraw does no trigonometry.
        mDrawCache.calculate(getContext(), mSideLength / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int i;
        int progress = this.progress;
        List<Line> lines = mDrawCache.getLines();

        // The loop is inclusive, so progress 1 colors ticks 0 and 1, and progress GAP_COUNT colors
        // the last tick too.
        if (progress > 0) {
            mLinePaint.setColor(COLOR_LINE_DEEP);
            for (i = 0; i <= progress; i++) {
                Line line = lines.get(i);
                canvas.drawLine(line.startX, line.startY, line.stopX, line.stopY, mLinePaint);
            }
        }

        // Red overlay drawn over the deep ticks. From 0 to 50 the red run grows from tick 0; from
        // 51 to 100 its start moves up to progress. With progress 26, value 25 paints ticks 0 to
        // 13 and value 75 paints ticks 13 to 26.
        if (speedingAnimProgress >= 0 && progress > 0) {
            mLinePaint.setColor(COLOR_LINE_SPEEDING);
            int speedingEnd;
            // 前半段延伸高亮段，后半段收缩高亮段
            if (speedingAnimProgress >= 0 && speedingAnimProgress <= 50) {
                speedingEnd = speedingAnimProgress * progress / 50;
                i = 0;
            } else if (speedingAnimProgress > 50 && speedingAnimProgress <= 100) {
                i = (speedingAnimProgress - 50) * progress / 50;
                speedingEnd = progress;
            } else {
                i = 0;
                speedingEnd = 0;
            }

            for (; i <= speedingEnd; i++) {
                Line line = lines.get(i);
                canvas.drawLine(line.startX, line.startY, line.stopX, line.stopY, mLinePaint);
            }
        }

        //绘制剩余进度
        mLinePaint.setColor(COLOR_LINE_SHALLOW);
        //加一是为了让没去过的线段和已经去过的线段颜色不重合
        int startIndex = progress == 0 ? 0 : progress + 1;

        for (i = startIndex; i < lines.size(); i++) {
            Line line = lines.get(i);
            canvas.drawLine(line.startX, line.startY, line.stopX, line.stopY, mLinePaint);
        }

        if (valueRange != null) {
            List<Text> texts = mDrawCache.getTexts();
            // Integer step between labels, with the last label forced to max. With five labels and
            // a range of 0 to 1001, the step is 250, giving 0, 250, 500, 750 and 1001. This needs
            // at least two labels.
            int valueStep = (valueRange.max - valueRange.min) / (texts.size() - 1);

            for (i = 0; i < texts.size(); i++) {
                Text text = texts.get(i);
                mTextPaint.setTextAlign(text.align);
                String value;
                if (i == texts.size() - 1) {
                    value = String.valueOf(valueRange.max);
                } else {
                    value = String.valueOf(valueRange.min + valueStep * i);
                }
                canvas.drawText(value, text.x, text.y + textCompensation, mTextPaint);
            }
        }
    }

    public void playSpeedingAnimation() {
        if (mSpeedingAnimator == null) {
            // Built once and reused. Its start value is speedingAnimProgress at the time of the
            // first call, and each repeat restarts from that value and runs to 100 over
            // PROGRESS_BOUNCE_ANIMATION_DURATION.
            mSpeedingAnimator = ObjectAnimator.ofInt(this, "speedingAnimProgress", speedingAnimProgress, 100);
            mSpeedingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mSpeedingAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mSpeedingAnimator.setDuration(PROGRESS_BOUNCE_ANIMATION_DURATION);
        }
        if (mSpeedingAnimator.isRunning()) {
            mSpeedingAnimator.cancel();
        }
        mSpeedingAnimator.start();
    }

    public void stopSpeedingAnimation() {
        if (mSpeedingAnimator != null && mSpeedingAnimator.isRunning()) {
            mSpeedingAnimator.cancel();
        }
        // Resetting to -1 after the cancel hides the red overlay, since onDraw skips it for
        // negative values.
        setSpeedingAnimProgress(SPEED_ANIM_PROGRESS_STOP);
    }

    //必须要setter和getter来使用动画
    public void setSpeedingAnimProgress(int speedingAnimProgress) {
        this.speedingAnimProgress = speedingAnimProgress;
        invalidate();
    }

    public int getSpeedingAnimProgress() {
        return speedingAnimProgress;
    }

    public void setValueRange(ValueRange valueRange) {
        // A null range hides all labels in onDraw.
        this.valueRange = valueRange;
        invalidate();
    }

    public void playProgressChange(int typingCount, int targetCount) {
        int startProgress = progress;
        // Animates from the current tick index, so a change made mid-animation continues from
        // where the dial is.
        int targetProgress = calcProgress(typingCount, targetCount);
        ObjectAnimator changeAnimator = ObjectAnimator.ofInt(this, "progress", startProgress, targetProgress);
        changeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        changeAnimator.setDuration(PROGRESS_CHANGE_ANIMATION_DURATION);
        changeAnimator.start();
    }

    public void setCurrentProgress(int typingCount, int targetCount) {
        int targetProgress = calcProgress(typingCount, targetCount);
        setProgress(targetProgress);
    }

    public void playProgressBounce(int typingCount, int targetCount) {
        int targetProgress = calcProgress(typingCount, targetCount);
        // Sweeps from empty to full and back down to the target, passing through GAP_COUNT on the
        // way.
        ObjectAnimator changeAnimator = ObjectAnimator.ofInt(this, "progress", 0, GAP_COUNT, targetProgress);
        changeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        changeAnimator.setDuration(PROGRESS_BOUNCE_ANIMATION_DURATION);
        changeAnimator.start();
    }

    /**
     * This is also the setter ObjectAnimator calls for the progress property. It does no clamping,
     * so values outside 0 to GAP_COUNT reach onDraw unchanged.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public static int calcProgress(int currentValue, int maxValue) {
        // Multiplies by GAP_COUNT before dividing, so integer division keeps precision: 30 of 60
        // gives 52 * 30 / 60 = 26. maxValue must be non-zero, and currentValue times GAP_COUNT
        // must fit in an int. Results are clamped to 0 through GAP_COUNT.
        int progress = GAP_COUNT * currentValue / maxValue;
        return Math.max(0, Math.min(progress, GAP_COUNT));
    }

    /**
     * Caches dial geometry in view pixels, with the center at (radius, radius).
     */
    static class State {
        private static final int START_ANGLE = 45;
        private static final int STOP_ANGLE = 315;
        private static final int MIDDLE_ANGLE = 180;
        private static final int TEXT_LINE_GAP_DP = 8;
        /**
         * Angle step between neighboring ticks, in degrees.
         */
        private static final double GAP_ANGLE = 5.1923076923076925;
        /**
         * Converts degrees into radians for Math.sin and Math.cos.
         */
        private static final double RADIAN_FACTOR = 0.017453292519943295;
        /**
         * Every 13th tick, counting from tick 0, is long and gets a label.
         */
        private static final int LONG_LINE_INDEX = 13;

        private int longLineLength;
        private int shortLineLength;
        private int outerPadding;
        private int radius;
        private int centerGap;
        private int textCenterGap;
        private List<Line> scaleLineCache = new ArrayList<>();
        private List<Text> textCache = new ArrayList<>();

        State(int longLineLength, int shortLineLength, int outterPadding) {
            this.longLineLength = longLineLength;
            this.shortLineLength = shortLineLength;
            this.outerPadding = outterPadding;
        }

        public void calculate(Context context, int radius) {
            this.radius = radius;
            // Too small a radius, or a long tick shorter than a short one, returns before
            // clearing, which leaves the caches as they were.
            if (radius < longLineLength || longLineLength < shortLineLength) {
                return;
            }
            // Inner radius where ticks start. A long tick then ends outerPadding inside the edge
            // and a short one a little further in, while labels sit TEXT_LINE_GAP_DP inside the
            // ticks.
            centerGap = radius - longLineLength - outerPadding;
            textCenterGap = centerGap - DensityUtil.dip2px(context, TEXT_LINE_GAP_DP);
            scaleLineCache.clear();
            textCache.clear();
            int i = 0;
            double angle = START_ANGLE;

            // Angles sweep from the view's bottom-left through left and top to bottom-right,
            // leaving the bottom open. Under the formulas below, 0 degrees points straight down,
            // 90 points left and 180 points up.
            while (angle <= STOP_ANGLE) {
                boolean isLongLine;
                boolean isMiddleValue;
                if (i % LONG_LINE_INDEX == 0) {
                    isLongLine = true;
                } else {
                    isLongLine = false;
                }
                Line line = getLineByAngle(angle, isLongLine);
                scaleLineCache.add(line);
                if (isLongLine) {
                    // The tick at 2 * LONG_LINE_INDEX gets the centered label, which
                    // getTextByAngle places directly above the center instead of at its angle.
                    isMiddleValue = i == 2 * LONG_LINE_INDEX;
                    Text text = getTextByAngle(angle, isMiddleValue);
                    textCache.add(text);
                }
                angle += GAP_ANGLE;
                i++;
            }
        }

        public Line getLine(int index) {
            return scaleLineCache.get(index);
        }

        public List<Line> getLines() {
            return scaleLineCache;
        }

        public List<Text> getTexts() {
            return textCache;
        }

        private Line getLineByAngle(double angle, boolean isLongLine) {
            Line line = new Line();
            // Both ends use the same polar formula with only the distance changed: the start sits
            // at centerGap and the end at centerGap plus the tick length, so ticks point outward.
            line.startX = (float) (radius - centerGap * Math.sin(RADIAN_FACTOR * angle));
            line.startY = (float) (radius + centerGap * Math.cos(RADIAN_FACTOR * angle));

            if (isLongLine) {
                line.stopX = (float) (radius - (centerGap + longLineLength) * Math.sin(RADIAN_FACTOR * angle));
                line.stopY = (float) (radius + (centerGap + longLineLength) * Math.cos(RADIAN_FACTOR * angle));
            } else {
                line.stopX = (float) (radius - (centerGap + shortLineLength) * Math.sin(RADIAN_FACTOR * angle));
                line.stopY = (float) (radius + (centerGap + shortLineLength) * Math.cos(RADIAN_FACTOR * angle));
            }

            return line;
        }

        private Text getTextByAngle(double angle, boolean isMiddleValue) {
            Text text = new Text();

            // Left-side labels, below 180 degrees, are left-aligned and right-side ones
            // right-aligned, so the text grows toward the center rather than into the ticks.
            if (isMiddleValue) {
                text.align = Paint.Align.CENTER;
                text.x = radius;
                text.y = radius - textCenterGap;
            } else if (angle < MIDDLE_ANGLE) {
                text.align = Paint.Align.LEFT;
                text.x = (float) (radius - textCenterGap * Math.sin(RADIAN_FACTOR * angle));
                text.y = (float) (radius + textCenterGap * Math.cos(RADIAN_FACTOR * angle));
            } else {
                text.align = Paint.Align.RIGHT;
                text.x = (float) (radius - textCenterGap * Math.sin(RADIAN_FACTOR * angle));
                text.y = (float) (radius + textCenterGap * Math.cos(RADIAN_FACTOR * angle));
            }

            return text;
        }
    }

    static class Line {
        float startX;
        float startY;
        float stopX;
        float stopY;
    }

    static class Text {
        Paint.Align align;
        float x;
        float y;
    }

    /**
     * min and max are the first and last label values; onDraw spreads the labels in between by
     * integer steps.
     */
    public static class ValueRange {
        public int min;
        public int max;

        private ValueRange() {

        }

        public ValueRange(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }
}

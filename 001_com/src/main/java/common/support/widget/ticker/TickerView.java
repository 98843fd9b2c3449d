/*
 * Draws a single line of text itself and, when the text changes, animates each column from the old
 * character to the new one. setText stores previousText and text and starts a ValueAnimator whose
 * progress runs from 0 to 1 and drives onDraw. onDraw right-aligns both strings into columns,
 * blends each column's width between the two characters, and slides differing characters
 * vertically by progress times the line height inside a clip. When the animation ends,
 * previousText catches up with text and the view re-measures to the new width.
 */
package common.support.widget.ticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A one-line text view for changing numbers: when the text changes with animation, every
 * character that differs rolls from the old to the new one (like an odometer), the rest stays.
 * Old and new texts are aligned on their last character, so digits of the same place roll into
 * each other. getText() always returns the last text set, also while rolling.
 * <p>
 * Reads android:textSize, android:textStyle, android:textColor, android:gravity and android:text
 * from the layout.
 */
public class TickerView extends View {

    public enum ScrollingDirection {
        /**
         * Digits roll up when they grow and down when they shrink; other characters roll up.
         */
        ANY,
        /**
         * Characters move upwards: the new one comes in from below.
         */
        UP,
        /**
         * Characters move downwards: the new one comes in from above.
         */
        DOWN
    }

    /**
     * Length of one roll in milliseconds.
     */
    private static final long ANIMATION_DURATION_MS = 350;
    private static final float DEFAULT_TEXT_SIZE_SP = 14f;
    /**
     * android.R.attr ids in ascending order, as obtainStyledAttributes needs them.
     */
    private static final int[] ATTRS = {
            android.R.attr.textSize,
            android.R.attr.textStyle,
            android.R.attr.textColor,
            android.R.attr.gravity,
            android.R.attr.text
    };
    /**
     * Indices into ATTRS; they must follow its order.
     */
    private static final int ATTR_TEXT_SIZE = 0;
    private static final int ATTR_TEXT_STYLE = 1;
    private static final int ATTR_TEXT_COLOR = 2;
    private static final int ATTR_GRAVITY = 3;
    private static final int ATTR_TEXT = 4;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    private String text = "";
    private String previousText = "";
    /**
     * 0 at the start of a roll and 1 when finished or idle; onDraw treats 1 as drawing only the
     * new text.
     */
    private float progress = 1f;
    private int gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    private ScrollingDirection preferredScrollingDirection = ScrollingDirection.ANY;

    public TickerView(Context context) {
        this(context, null);
    }

    public TickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        int textColor = Color.BLACK;
        int textStyle = Typeface.NORMAL;
        CharSequence initialText = null;
        // Attributes missing from the layout keep the defaults set just above.
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            textSize = array.getDimension(ATTR_TEXT_SIZE, textSize);
            textStyle = array.getInt(ATTR_TEXT_STYLE, textStyle);
            textColor = array.getColor(ATTR_TEXT_COLOR, textColor);
            // Read as the raw flag value; onDraw later splits it with the vertical and horizontal
            // masks.
            gravity = array.getInt(ATTR_GRAVITY, gravity);
            initialText = array.getText(ATTR_TEXT);
        } finally {
            array.recycle();
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.defaultFromStyle(textStyle));

        animator.setDuration(ANIMATION_DURATION_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress = 1f;
                previousText = text;
                // The width was measured for the wider of both texts; now that they are the same,
                // it can shrink.
                requestLayout();
                invalidate();
            }
        });
        if (initialText != null) {
            // The text from the layout is shown without animation.
            setText(initialText.toString(), false);
        }
    }

    public void setPreferredScrollingDirection(ScrollingDirection direction) {
        preferredScrollingDirection = direction == null ? ScrollingDirection.ANY : direction;
    }

    /**
     * Sets the text with the roll animation (when the view is shown).
     */
    public void setText(String text) {
        setText(text, true);
    }

    public void setText(String newText, boolean animate) {
        String target = newText == null ? "" : newText;
        // The same text restarts no roll and requests no layout.
        if (TextUtils.equals(target, text)) {
            return;
        }
        if (animator.isRunning()) {
            // Roll on from what was about to be shown.
            animator.cancel();
        }
        // The roll starts from the last text set, not from the half-way frame; the cancel above
        // has already ended the previous roll.
        previousText = text;
        text = target;
        requestLayout();
        // Only a view that is shown and laid out rolls; otherwise both texts equal the new one,
        // and it is drawn at once.
        if (animate && isShown() && getWidth() > 0) {
            progress = 0f;
            animator.start();
        } else {
            progress = 1f;
            previousText = text;
            invalidate();
        }
    }

    /**
     * @return the last text set (not the one half-way through the roll)
     */
    public String getText() {
        return text;
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wide enough for either text, so no character is cut off while rolling from a shorter
        // text to a longer one or back.
        float textWidth = Math.max(textPaint.measureText(text), textPaint.measureText(previousText));
        int desiredWidth = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // One line of the font, from its top metric to its bottom metric.
        int desiredHeight = (int) Math.ceil(metrics.bottom - metrics.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        // As many columns as the longer text has characters; the shorter text is padded on the
        // left.
        int columns = Math.max(text.length(), previousText.length());
        float[] widths = new float[columns];
        float totalWidth = 0;
        for (int i = 0; i < columns; i++) {
            float oldWidth = charWidth(charAt(previousText, columns, i));
            float newWidth = charWidth(charAt(text, columns, i));
            // Each column's width blends linearly. A column gaining a '1' where there was none
            // grows from 0 to the digit's width as progress goes from 0 to 1.
            widths[i] = oldWidth + (newWidth - oldWidth) * progress;
            totalWidth += widths[i];
        }

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float lineHeight = metrics.bottom - metrics.top;
        // Centres the font box: metrics.top is negative, so subtracting it moves from the top of
        // the box down to the baseline.
        float baseline = top + (bottom - top - lineHeight) / 2f - metrics.top;
        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (verticalGravity == Gravity.TOP) {
            baseline = top - metrics.top;
        } else if (verticalGravity == Gravity.BOTTOM) {
            baseline = bottom - metrics.bottom;
        }
        float x = left;
        // Resolves START and END to LEFT or RIGHT by layout direction; any other horizontal value
        // keeps the text at the left.
        int horizontalGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
            x = left + (right - left - totalWidth) / 2f;
        } else if (horizontalGravity == Gravity.RIGHT) {
            x = right - totalWidth;
        }

        canvas.save();
        // Characters sliding in or out are cut off at the padding edges.
        canvas.clipRect(left, top, right, bottom);
        for (int i = 0; i < columns; i++) {
            char oldChar = charAt(previousText, columns, i);
            char newChar = charAt(text, columns, i);
            // Unchanged columns, and every column once the roll has finished, are drawn still on
            // the baseline.
            if (oldChar == newChar || progress >= 1f) {
                drawChar(canvas, newChar, x, baseline);
            } else {
                // Distance rolled so far: half the line height at progress 0.5.
                float offset = lineHeight * progress;
                if (isUpwards(oldChar, newChar)) {
                    // Upwards, the old character rises out by offset while the new one rises from
                    // one line below until it sits on the baseline at progress 1.
                    drawChar(canvas, oldChar, x, baseline - offset);
                    drawChar(canvas, newChar, x, baseline + lineHeight - offset);
                } else {
                    // Downwards mirrors this: the old character sinks and the new one comes down
                    // from one line above.
                    drawChar(canvas, oldChar, x, baseline + offset);
                    drawChar(canvas, newChar, x, baseline - lineHeight + offset);
                }
            }
            x += widths[i];
        }
        canvas.restore();
    }

    private boolean isUpwards(char oldChar, char newChar) {
        switch (preferredScrollingDirection) {
            case UP:
                return true;
            case DOWN:
                return false;
            default:
                // Two digits compare by their codes, so 3 to 7 rolls up and 9 to 0 rolls down, as
                // in the tens column of 99 to 100.
                if (Character.isDigit(oldChar) && Character.isDigit(newChar)) {
                    return newChar > oldChar;
                }
                // A column where one side is empty (char 0) or not a digit rolls up, like the new
                // leading '1' of 100.
                return true;
        }
    }

    /**
     * Character of s in column i of a right-aligned grid of the given width; 0 where s is shorter.
     */
    private static char charAt(String s, int columns, int i) {
        // Shifted by how much shorter s is: for "99" in 3 columns, column 0 gives index -1 and so
        // 0, and column 2 gives index 1.
        int index = i - (columns - s.length());
        return index >= 0 ? s.charAt(index) : 0;
    }

    private float charWidth(char c) {
        // An empty column takes no width.
        return c == 0 ? 0 : textPaint.measureText(String.valueOf(c));
    }

    private void drawChar(Canvas canvas, char c, float x, float baseline) {
        // Nothing is drawn for an empty column.
        if (c != 0) {
            canvas.drawText(String.valueOf(c), x, baseline, textPaint);
        }
    }
}

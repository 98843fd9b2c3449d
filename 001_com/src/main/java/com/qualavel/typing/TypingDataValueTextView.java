/*
 * Text view that renders an integer followed by a unit suffix at 0.4 of the text size, with the
 * number optionally bold. setInputData animates the shown number from 0 to a target over 800 ms on
 * an accelerate-decelerate curve, and ObjectAnimator drives it by calling setInputDataValue on
 * each frame.
 */
package com.qualavel.typing;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

public class TypingDataValueTextView extends AppCompatTextView {
    private static final int ANIM_DURATION_MS = 800;

    private int value;
    private String unit;
    private boolean isBold;

    private StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

    public TypingDataValueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only affects text built by later setInputDataValue calls, so it must be called before the
     * value is set.
     */
    public void setValueBold(boolean bold) {
        isBold = bold;
    }

    public void setInputData(int startNum, String unit) {
        this.unit = unit;
        playNumberAnimation(0, startNum);
    }

    /**
     * Keeps the unit from an earlier setInputData call.
     */
    public void setInputData(int startNum) {
        playNumberAnimation(0, startNum);
    }

    /**
     * Rebuilds the whole text on each call. This setter must keep its name and int parameter for
     * the animator to find it.
     */
    public void setInputDataValue(int value) {
        this.value = value;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!isBold) {
            builder.append(String.valueOf(value));
        } else {
            builder.append(String.valueOf(value), boldSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(unit, new RelativeSizeSpan(0.4f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    public double getInputDataValue() {
        return this.value;
    }

    // 通过属性名 "inputDataValue" 反射调用 setInputDataValue
    private void playNumberAnimation(int start, int end) {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "inputDataValue", start, end);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(ANIM_DURATION_MS);
        animator.start();
    }
}

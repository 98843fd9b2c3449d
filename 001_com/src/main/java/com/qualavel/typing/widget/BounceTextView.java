package com.qualavel.typing.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A text button that keeps pulsing (a gentle scale up and back) between startBounce and
 * stopBounce, to draw the eye to it.
 */
public class BounceTextView extends AppCompatTextView {
    private static final float BOUNCE_SCALE = 1.08f;
    private static final long BOUNCE_DURATION_MS = 600;

    private ObjectAnimator bounceAnimator;
    private boolean bouncing;

    public BounceTextView(Context context) {
        super(context);
    }

    public BounceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startBounce() {
        bouncing = true;
        runBounce();
    }

    private void runBounce() {
        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            return;
        }
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(SCALE_X, 1f, BOUNCE_SCALE, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(SCALE_Y, 1f, BOUNCE_SCALE, 1f);
        bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY);
        bounceAnimator.setDuration(BOUNCE_DURATION_MS);
        bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimator.start();
    }

    public void stopBounce() {
        bouncing = false;
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bouncing) {
            runBounce();
        }
    }

    /**
     * The animator is dropped while the view is off the window, so it does not keep the view
     * alive; a bounce that was on restarts when the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}

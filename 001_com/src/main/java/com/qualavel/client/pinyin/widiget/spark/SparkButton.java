/*
 * Holds two flags, isChecked for lit or gray and displayStatus for which picture, and redraws
 * through refreshImage whenever either changes. Gray is a zero-saturation color filter over the
 * same picture. setChecked tells the listener only on a real change. The lit-up animations set
 * isChecked first and report their start and end through startWithEvents, so the listener sees the
 * checked state at both points. The claim animation only flips the public isRunningGoldAnimator
 * flag and reports nothing, and the breathing animation is a single replaceable looping animator.
 */
package com.qualavel.client.pinyin.widiget.spark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brinotia.inputmethod.R;

/**
 * The coin button of the gold-coin strip. It shows what a full strip gives (displayStatus 0 coins,
 * 1 a gold box, 2 a red packet): gray while the strip fills, lit (checked) when the reward can be
 * claimed. Animations: the lit-up turn when the strip is full, the claim (coins fly off) and a
 * slow breathing while the keyboard is shown.
 */
public class SparkButton extends ImageView {

    public static final int STATUS_COIN = 0;
    public static final int STATUS_GOLD_BOX = 1;
    public static final int STATUS_RED_PACKET = 2;

    private static final long ANIMATION_DURATION = 500L;

    /**
     * True while the claim animation runs; the strip ignores taps and typing progress then.
     */
    public boolean isRunningGoldAnimator;

    private boolean isChecked;
    private int displayStatus = STATUS_COIN;
    private SparkEventListener listener;
    /**
     * The running breathing animator, or null; kept so it can be cancelled before a new one
     * starts.
     */
    private Animator getCoinAnimator;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // Called here so a new button already shows the gray coin: isChecked starts false and
        // displayStatus starts at STATUS_COIN.
        refreshImage();
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        // Returning early on an unchanged value keeps onEvent from firing for calls that change
        // nothing, including a repeated setChecked(true) from the animation methods.
        if (isChecked == checked) {
            return;
        }
        isChecked = checked;
        refreshImage();
        if (listener != null) {
            listener.onEvent(this, checked);
        }
    }

    /**
     * Lit (claimable) or gray.
     */
    public void setGoldStatus(boolean checked) {
        setChecked(checked);
    }

    public int getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(int displayStatus) {
        this.displayStatus = displayStatus;
        // Keeps the current lit or gray state and only swaps the picture.
        refreshImage();
    }

    public boolean isGoldBox() {
        return displayStatus == STATUS_GOLD_BOX;
    }

    /**
     * The reward is ready: lights the button and plays the pop-up animation.
     */
    public void playAnimation() {
        // Checked before the animation starts, so onEventAnimationStart and onEventAnimationEnd
        // both report true.
        setChecked(true);
        // Grows from 60 % to 120 % of its size and settles at 100 %, all within ANIMATION_DURATION
        // ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.6f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.6f, 1.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(ANIMATION_DURATION);
        startWithEvents(set);
    }

    /**
     * The strip is full of coins: the gray coin turns round into a lit, claimable one.
     */
    public void playGrayGoldRotationScale() {
        setChecked(true);
        // One full turn about the vertical axis, combined with a short swell to 120 %.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotationY", 0f, 360f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotation, scaleX, scaleY);
        set.setDuration(ANIMATION_DURATION);
        startWithEvents(set);
    }

    /**
     * The reward was claimed by a tap: the coin jumps off and the button goes back to gray.
     *
     * @param clicked whether a tap (not the code) claimed it
     */
    public void triggerGoldByClicked(boolean clicked) {
        isRunningGoldAnimator = true;
        // The rise is computed from the current height: a button 80 px high goes up 40 px and
        // drops back.
        ObjectAnimator up = ObjectAnimator.ofFloat(this, "translationY", 0f, -getHeight() / 2f, 0f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(up, fade);
        set.setDuration(ANIMATION_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isRunningGoldAnimator = false;
                // Translation and alpha are put back explicitly on a normal end, so the next claim
                // starts from rest.
                setTranslationY(0f);
                setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel only the flag is cleared, so the strip takes taps and progress again.
                isRunningGoldAnimator = false;
            }
        });
        set.start();
    }

    /**
     * Slow breathing of the button while the keyboard is shown, from delay ms on.
     */
    public void startPlayCoinGetAnimator(int delay) {
        // Cancelling first keeps at most one breathing animator running.
        cancelGetCoinAnimator();
        // Only the horizontal scale breathes, between 100 % and 108 %, at 1.5 s per cycle and with
        // no end.
        ObjectAnimator breathe = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.08f, 1f);
        breathe.setRepeatCount(ValueAnimator.INFINITE);
        breathe.setDuration(1500L);
        breathe.setStartDelay(delay);
        getCoinAnimator = breathe;
        breathe.start();
    }

    public void cancelGetCoinAnimator() {
        if (getCoinAnimator != null) {
            getCoinAnimator.cancel();
            getCoinAnimator = null;
        }
        // A cancelled animator leaves the scale its last frame set, so the width is put back to
        // normal here.
        setScaleX(1f);
    }

    private void startWithEvents(Animator animator) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    // isChecked is read when the event fires, not when the animation was set up.
                    listener.onEventAnimationStart(SparkButton.this, isChecked);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEventAnimationEnd(SparkButton.this, isChecked);
                }
            }
        });
        animator.start();
    }

    private void refreshImage() {
        int res;
        switch (displayStatus) {
            case STATUS_GOLD_BOX:
                res = R.mipmap.typing_ic_bubble_box;
                break;
            case STATUS_RED_PACKET:
                res = R.mipmap.ic_typing_guide_packet;
                break;
            // Any unknown displayStatus shows the coin picture.
            default:
                res = R.mipmap.typing_ic_bubble_coin;
                break;
        }
        setImageResource(res);
        if (isChecked) {
            clearColorFilter();
        } else {
            // Saturation 0 turns the picture into shades of gray.
            ColorMatrix gray = new ColorMatrix();
            gray.setSaturation(0f);
            setColorFilter(new ColorMatrixColorFilter(gray));
        }
    }
}

/*
 * Keeps at most one wave animator. start cancels the previous set, then loops the view's
 * waveShiftRatio from 0 to 1 every second through its setter, which redraws the view. doAnim runs
 * a one-off rotation shake on any view and is not tracked, so cancel does not stop it.
 */
package com.qualavel.client.pinyin.widiget.wave;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Runs the wave of a WaveProgress (start/cancel) and the shake of a ready icon (doAnim).
 */
public class WaveHelper {

    private final WaveProgress waveView;
    private AnimatorSet animatorSet;

    public WaveHelper(WaveProgress waveView) {
        this.waveView = waveView;
    }

    public void start() {
        cancel();
        if (waveView == null) {
            return;
        }
        // Linear and endless; a shift of 1 draws the same wave as 0, so each restart of the loop
        // is seamless.
        ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000L);
        shift.setInterpolator(new LinearInterpolator());
        animatorSet = new AnimatorSet();
        animatorSet.play(shift);
        animatorSet.start();
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Shakes view (the ready red packet) a few times.
     */
    public void doAnim(View view) {
        if (view == null) {
            return;
        }
        // Swings 12 degrees each way twice and comes back upright within 0.8 s.
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, "rotation", 0f, -12f, 12f, -12f, 12f, 0f);
        shake.setDuration(800L);
        shake.start();
    }
}

/*
 * Three independent view animations: a shake built from a RotateAnimation whose end listener posts
 * it again, an endless back-and-forth move built from two property animators played together, and
 * starting a frame AnimationDrawable. The shake and the finger move never stop on their own; the
 * caller ends them by clearing the view's animation or cancelling the returned AnimatorSet.
 */
package common.support.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;

/**
 * View animations.
 */
public class AnimationUtils {

    /**
     * Shakes the view around its centre: a rotation of up to 8 degrees swinging four times within 800 ms,
     * replayed after a one-second pause until the view's animation is cleared.
     */
    public static void startShakeByViewAnim(final View view) {
        if (view == null) {
            return;
        }
        // The pivot is half the view's own width and height, so it rotates around its centre.
        final RotateAnimation rotate = new RotateAnimation(0f, 8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        // CycleInterpolator(4) maps time to four sine periods between -1 and 1, so the angle
        // swings between +8 and -8 degrees and finishes back at 0.
        rotate.setInterpolator(new CycleInterpolator(4));
        // Kept on the view after it ends (at 0 degrees), so the replay below can tell whether it
        // has been cleared meanwhile.
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted on the view, so the replay runs on the UI thread 1000 ms after the burst
                // ends; that is the pause between bursts.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Replays only while this animation is still the view's (not cleared or
                        // replaced) and the view is on screen.
                        if (view.getAnimation() == rotate && view.isAttachedToWindow()) {
                            // Restarting the same instance keeps its listener, so the loop goes on
                            // until the check above fails.
                            view.startAnimation(rotate);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(rotate);
    }

    /**
     * Moves a guide finger by (dx, dy) pixels and back, over and over, until the returned set is
     * cancelled. Each back-and-forth takes 1.6 s.
     */
    public static AnimatorSet playGuideFingerAnimation(View finger, int dx, int dy) {
        // Starting at 0 means each run begins at the view's layout position, not at any
        // translation it already had.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(finger, "translationX", 0f, dx);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(finger, "translationY", 0f, dy);
        for (ObjectAnimator animator : new ObjectAnimator[]{moveX, moveY}) {
            animator.setDuration(800);
            // With REVERSE, one 800 ms run goes out and the next comes back, giving the 1.6 s
            // cycle; INFINITE means the set never ends by itself.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY);
        set.start();
        return set;
    }

    /**
     * Starts the frame animation an image view shows (its drawable or background); oneShot plays
     * it once instead of looping.
     */
    public static void playAnimation(android.widget.ImageView view, boolean oneShot) {
        if (view == null) {
            return;
        }
        // The src drawable is preferred and the background is the fallback; nothing happens when
        // neither is an AnimationDrawable.
        android.graphics.drawable.Drawable drawable = view.getDrawable() != null ? view.getDrawable() : view.getBackground();
        if (drawable instanceof android.graphics.drawable.AnimationDrawable) {
            android.graphics.drawable.AnimationDrawable animation = (android.graphics.drawable.AnimationDrawable) drawable;
            animation.setOneShot(oneShot);
            animation.start();
        }
    }
}

/*
 * Loops a walking animation on a view: it moves right, flips to face left, walks left past its
 * start, flips back and returns to its origin. playHumanAnimation builds and starts the sequence
 * once and sets a shared flag. The end listener restarts the same set while that flag is true, and
 * stopHumanAnimation clears the flag and cancels the run.
 */
package com.qualavel.entertainment.game.view.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class HangGameHelper {
    private Context mContext;
    private AnimatorSet animatorSet;
    private boolean isPlayging = false;

    public HangGameHelper(Context mContext) {
        this.mContext = mContext;
    }

    public void playHumanAnimation(View view) {
        // A second call while the loop is active is ignored, so only one set drives the view at a
        // time.
        if (isPlayging) {
            return;
        }
        try {
            // Rotation is reset first so the view faces right even if an earlier run was cancelled
            // mid-turn.
            view.setRotationY(0);
            isPlayging = true;
            //面朝右移动400
            ObjectAnimator translationXToRight = ObjectAnimator.ofFloat(view, "translationX", 0f, 400f).setDuration(8000);
            //转身
            ObjectAnimator turnToLeft = ObjectAnimator.ofFloat(view, "rotationY", 0f, 180f).setDuration(5);
            //面朝左移动到-400
            ObjectAnimator translationXTOLeft = ObjectAnimator.ofFloat(view, "translationX", 300f, -400f).setDuration(16000);
            //转身
            ObjectAnimator turnToRight = ObjectAnimator.ofFloat(view, "rotationY", 180f, 0f).setDuration(5);
            //向右回到原来的位置
            ObjectAnimator translationToOriganX = ObjectAnimator.ofFloat(view, "translationX", -300f, 0f).setDuration(8000);
            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(translationXToRight, turnToLeft, translationXTOLeft, turnToRight, translationToOriganX);
            // Linear timing keeps the walking speed even across each leg instead of easing at the
            // ends.
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new HumanAnimationListener());
            animatorSet.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //停止动画循环
    public void stopHumanAnimation() {
        // The flag is cleared before cancelling because cancel also fires onAnimationEnd, which
        // would otherwise restart the loop.
        isPlayging = false;
        if (null != animatorSet && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }


    /**
     * 小人连续播放动画回调
     */
    public class HumanAnimationListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            try {
                //连续动画
                if (isPlayging) {
                    animation.start();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}

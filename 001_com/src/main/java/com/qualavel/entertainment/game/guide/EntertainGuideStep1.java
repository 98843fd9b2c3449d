/*
 * Positions the first guide step under an anchor, plays a finger animation, and finishes when the
 * overlay is tapped: it hides, notifies its listener, stops the animation and records a click.
 * showWithAnchor only positions and animates, so the caller must also call show, which makes the
 * step visible and records a show count.
 */
package com.qualavel.entertainment.game.guide;

import android.animation.AnimatorSet;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qualavel.entertainment.R;

import common.support.utils.AnimationUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

public class EntertainGuideStep1 extends EntertainGuideStep {
    private ImageView ivTypingCount;
    private ImageView ivguideOneFinger;
    private AnimatorSet animatorSet;

    public EntertainGuideStep1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.enterain_div_guide_step1, this);
        ivTypingCount = findViewById(R.id.ivTypingCount);
        ivguideOneFinger = findViewById(R.id.ivguideOneFinger);

        // The whole overlay is the tap target, so any touch ends this step.
        setOnClickListener(view -> guideFinish());
    }

    public void showWithAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The cast requires ivTypingCount's parent in the inflated layout to be a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivTypingCount.getLayoutParams();
        // Example: an anchor top of 400 in window coordinates, with dip2px(16) returning 48, gives
        // a margin of 448.
        layoutParams.topMargin = location[1] + DisplayUtil.dip2px(16);
        ivTypingCount.setLayoutParams(layoutParams);
        playHandAnimation();
    }

    /**
     * 手指动画
     */
    private void playHandAnimation() {
        animatorSet = AnimationUtils.playGuideFingerAnimation(ivguideOneFinger, -DisplayUtil.dip2px(25), -DisplayUtil.dip2px(30));
    }

    /**
     * 停止手指动画
     */
    private void stopHandAnimation() {
        ivguideOneFinger.clearAnimation();
        // Listeners are removed before cancel so cancelling does not run their end callbacks, and
        // the field is cleared so a second stop does nothing.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = null;
        }
    }



    public void show() {
        super.show();
        CountUtil.doShow(37, 997);
    }

    @Override
    protected void guideFinish() {
        super.guideFinish();
        stopHandAnimation();
        CountUtil.doClick(37, 998);
    }
}

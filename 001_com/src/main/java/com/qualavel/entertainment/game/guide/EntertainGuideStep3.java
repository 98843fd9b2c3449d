/*
 * Third guide step. It places an image relative to the bottom of an anchor, shows itself and plays
 * a finger animation. A tap anywhere hides it, notifies its listener, stops the animation and
 * records a click. Every show records a show count.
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

public class EntertainGuideStep3 extends EntertainGuideStep{
    private ImageView ivGuideThree;
    private ImageView ivGuideThreeFinger;
    private AnimatorSet animatorSet;
    public EntertainGuideStep3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.enterain_div_guide_step3, this);
        ivGuideThree = findViewById(R.id.ivGuideThree);
        ivGuideThreeFinger = findViewById(R.id.ivGuideThreeFinger);

        setOnClickListener(v -> {
            guideFinish();
        });
    }

    public void showWithAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivGuideThree.getLayoutParams();
        // The image top sits dip2px(60) above the anchor's bottom edge. Example: anchor top 300,
        // height 200 and dip2px(60) returning 180 give a margin of 320. getHeight reads 0 if the
        // anchor has not been laid out yet.
        layoutParams.topMargin = location[1] + anchor.getHeight() - DisplayUtil.dip2px(60);
        ivGuideThree.setLayoutParams(layoutParams);
        show();
        playHandAnimation();
    }

    /**
     * 手指动画
     */
    private void playHandAnimation() {
        // The returned animator set is kept so stopHandAnimation can cancel it.
        animatorSet = AnimationUtils.playGuideFingerAnimation(ivGuideThreeFinger, DisplayUtil.dip2px(25),
                -DisplayUtil.dip2px(20));
    }

    /**
     * 停止手指动画
     */
    private void stopHandAnimation() {
        try {
            ivGuideThreeFinger.clearAnimation();
            if (animatorSet != null) {
                animatorSet.removeAllListeners();
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                animatorSet = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        super.show();
        CountUtil.doShow(37, 1001);
    }

    @Override
    protected void guideFinish() {
        // super runs first, so the listener, which may start the next action, is called before the
        // animation stops and the click is counted.
        super.guideFinish();
        stopHandAnimation();
        CountUtil.doClick(37, 1002);
    }
}

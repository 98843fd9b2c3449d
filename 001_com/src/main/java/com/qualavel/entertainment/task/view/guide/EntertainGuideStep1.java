/*
 * The first guide step inflates its layout, places the typing-count image relative to a collect
 * anchor, bounces a finger image and finishes on any tap. showWithAnchor here only positions and
 * does not change visibility, so the holder calls show separately afterwards.
 */
package com.qualavel.entertainment.task.view.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.qualavel.entertainment.R;

import common.support.utils.DisplayUtil;

public class EntertainGuideStep1 extends EntertainGuideStep {
    private ImageView ivTypingCount;
    private ImageView ivguideOneFinger;
    private static final int HAND_ANIMATION_DURATION = 500;
    private static final float DISTANCE_ANIMATION = 0.1f;
    public EntertainGuideStep1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.enterain_div_guide_step1,this);
        ivTypingCount = findViewById(R.id.ivTypingCount);
        ivguideOneFinger = findViewById(R.id.ivguideOneFinger);
        // A tap anywhere on the overlay ends the step.
        setOnClickListener(view -> guideFinish());
        // The animation starts at construction, whether or not the step is visible yet.
        playHandAnimation();
    }

    public void showWithAnchor(View collectAnchor){
        int[] collectPosLocation = new int[2];
        collectAnchor.getLocationInWindow(collectPosLocation);
        ConstraintLayout.LayoutParams layoutParams =  (ConstraintLayout.LayoutParams)ivTypingCount.getLayoutParams();
        // Top margin is the anchor's window Y, plus a quarter of the height difference (integer
        // division), minus 80dp in pixels. Example: anchor Y 1000, anchor height 200, image height
        // 120 gives (200-120)/4 = 20, so 1020 minus the converted 80dp. Heights read as 0 before
        // layout.
        layoutParams.topMargin = (collectPosLocation[1] + (collectAnchor.getHeight() - ivTypingCount.getHeight())/4) - DisplayUtil.dip2px(80);
        ivTypingCount.setLayoutParams(layoutParams);
    }

    private void  playHandAnimation(){
        // Shifts the finger by 10% of its own width and height, diagonally, over 500 ms. It then
        // reverses and repeats forever, so one full back-and-forth takes 1000 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,DISTANCE_ANIMATION,
                Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,DISTANCE_ANIMATION);
        translateAnimation.setDuration(HAND_ANIMATION_DURATION);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        ivguideOneFinger.startAnimation(translateAnimation);
    }

    private void stopHandAnimation(){
        ivguideOneFinger.clearAnimation();
    }
    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void guideFinish() {
        super.guideFinish();
        stopHandAnimation();
    }
}

/*
 * The second guide step shows the typing count to exchange and the gold balance. They sit in a
 * block placed above the exchange view, with a bouncing finger, and any tap finishes the step. The
 * texts come either from the caller or from HangGameManager's cached game info. Unlike step 1,
 * positioning and showing happen in one call.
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
import android.widget.TextView;

import com.qualavel.entertainment.R;
import com.qualavel.entertainment.game.model.HangGameInfo;
import com.qualavel.entertainment.game.presenter.HangGameManager;

import common.support.utils.DisplayUtil;

public class EntertainGuideStep2 extends EntertainGuideStep {
    private TextView tvExChangeCount, tvGoldCount, btnChange;
    private ImageView ivGuideTwoFinger;
    private View constraiGuideStep2;
    private static final int HAND_ANIMATION_DURATION = 500;
    private static final float DISTANCE_ANIMATION = 0.1f;
    public EntertainGuideStep2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.enterain_div_guide_step2,this);
        constraiGuideStep2 =findViewById(R.id.constraiGuideStep2);
        ivGuideTwoFinger =findViewById(R.id.ivGuideTwoFinger);
        tvExChangeCount  =  findViewById( R.id.txt_typing_count);
        tvGoldCount   =  findViewById( R.id.txt_gold_num);
        btnChange =  findViewById( R.id.btn_exchange);

        // A tap anywhere on the overlay ends the step and, through the holder, starts the
        // exchange.
        setOnClickListener(view -> guideFinish());
        playHandAnimation();
    }

    /**
     * "0" is treated as "no value": the count and balance both come from the cached game info. Any
     * other string is shown as the count, with the cached balance. If the cached info is null, "0"
     * leaves both texts untouched, and other values set only the count. collectTyping passes "0"
     * on failure or on an empty response, so the cached count shows then.
     */
    public void setExChangeCoin(String exChangeCoin){
        HangGameInfo hangGameInfo = HangGameManager.getInstance().getGameInfo();
        if ("0".equals(exChangeCoin)){
            if (hangGameInfo != null){
                tvExChangeCount.setText(hangGameInfo.getCnt());
                tvGoldCount.setText(hangGameInfo.getBalance());
            }
        }else {
            tvExChangeCount.setText(exChangeCoin);
            if (hangGameInfo != null) {
                tvGoldCount.setText(hangGameInfo.getBalance());
            }
        }
    }

    /**
     * The block's top margin is the anchor's window Y minus 80dp in pixels. With the anchor at Y
     * 900, the block starts 80dp above that point. The step is made visible in the same call.
     */
    public void showWithAnchor(View exChangeView) {
        int[] exChangePosLocation = new int[2];
        exChangeView.getLocationInWindow(exChangePosLocation);
        ConstraintLayout.LayoutParams layoutParams =  (ConstraintLayout.LayoutParams)constraiGuideStep2.getLayoutParams();
        layoutParams.topMargin = (exChangePosLocation[1]) - DisplayUtil.dip2px(80);
        constraiGuideStep2.setLayoutParams(layoutParams);
        show();
    }

    /**
     * This is the same reversing diagonal bounce as step 1: 10% of the finger's own size, 500 ms
     * each way, repeated forever.
     */
    private void  playHandAnimation(){
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,DISTANCE_ANIMATION,
                Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,DISTANCE_ANIMATION);
        translateAnimation.setDuration(HAND_ANIMATION_DURATION);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        ivGuideTwoFinger.startAnimation(translateAnimation);
    }

    private void stopHandAnimation(){
        ivGuideTwoFinger.clearAnimation();
    }
    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void guideFinish() {
        // The listener fires first, starting the exchange request, and then the bounce is stopped.
        super.guideFinish();
        stopHandAnimation();
    }
}

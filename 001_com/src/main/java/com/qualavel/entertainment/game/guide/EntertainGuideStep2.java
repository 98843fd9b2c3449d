/*
 * Second guide step. It moves its content block to an anchor's vertical position, shows itself,
 * plays a finger animation, and displays an exchange count and a gold balance in two ticker views.
 * A tap on the overlay hides it, notifies the listener, stops the animation and records a click.
 * show records a show count each time it runs, and here showWithAnchor calls show itself.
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
import android.widget.TextView;

import com.qualavel.entertainment.R;
import com.qualavel.entertainment.game.model.HangGameInfo;
import com.qualavel.entertainment.game.presenter.HangGameManager;

import common.support.utils.AnimationUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.ticker.TickerView;

public class EntertainGuideStep2 extends EntertainGuideStep {
    private View constraiGuideStep2;
    private ImageView ivGuideTwoFinger;
    private TickerView tvExChangeCount;
    private TickerView tvGoldCount;
    private TextView btnChange;
    private AnimatorSet animatorSet;


    public EntertainGuideStep2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.enterain_div_guide_step2, this);
        constraiGuideStep2 = findViewById(R.id.constraiGuideStep2);
        ivGuideTwoFinger = findViewById(R.id.ivGuideTwoFinger);
        tvExChangeCount = findViewById(R.id.txt_typing_count);
        tvGoldCount = findViewById(R.id.txt_gold_num);
        btnChange = findViewById(R.id.btn_exchange);


        // Both tickers scroll upward when their text changes.
        tvExChangeCount.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP);
        tvGoldCount.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP);

        setOnClickListener(view -> {
            guideFinish();
        });
    }

    /**
     * The string "0" means no specific amount: both tickers then take the count and the balance
     * from the shared game info, and nothing changes if that info is null. Any other value is
     * shown as the count, and the balance is still taken from game info when it is present.
     * Example: setExChangeCoin("120") shows 120 as the count.
     */
    public void setExChangeCoin(String coin) {
        HangGameInfo gameInfo = HangGameManager.getInstance().getGameInfo();
        if ("0".equals(coin)) {
            if (gameInfo != null) {
                tvExChangeCount.setText(gameInfo.getCnt(), true);
                tvGoldCount.setText(gameInfo.getBalance(), true);
            }
            return;
        }
        tvExChangeCount.setText(coin, true);
        if (gameInfo != null) {
            tvGoldCount.setText(gameInfo.getBalance(), true);
        }
    }

    public void showWithAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraiGuideStep2.getLayoutParams();
        // The content block's top is set to the anchor's window y with no offset, so its top lines
        // up with the anchor when the overlay starts at the window top.
        layoutParams.topMargin = location[1];
        constraiGuideStep2.setLayoutParams(layoutParams);
        show();
        playHandAnimation();
    }

    /**
     * 手指动画
     */
    private void playHandAnimation() {
        animatorSet = AnimationUtils.playGuideFingerAnimation(ivGuideTwoFinger, DisplayUtil.dip2px(25), -DisplayUtil.dip2px(30));
    }


    /**
     * 停止手指动画
     */
    private void stopHandAnimation() {
        // Any exception while stopping is swallowed so the finish path still records its click.
        try {
            ivGuideTwoFinger.clearAnimation();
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
        CountUtil.doShow(37, 999);
    }

    @Override
    protected void guideFinish() {
        super.guideFinish();
        stopHandAnimation();
        CountUtil.doClick(37,1000);
    }
}

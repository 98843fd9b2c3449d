/*
 * A full-screen overlay that pops up the coin icon of an input progress bubble at an anchor's
 * position and animates a pointing hand beside it. Tapping the coin or anywhere on the overlay
 * finishes it: the hand animation is cleared, the view hides and removes itself from its parent,
 * and the listener is notified. Layout work waits for a one-shot pre-draw listener so the anchor
 * position is read after layout. createAndAttach adds a full-size instance to a FrameLayout
 * parent.
 */
package com.qualavel.typing.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualavel.typing.R;
import com.qualavel.typing.icon.BubbleIconView;
import com.qualavel.typing.icon.InputProgressBubble;

public class TypingKeyboardGuideView extends FrameLayout implements View.OnClickListener {


    /**
     * The hand slides right by 20% of its own width and back.
     */
    private static final float DISTANCE_ANIMATION = 0.2f;
    private ImageView ivHandCoinLeft, ivHandCoinRight;
    private BubbleIconView ivCoin;
    private static final int HAND_ANIMATION_DURATION = 500;
    private TypingGuideStep.GuideFinishListener mListener;

    public TypingKeyboardGuideView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TypingKeyboardGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TypingKeyboardGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.typing_div_keyboard_guide, this);
        ivCoin = findViewById(R.id.iv_coin);
        ivHandCoinRight = findViewById(R.id.iv_hand_coin_right);
        ivHandCoinLeft = findViewById(R.id.iv_hand_coin_left);
        setOnClickListener(this);
    }

    private void playHandAnimation(View target) {
        Animation translateAnimation;
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, DISTANCE_ANIMATION,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        translateAnimation.setDuration(HAND_ANIMATION_DURATION);
        // Reverse mode with infinite repeat moves the hand back and forth every 500ms until
        // stopHandAnimation clears it.
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        target.startAnimation(translateAnimation);
    }

    private void stopHandAnimation() {
        // Only the hand that show made visible carries an animation, so the hidden one is skipped.
        if (ivHandCoinLeft.getVisibility() == VISIBLE) {
            ivHandCoinLeft.clearAnimation();
        }
        if (ivHandCoinRight.getVisibility() == VISIBLE) {
            ivHandCoinRight.clearAnimation();
        }
    }

    public static TypingKeyboardGuideView createAndAttach(Context context, FrameLayout parent) {
        TypingKeyboardGuideView typingGuideView = new TypingKeyboardGuideView(context, null);
        parent.addView(typingGuideView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return typingGuideView;
    }

    public void show(View coinAnchor, InputProgressBubble inputProgressBubble) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                // Bubbles with index 3 or more use the left hand and lower indexes use the right;
                // for example, index 1 animates the right hand.
                if (inputProgressBubble.index >= 3) {
                    ivHandCoinLeft.setVisibility(VISIBLE);
                    ivHandCoinRight.setVisibility(GONE);
                    playHandAnimation(ivHandCoinLeft);
                } else {
                    ivHandCoinRight.setVisibility(VISIBLE);
                    ivHandCoinLeft.setVisibility(GONE);
                    playHandAnimation(ivHandCoinRight);
                }
                // The click callback given here finishes the guide, just like a tap on the
                // overlay.
                ivCoin.popUp(inputProgressBubble.getIconRes(), "", view -> {
                    guideFinish();
                }, false);
                int[] location = new int[2];
                coinAnchor.getLocationInWindow(location);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivCoin.getLayoutParams();
                // The coin's margins equal the anchor's window coordinates; for example, an anchor
                // at (120, 640) gives left 120 and top 640.
                layoutParams.leftMargin = location[0];
                layoutParams.topMargin = location[1];
                ivCoin.setLayoutParams(layoutParams);
                return true;
            }
        });
        // The view becomes visible right away, while the hand and coin are set up just before the
        // next draw.
        setVisibility(VISIBLE);
    }

    public void setGuideFinishListener(TypingGuideStep.GuideFinishListener mListener) {
        this.mListener = mListener;
    }


    protected void guideFinish() {
        stopHandAnimation();
        dismiss();
        if (mListener != null) {
            mListener.onGuideFinish();
        }
    }

    public void dismiss() {
        setVisibility(GONE);
        // The view detaches itself, so a later guide has to be added again through
        // createAndAttach.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        guideFinish();
    }
}

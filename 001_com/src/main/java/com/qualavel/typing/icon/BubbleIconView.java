/*
 * Shows one bubble slot as an image, and can draw a bold centered text label over its drawable.
 * popUp sets the image, text and click listener. It then either plays a scale-in animation that
 * starts the roaming float when it ends, or pauses roaming. disappear clears the drawable and
 * listener and hides the view; a null drawable is exactly what isEmpty reports. The roaming
 * animator is built once in the constructor, and only when animatable is true.
 */
package com.qualavel.typing.icon;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.qualavel.typing.R;
import com.qualavel.typing.utils.DensityUtil;

import common.support.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleIconView extends AppCompatImageView {

    private AnimatorSet mRoamAnimator;

    /**
     * Exclusive upper bound in ms for the random roam start delay, which staggers neighbouring
     * icons so they do not bob in step.
     */
    private static final int ROAM_ANIM_START_DELAY_MAX = 600;

    private static final int POP_UP_ANIM_DURATION = 700;
    /**
     * A zero X scope makes the horizontal animator run 0 → 0 → 0, so roaming moves only
     * vertically.
     */
    private static final float ROAM_X_SCOPE_PX = 0;
    /**
     * Vertical travel in px: translationY goes −12 → +12 → −12 per 2000 ms cycle.
     */
    private static final float ROAM_Y_SCOPE_PX = 12;

    private String mText;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private static final int TEXT_COLOR = 0xFFE67F04;
    private static final int TEXT_SIZE_SP = 18;
    private Paint.FontMetrics mFontMetrics;
    private float textBaseLineCompensate;

    /**
     * Read from the iconAnimatable attribute. When false, no roam animator is built and startRoam
     * and stopRoam do nothing. Setting it to true later through setAnimatable does not build the
     * animator, so roaming stays off.
     */
    private boolean animatable = true;

    public BubbleIconView(Context context) {
        this(context, null);
    }

    public BubbleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // 读取配置
            TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.BubbleIconView);
            animatable = a.getBoolean(R.styleable.BubbleIconView_iconAnimatable, true);
            a.recycle();
        }

        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DensityUtil.sp2px(context, TEXT_SIZE_SP));
        mTextPaint.setFakeBoldText(true);
        mFontMetrics = mTextPaint.getFontMetrics();
        // Offset from the vertical center to the text baseline so the glyphs appear centered. For
        // example, ascent −20, descent 6 and bottom 7 give (6 + 20) / 2 − 7 = 6 px below center.
        textBaseLineCompensate = (mFontMetrics.descent - mFontMetrics.ascent) / 2 - mFontMetrics.bottom;

        if (animatable) {
            initRoamAnimator();
        }
    }

    public void setAnimatable(boolean animatable) {
        this.animatable = animatable;
    }

    private void initRoamAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this, "translationX",  -ROAM_X_SCOPE_PX, 0f, -ROAM_X_SCOPE_PX);
        translationXAnimator.setDuration(1500);
        translationXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(translationXAnimator);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, "translationY",  -ROAM_Y_SCOPE_PX, ROAM_Y_SCOPE_PX, -ROAM_Y_SCOPE_PX);
        translationYAnimator.setDuration(2000);
        translationYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(translationYAnimator);
        mRoamAnimator = new AnimatorSet();
        // Both animators repeat forever and run together, so the set never finishes on its own and
        // must be paused.
        mRoamAnimator.playTogether(animatorList);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画 drawable 里面的所有东西后，再画 text
        if (!TextUtils.isEmpty(mText)) {
            float textX = getMeasuredWidth() / 2f;
            float textY = getMeasuredHeight() / 2f + textBaseLineCompensate;
            canvas.drawText(mText, textX, textY, mTextPaint);
        }
    }

    public void popUp(@DrawableRes int iconRes, String text, OnClickListener listener, boolean needAnimation) {
        setVisibility(VISIBLE);
        setImageResource(iconRes);
        mText = text;
        // The listener is attached through UIUtils with a 1500 ms interval rather than set
        // directly.
        UIUtils.wrap(this).interval(1500L).clicks(listener);
        // Forces onDraw so a changed label shows even when the drawable resource is unchanged.
        invalidate();
        if (needAnimation) {
            playPopUpAnimation();
        } else {
            // Without animation the icon appears at once and any running float is paused.
            stopRoam();
        }
    }

    public void popUp(ImageDisplayer imageDisplayer, OnClickListener listener) {
        setVisibility(VISIBLE);
        // This variant does not touch mText, so a label set by an earlier text popUp is still
        // drawn.
        imageDisplayer.display(this);
        UIUtils.wrap(this).interval(1500L).clicks(listener);
        playPopUpAnimation();
    }

    public void disappear() {
        // Clearing the drawable is what makes isEmpty return true afterwards.
        setImageDrawable(null);
        setOnClickListener(null);
        stopRoam();
        setVisibility(GONE);
    }

    public boolean isEmpty() {
        return getDrawable() == null;
    }

    private void playPopUpAnimation() {
        // Scales from 0 to full size around the view's center; the interpolator pulls back
        // slightly, then overshoots past full size before settling.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator(3f));
        scaleAnimation.setDuration(POP_UP_ANIM_DURATION);
        scaleAnimation.setAnimationListener(new AnimationListenerWrapper() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Roaming begins only after the pop-up finishes, so the two animations do not
                // overlap.
                startRoam();
            }

        });
        startAnimation(scaleAnimation);
    }

    public void startRoam() {
        if (animatable) {
            Random random = new Random();
            if (mRoamAnimator != null) {
                // Each start picks a new delay from 0 to 599 ms.
                mRoamAnimator.setStartDelay(random.nextInt(ROAM_ANIM_START_DELAY_MAX));
                mRoamAnimator.start();
            }
        }
    }

    public void stopRoam() {
        if (animatable) {
            if (mRoamAnimator != null) {
                // The set is paused rather than cancelled.
                mRoamAnimator.pause();
            }
        }
    }

    public interface ImageDisplayer {
        void display(ImageView imageView);
    }

    /**
     * No-op implementation of all three callbacks, so a subclass overrides only the one it needs.
     */
    static class AnimationListenerWrapper implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

}

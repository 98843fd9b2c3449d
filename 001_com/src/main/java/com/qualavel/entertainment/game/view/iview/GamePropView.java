/*
 * A custom FrameLayout that shows a game prop icon with its name, a looping circular progress
 * ring, a rising text and a countdown, and switches between a locked and an unlocked look. The
 * constructor inflates the layout and points three child views at one click listener that reports
 * the current lock flag, then applies the XML attributes. unLock shows the countdown, restarts the
 * ring animation (each ring repeat also plays the text animation) and starts the timer; lock hides
 * and stops all of these. A separate roam animation bobs the icon up and down and is started and
 * stopped on its own.
 */
package com.qualavel.entertainment.game.view.iview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.qualavel.entertainment.R;

import common.support.utils.DisplayUtil;
import common.support.widget.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

public class GamePropView extends FrameLayout {

    private ImageView imgContent;
    private CircularProgressBar donutProgress;
    private TextView txtName;
    private TextView txtAnim;
    private Group groupLock;
    private CountdownView countdownView;
    private View viewLock;
    private ImageView imgLock;
    /**
     * Starts true, so any view not yet passed through unLock or setViewState reports itself as
     * locked to click listeners.
     */
    private boolean isLock = true;
    /**
     * Read from XML once; checked on every ring repeat to decide whether the text animation plays.
     */
    private boolean isAnimTxtEnable;
    /**
     * Holds only the latest ring animator, because each playProgressAnim call replaces it;
     * stopping only reaches this one.
     */
    private ObjectAnimator progressAnim;



    /**
     * Receives this whole view rather than the clicked child, plus the lock state at the moment of
     * the click.
     */
    public interface OnIconClickListener {
        void onClickIcon(View view, boolean isLock);
    }

    private OnIconClickListener onIconClickListener;

    /**
     * Shared by the lock cover, the lock image and the icon, so a tap on any of them gives the
     * same callback.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onIconClickListener != null) {
                onIconClickListener.onClickIcon(GamePropView.this, isLock);
            }
        }
    };

    public GamePropView(@NonNull Context context) {
        this(context, null);
    }

    public GamePropView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamePropView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before setViewAttr, which writes the attribute values into the children found
        // here.
        initView();
        setViewAttr(attrs, defStyleAttr);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_game_prop, this, true);
        imgContent = findViewById(R.id.img_content);
        donutProgress = findViewById(R.id.donut_progress);
        txtName = findViewById(R.id.txt_prop_name);
        txtAnim = findViewById(R.id.txt_animation);
        groupLock = findViewById(R.id.group_lock);
        countdownView = findViewById(R.id.countDownView);
        viewLock = findViewById(R.id.view_lock);
        imgLock = findViewById(R.id.img_lock);

        viewLock.setOnClickListener(onClickListener);
        imgLock.setOnClickListener(onClickListener);
        imgContent.setOnClickListener(onClickListener);
        // Created up front so stopRoamAnimator can inspect an empty set even if no roam has
        // started.
        mRoamAnimator = new AnimatorSet();
    }

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.onIconClickListener = onIconClickListener;
    }

    private void setViewAttr(@Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
            R.styleable.GamePropView, defStyleAttr, 0);

        // Falls back to a built-in icon when game_src is absent; a missing game_name gives null
        // and clears the label.
        int src = typedArray.getResourceId(R.styleable.GamePropView_game_src, R.mipmap.ic_speed_prop);
        String name = typedArray.getString(R.styleable.GamePropView_game_name);
        boolean progressEnable = typedArray.getBoolean(R.styleable.GamePropView_game_progressEnable, true);
        isAnimTxtEnable = typedArray.getBoolean(R.styleable.GamePropView_game_animTxtEnable, true);
        typedArray.recycle();

        imgContent.setImageResource(src);
        txtName.setText(name);
        // isLock is still true during construction, so the ring stays INVISIBLE and the text stays
        // GONE whatever the attributes say.
        if (progressEnable && !isLock) {
            donutProgress.setVisibility(View.VISIBLE);
        } else {
            donutProgress.setVisibility(View.INVISIBLE);
        }
        if (isAnimTxtEnable && !isLock) {
            txtAnim.setVisibility(View.VISIBLE);
        } else {
            txtAnim.setVisibility(View.GONE);
        }
    }

    /**
     * 设置图标
     *
     * @param resId 资源id
     */
    public void setImageResource(int resId) {
        if (imgContent != null) {
            imgContent.setImageResource(resId);
        }
    }

    /**
     * 设置文字
     *
     * @param str 文字
     */
    public void setText(CharSequence str) {
        if (txtName != null) {
            txtName.setText(str);
        }
    }

    /**
     * 设置圆环动画播放
     */
    private void playProgressAnim() {
        // ObjectAnimator drives the bar through a float setter named setCirCleProgress, running 0
        // to 100 once per second and restarting forever.
        progressAnim = ObjectAnimator.ofFloat(donutProgress, "CirCleProgress", 0, 100);
        progressAnim.setInterpolator(new LinearInterpolator());
        progressAnim.setRepeatCount(ValueAnimator.INFINITE);
        progressAnim.setRepeatMode(ObjectAnimator.RESTART);
        progressAnim.setDuration(1000);
        progressAnim.start();
        // Added after start, which is still early enough because the first repeat comes only after
        // one full 1000 ms cycle.
        progressAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // The text rises once per ring cycle, so with the 1000 ms duration it plays about
                // once a second, first after one second.
                if (isAnimTxtEnable) {
                    startTxtAnim();
                }
            }
        });
    }

    /**
     * With a zero X range the horizontal animator runs from 0 to 0, so the icon never moves
     * sideways.
     */
    private static final float ROAM_X_SCOPE_PX = 0f;
    /**
     * 3 dp converted to pixels once, when the class loads.
     */
    private static final float ROAM_Y_SCOPE_PX = DisplayUtil.dip2px(3f);
    public boolean isRoamAnimator;
    private AnimatorSet mRoamAnimator;

    private void initRoamAnimator() {
        List<Animator> list = new ArrayList<>();

        // Each child is started directly rather than through the set; the set only groups them so
        // stopRoamAnimator can find them.
        ObjectAnimator roamAnimatorX = ObjectAnimator.ofFloat(
                imgContent, "translationX", -ROAM_X_SCOPE_PX, 0f, -ROAM_X_SCOPE_PX);
        roamAnimatorX.setDuration(1500);
        roamAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        roamAnimatorX.start();
        list.add(roamAnimatorX);

        ObjectAnimator roamAnimatorY = ObjectAnimator
                .ofFloat(imgContent, "translationY", -ROAM_Y_SCOPE_PX, ROAM_Y_SCOPE_PX, -ROAM_Y_SCOPE_PX);
        roamAnimatorY.setDuration(2000);
        roamAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        roamAnimatorY.start();
        list.add(roamAnimatorY);

        mRoamAnimator.playTogether(list);
    }

    public void startRoamAnimator() {
        if (mRoamAnimator == null) {
            mRoamAnimator = new AnimatorSet();
        }
        initRoamAnimator();
    }

    public void stopRoamAnimator() {
        try {
            if (mRoamAnimator != null) {
                imgContent.clearAnimation();
                // Cancelling leaves the icon at its last offset, so vertical translation is zeroed
                // here; horizontal never moves away from 0.
                imgContent.setTranslationY(0);
                ArrayList<Animator> animators = mRoamAnimator.getChildAnimations();
                for (Animator animator : animators) {
                    if (animator != null && animator.isRunning()) {
                        animator.cancel();
                    }
                }
                if (mRoamAnimator.isRunning()) {
                    mRoamAnimator.end();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 停止圆环动画播放
     */
    private void stopProgressAnim() {
        try {
            if (progressAnim != null && progressAnim.isRunning()) {
                progressAnim.cancel();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 播放文字动画，如加速中的，上窜消失动画
     */
    private void startTxtAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both values are given explicit start points, so each run begins again from 0 and full
        // opacity even if a previous run left it faded.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(txtAnim, "translationY", 0, (float) -DisplayUtil.dip2px(15));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(txtAnim, "alpha", 1f, 0f);
        // Alpha lasts half as long as the move, so the text is fully transparent halfway up its 15
        // dp rise.
        alpha.setDuration(250);
        anim1.setDuration(500);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(anim1).with(alpha);
        animatorSet.start();
    }

    /**
     * 开始技能时间倒计时
     *
     * @param time 倒计时总时间
     */
    public void startCountDown(long time) {
        // Shows the countdown and starts it with time, then installs a 1000 ms interval listener
        // that does nothing, replacing any earlier one.
        if (countdownView != null) {
            countdownView.setVisibility(VISIBLE);
            countdownView.start(time);
            countdownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                @Override
                public void onInterval(CountdownView cv, long remainTime) {

                }
            });
        }
    }

    /**
     * Toggles only the countdown and name: locked shows the name, unlocked shows the countdown;
     * INVISIBLE keeps the name's space in the layout.
     */
    public void setViewState(boolean isLock) {
        this.isLock = isLock;
        if (isLock) {
            countdownView.setVisibility(GONE);
            txtName.setVisibility(VISIBLE);
        } else {
            countdownView.setVisibility(VISIBLE);
            txtName.setVisibility(INVISIBLE);
        }
    }

    public boolean isLock() {
        return isLock;
    }

    /**
     * Does not change visibility; it relies on the caller, as unLock does through
     * setViewState(false).
     */
    public void startCountDown(long time, CountdownView.OnCountdownIntervalListener onCountdownIntervalListener) {
        countdownView.start(time);
        countdownView.setOnCountdownIntervalListener(1000, onCountdownIntervalListener);
    }

    /**
     * Makes the ring and text visible before the animator starts, so the first frames are seen.
     */
    public void startProgressAnim(String animTxt) {
        txtAnim.setText(animTxt);
        donutProgress.setVisibility(VISIBLE);
        txtAnim.setVisibility(VISIBLE);
        playProgressAnim();
    }

    /**
     * 解锁，并开始倒计时圆环动画，包括文字动画
     *
     * @param animTxt  文字内容，如“加速中”
     * @param time     倒计时技能
     * @param listener onCountdownIntervalListener
     */
    public void unLock(String animTxt, long time, CountdownView.OnCountdownIntervalListener listener) {
        // The flag is set first so clicks arriving during the switch already report unlocked.
        setViewState(false);
        // Cancels the old ring before playProgressAnim overwrites progressAnim, otherwise the old
        // animator would keep running with no reference left.
        stopProgressAnim();
        startProgressAnim(animTxt);
        startCountDown(time, listener);
    }

    /**
     * 锁定，停止动画
     */
    public void lock() {
        // Same cancel as stopProgressAnim, followed by hiding the ring and text and stopping the
        // countdown that setViewState just hid.
        setViewState(true);
        try {
            if (progressAnim != null && progressAnim.isRunning()) {
                progressAnim.cancel();
            }
            txtAnim.setVisibility(INVISIBLE);
            donutProgress.setVisibility(INVISIBLE);
            countdownView.stop();
        } catch (Exception e) {

        }
    }

    /**
     * 技能时间叠加
     *
     * @param remainTime 剩余时间
     */
    public void updateTime(long remainTime) {
        // Stopping before starting again restarts the countdown from the new remaining time; the
        // interval listener set earlier stays attached.
        countdownView.stop();
        countdownView.start(remainTime);
    }
}

/*
 * Shows one of two activity panels, chosen by the type in the KbvSideInfo given to showFloatBall.
 * The red-packet panel has a countdown and a wobbling icon. The game panel has a random icon that
 * widens and then spins. For the red-packet panel, the countdown's end time is saved through
 * KbvStorage under the activity id, so a later showFloatBall for the same activity resumes the
 * remaining time instead of restarting it. Clicks, closing and countdown expiry are reported
 * through KbAvPort and passed to the CloseWindow and CountDownEndListener callbacks set by the
 * host. setParentViewAnchor must be called before the red icon is tapped, because the dialog takes
 * its window token from that view.
 */
package common.support.fwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import common.biz.ServiceManager;
import common.biz.service.FastAppComService;
import common.support.R;
import common.support.base.BaseApp;
import common.support.model.UserTask;
import common.support.thrid.img.widget.NetImageView;
import common.support.widget.countdownview.CountdownView;

import java.util.Random;

/**
 * 激活悬浮页
 */
public class KBActivteFloatBall extends RelativeLayout {

    /**
     * 1000 * 60 * 5 = 300000 ms, used when the server sends a countDown of 0.
     */
    private static final long DEFAULT_COUNT_TIMER = 1000 * 60 * 5;  //默认发红包五分钟
    //包含点击和悬浮
    private static final String GAME_RED_SHOW_TYPE = "1";//打开悬浮草游戏
    private static final String GAME_CLICK_TYPE = "5"; //点击游戏

    /**
     * Compared with KbvSideInfo.type; the game value is also passed as adType to KbAvPort.report,
     * while the red-packet path reports adType 0.
     */
    public static final int HUODONG_GAME_TYPE = 1; //游戏活动
    public static final int HUODONG_RED_TYPE = 2; //红包活动

    private ImageView ivRed, iv_close;
    private View parentView;
    private CountDownEndListener downEndListener;
    private RelativeLayout gameRelayFloat, redActiviteRelay, gameActiviteRelay;

    /**
     * randomPic indexes this with nextInt(5), so the array must keep at least five entries.
     */
    private int[] gameIcons = new int[]{R.mipmap.hero_teach, R.mipmap.jiu_zhou_xj,
            R.mipmap.sha_ba_ke, R.mipmap.sha_cheng, R.mipmap.zhuo_yue};


    public interface CountDownEndListener {
        void onCountDownEnd();
    }

    public KBActivteFloatBall(Context context) {
        // 两参构造中已调用 loadView
        this(context, null);
    }

    public KBActivteFloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    public interface CloseWindow {
        void onClose();
    }

    private CloseWindow closeWindow;

    public void setCloseWindow(CloseWindow closeWindow) {
        this.closeWindow = closeWindow;
    }

    public void setParentViewAnchor(View parentView) {
        this.parentView = parentView;
    }

    private CountdownView countdownView;
    private NetImageView gameImg;

    /**
     * Inflates with attachToRoot true, so the children become part of this view and the
     * findViewById calls below resolve against it.
     */
    private void loadView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_no_overlays_float_ball, this, true);
        ivRed = findViewById(R.id.ivRed);
        iv_close = findViewById(R.id.iv_close);

        gameActiviteRelay = findViewById(R.id.gameActiviteRelay);
        gameRelayFloat = findViewById(R.id.gameRelayFloat);
        redActiviteRelay = findViewById(R.id.redActiviteRelay);

        gameImg = findViewById(R.id.gameImg);

        countdownView = findViewById(R.id.cv_countdownView);

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                KbAvPort.addSideTimes(String.valueOf(timeId), GAME_RED_SHOW_TYPE);
                // timeId is whatever the last showFloatBall stored, or 0 if it was never called.
                if (closeWindow != null) {
                    closeWindow.onClose();
                }
            }
        });

        ivRed.setOnClickListener(v -> {
            // balance comes from the last showFloatBall; create reads parentView's window token,
            // so the anchor must be set first.
            new KbOneHundredRedDialog.Builder(getContext())
                    .setMoney(balance).create(parentView).show();

            //统计数据
            KbAvPort.report(0, KbAvPort.CLICK_ACTION);

        });
        gameRelayFloat.setOnClickListener(v -> {
            // Nothing happens until a game activity has supplied a non-empty url; showGameBall
            // does not set gameUrl.
            if (!TextUtils.isEmpty(gameUrl)) {
                UserTask task = new UserTask();
                task.code = "T24_DIAN_HUN_ANDROID";
                task.url = gameUrl;
                task.name = "玩游戏";
                task.isBackButton = 1;
                ServiceManager.getService(FastAppComService.class).openTaskLocalH5(getContext(), task);
                KbAvPort.addSideTimes(String.valueOf(timeId), GAME_CLICK_TYPE);
                KbAvPort.report(HUODONG_GAME_TYPE, KbAvPort.CLICK_ACTION);
            }
        });
        countdownView.setOnCountdownEndListener(cv -> {

            // Clearing the stored end time and reporting both happen only when a listener is set.
            if (downEndListener != null) {
                downEndListener.onCountDownEnd();
                // Dropping the record means the next showFloatBall for this activity sees 0 and
                // starts a fresh countdown.
                KbvStorage.remove();
                KbAvPort.addSideTimes(String.valueOf(timeId), GAME_RED_SHOW_TYPE);
            }
        });

    }


    public void setDownEndListener(CountDownEndListener downEndListener) {
        this.downEndListener = downEndListener;
    }

    /**
     * These three fields are set by showFloatBall and read later by the click and countdown
     * listeners.
     */
    private int timeId;//活动id
    private double balance;//可用余额
    private String gameUrl; //活动url

    /**
     * Returns true when a panel was shown, and false when the red countdown had already expired or
     * the type is neither 1 nor 2.
     */
    public boolean showFloatBall(KbvSideInfo kbavInfo) {
        timeId = kbavInfo.timeId;
        balance = kbavInfo.cashBalance;
        if (HUODONG_RED_TYPE == kbavInfo.type) {
            // type = 2 红包倒计时
            redActiviteRelay.setVisibility(VISIBLE);
            gameActiviteRelay.setVisibility(GONE);
            // This is 0 when there is no record, or when the record belongs to another activity
            // id.
            long overTime = KbvStorage.getRedCountTime(kbavInfo.timeId);
            // Converts seconds to ms, e.g. countDown 90 gives 90000; countDown 0 gives 300000.
            long countDowmMilions = kbavInfo.countDown == 0 ? DEFAULT_COUNT_TIMER : kbavInfo.countDown * 1000;
            // On first entry the full time is run and its end time is persisted.
            if (overTime == 0) {//首次进来走默认大时间
                startCountDownTimer(countDowmMilions, true);
            } else {
                //已经进来老用户，判断是否过期
                long remainTimes = overTime - SystemClock.elapsedRealtime();
                // When expired, the record is cleared and the host is notified, and the method
                // returns without animating or reporting a show.
                if (remainTimes <= 0) {
                    KbvStorage.remove();

                    if (downEndListener != null) {
                        downEndListener.onCountDownEnd();
                        KbAvPort.addSideTimes(String.valueOf(timeId), GAME_RED_SHOW_TYPE);
                    }
                    return false;
                }

                // Passes false so the original stored end time is not overwritten by the resumed
                // countdown.
                startCountDownTimer(remainTimes, false);
            }
            redAnimation();
            KbAvPort.report(0, KbAvPort.SHOW_ACTION);
            return true;
        } else if (HUODONG_GAME_TYPE == kbavInfo.type) {
            // type = 1 玩游戏
            redActiviteRelay.setVisibility(GONE);
            gameActiviteRelay.setVisibility(VISIBLE);
            gameUrl = kbavInfo.url;
            gameImg.displayRes(randomPic());
            gameAnimation();
            KbAvPort.addSideTimes(String.valueOf(kbavInfo.timeId), GAME_RED_SHOW_TYPE);
            KbAvPort.report(HUODONG_GAME_TYPE, KbAvPort.SHOW_ACTION);
            return true;
        } else {
            //没有对应的活动
            redActiviteRelay.setVisibility(GONE);
            gameActiviteRelay.setVisibility(GONE);
            return false;
        }
    }

    /**
     * 显示玩游戏图标
     */
    public void showGameBall() {
        // Switches to the game panel with a new random icon, but does not set gameUrl, animate or
        // report.
        redActiviteRelay.setVisibility(GONE);
        gameActiviteRelay.setVisibility(VISIBLE);
        gameImg.displayRes(randomPic());
    }

    public int dxp(float dp) {
        float density = BaseApp.getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel using the app's density; e.g. density 2, dp 3 gives (int)
        // 6.5 = 6.
        return (int) ((density * dp) + 0.5f);
    }

    /**
     * 玩游戏图标显示
     */
    private void gameAnimation() {
        // A height of 0 means the panel is not laid out yet; posting defers the start until after
        // layout, so the target height read at the start is real.
        if (gameActiviteRelay.getHeight() == 0) {
            gameActiviteRelay.post(() -> {
                startGameAnimation();
            });
        } else {
            startGameAnimation();
        }
    }

    private void startGameAnimation() {
        // Grows the width from 2 × dxp(3) to the view's own height, ending square; e.g. at density
        // 2 it goes from 12 px to the height.
        ValueAnimator animator = ValueAnimator.ofFloat(dxp(3) * 2, gameRelayFloat.getHeight());
        animator.setDuration(600);
        animator.addUpdateListener(animation -> {
            try {
                float value = (float) animation.getAnimatedValue();
                // Changes the layout params in place and requests layout on every frame; any
                // exception for a frame is swallowed.
                gameRelayFloat.getLayoutParams().width = (int) value;
                gameRelayFloat.requestLayout();
            } catch (Exception e) {
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (gameActiviteRelay != null) {
                    gameActiviteRelay.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (gameImg != null) {
                    // After the widening ends, the icon spins a full turn once, over 500 ms.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(gameImg, View
                            .ROTATION, 0f, 360f);
                    objectAnimator.setInterpolator(new LinearInterpolator());
                    objectAnimator.setDuration(500); // 设置动画时间
                    objectAnimator.start(); // 启动动画
                }
            }
        });
        animator.start();
    }


    /**
     * 开始倒计时
     */
    public void startCountDownTimer(long countDownTime, boolean isFirstEnter) {
        // The end time is computed before the countdown starts and saved only on first entry, so a
        // resumed countdown keeps the original end.
        if (countdownView != null) {
            long stopTime = SystemClock.elapsedRealtime() + countDownTime;
            countdownView.start(countDownTime);
            if (isFirstEnter) {
                saveStopTime(stopTime);
            }
        }
    }

    /**
     * 记录停止时间
     */
    private void saveStopTime(long stopTimes) {
        // Uses the current timeId, which showFloatBall assigns before any countdown starts.
        KbRedBean kbRedBean = new KbRedBean();
        kbRedBean.timeId = timeId;
        kbRedBean.overTimes = stopTimes;
        KbvStorage.saveRedCountTimes(kbRedBean);

    }

    /**
     * 随机图
     */
    private int randomPic() {
        try {
            // nextInt(5) yields 0 to 4, matching the five icons.
            int i = new Random().nextInt(5);
            return gameIcons[i];
        } catch (Exception e) {
            return gameIcons[0];
        }
    }


    /**
     * 开始红包倒计时
     */
    public void startCountDownTimer() {
        // Runs the full default time without persisting an end time, so a later showFloatBall
        // cannot resume it.
        if (countdownView != null) {
            countdownView.start(DEFAULT_COUNT_TIMER);
        }

    }

    /**
     * 红包动画
     */
    private void redAnimation() {
        // Same deferral as gameAnimation, since the pivot depends on the icon's measured size.
        if (ivRed.getWidth() == 0) {
            ivRed.post(() -> {
                startRedRotationAnimation();
            });
        } else {
            startRedRotationAnimation();
        }
    }

    /**
     * 开始红包角度旋转动画
     */
    private void startRedRotationAnimation() {
        // 设置 pivotX 和 pivotY
        ivRed.setPivotX(ivRed.getWidth() >> 1);
        // The pivot sits at the horizontal center, 80% down, so the icon rocks about its lower
        // part; e.g. a 100×100 icon pivots at (50, 80).
        ivRed.setPivotY(ivRed.getHeight() * 0.8f);

        // 创建旋转动画
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(ivRed, View.ROTATION,
                0f, -10f, 0f, 10f, 0f, -10f, 0f, 10f, 0f, -10f, 0f);
        rotationAnimator.setInterpolator(new LinearInterpolator()); // 设置插值器
        // Eleven keyframes give ten 100 ms segments, rocking between -10 and 10 degrees and ending
        // upright.
        rotationAnimator.setDuration(1000); // 设置动画时间

        rotationAnimator.start(); // 启动动画
    }


}

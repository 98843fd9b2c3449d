/*
 * Runs the idle typing game screen. It inflates the layout, starts the looping frame animations
 * and shows three rolling counters: the current typing count, the collected total waiting to be
 * exchanged, and the coin balance. Collect and exchange taps read and reset counters kept in the
 * HangGameManager singleton, then pass the totals to callbacks the owner sets through the setOn...
 * methods. Prop buttons are unlocked, locked and timed by key string, one at a time or by
 * replaying the manager's prop list in updateLockState. After each change, handleGameBubble
 * animates only the first locked prop in a fixed order.
 */
package com.qualavel.entertainment.game.view.iview;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.qualavel.entertainment.R;
import com.qualavel.entertainment.game.model.HangGameInfo;
import com.qualavel.entertainment.game.presenter.GameConfigHelper;
import com.qualavel.entertainment.game.presenter.HangGameManager;
import com.qualavel.entertainment.game.presenter.PropProcessor;
import com.qualavel.entertainment.game.view.adapter.HangGameHelper;
import com.qualavel.entertainment.game.view.dialog.RuleDialogHelper;

import common.support.base.BaseApp;
import common.support.utils.AnimationUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.ticker.TickerView;

import java.util.LinkedList;
import java.util.List;

/**
 * 挂机游戏界面
 */

public class HangGameView extends ConstraintLayout implements View.OnClickListener, GamePropView.OnIconClickListener {
    /**
     * Shown and started while auto-collect is unlocked. Hidden with INVISIBLE and stopped when it
     * is locked.
     */
    private CountdownView autoCountDown;
    /**
     * tvTypingNumbers shows the uncollected count. tvAddUpNumbers shows the collected total, and
     * its text is parsed back as a long. tvGoldNum shows the coin balance.
     */
    private TickerView tvTypingNumbers, tvAddUpNumbers, tvGoldNum;
    private TextView txtPerSecondCount, btnExchange, tvTypingLimit,tvAutoReceive;
    private Button btnCollect;
    private AnimationDrawable collectAnim;
    private ImageView imgCollectAnim, typingCountView, imgCollectFinger,imgAutoCollect;
    private ScaleAnimation typingCountAnimation;
    private HangGameHelper mHangGameHelper;
    private GamePropView gamePropTyping;
    private GamePropView gameRed;
    private GamePropView gameAddTime;
    private GamePropView gameDouble;
    private GamePropView gameMammon;
    private View viewRedDot;
    /**
     * Last value passed to setCollectTypingLimit. It stops the finger guide from restarting while
     * the limit stays true.
     */
    private boolean isTypingNumLimit;
    private View viewHuman;
    private View constrainduihuan;
    private View cl_bottom_btn;
    /**
     * Finger guide animation started by setCollectTypingLimit(true). It is cancelled and dropped
     * when the limit clears.
     */
    private AnimatorSet animatorSet;
    /**
     * The order here decides which locked prop gets the roam animation in handleGameBubble:
     * double, mammon, add-time, typing, then red packet.
     */
    List<GamePropView> gamePropViewList = new LinkedList<>();
    /**
     * Set by unLockAutoCollect and lockAutoCollect. The auto-collect tap passes its negation as
     * isLock, so a tap while unlocked only shows a toast.
     */
    private boolean isUnLockAutoCollect;
    public HangGameView(@NonNull Context context) {
        this(context, null);
    }

    public HangGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HangGameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHangGameHelper = new HangGameHelper(context);
        // Every later findViewById depends on the layout that initView inflates, so it must run
        // before any other method.
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated children belong to this ConstraintLayout and the
        // lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_hang_game, this, true);
        ImageView imgHuman = findViewById(R.id.img_human);
        viewHuman = findViewById(R.id.view_human);
        btnCollect = findViewById(R.id.btn_collect);
        constrainduihuan = findViewById(R.id.constrainduihuan);
        tvAutoReceive = findViewById(R.id.tvAutoReceive);
        imgAutoCollect = findViewById(R.id.img_auto_collect);
        cl_bottom_btn = findViewById(R.id.cl_bottom_btn);
        tvTypingNumbers = findViewById(R.id.txt_typing_count_ling);
        tvAddUpNumbers = findViewById(R.id.txt_typing_count);
        txtPerSecondCount = findViewById(R.id.txt_per_second);
        btnExchange = findViewById(R.id.btn_exchange);
        tvGoldNum = findViewById(R.id.txt_gold_num);
        tvTypingLimit = findViewById(R.id.txt_save_limit);
        autoCountDown = findViewById(R.id.view_count_down_auto);
        viewRedDot = findViewById(R.id.view_red_dot);
        imgCollectFinger = findViewById(R.id.img_collect_finger);
        // The finger stays hidden until setCollectTypingLimit(true) shows it.
        imgCollectFinger.setVisibility(GONE);
        ((AnimationDrawable) imgHuman.getDrawable()).start();
        imgCollectAnim = findViewById(R.id.img_collect_anim);
        // The layout must give this image an AnimationDrawable background, or the cast throws.
        // collectAnimation starts and stops it.
        collectAnim = (AnimationDrawable) imgCollectAnim.getBackground();
        typingCountView = findViewById(R.id.img_typing_count);
        ImageView imgCoin = findViewById(R.id.img_coin);
        ((AnimationDrawable) imgCoin.getDrawable()).start();
        btnCollect.setOnClickListener(this);
        // The method reference routes the exchange tap to the same onClick as the other views.
        btnExchange.setOnClickListener(this::onClick);
        initPropView();
        // The tickers scroll up by default. updateExChangeDataAfterExChanging switches the
        // collected ticker to DOWN for its own update.
        tvAddUpNumbers.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP);
        tvGoldNum.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP);
    }

    public void playHumanAnimation() {
        mHangGameHelper.playHumanAnimation(viewHuman);
    }

    public void stopHumanAnimation() {
        if (mHangGameHelper != null) {
            mHangGameHelper.stopHumanAnimation();
        }
    }

    private void initPropView() {
        gamePropTyping = findViewById(R.id.btn_typing_prop);
        gameRed = findViewById(R.id.btn_download);
        gameAddTime = findViewById(R.id.btn_add_time);
        gameDouble = findViewById(R.id.btn_double);
        gameMammon = findViewById(R.id.btn_mammon);
        findViewById(R.id.game_rules).setOnClickListener(this);

        gamePropTyping.setOnIconClickListener(this);
        gameRed.setOnIconClickListener(this);
        gameAddTime.setOnIconClickListener(this);
        gameDouble.setOnIconClickListener(this);
        gameMammon.setOnIconClickListener(this);
        tvAutoReceive.setOnClickListener(this);
        imgAutoCollect.setOnClickListener(this);
        // Clearing first means each prop appears in the list exactly once.
        gamePropViewList.clear();
        gamePropViewList.add(gameDouble);
        gamePropViewList.add(gameMammon);
        gamePropViewList.add(gameAddTime);
        gamePropViewList.add(gamePropTyping);
        gamePropViewList.add(gameRed);

    }

    /**
     * Shows the server's collected count, balance and storage limit, then stores the count as the
     * manager's base receiver count. An empty count counts as 0, and non-numeric text makes
     * parseLong throw to the caller.
     */
    public void setExChangeData(HangGameInfo gameInfo) {
        String cnt = gameInfo.getCnt();

        tvAddUpNumbers.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP);
        tvAddUpNumbers.setText(cnt, true);
        tvGoldNum.setText(gameInfo.getBalance(),true);
        // The text reads "storage limit is N times".
        tvTypingLimit.setText(String.format("存储上限为%s次", gameInfo.getStoreLimit()));
        long count = TextUtils.isEmpty(cnt) ? 0 : Long.parseLong(cnt);
        HangGameManager.getInstance().setReceiverBaseTypingCount(count);
    }

    public Button getBtnCollect() {
        return btnCollect;
    }

    public View getExChangeView() {
        return tvAddUpNumbers;
    }

    public View getConstrainduihuan() {
        return constrainduihuan;
    }

    public TextView getTvAutoReceive() {
        return tvAutoReceive;
    }

    public View getDaoJuConstrainView() {
        return cl_bottom_btn;
    }

    /**
     * Window coordinates: index 0 is x and index 1 is y.
     */
    public int[] getBtnCollectLocation() {
        int[] location = new int[2];
        btnCollect.getLocationInWindow(location);
        return location;
    }

    public int[] getExChangeViewLocation() {
        int[] location = new int[2];
        tvAddUpNumbers.getLocationInWindow(location);
        return location;
    }

    /**
     * 收取动画
     */
    private void collectAnimation() {
        // Plays the collect frame animation for 900 ms, then stops it, hides the image and pulses
        // the typing count icon. The delayed stop is queued on the view, so two calls within 900
        // ms queue two stops.
        try {
            collectAnim.start();
            imgCollectAnim.setVisibility(VISIBLE);
            imgCollectAnim.postDelayed(() -> {
                collectAnim.stop();
                imgCollectAnim.setVisibility(GONE);
                showTypingCountAnimation();
            }, 900);
        } catch (Exception e) {
        }
    }

    private void showTypingCountAnimation() {
        if (typingCountAnimation == null) {
            // Scales from 1.0 to 1.1 around the centre for 100 ms and repeats 3 times, so it plays
            // 4 times, about 400 ms. It is built once and reused.
            typingCountAnimation = new ScaleAnimation(
                    1.0f, 1.1f, 1.0f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            typingCountAnimation.setDuration(100);
            typingCountAnimation.setRepeatCount(3);
        }
        // Clearing first makes a pulse that is still running start again from the beginning.
        typingCountView.clearAnimation();
        typingCountView.startAnimation(typingCountAnimation);
    }

    @Override
    public void onClick(View view) {

        // Collect tap: logs the click, moves the counts and plays the collect animation. The
        // animation plays even when collectTypingCount returns early.
        if (view.getId() == R.id.btn_collect) {
            CountUtil.doClick(BaseApp.getContext(),37,940);
            //收取打字个数
            collectTypingCount();
            imgCollectAnim.setVisibility(VISIBLE);
            collectAnimation();
            return;
        }
        if (view.getId() == R.id.game_rules) {
            //游戏规则
            RuleDialogHelper.showWebviewDialog(getContext(),
                    "https://static.example/wap/prod/appPopRule/app_pop_rule.html");
            CountUtil.doClick(BaseApp.getContext(),37,935);
            return;
        }

        if (view.getId() == R.id.btn_exchange) {
            //金币兑换
            String text = tvAddUpNumbers.getText();
            // Exchange is blocked with a toast ("no typing count to exchange, tap collect first")
            // when the collected ticker is empty or shows "0".
            if (TextUtils.isEmpty(text) || "0".equals(text)) {
                ToastUtils.showCustomToast(BaseApp.getContext(), "沒有可兑换的打字次数,请点击收取打字次数吧");
                return;
            }
            // This local shadows the field. It is true when the manager has no processor under
            // key_auto_collect, and then the callback gets 0. With a processor, the callback gets
            // getDiffExChangeTypingNumber().
            boolean isUnLockAutoCollect  = HangGameManager.getInstance().getAutoPropProcessor("key_auto_collect") == null;
            if (_onExChangeCoin != null) {
                _onExChangeCoin.onExChangeCoin(isUnLockAutoCollect ? 0 : HangGameManager.getInstance().getDiffExChangeTypingNumber());
            }
            CountUtil.doClick(BaseApp.getContext(),37,936);
            return;
        }
        // 自动收取
        if (view.getId() == R.id.tvAutoReceive||view.getId() == R.id.img_auto_collect) {
            CountUtil.doClick(BaseApp.getContext(),37,941);
            onClickIcon(6,!isUnLockAutoCollect);
            return;
        }
    }

    /**
     * Returns early when the manager is already collecting, when no collect callback is set, or
     * when the manager's total is 0. Otherwise it sets the collecting flag, which makes later taps
     * return early until it is reset.
     */
    private void collectTypingCount() {
        if (HangGameManager.getInstance().isCollecting()) {
            //没有结束
            return;
        }
        if (_onCollectTypingNumbers != null) {
            try {
                long totalTypingCount = HangGameManager.getInstance().getTotalTypingCount();
                String beforText = tvAddUpNumbers.getText();
                // Exceptions in this try, such as a NumberFormatException from the ticker text,
                // end the collect without calling the callback.
                long beforText1 = TextUtils.isEmpty(beforText) ? 0 : Long.parseLong(beforText);
                if (totalTypingCount == 0) {
                    return;
                }
                HangGameManager.getInstance().setCollecting(true);
                // 当前道具是否有自动收取
                boolean isUnLockAutoCollect = HangGameManager.getInstance().getAutoPropProcessor("key_auto_collect") != null;
                // Example: the ticker shows 120 and the manager holds 30, so the ticker is set to
                // "150" without animation.
                beforText1 += totalTypingCount;
                String s = String.valueOf(beforText1);
                // 更新收获总数控件
                tvAddUpNumbers.setText(s);
                // 更新当前打字数字控件
                tvTypingNumbers.setText("0", true);
                // With an auto-collect processor, the reported number adds the manager's diff. For
                // example, a total of 30 and a diff of 10 report 40, while the ticker added only
                // 30.
                long totoalNumber = isUnLockAutoCollect ? totalTypingCount + HangGameManager.getInstance().getDiffExChangeTypingNumber() : totalTypingCount;
                _onCollectTypingNumbers.onCollectTyping(totoalNumber);
                // Cleared only after the callback, so the callback's reads of the manager still
                // see the collected total.
                HangGameManager.getInstance().clearTotalTypingCount();
            } catch (Exception e) {

            }
        }
    }

    // 自动收取
    public void autoCollectWhenThreeSecond() {
        // Unlike collectTypingCount, this skips the collecting check and the callback and animates
        // the ticker. Example: 150 shown plus 30 in the manager gives 180, which also becomes the
        // manager's exchange number. Non-numeric ticker text throws to the caller.
        long totalTypingCount;
        // 当前打字数字控件更新为 0
        tvTypingNumbers.setText("0", true);
        totalTypingCount = HangGameManager.getInstance().getTotalTypingCount();
        String beforText = tvAddUpNumbers.getText();
        long beforText1 = TextUtils.isEmpty(beforText) ? 0 : Long.parseLong(beforText);
        totalTypingCount += beforText1;
        // 更新收获总数控件
        tvAddUpNumbers.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP);
        tvAddUpNumbers.setText(String.valueOf(totalTypingCount), true);
        HangGameManager.getInstance().clearTotalTypingCount();
        HangGameManager.getInstance().setExChangeNumber(totalTypingCount);
        collectAnimation();
    }

    public void updateTypingNum(long num) {
        // Alias kept for callers that use this name.
        updateExChangeAfterCollectTyping(num);
    }

    /**
     * 收取完成后，更新兑换数
     *
     * @param total 收取后的总数
     */
    public void updateExChangeAfterCollectTyping(long total) {
        // Sets both the ticker and the manager's base count to the new total, so the next read of
        // either agrees.
        tvAddUpNumbers.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP);
        tvAddUpNumbers.setText(String.valueOf(total), true);
        HangGameManager.getInstance().setReceiverBaseTypingCount(total);
    }

    // 更新 “收货” 文案控件 ，金币文案控件
    public void updateExChangeDataAfterExChanging(String exChangeNumber, String balance) {
        // Scrolls down to show the remaining count after an exchange. Both of the manager's
        // counters go back to 0 whatever the remaining number is.
        tvAddUpNumbers.setPreferredScrollingDirection(TickerView.ScrollingDirection.DOWN);
        tvAddUpNumbers.setText(String.valueOf(exChangeNumber), true);
        HangGameManager.getInstance().setExChangeNumber(0);
        HangGameManager.getInstance().setReceiverBaseTypingCount(0);
        tvGoldNum.setText(balance,true);
    }


    @Override
    public void onClickIcon(View view, boolean isLock) {
        // Maps each prop view to an index from 0 to 4 for the unlock listener. Every branch first
        // logs its own click code.
        if (view.getId() == R.id.btn_typing_prop) {
            CountUtil.doClick(BaseApp.getContext(),37,943);
            onClickIcon(0, isLock);
        } else if (view.getId() == R.id.btn_download) {
            CountUtil.doClick(BaseApp.getContext(),37,947);
            onClickIcon(1, isLock);
        } else if (view.getId() == R.id.btn_add_time) {
            CountUtil.doClick(BaseApp.getContext(),37,951);
            onClickIcon(2, isLock);
        } else if (view.getId() == R.id.btn_double) {
            CountUtil.doClick(BaseApp.getContext(),37,955);
            onClickIcon(3, isLock);
        } else if (view.getId() == R.id.btn_mammon) {
            CountUtil.doClick(BaseApp.getContext(),37,959);
            onClickIcon(4, isLock);
        }
    }

    /**
     * Updates the current count without animation and keeps the existing scroll direction.
     */
    public void setTotalCount(String count) {
        if (tvTypingNumbers != null)
            tvTypingNumbers.setText(count,false);
    }

    /**
     * flag both turns on animation and forces upward scrolling. When flag is false, the previous
     * direction stays.
     */
    public void setTotalCount(String count, boolean flag) {
        if (tvTypingNumbers != null){
            if (flag){
                tvTypingNumbers.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP);
            }

            tvTypingNumbers.setText(count,flag);
        }
    }

    /**
     * The finger guide starts only when the limit goes from false to true, offset by -25dp and
     * -30dp. When the limit is false, the finger is hidden and any running set is cancelled. A
     * failure while cancelling is printed, and the reference is still dropped.
     */
    public void setCollectTypingLimit(boolean isLimit) {
        if (isLimit) {
            if (!isTypingNumLimit) {
                imgCollectFinger.setVisibility(VISIBLE);
                animatorSet = AnimationUtils.playGuideFingerAnimation(imgCollectFinger, -DisplayUtil.dip2px(25), -DisplayUtil.dip2px(30));
            }
        } else {
            imgCollectFinger.setVisibility(GONE);
            try {
                if (animatorSet != null) {
                    imgCollectFinger.clearAnimation();
                    animatorSet.removeAllListeners();
                    if (animatorSet.isRunning()) {
                        animatorSet.cancel();
                    }
                    animatorSet = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                animatorSet = null;
            }
        }
        // Stored last, so the check above compares against the previous call's value.
        isTypingNumLimit = isLimit;
    }

    public void setExChangeNumbers(String number) {
        if (tvAddUpNumbers != null){
            tvAddUpNumbers.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP);
            tvAddUpNumbers.setText(number, true);
        }
    }

    public void setPerSecondCount(String number) {
        if (txtPerSecondCount != null)
            txtPerSecondCount.setText(number);
    }

    /**
     * A locked prop forwards its index to the unlock listener, and nothing happens if no listener
     * is set. An unlocked prop shows the toast "this prop is already unlocked".
     */
    private void onClickIcon(int position, boolean isLock) {
        if (isLock) {
            if (listener != null)
                listener.onUnLockClick(position);
        } else {
            ToastUtils.showToast(getContext(), "该道具已解锁");
        }
    }

    public void unLockTimeCard() {
        // The config gives seconds, and they are multiplied by 1000 for the prop's countdown. For
        // example, 600 becomes 600000 ms.
        GameConfigHelper configHelper = new GameConfigHelper();
        long cardTime = configHelper.getAddCardTime();
        // The add-time card shows no label, and its interval listener does nothing.
        gameAddTime.unLock("", cardTime * 1000, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remainTime) {

            }
        });
        handleGameBubble();
    }

    public void unLockDoubleCard() {
        GameConfigHelper configHelper = new GameConfigHelper();
        long doubleTime = configHelper.getDoubleTime();
        // The label is "+" followed by the multiple, so a multiple of 2 shows "+2".
        String cardMultiple = "+" + configHelper.getCardMultiple();
        gameDouble.unLock(cardMultiple, doubleTime * 1000, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remainTime) {

            }
        });
        handleGameBubble();
    }

    public void unLockMammon() {
        GameConfigHelper configHelper = new GameConfigHelper();
        long mammonTime = configHelper.getMammonTime();
        // Same pattern as the double card, with the mammon count as the label and its own
        // duration.
        String mammonCnt = "+" + configHelper.getMammonCnt();
        gameMammon.unLock(mammonCnt, mammonTime * 1000, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remainTime) {

            }
        });
        handleGameBubble();
    }

    /**
     * Walks the list in order. The first locked prop gets isRoamAnimator set and starts roaming,
     * and every other prop stops, locked or not. Example: with double unlocked and mammon locked,
     * only mammon roams. It is synchronized on this view.
     */
    private synchronized void handleGameBubble() {
        if (gamePropViewList.size() > 0) {
            boolean lock = false;
            for (GamePropView gamePropView : gamePropViewList) {
                if (gamePropView.isLock() && !lock) {
                    gamePropView.isRoamAnimator = true;
                    //只显示第一个
                    gamePropView.startRoamAnimator();
                    lock = true;
                } else {
                    gamePropView.isRoamAnimator = false;
                    gamePropView.stopRoamAnimator();
                }
            }
        }
    }

    public void unLockTyping() {
        GameConfigHelper configHelper = new GameConfigHelper();
        long typingTime = configHelper.getTypingTime();
        // Typing prop: label "+" with the typing multiple, duration from config seconds times
        // 1000.
        String typingMultiple = "+" + configHelper.getTypingMultiple();
        gamePropTyping.unLock(typingMultiple, typingTime * 1000, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remainTime) {

            }
        });
        handleGameBubble();
    }


    public void unLockRedPacket() {
        GameConfigHelper configHelper = new GameConfigHelper();
        long redPacketTime = configHelper.getRedPacketTime();
        // Red packet prop: label "+" with the packet multiple, duration from config seconds times
        // 1000.
        String packetMultiple = "+" + configHelper.getPacketMultiple();
        gameRed.unLock(packetMultiple, redPacketTime * 1000, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remainTime) {

            }
        });
        handleGameBubble();
    }

    /**
     * 恢复上次道具状况
     */
    public void updateLockState() {
        // Replays the manager's props. A positive remaining time unlocks the prop and sets its
        // countdown. Zero or a negative time locks it. The roam animation is refreshed once at the
        // end.
        List<PropProcessor> propProcessors = HangGameManager.getInstance().getPropList();

        for (PropProcessor processor : propProcessors) {
            //更新时间
            long remainTime = processor.getRemainTime();
            if (remainTime > 0) {
                //解锁
                unLockByProcessor(remainTime, processor.getKey());
                updateTime(processor.getKey(), remainTime);
            } else {
                //加锁
                lockProp(processor.getKey());
            }
        }
        handleGameBubble();
    }

    /**
     * Unlike the unLock... methods, the duration is passed on as given, without multiplying by
     * 1000. Unknown keys are ignored, and no interval listener is attached.
     */
    private void unLockByProcessor(long duration, String key) {
        GameConfigHelper configHelper = new GameConfigHelper();
        if ("key_typing_coin_game".equals(key)) {
            String typingMultiple = "+" + configHelper.getTypingMultiple();
            gamePropTyping.unLock(typingMultiple, duration, null);
        } else if ("key_red_coin_game".equals(key)) {
            String packetMultiple = "+" + configHelper.getPacketMultiple();
            gameRed.unLock(packetMultiple, duration, null);
        } else if ("key_add_time".equals(key)) {
            gameAddTime.unLock("", duration, null);
        } else if ("key_double_multiple".equals(key)) {
            String cardMultiple = "+" + configHelper.getCardMultiple();
            gameDouble.unLock(cardMultiple, duration, null);
        } else if ("key_manmom_count".equals(key)) {
            String mammonCnt = "+" + configHelper.getMammonCnt();
            gameMammon.unLock(mammonCnt, duration, null);
        } else if ("key_auto_collect".equals(key)) {
            unLockAutoCollect(duration);
        }
    }

    /**
     * All three callbacks are optional, and each call site checks for null.
     */
    private OnUnlockClickListener listener;
    private OnCollectTypingNumbers _onCollectTypingNumbers;
    private OnExChangeCoinAction _onExChangeCoin;

    public void setOnUnLockClickListener(OnUnlockClickListener listener) {
        this.listener = listener;
    }

    public void setOnCollectTypingNumbers(OnCollectTypingNumbers onCollectTypingNumbers) {
        this._onCollectTypingNumbers = onCollectTypingNumbers;
    }

    public void setOnExChangeAction(OnExChangeCoinAction onExChangeCoin) {
        this._onExChangeCoin = onExChangeCoin;
    }

    /**
     * position is 0 to 4 for the prop buttons in onClickIcon order, or 6 for auto-collect.
     */
    public interface OnUnlockClickListener {
        void onUnLockClick(int position);
    }

    /**
     * Receives the collected amount, plus the manager's diff when auto-collect is active.
     */
    public interface OnCollectTypingNumbers {
        void onCollectTyping(long total);
    }

    /**
     * Receives 0 when the manager has no auto-collect processor. Otherwise it receives the
     * manager's diff.
     */
    public interface OnExChangeCoinAction {
        void onExChangeCoin(long totalExchange);
    }

    /**
     * The auto-collect key also cancels the manager's automatic collecting. Any key, known or not,
     * ends with the roam animation refreshed.
     */
    public void lockProp(String key) {
        if ("key_typing_coin_game".equals(key)) {
            gamePropTyping.lock();
        } else if ("key_red_coin_game".equals(key)) {
            gameRed.lock();
        } else if ("key_add_time".equals(key)) {
            gameAddTime.lock();
        } else if ("key_double_multiple".equals(key)) {
            gameDouble.lock();
        } else if ("key_manmom_count".equals(key)) {
            gameMammon.lock();
        } else if ("key_auto_collect".equals(key)) {
            lockAutoCollect();
            HangGameManager.getInstance().cancelAutoCollect();
        }
        handleGameBubble();
    }

    /**
     * There is no auto-collect branch here. Its countdown only runs from the duration given to
     * unLockAutoCollect.
     */
    public void updateTime(String key, long remainTime) {
        if ("key_typing_coin_game".equals(key)) {
            gamePropTyping.updateTime(remainTime);
        } else if ("key_red_coin_game".equals(key)) {
            gameRed.updateTime(remainTime);
        } else if ("key_add_time".equals(key)) {
            gameAddTime.updateTime(remainTime);
        } else if ("key_double_multiple".equals(key)) {
            gameDouble.updateTime(remainTime);
        } else if ("key_manmom_count".equals(key)) {
            gameMammon.updateTime(remainTime);
        }
    }

    /**
     * Swaps the label and red dot for a running countdown of the given duration.
     */
    public void unLockAutoCollect(long duration) {
        isUnLockAutoCollect = true;
        autoCountDown.setVisibility(View.VISIBLE);
        tvAutoReceive.setVisibility(View.GONE);
        viewRedDot.setVisibility(View.GONE);
        autoCountDown.start(duration);
    }

    /**
     * Restores the "auto collect" label and the red dot. INVISIBLE keeps the countdown's space in
     * the layout.
     */
    public void lockAutoCollect() {
        isUnLockAutoCollect = false;
        autoCountDown.setVisibility(View.INVISIBLE);
        tvAutoReceive.setText("自动收取");
        tvAutoReceive.setVisibility(View.VISIBLE);
        viewRedDot.setVisibility(View.VISIBLE);
        autoCountDown.stop();
    }
}

/*
 * Header view of the typing list. It inflates its layout and shows today's typing count, the
 * current round's progress bar and hint, reward bubbles and one action button, and it handles taps
 * on all of them. All progress numbers come from the TypingProgressManager singleton.
 * refreshProgressState maps a count onto the round that contains it, and setButtonState picks the
 * button label and click action from a state code that the manager derives from the same count.
 * The coin button calls the server, writes the returned round into the manager's turn table state,
 * then refreshes the button and the progress. The speed button shows an ad before its success
 * dialog.
 */
package com.qualavel.typing;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.typing.data.ReceiveCoinResponse;
import com.qualavel.typing.data.TurnTableConfig;
import com.qualavel.typing.data.TurnTableState;
import com.qualavel.typing.data.TypingModuleApi;
import com.qualavel.typing.data.TypingOperationConfig;
import com.qualavel.typing.icon.BubbleIconHolderLayout;
import com.qualavel.typing.icon.CoinBubble;
import com.qualavel.typing.icon.CoinRewardDialog;
import com.qualavel.typing.icon.InputProgressBubble;
import com.qualavel.typing.reward.ExtraTaskHelper;
import com.qualavel.typing.widget.BounceTextView;

import common.biz.ServiceManager;
import common.biz.home.HomeEvents;
import common.biz.service.CommonBizService;
import common.biz.service.ad.AdListener;
import common.support.base.BaseApp;
import common.support.model.LoginAccountItem;
import common.support.model.SignDouble;
import common.support.model.TaskInfo;
import common.support.model.response.home.SignUp;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.NavigationHelper;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;
import common.support.utils.UserUtils;

import java.util.Collection;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

/**
 * 打字列表头
 */
public class TypingDataHeader extends FrameLayout {
    private static final int BUBBLE_FIRST_SHOW_DELAY = 250;
    private static final boolean DEBUG = false;
    /**
     * Codes sent as the btn parameter in button show and click reports. They do not match
     * setButtonState's codes: state 1 (collect coins) reports BTN_TYPE_COIN, which is 2.
     */
    public static final int BTN_TYPE_SPEED = 0;
    public static final int BTN_TYPE_MAKE_MONEY = 1;
    public static final int BTN_TYPE_COIN = 2;
    private SignDouble signDouble;
    private SignUp signUp;
    /**
     * Last state passed to setButtonState. Starting at -1 makes the first call always send a show
     * report; later calls report only when the state changes.
     */
    private int lastButtonState = -1;
    private TextView tvHowToMakeMoney;
    private TypingProgressView typingProgressView;
    public BubbleIconHolderLayout bubbleHolder;
    public GifImageView ivKeyboard;
    private TypingDataValueTextView tvInputCount;
    private TextView tvHint;
    public BounceTextView tvButton;
    private LinearLayout coinLayout;
    private TextView tvCoin;

    public TypingDataHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.typing_div_data_header, this);

        tvHowToMakeMoney = findViewById(R.id.tv_how_to_make_money);
        typingProgressView = findViewById(R.id.ipv);
        bubbleHolder = findViewById(R.id.bihl);
        ivKeyboard = findViewById(R.id.iv_keyboard);
        tvInputCount = findViewById(R.id.idvtv_input_count);
        tvInputCount.setValueBold(true);
        tvHint = findViewById(R.id.tv_hint);
        tvButton = findViewById(R.id.tv_btn);
        tvButton.startBounce();
        View actionBar = findViewById(R.id.action_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
        // Offsets the action bar by the status bar height. The cast requires the action bar's
        // parent in the inflated layout to be a RelativeLayout.
        layoutParams.topMargin = BarUtils.getStatusBarHeight();
        actionBar.setLayoutParams(layoutParams);

        tvHowToMakeMoney.setOnClickListener(v -> {
            NavigationHelper.jumpToWebActivity(getContext(), "https://static.typing-app.example/wap/prod/appTypewritingPage/typewriting_page_rules.html", false);
            CountUtil.doClick(63, 722);
        });

        coinLayout = findViewById(R.id.typing_my_coin_layout);
        coinLayout.setOnClickListener(v->{
            myCoinClick();
        });
        tvCoin = findViewById(R.id.typing_my_coin);
        // Fills in the balance right away. updateCoin is public so the owner can call it again
        // later.
        updateCoin();

        findViewById(R.id.middle_content_holder).setOnClickListener(v -> {
            HomeEvents.EmbeddedKeyboardEvent.showEmbeddedKeyboard();
            CountUtil.doClick(63, 723);
        });

        // Animates the count display from 0 up to today's count with the unit 次, and shows the
        // button that matches that count.
        int todayTypingCount = TypingProgressManager.getInstance().getTodayTypingCount();
        tvInputCount.setInputData(todayTypingCount, "次");
        setButtonState(TypingProgressManager.getInstance().getButtonState(todayTypingCount));
    }

    public void stopBubbleRoam() {
        bubbleHolder.stopRoam();
    }

    public void stopButtonBounce() {
        tvButton.stopBounce();
    }

    public void startButtonBounce() {
        tvButton.startBounce();
    }

    public void startBubbleRoam() {
        bubbleHolder.startRoam();
    }

    /**
     * Sets the number without animation and moves the progress bar straight to the new position.
     */
    public void setInputCount(int count) {
        tvInputCount.setInputDataValue(count);
        refreshProgressState(count, false);
    }

    public void refreshProgressState(int count) {
        refreshProgressState(count, true);
    }

    /**
     * Looks up the round that contains count and draws progress relative to it. For a round from
     * 100 to 300 and a count of 150, progress is 50 of a max of 200. When the manager finds no
     * round, the hint, number and bar are all left as they were.
     */
    public void refreshProgressState(int count, boolean hasAnim) {
        TurnTableConfig target = TypingProgressManager.getInstance().getCurrentTypingRound(count);
        if (target != null) {
            tvHint.setText(target.title);
            tvInputCount.setInputDataValue(count);
            typingProgressView.setValueRange(new TypingProgressView.ValueRange(target.startNum, target.endNum));
            int progress = count - target.startNum;
            int progressMax = target.endNum - target.startNum;

            if (hasAnim) {
                typingProgressView.playProgressChange(progress, progressMax);
            } else {
                typingProgressView.setCurrentProgress(progress, progressMax);
            }
        }
    }

    /**
     * Uses the same round mapping as refreshProgressState but only plays the bar's bounce effect,
     * leaving the hint and number untouched.
     */
    public void progressBounce(int count) {
        TurnTableConfig target = TypingProgressManager.getInstance().getCurrentTypingRound(count);
        if (target != null) {
            typingProgressView.setValueRange(new TypingProgressView.ValueRange(target.startNum, target.endNum));
            int progress = count - target.startNum;
            int progressMax = target.endNum - target.startNum;

            typingProgressView.playProgressBounce(progress, progressMax);
        }
    }

    public void showAllBubbles(boolean hasAnim) {
        // Waits one second, then clears every bubble before re-adding all of the manager's
        // bubbles, so repeated calls don't stack old ones. A null or empty collection just leaves
        // the holder empty.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                bubbleHolder.hideAllBubbles();
                Collection<InputProgressBubble> allBubbles = TypingProgressManager.getInstance().getAllBubbles();
                if (allBubbles != null && allBubbles.size() > 0) {
                    for (InputProgressBubble bubble : allBubbles) {
                        showBubble(bubble, hasAnim);
                    }
                }
            }
        }, 1000L);
    }

    /**
     * Coin bubbles also pass their coin count as a label. In both branches the click is handled by
     * the bubble itself, using this view's context.
     */
    public void showBubble(InputProgressBubble bubble, boolean hasAnim) {
        if (bubble instanceof CoinBubble) {
            bubbleHolder.show(bubble.index, bubble.getIconRes(), String.valueOf(((CoinBubble) bubble).coinNum), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bubble.onClick(getContext());
                }
            }, true);
        } else {
            bubbleHolder.show(bubble.index, bubble.getIconRes(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bubble.onClick(getContext());
                }
            }, true);
        }
    }

    public void disappearBubble(int index) {
        bubbleHolder.letDisappear(index);
    }

    /**
     * 状态 1 领取金币 2 我要加速 3 继续赚钱 其他 隐藏
     */
    public void setButtonState(int states) {
        // Each visible state installs a click handler that runs the action and then logs the click
        // with the matching BTN_TYPE code. The show report fires only when the state differs from
        // the previous call.
        if (states == 1) {
            //领取金币
            tvButton.setVisibility(VISIBLE);
            tvButton.setText("领取金币");
            UIUtils.wrap(tvButton).interval(1500).clicks(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCoin();
                    reportButtonClick(BTN_TYPE_COIN);
                }
            });
            if (lastButtonState != states) {
                reportButtonShow(BTN_TYPE_COIN);
            }
        } else if (states == 2) {
            //我要加速
            tvButton.setVisibility(VISIBLE);
            tvButton.setText("我要加速");
            UIUtils.wrap(tvButton).interval(1500).clicks(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedUp();
                    reportButtonClick(BTN_TYPE_SPEED);
                }
            });
            if (lastButtonState != states) {
                reportButtonShow(BTN_TYPE_SPEED);
            }
        } else if (states == 3) {
            //继续赚钱
            tvButton.setVisibility(VISIBLE);
            tvButton.setText("继续赚钱");
            UIUtils.wrap(tvButton).interval(1500).clicks(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    continueEarn();
                    reportButtonClick(BTN_TYPE_MAKE_MONEY);
                }
            });
            if (lastButtonState != states) {
                reportButtonShow(BTN_TYPE_MAKE_MONEY);
            }
        } else {
            //隐藏
            tvButton.setVisibility(GONE);
        }
        lastButtonState = states;
    }

    /**
     * The click report carries the button code and the manager's current round number at the time
     * of the click.
     */
    public void reportButtonClick(int btn) {
        HashMap<String, String> params = new HashMap<>();
        params.put("btn", String.valueOf(btn));
        params.put("number", String.valueOf(TypingProgressManager.getInstance().getCurrentRoundNumber()));
        CountUtil.doClick(BaseApp.getContext(), 63, 736, params);
    }

    public void reportButtonShow(int viewType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("btn", String.valueOf(viewType));
        params.put("number", String.valueOf(TypingProgressManager.getInstance().getCurrentRoundNumber()));
        CountUtil.doShow(BaseApp.getContext(), 63, 735, params);
    }

    private void getCoin() {
        // Reads the count once, so the request parameter and the refresh after the response use
        // the same value even if typing continues in the meantime.
        int typingCount = TypingProgressManager.getInstance().getTodayTypingCount();
        TypingModuleApi.receiveCoin(getContext(), new NetUtils.OnGetNetDataListener<ReceiveCoinResponse>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("typingNum", typingCount);
                return params;
            }

            @Override
            public void onSuccess(ReceiveCoinResponse responseData) {
                // A response without data changes nothing and shows no message.
                if (responseData.data != null) {
                    // The manager's state object is updated in place and then handed back through
                    // refreshTurnTableState. MAX_VALUE as the round number marks that no round is
                    // left.
                    TurnTableState turnTableState = TypingProgressManager.getInstance().getTurnTableState();
                    if (responseData.data.currentRound != null) {
                        turnTableState.currentRoundNum = responseData.data.currentRound.roundNum;
                    } else {
                        //当前轮经历完
                        turnTableState.currentRoundNum = Integer.MAX_VALUE;
                    }
                    setButtonState(TypingProgressManager.getInstance().getButtonState(typingCount));
                    TypingProgressManager.getInstance().refreshTurnTableState(turnTableState);
                    refreshProgressState(typingCount);
                    // The button and progress are refreshed even when receiveResult is not 1. In
                    // that case the server's message, or a default text, is shown instead of the
                    // reward dialog.
                    if (responseData.data.receiveResult == 1) {
                        showCoinRewardDialog(responseData.data.coin);
                    } else {
                        if (!TextUtils.isEmpty(responseData.getMessage())) {
                            ToastUtils.showToast(BaseApp.getContext(), responseData.getMessage());
                        } else {
                            ToastUtils.showToast(BaseApp.getContext(), "金币领取失败");
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorType, String message, ReceiveCoinResponse bean) {
                // A failure shows the given message or the default failure text and changes no
                // state.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(BaseApp.getContext(), message);
                } else {
                    ToastUtils.showToast(BaseApp.getContext(), "金币领取失败");
                }
            }
        });
    }

    /**
     * Marks the speed-up in the manager and starts the bar animation at once, then shows an ad.
     * The success dialog appears one second after the ad is closed, and the accelerate task is
     * reported at that point.
     */
    private void speedUp() {
        TypingProgressManager.getInstance().speedUp();
        playSpeedAnim();
        AdSdkManager.getInstance().showAd("act_money_speed_2", 2, new AdListener() {
            @Override
            public void OnAdClosed() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSpeedUpDialog();
                    }
                }, 1000);
                //上报加速任务
                ExtraTaskHelper.getInstance().reportTask("TYPING_ACCELERATE");
            }
        });
    }

    private void continueEarn() {
        // handled stays false when there is no config, jumpValue is empty, jumpType is unknown or
        // the value is unmapped, so all such cases fall back to the earn tab. For example,
        // jumpType 2 with jumpValue 5 leaves tabIndex at -1 and opens makeMoney.
        boolean handled = false;
        TypingOperationConfig continueEarnConfig = TypingProgressManager.getInstance().getContinueEarnConfig();
        if (continueEarnConfig != null && !TextUtils.isEmpty(continueEarnConfig.jumpValue)) {
            if (continueEarnConfig.jumpType == 1) {
                //跳转
                NavigationHelper.jumpToWebActivity(getContext(), continueEarnConfig.jumpValue, false);
                handled = true;
            } else if (continueEarnConfig.jumpType == 2) {
                //内部tab跳转 1 - 我的， 2 - 娱乐 3 - 提现 4 - 赚钱
                int tabIndex = -1;
                // Maps the config's 1-based codes to 0-based indexes.
                switch (continueEarnConfig.jumpValue) {
                    case "1":
                        tabIndex = 0;
                        break;
                    case "2":
                        tabIndex = 1;
                        break;
                    case "3":
                        tabIndex = 2;
                        break;
                    case "4":
                        tabIndex = 3;
                        break;
                }
                if (tabIndex == 0) {
                    //跳转 我的
                    HomeEvents.TabSwitchEvent.send("me");
                    handled = true;
                } else if (tabIndex == 1) {
                    //跳转娱乐
                    HomeEvents.TabSwitchEvent.send("entertainment");
                    handled = true;
                } else if (tabIndex == 2) {
                    //跳转提现
                    jumpCashActivity(getContext());
                    handled = true;
                } else if (tabIndex == 3) {
                    //跳转赚钱
                    HomeEvents.TabSwitchEvent.send("makeMoney");
                    handled = true;
                }
            }
        }
        if (!handled) {
            //默认是赚钱
            HomeEvents.TabSwitchEvent.send("makeMoney");
        }
    }

    private void myCoinClick(){
        CountUtil.doClick(63, 1317);
        jumpCashActivity(getContext());
    }

    /**
     * Logged-in users go straight to the cash route with from set to 0. Others go through
     * CommonBizService, which receives the same 0 source value. Any exception from routing is
     * printed and swallowed, so a tap never crashes the header.
     */
    private void jumpCashActivity(Context context) {
        try {
            if (UserUtils.isLogin()) {
            ARouter.getInstance().build("/business/cash")
                    .withString("from", "0").navigation();
            } else {
                ServiceManager.getService(CommonBizService.class).jumpCashPageIfNeedLogin(context,"0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSpeedAnim() {
        typingProgressView.stopSpeedingAnimation();
    }

    public void playSpeedAnim() {
        typingProgressView.playSpeedingAnimation();
    }

    private void showSpeedUpDialog() {
        // A negative configured count shows no dialog.
        int speedUpConfigCount = TypingProgressManager.getInstance().getSpeedUpConfigCount();
        if (speedUpConfigCount >= 0) {
            TypingProgressManager.getInstance().speedUp();
            //弹窗
            SpannableStringBuilder builder = new SpannableStringBuilder("加速成功!获取");
            builder.append(speedUpConfigCount + "次双倍",
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.typing_color_text_primary)),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("按键机会");
            builder.setSpan(new RelativeSizeSpan(2f), 7, 7 + String.valueOf(speedUpConfigCount).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CoinRewardDialog dialog = new CoinRewardDialog(getContext(), R.mipmap.typing_ic_reward_speed,
                    builder, "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closing by the button also recomputes the button state from today's count,
                    // so the button reflects the state after the speed-up.
                    dialog.dismiss();
                    setButtonState(TypingProgressManager.getInstance().getButtonState(
                            TypingProgressManager.getInstance().getTodayTypingCount()));
                    CountUtil.doClick(BaseApp.getContext(), 63, 741);
                }
            });
            // Logs a close on every dismissal, including the one caused by the button.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CountUtil.doClose(BaseApp.getContext(), 63, 742);
                }
            });
            dialog.show();
            CountUtil.doShow(BaseApp.getContext(), 63, 740);
        }
    }

    private void showCoinRewardDialog(int coinNum) {
        // 恭喜获得 is 4 characters, so the enlarged span covers only the digits. For 120 coins it
        // spans 4 to 7, leaving 金币 at normal size but still colored.
        SpannableStringBuilder builder = new SpannableStringBuilder("恭喜获得");
        builder.append(coinNum + "金币",
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.typing_color_text_primary)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(2f), 4, 4 + String.valueOf(coinNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CoinRewardDialog dialog = new CoinRewardDialog(getContext(), R.mipmap.typing_ic_coin_reward_coin,
                builder, "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CountUtil.doClick(BaseApp.getContext(), 63, 738);
            }
        });
        // The pre-roll ad runs on every dismissal, whether by the button or some other way.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showPreRollsAd();
                CountUtil.doClose(BaseApp.getContext(), 63, 739);
            }
        });
        dialog.show();
        CountUtil.doShow(BaseApp.getContext(), 63, 737);
    }

    /**
     * Requests an ad for position act_money_coin_3 with no listeners, so nothing here reacts to
     * its result.
     */
    private void showPreRollsAd() {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.adPositionId = "act_money_coin_3";
        AdSdkManager.getInstance().showAdV2(3, 0, taskInfo, null, null);
    }

    /**
     * Does nothing when no account object is stored.
     */
    public void updateCoin(){
        LoginAccountItem loginAccountItem = UserUtils.getAccountObject();
        if (loginAccountItem != null && tvCoin != null){
            tvCoin.setText(loginAccountItem.getBalance());
        }
    }
}

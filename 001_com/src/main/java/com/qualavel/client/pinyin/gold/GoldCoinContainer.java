package com.qualavel.client.pinyin.gold;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.guide.IGetThreeGoldEvent;
import com.qualavel.client.pinyin.guide.ILookGoldAmountEvent;
import com.qualavel.client.pinyin.guide.InputGuideHelper;
import com.qualavel.client.pinyin.toolbar.QMIMEToolBarContainer;
import com.qualavel.client.pinyin.utils.InputPermissionUtils;
import com.qualavel.client.pinyin.widiget.ParticleProgressBar;
import com.qualavel.client.pinyin.widiget.spark.SparkButton;
import com.qualavel.client.pinyin.widiget.spark.SparkEventListener;

import common.biz.ServiceManager;
import common.biz.event.TypeingCountTreeEvent;
import common.biz.event.TypeingEvent;
import common.biz.service.AdCallback;
import common.biz.service.FastAppAdService;
import common.support.CancellationCountDownUtils;
import common.support.base.BaseApp;
import common.support.helper.GlodRuleHelper;
import common.support.helper.TrialModeHelper;
import common.support.model.BaseResponse;
import common.support.model.KeyboardTask;
import common.support.model.SoftKeyTyping;
import common.support.model.TaskInfo;
import common.support.model.TrialModeResponse;
import common.support.model.config.GoldBoxConfig;
import common.support.model.config.ParameterConfig;
import common.support.model.event.PopWindowEvent;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.CircularProgressBar;
import common.support.widget.RelativePopupWindow;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 金币按钮
 */
public class GoldCoinContainer extends LinearLayout implements SparkEventListener {

    private RelativeLayout layGold, layTask;
    private CircularProgressBar coin_progress;
    private ParticleProgressBar progress;
    private TextView taskName, tvCoinNumber, taskNumber, tvTaskStatus;
    private SparkButton ivCoin, sparkButton2, sparkButton3;
    private RelativePopupWindow relativePopupWindow;
    private int x = ParticleProgressBar.defautLength+1;
    private QMIMEToolBarContainer qmimeToolBarContainer;
    private PinyinIME pinyinIME;
    private long inputCount = 0;//金币进度条用
    private int coinProgressMax = 150;// 默认点击150次
    public boolean isShowGetThreeGoldGuide;
    public boolean isShowLookGoldGuide;
    private boolean isReportData = false;

    public GoldCoinContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered on construction. unRegisterEventBus must be called, or the bus keeps this
        // view and keeps delivering events to it.
        EventBus.getDefault().register(this);
    }

    public void setQmimeToolBarContainer(QMIMEToolBarContainer qmimeToolBarContainer) {
        this.qmimeToolBarContainer = qmimeToolBarContainer;
    }

    public void initControl() {
        layGold = findViewById(R.id.layGold);
        ivCoin = findViewById(R.id.ivCoin);

        layTask = findViewById(R.id.taskLayout);
        taskName = findViewById(R.id.taskName);
        taskNumber = findViewById(R.id.taskNumber);
        tvCoinNumber = findViewById(R.id.tvCoinNumber);
        tvTaskStatus = findViewById(R.id.tvTaskStatus);

        coin_progress = findViewById(R.id.coin_progress);
        refreshCacheCount();
        // This runs after refreshCacheCount, so the max chosen here replaces the one useCoinRule
        // set.
        setCoinProgressMax();

        // Logged-in users go through the cancellation check first. If the account is being
        // cancelled, a dialog is shown and the click is dropped. Logged-out users go straight to
        // the click handling.
        View.OnClickListener onClickListener = v -> {
            if (UserUtils.isLogin()) {
                CancellationCountDownUtils.checkCancellationStatus((isCanceled, countDown) -> {
                    if (isCanceled) {
                        CancellationCountDownUtils.showCancellationDialogForInputKey(pinyinIME.viewContonal, 2);
                        return;
                    }
                    onExectClickEvent(v);
                });
                return;
            }
            onExectClickEvent(v);
        };
        layGold.setOnClickListener(onClickListener);
        layTask.setOnClickListener(onClickListener);
        ivCoin.setEventListener(this);
    }

    private void onExectClickEvent(View v) {
        if (v == layGold) {
            try {
                if (checkCanShow()) {
                    onClickGold(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == layTask) {
            CountUtil.doClick(9, 1259, getCountMap());
            // Status 2 is the claimable state, shown as "领取". Tapping opens the claim pop and
            // nothing more happens.
            if (keyboardTask != null && keyboardTask.getDailyVO() != null && keyboardTask
                    .getDailyVO().getStatus() == 2) {
                pinyinIME.showTaskClodPop(keyboardTask.getDailyVO().getId(),31);
                return;
            }
            // Navigation happens only when input permission is not open. With permission open, a
            // tap on a task that is not claimable only sends the count event.
            if (!InputPermissionUtils.checkOpenPermission(getContext())) {
                // Task code "700000" is the super coin mode noted in refreshTaskUi.
                if (keyboardTask != null && "700000".equals(keyboardTask.getTaskCode())) {
                    ARouterManager.gotoSuperCoinModeActivity(getContext());
                    KeyBoardTaskHelper.getInstance().ClickActionSuperCoinMode();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("has_keyboard_icon_config", true);
                    bundle.putInt("type", 1);
                    if (keyboardTask != null) {
                        bundle.putSerializable("has_keyboard_task_info", keyboardTask);
                    }
                    ARouterManager.gotoRouterActivity(getContext(), bundle);
                }

            }
        }
    }

    private KeyboardTask keyboardTask;

    public void showTaskView() {
        KeyBoardTaskHelper.getInstance().getDailyTask();
        refreshTaskUi();
    }

    public void refreshTaskUi() {
        if (keyboardTask != null && keyboardTask.getDailyVO() != null) {
            taskName.setText(keyboardTask.getDailyVO().getTitle());
            int finishNum = keyboardTask.getDailyVO().getFinishNum();
            int maxNum = keyboardTask.getDailyVO().getMaxNum();
            // The finished count is capped for display, so 5 of 3 shows as (3/3).
            if (finishNum > maxNum) {
                finishNum = maxNum;
            }
            taskNumber.setText(String.format("  (%d/%d)", finishNum, maxNum));
            tvCoinNumber.setText(String.format("+%d金币", keyboardTask.getDailyVO().getPrize()));
            tvTaskStatus.setText(keyboardTask.getDailyVO().getStatus() == 2 ? "领取" : "完成");
            tvTaskStatus.setTextColor(keyboardTask.getDailyVO().getStatus() == 2
                    ? getResources().getColor(R.color.bg_default) :
                    getResources().getColor(R.color.color_task_status_down));
            tvTaskStatus.setBackgroundResource(keyboardTask.getDailyVO().getStatus() == 2
                    ? R.drawable.bg_task_status_to_get : R.drawable.bg_task_status_to_do);
        } else {
            if (keyboardTask != null) {
                taskName.setText(keyboardTask.getTitle());
                taskNumber.setText("");
                // For the super coin mode task the coin text is left as it was, not cleared.
                if (!"700000".equals(keyboardTask.getTaskCode())) {//超级金币模式
                    tvCoinNumber.setText(keyboardTask.getCoin() > 0
                            ? String.format("+%d金币", keyboardTask.getCoin()) : "");
                }
                tvTaskStatus.setText(keyboardTask.getTagType() == 1 ? "领取" : "完成");
                tvTaskStatus.setTextColor(keyboardTask.getTagType() == 1
                        ? getResources().getColor(R.color.bg_default) :
                        getResources().getColor(R.color.color_task_status_down));
                tvTaskStatus.setBackgroundResource(keyboardTask.getTagType() == 1
                        ? R.drawable.bg_task_status_to_get : R.drawable.bg_task_status_to_do);
            } else {
                taskName.setText("更多金币领不停");
                taskNumber.setText("");
                tvCoinNumber.setText("");
                tvTaskStatus.setText("完成");
                tvTaskStatus.setTextColor(getResources().getColor(R.color.color_task_status_down));
                tvTaskStatus.setBackgroundResource(R.drawable.bg_task_status_to_do);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskDataUpdate(KeyBoardTaskEvent keyBoardTaskEvent) {
        keyboardTask = keyBoardTaskEvent.keyboardTask;
        refreshTaskUi();
        CountUtil.doShow(9, 1258, getCountMap());
    }

    private Map<String, String> getCountMap() {
        Map<String, String> map = new HashMap<>(2);
        // When no task is known, "dadi" is reported as the task id.
        map.put("taskID", keyboardTask == null ? "dadi" : String.valueOf(keyboardTask.getTaskId()));
        map.put("button", keyboardTask != null && keyboardTask.getTagType() == 1 ? "1" : "0");
        return map;
    }

    private void setCoinProgressMax() {
        GlodRuleHelper.getInstance().setContext(getContext());
        // The rule count comes first. Only when it is 0 does a positive effectiveClickCount from
        // the config replace it. If neither gives a value, 0 is passed on as the max.
        coinProgressMax = GlodRuleHelper.getInstance().getConfigGlodTimes();
        if (coinProgressMax == 0) {
            ParameterConfig config = ConfigUtils.getConfig();
            if (config != null) {
                if (config.effectiveClickCount > 0) {
                    coinProgressMax = config.effectiveClickCount;
                }
            }
        }
        if (coin_progress != null) {
            coin_progress.setProgressMax(coinProgressMax);
        }
    }

    private boolean checkCanShow() {
        // A second tap within 1s is ignored before any permission or network check runs.
        if (TimeUtils.isFastClick_1s()) return false;

        if (!checkHasPermission()) {
            ARouterManager.gotoKeyboardPermissionActivity(pinyinIME);
            return false;
        }

        if (!NetUtils.isInternetUseable(BaseApp.getContext())) {
            ToastUtils.showToast(BaseApp.getContext(), "网络异常，请加载重试");
            return false;
        }
        return true;
    }

    private void onClickGold(View view) {

        if (ivCoin.isRunningGoldAnimator) {
            return;
        }
        ParameterConfig config = ConfigUtils.getConfig();
        // Without config the id passed on is 15. Otherwise it is parsed from keyboardEventId.
        int count = config == null ? 15 : StringUtils.parseInt(config.keyboardEventId);
        //直接开奖
        if (ivCoin.isChecked()) {
            int maxLength = ParticleProgressBar.defautLength;
            x = maxLength;
            //直接点满进度
            coin_progress.setProgress(x);
            //触发金币效果
            ivCoin.triggerGoldByClicked(true);
            float progress = x / coin_progress.getProgressMax();
            SPUtils.put(getContext(), "gold_dazi_progress", progress);
            SPUtils.put(getContext(), "gold_dazi_num", inputCount);
            int coinDaZiCount = CoinHelper.getCoinDaZiCount(pinyinIME);
            CoinHelper.setCoinDaZiCount(BaseApp.getContext(), ++coinDaZiCount);
            // The event fires only when the count reaches exactly 3, so it is posted once as the
            // count grows.
            if (coinDaZiCount == 3) {
                EventBus.getDefault().post(new TypeingCountTreeEvent());
                isShowGetThreeGoldGuide = true;
            }
            long receiverCoinCount = CoinHelper.getReceiverCoinCount();
            // Set when the very first coin is received.
            if (!isShowLookGoldGuide && receiverCoinCount == 0) {
                isShowLookGoldGuide = true;
            }
            CoinHelper.setReceiverCoinCount(++receiverCoinCount);
            CoinHelper.addGoldCount();

            clickGold(count, ivCoin);
            // Clearing the unclaimed-full count makes refreshCacheCount show the bar again next
            // time.
            SPUtils.put(getContext(), "progress_full_gold_count", 0);
        } else {
            showGoldPop(0, null);
            countEvent(ivCoin);
            SPUtils.put(getContext(), "progress_full_gold_count", 0);
        }
    }

    private void clickGold(int id, SparkButton ivCoin) {
        showGoldPop(id, ivCoin);
    }

    @Deprecated
    public void displayRedPacket() {
        // Nothing is replayed when the status is already 2. The show event is sent either way.
        if (ivCoin != null && ivCoin.getDisplayStatus() != 2) {
            ivCoin.setChecked(true);
            ivCoin.setDisplayStatus(2);
            ivCoin.playAnimation();//显示红包
        }
        CountUtil.doShow(getContext(), 9, 714);
    }

    public void hideRedPacket() {
        if (ivCoin != null) {
            ivCoin.setDisplayStatus(0);
        }
    }

    private void showGoldPop(int id, SparkButton sparkButton) {
        countEvent(sparkButton);
        if (sparkButton != null && sparkButton.isGoldBox()) {
            pinyinIME.showGoldBoxPop(id);
            setGoldStatus(sparkButton);
            HashMap<String, String> map = new HashMap<>();
            // Id 0, the unchecked tap, is reported as type "1".
            map.put("type", id == 0 ? "1" : "0");
            CountUtil.doClick(9, 512, map);
        } else {
            pinyinIME.showGlodPop(id, sparkButton);
        }
        coin_progress.setVisibility(VISIBLE);
    }

    public void isShowCoinProgress(boolean isShow) {
        if (coin_progress != null) {
            coin_progress.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void isShowing(boolean isShow) {
        if (isShow) {
            if (ivCoin != null) {
                ivCoin.startPlayCoinGetAnimator(0);
            }
        } else {
            if (ivCoin != null) {
                ivCoin.cancelGetCoinAnimator();
            }
        }
    }

    private void countEvent(SparkButton sparkButton) {
        if (sparkButton == null) return;
        // Status 1 is reported under event 512, any other status under 48. Type is "1" when the
        // button is not checked.
        if (sparkButton.getDisplayStatus() == 1) {
            Logger.i("GoldTrackData", "goldbox status:" + sparkButton.isChecked());
            HashMap<String, String> map = new HashMap<>();
            map.put("type", !sparkButton.isChecked() ? "1" : "0");
            CountUtil.doClick(9, 512, map);
        } else {
            Logger.i("GoldTrackData", "goldbox status:" + sparkButton.isChecked());
            HashMap<String, String> map = new HashMap<>();
            map.put("type", !sparkButton.isChecked() ? "1" : "0");
            CountUtil.doClick(9, 48, map);
        }
    }

    public void setGoldStatus(SparkButton sparkButton) {
        sparkButton.setGoldStatus(false);
        //开奖，取出计数器
        SPUtils.put(getContext(), "progress_full_gold_count", 0);
        //是否开启金币盒子
        TrialModeResponse trailMode = TrialModeHelper.getTrailMode();
        // Boxes are off only when trial data exists and its boxStatus is 0. With no trial data,
        // boxes stay allowed and the decision falls to checkNextIsBox.
        int displayStatus = trailMode != null && trailMode.data != null
                && trailMode.data.boxStatus == 0 ? 0 : 1;
        boolean isNextBox = displayStatus != 0 && checkNextIsBox();
        sparkButton.setDisplayStatus(isNextBox ? 1 : 0);
        // The status is stored as a string with one character per button, matching the order of
        // sparkButtons in initLocalGoldBoxStatus. The status of ivCoin is saved, whatever button
        // was passed in.
        CoinHelper.saveGoldBoxStatus("" + ivCoin.getDisplayStatus());
    }

    private void initLocalGoldBoxStatus() {
        try {
            String localGoldBoxSatus = CoinHelper.getGoldBoxStatus();
            if (StringUtils.isEmpty(localGoldBoxSatus)) {
                return;
            }
            SparkButton sparkButtons[] = {ivCoin};
            if (localGoldBoxSatus.length() < 0) {
                return;
            }
            for (int i = 0; i < sparkButtons.length; i++) {
                // Each button reads the character at its own index. A stored string shorter than
                // the button list throws here, and the catch below swallows it.
                char temc = localGoldBoxSatus.charAt(i);
                int tem = StringUtils.parseInt(String.valueOf(temc));
                sparkButtons[i].setDisplayStatus(tem);
                if (sparkButtons[i].isChecked()) {
                    sparkButtons[i].playAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否下次是金币盒子
     */
    private boolean checkNextIsBox() {
        int coinCount = CoinHelper.getReceiveGoldCount(); //金币计数
        int boxCount = CoinHelper.getGoldBoxCount();
        // The box on the button now counts toward the limit, so a shown but unopened box is not
        // offered twice.
        int curDisCount = getCurDisplayBoxCnt();
        GoldBoxConfig boxConfig = ConfigUtils.getGoldBoxConfig();
        if (null == boxConfig) {
            return false;
        }
        GoldBoxConfig.ConfBean conf = boxConfig.getConf();
        if (conf == null || "0".equals(conf.getOpen())) {
            return false;
        }
        // The limit counts boxes already given plus the one on the button now. Once it is reached,
        // no further box is offered.
        if (boxCount + curDisCount >= StringUtils.parseInt(conf.getLimit())) {
            return false;
        }

        int freqCoin = StringUtils.parseInt(conf.getFreqCoin());
        freqCoin = freqCoin == 0 ? 1 : freqCoin;
        int freqBox = StringUtils.parseInt(conf.getFreqBox());
        // Coins and boxes alternate in cycles of freqCoin + freqBox. For example, with freqCoin 3
        // and freqBox 2 the cycle is 5, and coinCount % 5 of 3 or 4 gives a box, so every cycle is
        // three coins and then two boxes. A parsed freqCoin of 0 is treated as 1. With freqBox 0
        // no box ever comes up.
        return coinCount % (freqBox + freqCoin) > freqCoin - 1;
    }

    private int getCurDisplayBoxCnt() {
        if (ivCoin != null && ivCoin.isGoldBox()) {
            return 1;
        }
        return 0;
    }

    private boolean checkHasPermission() {
        boolean read = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
        boolean write = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        return read && write;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    private void refreshCacheCount() {
        int count = (int) SPUtils.get(getContext(), "progress_full_gold_count", 0);
        // A count of 1 or more means a full bar is still unclaimed. The bar is hidden and the gray
        // coin is played.
        if (count >= 1) {//且金币个数已满，不显示
            coin_progress.setVisibility(View.INVISIBLE);
            ivCoin.playGrayGoldRotationScale();
        } else {
            coin_progress.setVisibility(VISIBLE);
        }

        initLocalGoldBoxStatus();
        // This must run before the progress is restored below, because the restored value is
        // scaled by the max that useCoinRule sets.
        useCoinRule();

        float progressTem = (float) SPUtils.get(getContext(), "gold_dazi_progress", 0f);
        // Progress is stored as a fraction of the max. For example, 0.5 with a max of 150 restores
        // x to 75. setProgress is posted so it runs from the view's queue instead of inside
        // initControl.
        x = (int) (coin_progress.getProgressMax() * progressTem);
        coin_progress.post(() -> coin_progress.setProgress(x));
        // The default is a long, so the cast works even when nothing is stored.
        Object inputNum = SPUtils.get(getContext(), "gold_dazi_num", (long) 0);
        inputCount = (long) inputNum;

    }

    private void useCoinRule() {
        if (GlodRuleHelper.getInstance().isUseNewRule) {
            long times = GlodRuleHelper.getInstance().getUserGlodTime();
            // The stored time and the configured interval are compared in seconds. A gap longer
            // than the interval restarts the count at 1; otherwise the count goes up by one. The
            // time is saved on every call, so each call starts a new interval.
            long now = System.currentTimeMillis() / 1000;
            int num = GlodRuleHelper.getInstance().getUserGlodTimes();
            if ((now - times) > GlodRuleHelper.getInstance().getConfigGlodTime()) {
                //上次间隔时间大于配置时间则重新计数
                GlodRuleHelper.getInstance().saveUserGlodTimes(1);
            } else {
                //次数加1
                GlodRuleHelper.getInstance().saveUserGlodTimes(num + 1);
            }
            GlodRuleHelper.getInstance().saveUserGlodTime(now);
            int thresholdVal = GlodRuleHelper.getInstance().getGlodRuleMax(150);
            Logger.i("glodRule goldcoinContainer " + "使用新规则 max: " + thresholdVal);
            coin_progress.setProgressMax(thresholdVal);
        } else {//使用原规则
            ParameterConfig config = ConfigUtils.getConfig();
            if (config != null) {
                if (config.effectiveClickCount > 0) {
                    Logger.i("glodRule goldcoinContainer " + "max: " + config.effectiveClickCount);
                    coin_progress.setProgressMax(config.effectiveClickCount);
                }
            }
        }
    }


    public int getParticleProgressBarWidth() {
        // coin_progress is this strip's progress bar; the particle bar field is never found here.
        return coin_progress.getWidth();
    }

    public int getGoldLayoutXInScreen() {
        int[] location = new int[2];
        layGold.getLocationOnScreen(location);
        return location[0];
    }

    public void refreshGoldBoxStatus() {
        GoldBoxConfig goldBoxConfig = ConfigUtils.getGoldBoxConfig();
        if (goldBoxConfig == null) {
            resetToGoldMode();
            return;
        }
        GoldBoxConfig.ConfBean goldBoxConfConfig = goldBoxConfig.getConf();
        if (goldBoxConfConfig == null || "0".equals(goldBoxConfConfig.getOpen())) {
            resetToGoldMode();
        }
    }


    private void resetToGoldMode() {
        if (null != ivCoin) {
            ivCoin.setDisplayStatus(0);
        }
    }

    public void setIMEService(PinyinIME ime) {
        this.pinyinIME = ime;
    }

    public void updateProgress() {
        // In landscape, or while hidden with GONE, nothing is counted, not even the stored typing
        // totals.
        if (isLandscape() || getVisibility() == GONE) {
            return;
        }
        Logger.d("GoldCoinContainer", "inputCount: start");
        inputCount();
        Logger.d("GoldCoinContainer", "inputCount: end");
        //防止用户频繁输入时动画未完成
        if (ivCoin.isChecked() || ivCoin.isRunningGoldAnimator) {
            return;
        }
        if (coin_progress == null) {
            Logger.d("GoldCoinContainer", "progress: end");
            return;
        }

        coin_progress.setVisibility(VISIBLE);
        // The bar shows x before the increment, so it trails the counter by one.
        coin_progress.setProgress(x);
        Logger.d("GoldCoinContainer", "setProgress : " + x + ";max:" + coin_progress.getProgressMax());
        x = x + 1;
        float progress = x / coin_progress.getProgressMax();
        SPUtils.put(getContext(), "gold_dazi_progress", progress);
        SPUtils.put(getContext(), "gold_dazi_num", inputCount);
        // x starts at 0 and goes up once per call. With a max of 150, the 150th call reaches 150
        // and fills the bar. The counter and the saved fraction then go back to 0, and the
        // unclaimed-full count goes up by one.
        if (x >= coin_progress.getProgressMax()) {//点满
            coin_progress.setVisibility(View.INVISIBLE);

            //显示内容
            if (ivCoin.getDisplayStatus() == 1) {
                ivCoin.setGoldStatus(true);
                ivCoin.playAnimation();
            } else if (ivCoin.getDisplayStatus() == 0) {
                ivCoin.playGrayGoldRotationScale();
            }
            //更新计数
            int count = (int) SPUtils.get(getContext(), "progress_full_gold_count", 0);
            count = count + 1;
            SPUtils.put(getContext(), "progress_full_gold_count", count);
            x = 0;
            SPUtils.put(getContext(), "gold_dazi_progress", 0f);
            SPUtils.put(getContext(), "gold_dazi_num", inputCount);
            coin_progress.setProgress(x);

            // The rule count and the max are worked out again after every full bar, so the next
            // round can need a different number of keys.
            useCoinRule();

        }
        Logger.d("GoldCoinContainer", "progress: end");
    }

    private void inputCount() {
        int isDoubleCoin = 1;
        int doubleCount = UserUtils.getLeftSpeedCount(true);
        SoftKeyTyping keyTyping = UserUtils.getUserInputCount();
        SoftKeyTyping typingCount = UserUtils.getUserAllInputCount();
        // While speed counts are left, each key counts as 2 and uses up one speed count.
        if (doubleCount > 0) {
            isDoubleCoin = 2;
            UserUtils.setLeftSpeedCount(doubleCount - 1);
        }
        inputCount = inputCount + isDoubleCoin;
        if (keyTyping != null) {
            // The first-typing upload happens when the stored count is 0 or less, or when no
            // record exists yet.
            if (keyTyping.typingCount <= 0) {//首次打字时上报
                uploadFirstTyping();
            }
            keyTyping.typingCount = keyTyping.typingCount + isDoubleCoin;
        } else {
            keyTyping = new SoftKeyTyping();
            // A new record starts from inputCount, which already includes this key and any earlier
            // ones.
            keyTyping.typingCount = inputCount;
            uploadFirstTyping();
        }

        if (typingCount != null) {
            typingCount.typingCount = typingCount.typingCount + isDoubleCoin;
        } else {
            typingCount = new SoftKeyTyping();
            // When the all-time record is missing, it starts from the per-user count just worked
            // out.
            typingCount.typingCount = keyTyping.typingCount;
        }
        // Only the per-user record gets a timestamp.
        keyTyping.timeStamp = System.currentTimeMillis();
        Logger.d("InputTyping", String.valueOf(inputCount));
        UserUtils.setUserInputCount(keyTyping);
        UserUtils.setUserAllInputCount(typingCount);
        SPUtils.put(getContext(), "gold_dazi_num", inputCount);
        EventBus.getDefault().post(new TypeingEvent(keyTyping.typingCount));
    }

    private boolean isLandscape() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public long getInputCount() {
        return inputCount;
    }

    // 显示获取三次奖励的蒙层
    public void showGetThreeGoldGuide(IGetThreeGoldEvent event) {
        InputGuideHelper.getInstance().showGetThreeGoldGuide(event);
    }

    // 显示查看金币的蒙层
    public void showLookGoldGuide(ILookGoldAmountEvent event) {
        InputGuideHelper.getInstance().showLookGoldGuide(event);
    }


    @Override
    public void onEvent(ImageView imageView, boolean checked) {
    }

    @Override
    public void onEventAnimationEnd(ImageView imageView, boolean isLike) {
        Logger.d("GoldCoinContainer", "gold animation onEventAnimationEnd");
    }

    @Override
    public void onEventAnimationStart(ImageView imageView, boolean isLike) {
        showFirstGuideWhenGoldFull();
    }

    @Deprecated
    public void fullGold() {
    }

    @Deprecated
    public void giveOneGold() {
    }

    @Deprecated
    public void giveTwoGold() {
    }

    @Deprecated
    public void resGoldStatus() {
    }

    private void onFirstSparkClick() {
    }

    public void setCoinDoubleLabel() {
    }

    private void showTaskGoldPop() {
    }

    private void uploadFirstTyping() {
        CQRequestTool.uploadFirstTyping(BaseApp.getContext(), BaseResponse.class,
                new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("type", 1);
                        return params;
                    }

                    @Override
                    public void onSuccess(final Object object) {

                    }

                    @Override
                    public void onFail(final int var, String msg, Object response) {
                    }
                });
    }

    @Deprecated
    public void isShowFullGoldPopTip() {
    }

    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 进度条满了，第一次显示时，显示blackView
     */
    private void showFirstGuideWhenGoldFull() {
        // The guide calls onClickGold directly, so the fast-click, permission and network checks
        // in checkCanShow are not applied.
        InputGuideHelper.getInstance().showFirstGoldFullGuide(() -> onClickGold(ivCoin));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Environment environment = Environment.getInstance();
        final int measuredWidth = environment.getScreenWidth();
        // Both sizes are forced exactly, to screen width and gold area height plus top padding,
        // whatever the parent asks.
        final int measuredHeight = environment.getGoldAreaHeight() + getPaddingTop();
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PopWindowEvent popWindowEvent) {
        // Without an expression container the event is dropped.
        if (pinyinIME.expressionService.getExpressionContainer() == null) {
            return;
        }
        // After 300ms the window is shown and resized to full height, and only then is the ad pop
        // opened over it.
        pinyinIME.expressionService.getExpressionContainer().postDelayed(new Runnable() {
            @Override
            public void run() {
                pinyinIME.showWindow(true);
                pinyinIME.expressionService.changeFullScreenHeight();
                TaskInfo taskInfo = popWindowEvent.taskInfo;
                ServiceManager.getService(FastAppAdService.class).showAdPop(getContext(), 0, taskInfo, pinyinIME.viewContonal, new AdCallback() {
                    @Override
                    public void OnAdClosed() {

                    }

                    @Override
                    public void onReceiverCoinError(int adId, String msg) {

                    }

                    @Override
                    public void onReceiverCoinSuccess(int adId, int coin) {

                    }
                });

            }
        }, 300);
    }

}

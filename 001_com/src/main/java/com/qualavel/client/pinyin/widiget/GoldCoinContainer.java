/*
 * Hosts the keyboard's gold-coin strip: three SparkButton coins above a ParticleProgressBar that
 * fills as the user types. Each keystroke calls updateProgress, which advances the bar and, when
 * the bar fills, lights the next unlit coin in the order 1, 2, 3. Clicking a coin passes its
 * checks, consumes the highest lit coin and asks PinyinIME for a coin, gold-box or red-packet
 * popup. The bar position, the typed count and the number of lit coins are kept in SPUtils, so a
 * recreated view restores them in refreshCacheCount. The constructor registers with EventBus, so
 * unRegisterEventBus must be called when the view is dropped.
 */
package com.qualavel.client.pinyin.widiget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.task.ThirtyCentTaskHelper;
import com.qualavel.client.pinyin.widiget.spark.SparkButton;
import com.qualavel.client.popwindow.PopWindowsUtils;

import common.biz.ServiceManager;
import common.biz.event.TypeingCountTreeEvent;
import common.biz.event.TypeingEvent;
import common.biz.service.AdBussinessService;
import common.biz.service.AdCallback;
import common.support.base.BaseApp;
import common.support.helper.GlodRuleHelper;
import common.support.model.SoftKeyTyping;
import common.support.model.TaskInfo;
import common.support.model.config.GoldBoxConfig;
import common.support.model.config.ParameterConfig;
import common.support.model.event.PopWindowEvent;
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
import common.support.widget.RelativePopupWindow;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoldCoinContainer extends LinearLayout {

    private LinearLayout layGold;
    /**
     * Coins light in strict order, so coin 3 lit means all three are lit; coin 1 doubles as the
     * red-packet slot when its display status is 2.
     */
    private SparkButton sparkButton1, sparkButton2, sparkButton3;//金币按钮
    /**
     * Steps are counted in whole units up to getMAX(), and the position is saved as the fraction x
     * / max under "gold_dazi_progress".
     */
    private ParticleProgressBar progress;// 遮罩层进度

    private RelativePopupWindow relativePopupWindow;//按键未送完金币的气泡
    private QMIMEToolBarContainer qmimeToolBarContainer;
    /**
     * Current bar position in steps; refreshCacheCount overwrites it from the saved fraction, and
     * updateProgress adds one per keystroke.
     */
    private int x = ParticleProgressBar.defautLength + 1;

    /**
     * Typed count, saved under "gold_dazi_num" on every change; one keystroke adds 2 instead of 1
     * while a speed-up allowance remains.
     */
    private long inputCount = 0;//打字数
    private PinyinIME pinyinIME;
    private boolean isReportData = false;

    /**
     * Registers for PopWindowEvent here, so the matching unRegisterEventBus call is the owner's
     * job.
     */
    public GoldCoinContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        EventBus.getDefault().register(this);
    }

    public void setQmimeToolBarContainer(QMIMEToolBarContainer qmimeToolBarContainer) {
        this.qmimeToolBarContainer = qmimeToolBarContainer;
    }

    /**
     * Must run after the layout is inflated and after setIMEService, because the click handlers
     * call into pinyinIME and refreshCacheCount needs the bar and all three buttons.
     */
    public void initControl() {

        progress = findViewById(R.id.progress);//进度条
        sparkButton1 = findViewById(R.id.ivgold_1);
        sparkButton2 = findViewById(R.id.ivgold_2);
        sparkButton3 = findViewById(R.id.ivgold_3);
        // Runs before layGold is looked up; refreshCacheCount touches only the coins and the
        // progress bar.
        refreshCacheCount();
        layGold = findViewById(R.id.layGold);
        // Shared handler for coins 2 and 3; coin 1 gets its own handler so it can open the
        // red-packet dialog first.
        final OnClickListener onClickListener = (v) -> {
            try {
                if (!checkCanShow()) {
                    return;
                }
                onClickGold(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        sparkButton1.setOnClickListener(v -> {
            try {
                if (!checkCanShow()) {
                    return;
                }
                // 显示状态 2 为红包
                if (sparkButton1.getDisplayStatus() == 2) {
                    pinyinIME.showRedPacketTaskDialog();
                } else {
                    onClickGold(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        sparkButton2.setOnClickListener(onClickListener);
        sparkButton3.setOnClickListener(onClickListener);
    }

    /**
     * Gate for every coin click: rejects a second click within one second, sends the user to the
     * permission screen when phone-state or storage access is missing, and shows a toast when
     * there is no network.
     */
    private boolean checkCanShow() {
        if (TimeUtils.isFastClick_1s()) {
            return false;
        }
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

    /**
     * Consumes one lit coin per click, always taking the highest lit one, and records how many
     * stay lit. For example, with all three lit, coin 3 is used and "progress_full_gold_count"
     * becomes 2.
     */
    private void onClickGold(View v) {
        // Falls back to event id 15 when no parameter config is loaded; otherwise the id is parsed
        // from keyboardEventId.
        int eventId = 15;
        ParameterConfig config = ConfigUtils.getConfig();
        if (config == null) {
            eventId = 15;
        } else {
            eventId = StringUtils.parseInt(config.keyboardEventId);
        }

        boolean isButton1Click = sparkButton1.isChecked();
        boolean isButton2Click = sparkButton2.isChecked();
        boolean isButton3Click = sparkButton3.isChecked();

        // With all three lit the bar is stopped, so it restarts from the default length here
        // before one coin is spent. This lets typing fill it again.
        if (isButton1Click && isButton2Click && isButton3Click) {//三个按钮都是点亮

            //重置为默认长度
            x = ParticleProgressBar.defautLength;
            progress.forTheProgress(x);
            float d = (float) x / progress.getMAX();
            SPUtils.put(getContext(), "gold_dazi_progress", d);
            SPUtils.put(getContext(), "gold_dazi_num", inputCount);
        }

        try {
            // No coin lit: the popup request carries event id 0 and no button, so showGoldPop goes
            // straight to showGlodPop, and the stored lit count is set to 0.
            if (!isButton1Click && !isButton2Click && !isButton3Click) {

                showGoldPop(0, null);
                if (v instanceof SparkButton) {
                    countEvent((SparkButton) v);
                }
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("type", "1");
                CountUtil.doClick(getContext(), 9, 48, map1);
                SPUtils.put(getContext(), "progress_full_gold_count", 0);

            } else {
                // Counts coin collections; the tree event fires only on the click that makes the
                // count exactly 3, not on later ones.
                int count = CoinHelper.getCoinDaZiCount(pinyinIME);//用户获取大字金币次数
                CoinHelper.setCoinDaZiCount(BaseApp.getContext(), count += 1);
                //用户点击大字第三次 通知整理树
                if (count == 3) EventBus.getDefault().post(new TypeingCountTreeEvent());
                CoinHelper.addGoldCount();//统计用户金币点击次数

                if (isButton3Click) {//三个标志点亮
                    clickGold(eventId, sparkButton3);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "0");
                    CountUtil.doClick(getContext(), 9, 48, map);
                    SPUtils.put(getContext(), "progress_full_gold_count", 2);
                } else if (isButton2Click) {//两个点亮
                    clickGold(eventId, sparkButton2);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "0");
                    CountUtil.doClick(getContext(), 9, 48, map);
                    SPUtils.put(getContext(), "progress_full_gold_count", 1);
                } else {//一个点亮
                    // Coin 1 showing status 2 is a red packet, so the red-packet dialog opens
                    // instead of a coin being consumed.
                    if (sparkButton1.getDisplayStatus() != 2) {
                        clickGold(eventId, sparkButton1);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "0");
                        CountUtil.doClick(getContext(), 9, 48, map);
                        SPUtils.put(getContext(), "progress_full_gold_count", 0);
                    } else {
                        pinyinIME.showRedPacketTaskDialog();
                    }
                }

                // The red-packet check runs after any coin was spent, and it can turn coin 1 into
                // a red packet for the next click.
                if (ThirtyCentTaskHelper.getInstance().afterClickGoldIconIsShowRedpacket()) {
                    displayRedPacket();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击金币按钮
     *
     * @param eventId
     * @param sparkButton
     */
    private void clickGold(int eventId, SparkButton sparkButton) {
        showGoldPop(eventId, sparkButton);
    }

    /**
     * Turns coin 1 into a lit red packet only if it is not one already, so repeated calls do not
     * restart the animation; the show statistic is recorded on every call.
     */
    public void displayRedPacket() {
        if (sparkButton1 != null && sparkButton1.getDisplayStatus() != 2) {
            sparkButton1.setChecked(true);
            sparkButton1.setDisplayStatus(2);
            sparkButton1.playAnimation();
        }
        CountUtil.doShow(getContext(), 9, 714);
    }

    public void hideRedPacket() {
        if (sparkButton1 != null) {
            sparkButton1.setDisplayStatus(0);
        }
    }


    /**
     * A gold-box coin opens the box popup and has its box state updated here; an ordinary coin, or
     * a null button, goes to PinyinIME's coin popup, which receives the button.
     */
    private void showGoldPop(int eventId, SparkButton sparkButton) {
        if (sparkButton != null && sparkButton.isGoldBox()) {//当前为金币宝箱
            pinyinIME.showGoldBoxPop(eventId);
            setGoldStatus(sparkButton);
            countEvent(sparkButton);
        } else {
            pinyinIME.showGlodPop(eventId, sparkButton);
        }
    }

    /**
     * 金币宝箱 点击统计
     *
     * @param sparkButton
     */
    private void countEvent(SparkButton sparkButton) {
        if (sparkButton != null && sparkButton.isGoldBox()) {
            HashMap<String, String> map = new HashMap<>();
            // Type "0" is reported when the box is still checked at count time, "1" otherwise.
            map.put("type", sparkButton.isChecked() ? "0" : "1");
            CountUtil.doClick(getContext(), 9, 512, map);
        }
    }

    /**
     * 金币宝箱 设置金币按钮状态
     *
     * @param sparkButton
     */
    public void setGoldStatus(SparkButton sparkButton) {
        sparkButton.setGoldStatus(false);
        sparkButton.setDisplayStatus(checkNextIsBox() ? 1 : 0);
        CoinHelper.saveGoldBoxStatus("" + sparkButton1.getDisplayStatus()
                + sparkButton2.getDisplayStatus() + sparkButton3.getDisplayStatus());
    }

    /**
     * 初始化本地标记金币宝箱状态 针对最后一次网络获取状态 -》 避免imekeyboard重新创建 状态还原为无箱子
     */
    private void initLocalGoldBoxStatus() {
        try {
            String cache = CoinHelper.getGoldBoxStatus();
            if (StringUtils.isEmpty(cache)) {
                return;
            }
            SparkButton[] sparkButtons = new SparkButton[]{
                    sparkButton1, sparkButton2, sparkButton3
            };
            // A cached string shorter than three characters is ignored, so charAt below never runs
            // past its end.
            if (cache.length() < sparkButtons.length) {
                return;
            }
            for (int i = 0; i < sparkButtons.length; i++) {
                sparkButtons[i].setDisplayStatus(StringUtils.parseInt(String.valueOf(cache.charAt(i))));
                // Only lit coins replay their animation, so restored boxes show without animating
                // unlit ones.
                if (sparkButtons[i].isChecked()) sparkButtons[i].playAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测下一次点击金币是否是宝箱
     */
    private boolean checkNextIsBox() {
        int matchedCount = CoinHelper.getReceiveGoldCount();//用户金币领取次数
        int boxCount = CoinHelper.getGoldBoxCount();//用户金币宝箱数
        int curBoxCount = getCurDisplayBoxCnt();
        GoldBoxConfig goldBoxConfig = ConfigUtils.getGoldBoxConfig();
        if (goldBoxConfig == null)
            return false;
        GoldBoxConfig.ConfBean conf = goldBoxConfig.getConf();
        if (conf == null || "0".equals(conf.getOpen())) {//关闭功能
            return false;
        }
        // Boxes already received plus boxes showing now count against the configured limit, so a
        // box is never offered once the limit is reached.
        if ((boxCount + curBoxCount) >= StringUtils.parseInt(conf.getLimit())) {
            return false;
        }
        int freqCoin = StringUtils.parseInt(conf.getFreqCoin());
        int freqBox = StringUtils.parseInt(conf.getFreqBox());
        // A zero freqCoin is raised to 1, so the modulus stays above zero even when freqBox is
        // also 0. With freqBox 0 the remainder is always 0, and the result is false.
        if (freqCoin == 0) {
            freqCoin = 1;
        }
        return matchedCount % (freqCoin + freqBox) > freqCoin - 1;
    }

    /**
     * Counts the coins currently shown as gold boxes, skipping any button not yet bound.
     */
    private int getCurDisplayBoxCnt() {
        int cnt = 0;
        if (sparkButton1 != null && sparkButton1.isGoldBox()) {
            cnt++;
        }
        if (sparkButton2 != null && sparkButton2.isGoldBox()) {
            cnt++;
        }
        if (sparkButton3 != null && sparkButton3.isGoldBox()) {
            cnt++;
        }
        return cnt;
    }

    /**
     * Both phone-state and external-storage write permission must be granted; either one missing
     * fails the check.
     */
    private boolean checkHasPermission() {
        boolean hasPhoneStage = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean hasStorage = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return hasPhoneStage && hasStorage;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Double labels are refreshed only in portrait, matching updateProgress, which ignores
        // landscape.
        if (!isLandscape()) {
            setCoinDoubleLabel();
        }
    }

    /**
     * 点击金币 数量统计
     */
    private void refreshCacheCount() {
        int cacheCount = (int) SPUtils.get(getContext(), "progress_full_gold_count", 0);
        sparkButton3.setGoldStatus(cacheCount >= 3);
        sparkButton2.setGoldStatus(cacheCount >= 2);
        sparkButton1.setGoldStatus(cacheCount >= 1);

        initLocalGoldBoxStatus();

        useCoinRule();
        // The fraction is scaled by the limit just set, so a saved 0.5 with a limit of 150 gives x
        // = 75 even if the limit was different when it was saved.
        float cacheNum = (float) SPUtils.get(getContext(), "gold_dazi_progress", 0f);
        x = (int) (progress.getMAX() * cacheNum);
        // Posted to the view's message queue, so the bar is drawn at x after the current layout
        // pass instead of during initControl.
        progress.post(() -> progress.forTheProgress(x));
        Logger.d("GoldCoinContainer", "refreshCacheCount x = : " + x + " max: " + progress.getMAX());
        inputCount = (long) SPUtils.get(getContext(), "gold_dazi_num", 0L);

    }

    /**
     * Sets the bar's limit. Under the new rule, a gap since the last stamp (in seconds) longer
     * than the configured time resets the use counter to 1; otherwise the counter goes up by one.
     * The stamp is then refreshed and the limit comes from GlodRuleHelper with 150 passed in.
     * Under the old rule, the config's effectiveClickCount is used only when it is positive.
     */
    private void useCoinRule() {
        if (GlodRuleHelper.getInstance().isUseNewRule) {//使用新金币规则
            long oldTime = GlodRuleHelper.getInstance().getUserGlodTime();
            long currTime = System.currentTimeMillis() / 1000L;
            int times = GlodRuleHelper.getInstance().getUserGlodTimes();
            if ((currTime - oldTime) > GlodRuleHelper.getInstance().getConfigGlodTime()) {//后台配置时间
                GlodRuleHelper.getInstance().saveUserGlodTimes(1);
            } else {
                GlodRuleHelper.getInstance().saveUserGlodTimes(++times);
            }
            GlodRuleHelper.getInstance().saveUserGlodTime(currTime);
            int currMax = GlodRuleHelper.getInstance().getGlodRuleMax(150);
            Logger.i("glodRule goldcoinContainer 使用新规则 max: " + currMax);
            progress.setMax(currMax);
        } else {
            ParameterConfig config = ConfigUtils.getConfig();
            if (config != null && config.effectiveClickCount > 0) {
                Logger.i("glodRule goldcoinContainer max: " + config.effectiveClickCount);
                progress.setMax(config.effectiveClickCount);
            }
        }
    }

    public int getParticleProgressBarWidth() {
        return progress.getWidth();
    }


    /**
     * Screen-absolute left edge of the coin row, for callers that position popups against it.
     */
    public int getGoldLayoutXInScreen() {
        int[] location = new int[2];
        layGold.getLocationOnScreen(location);
        return location[0];
    }


    /**
     * When isClearOp holds, all three labels are hidden, the server multiplier is stored and the
     * clear flag is set. Otherwise every coin shows the default multiplier, but only when the
     * server value is larger than it.
     */
    public void setCoinDoubleLabel() {

        int serverCount = CoinHelper.getCoinDoubleCount(BaseApp.getContext());//服务端大字金币数
        int defaultDoubleCount = CoinHelper.getDefaultDoubleCount();//默认倍数
        boolean isClearOp = CoinHelper.isClearOp(pinyinIME);

        if (isClearOp) {
            sparkButton1.isShowTvDoubleLabel(false, "");
            sparkButton2.isShowTvDoubleLabel(false, "");
            sparkButton3.isShowTvDoubleLabel(false, "");
            CoinHelper.saveCoinDouble(BaseApp.getContext(), serverCount);
            SPUtils.put(pinyinIME, "GOLD_DOUBLE_CLEAR_FLAG", true);

        } else {


            sparkButton1.isShowTvDoubleLabel(serverCount > defaultDoubleCount, serverCount > defaultDoubleCount ? String.valueOf(defaultDoubleCount) : "");
            sparkButton2.isShowTvDoubleLabel(serverCount > defaultDoubleCount, serverCount > defaultDoubleCount ? String.valueOf(defaultDoubleCount) : "");
            sparkButton3.isShowTvDoubleLabel(serverCount > defaultDoubleCount, serverCount > defaultDoubleCount ? String.valueOf(defaultDoubleCount) : "");
        }
    }


    /**
     * 刷新金币宝箱状态
     */
    public void refreshGoldBoxStatus() {
        GoldBoxConfig goldBoxConfig = ConfigUtils.getGoldBoxConfig();
        if (goldBoxConfig == null) {
            resetToGoldMode();
            return;
        }
        GoldBoxConfig.ConfBean conf = goldBoxConfig.getConf();
        if (conf == null || "0".equals(conf.getOpen())) {
            resetToGoldMode();
        }
    }

    private void resetToGoldMode() {
        if (sparkButton1 != null) {
            sparkButton1.setDisplayStatus(0);
        }
        if (sparkButton2 != null) {
            sparkButton2.setDisplayStatus(0);
        }
        if (sparkButton3 != null) {
            sparkButton3.setDisplayStatus(0);
        }
    }

    public void setIMEService(PinyinIME pinyinIME) {
        this.pinyinIME = pinyinIME;
    }


    /**
     * 更新进度条
     */
    public void updateProgress() {
        if (isLandscape()) {
            return;
        }
        Log.d("GoldCoinContainer", "inputCount: start");
        inputCount();
        Log.d("GoldCoinContainer", "inputCount: end");

        //已经全部获取，无需再点亮
        if (sparkButton1.isChecked()
                && sparkButton2.isChecked()
                && sparkButton3.isChecked()) {
            return;
        }
        if (progress != null) {
            // Starts the bar from x. The listener lights the next coin when the bar fills, then
            // restarts the bar at 0 unless coin 3 is now lit.
            progress.start(new ParticleProgressBar.OnProgressListener() {
                @Override
                public void onProgressFull() {
                    int index = 0;
                    //频率控制
                    if (!TimeUtils.isFastClick_2s()) {
                        //1+2+3 顺序获取
                        if (!sparkButton1.isChecked()) {
                            index = 1;
                            sparkButton1.setGoldStatus(true);
                            sparkButton1.playAnimation();
                        } else if (!sparkButton2.isChecked()) {
                            index = 2;
                            sparkButton2.setGoldStatus(true);
                            sparkButton2.playAnimation();
                        } else if (!sparkButton3.isChecked()) {
                            index = 3;
                            sparkButton3.setGoldStatus(true);
                            sparkButton3.playAnimation();
                        }
                        // The lit count is stored as the index of the coin just lit, 1 to 3, so it
                        // matches the order-based restore in refreshCacheCount.
                        SPUtils.put(getContext(), "progress_full_gold_count", index);
                    }
                    if (sparkButton3.isChecked()) {//全部获取
                        return;
                    }
                    x = 0;
                    float d = x / progress.getMAX();
                    SPUtils.put(getContext(), "gold_dazi_progress", d);
                    SPUtils.put(getContext(), "gold_dazi_num", inputCount);
                    progress.forTheProgress(x);
                    // The limit is worked out again after each fill, so under the new rule the
                    // next bar's length can change.
                    useCoinRule();
                }

                @Override
                public void onFinish() {
                }
            }, x);
            // Saved right after the bar starts, so a recreated view resumes one step further on.
            x = x + 1;
            float d = (float) x / progress.getMAX();
            SPUtils.put(getContext(), "gold_dazi_progress", d);
            SPUtils.put(getContext(), "gold_dazi_num", inputCount);
        }

        Log.d("GoldCoinContainer", "progress: end");
    }

    /**
     * Adds 1 per keystroke, or 2 while the speed-up allowance is above zero; each boosted
     * keystroke uses up one unit of that allowance. The per-session and all-time SoftKeyTyping
     * records get the same step, are stamped and stored, and a TypeingEvent with the session total
     * is posted.
     */
    private void inputCount() {
        final int leftCount = UserUtils.getLeftSpeedCount();
        SoftKeyTyping curInputCount = UserUtils.getUserInputCount();
        SoftKeyTyping allInputCount = UserUtils.getUserAllInputCount();
        int step;
        if (leftCount > 0) {
            UserUtils.setLeftSpeedCount(leftCount - 1);
            step = 2;
        } else {
            step = 1;
        }
        inputCount = this.inputCount + step;
        if (curInputCount != null) {
            curInputCount.typingCount += step;
        } else {
            // With no stored session record, a new one starts from this view's own count and does
            // not add step a second time.
            curInputCount = new SoftKeyTyping();
            curInputCount.typingCount = inputCount;
        }

        if (allInputCount != null) {
            // The total grows by the step on each keystroke.
            allInputCount.typingCount += step;
        } else {
            allInputCount = new SoftKeyTyping();
            allInputCount.typingCount = curInputCount.typingCount;
        }
        // Checked only when the count is exactly 3; an input run that goes from 2 straight to 4 on
        // a doubled step skips this branch.
        if (inputCount == 3) {//验证大字为正确
            boolean isFiveOfin = (boolean) SPUtils.get(getContext(), "IS_FIVE_DAZI_INVALID_V1", false);
            // One-time flag: the first time the count reaches 3, the bar is filled, all coins
            // animate and a lit count of 3 is stored, so later restores light all three.
            if (!isFiveOfin) {
                SPUtils.put(getContext(), "IS_FIVE_DAZI_INVALID_V1", true);
                SPUtils.put(getContext(), "IS_SECOND_SHOW_SOFTKEYBOARD", false);
                progress.forTheProgress(progress.getMAX());
                x = progress.getMAX();
                float d = (float) x / progress.getMAX();
                SPUtils.put(getContext(), "gold_dazi_progress", d);
                SPUtils.put(getContext(), "gold_dazi_num", inputCount);
                sparkButton1.playAnimation();
                sparkButton2.playAnimation();
                sparkButton3.playAnimation();
                SPUtils.put(getContext(), "progress_full_gold_count", 3);
            }

        }
        curInputCount.timeStamp = System.currentTimeMillis();
        Logger.d("InputTyping", String.valueOf(inputCount));
        UserUtils.setUserInputCount(curInputCount);
        UserUtils.setUserAllInputCount(allInputCount);
        SPUtils.put(getContext(), "gold_dazi_num", inputCount);
        EventBus.getDefault().post(new TypeingEvent(curInputCount.typingCount));
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void fullGold() {
        sparkButton1.setGoldStatus(true);
        sparkButton2.setGoldStatus(true);
        sparkButton3.setGoldStatus(true);
        progress.forTheProgress(progress.getMAX());
        x = progress.getMAX();
        float d = (float) x / progress.getMAX();
        SPUtils.put(getContext(), "gold_dazi_progress", d);
        SPUtils.put(getContext(), "progress_full_gold_count", 3);
        SPUtils.put(getContext(), "gold_dazi_num", inputCount);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void giveOneGold() {
        sparkButton1.setGoldStatus(true);
        progress.forTheProgress(progress.getMAX());
        x = progress.getMAX();
        float d = (float) x / progress.getMAX();
        SPUtils.put(getContext(), "gold_dazi_progress", d);
        SPUtils.put(getContext(), "progress_full_gold_count", 1);
        SPUtils.put(getContext(), "gold_dazi_num", inputCount);
    }

    /**
     * Lights coins 1 and 2 and puts the bar at half the limit using integer division; for example,
     * a limit of 150 gives x = 75, and 151 also gives 75.
     */
    public void giveTwoGold() {
        sparkButton1.setGoldStatus(true);
        sparkButton2.setGoldStatus(true);
        x = progress.getMAX() / 2;
        progress.forTheProgress(x);
        float d = (float) x / progress.getMAX();
        SPUtils.put(getContext(), "gold_dazi_progress", d);
        SPUtils.put(getContext(), "progress_full_gold_count", 2);
        SPUtils.put(getContext(), "gold_dazi_num", inputCount);
        Logger.d("GoldCoinContainer", "giveTwoGold: x=" + x + " max=" + progress.getMAX());
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void resGoldStatus() {
        sparkButton1.setGoldStatus(false);
        progress.forTheProgress(ParticleProgressBar.defautLength);
        x = ParticleProgressBar.defautLength;
        float d = (float) x / progress.getMAX();
        SPUtils.put(getContext(), "gold_dazi_progress", d);
    }

    /**
     * 显示第一次点击金币提示
     *
     * @deprecated
     */
    @Deprecated
    public void isShowFullGoldPopTip() {
        if (isLandscape()) {//横屏不展示
            return;
        }
        boolean isFirst = (boolean) SPUtils.get(getContext(), "keyboard_three_star_tip", true);
        if (isFirst) {
            sparkButton1.postDelayed(() -> PopWindowsUtils.showTipBottomPopupWindow(getContext(), this), 10);
            SPUtils.put(getContext(), "keyboard_three_star_tip", false);
        }
    }

    private boolean isLandscape() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Dismisses the tip bubble only if one exists and is showing, so calling it with nothing shown
     * does nothing.
     */
    public void dismissSecondTipWindow() {
        if (relativePopupWindow != null && relativePopupWindow.isShowing()) {
            relativePopupWindow.dismiss();
        }
    }

    public void showSecondGoldTip() {
    }

    /**
     * 金币箱子第一次提示
     *
     * @deprecated
     */
    @Deprecated
    private void isShowGoldViewFirstTip() {
        boolean isFirst = (boolean) SPUtils.get(pinyinIME, "IS_FIRST_FULL_GOLD_ONE", true);
        if (isFirst) {
            new Handler().postDelayed(() -> PopWindowsUtils.showTipGoldOnePopupWindow(getContext(), sparkButton1), 500L);
            SPUtils.put(pinyinIME, "IS_FIRST_FULL_GOLD_ONE", false);
        }
    }

    /**
     * Forces an exact size whatever the parent asks for: the screen width from Environment, and
     * the gold area height plus top padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Environment env = Environment.getInstance();
        int widthSize = env.getScreenWidth();
        int heightSize = getPaddingTop() + env.getGoldAreaHeight();
        int guessWidth = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        int guessHeight = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

        super.onMeasure(guessWidth, guessHeight);
    }

    /**
     * Delivered on the main thread. After 300 ms it shows the IME window, makes the expression
     * container full-screen height and asks the ad service to show the event's task popup; every
     * ad callback is left empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PopWindowEvent popWindowEvent) {
        pinyinIME.qmimeExpressionContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinyinIME.showWindow(true);
                pinyinIME.qmimeExpressionContainer.changeFullScreenHeight();
                final TaskInfo taskInfo = popWindowEvent.taskInfo;
                ((AdBussinessService) ServiceManager.getService(AdBussinessService.class)).showAdPop(getContext(), taskInfo, pinyinIME.viewContonal, new AdCallback() {
                    @Override
                    public void OnAdClosed() {

                    }

                    @Override
                    public void onReceiverCoinError(int code, String message) {

                    }

                    @Override
                    public void onReceiverCoinSuccess(int addCoinCount) {

                    }
                });
            }
        }, 300);
    }

    /**
     * Must pair with the registration in the constructor; without it EventBus keeps a reference to
     * this view and still delivers PopWindowEvents to it.
     */
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}

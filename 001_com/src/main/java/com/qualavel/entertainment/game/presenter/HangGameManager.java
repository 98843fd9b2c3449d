package com.qualavel.entertainment.game.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinotia.lib.utils.JsonUtils;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.entertainment.game.event.AutoCollectEvent;
import com.qualavel.entertainment.game.event.AutoCollectThreeSecondEvent;
import com.qualavel.entertainment.game.event.ReceiveTypingRestoreEvent;
import com.qualavel.entertainment.game.event.TimerFinishEvent;
import com.qualavel.entertainment.game.event.TimerUpdateEvent;
import com.qualavel.entertainment.game.event.TypingCntUpdateEvent;
import com.qualavel.entertainment.game.model.CollectResponse;
import com.qualavel.entertainment.game.model.GameApi;
import com.qualavel.entertainment.game.model.HangGameInfo;

import common.support.base.BaseApp;
import common.support.kv.IKVStorage;
import common.support.kv.KVStorage;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.time.TrueTime;
import common.support.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton that accumulates typing counts once per second from unlocked props, persists them
 * across restarts and reports collected counts to the server. The KEY_* prop keys double as keys
 * in the saved prop list, so changing one orphans saved data.
 */
public class HangGameManager implements PropProcessor.OnTimerListener {

    public static final String KEY_ADD_TIME = "key_add_time";
    public static final String KEY_RED_COIN = "key_red_coin_game";
    public static final String KEY_TYPING_COIN = "key_typing_coin_game";
    public static final String KEY_DOUBLE_MULTIPLE = "key_double_multiple";
    public static final String KEY_MANMOM_COUNT = "key_manmom_count";
    public static final String KEY_AUTO_COLLECT = "key_auto_collect";
    public static final String KEY_HANG_GAME_INFO = "key_hang_game_info";

    /**
     * 仅导入一次，文件共享转为KV
     */
    private static final String KEY_KV_STORAGE_IMPORTED = "hanggame_imported";
    /**
     * 挂机游戏自动上报时记录共计的已补偿次数
     */
    private static final String KEY_RECEIVER_TYPING_AUTO_CASE = "key_receiver_typing_auto_case";
    private static final String KEY_HANG_GAME_LAST_TIME = "key_hang_game_last_time";
    private static final String KEY_HANG_GAME_TOTAL_COUNT = "key_hang_game_total_count";
    private static final String KEY_HANG_GAME_PROP_LIST = "key_hang_game_prop_list";
    private static final String KEY_HANG_GAME_MULTIPLY_POWER = "key_hang_game_multiply_power";
    /**
     * Period of the auto-collect cycle in milliseconds. Offline recovery in
     * calculateAccumulateTypingCount is sliced on the same boundaries.
     */
    private static final long AUTO_COLLECT_TIME_INTERVAL = 3000;

    private static final String SHARED_FILE = "htme_share_data";
    private static final String KV_STORAGE = "hanggame_storage";

    /**
     * 基础打字次数
     */
    private int baseCount = 1;
    private long totalTypingCount = 0;
    private long totalCountPerSeconde = 0;
    private long totalMultiplePerSeconde = 1;
    private static volatile HangGameManager instance;
    /**
     * 已收取的次数
     */
    private long receiverBaseTypingCount = 0;
    /**
     * 已获取的总次数
     */
    private long exTotalTypingCount = 0;

    private boolean isCollecting = false;


    private List<PropProcessor> propList = new ArrayList<>();

    /**
     * Field initializers below still run before this body. The handlers exist by the time
     * getInstance continues.
     */
    private HangGameManager() {
        gameStorage = KVStorage.get(KV_STORAGE);
        // The flag is saved only after the import, so an interrupted import runs again on the next
        // start.
        if (!gameStorage.getBoolean(KEY_KV_STORAGE_IMPORTED, false)) {
            gameStorage.importFromSharedPreference(BaseApp.getContext().
                    getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE));
            gameStorage.saveBoolean(KEY_KV_STORAGE_IMPORTED, true);
        }
    }

    /**
     * Handler() binds to the Looper of the thread running the constructor. The first getInstance
     * call must come from a thread with a Looper.
     */
    private Handler mTimeHandler = new Handler();
    private Handler autoCollectHandler = new Handler();
    private IKVStorage gameStorage;


    /**
     * The first call also restores offline progress and starts the one-second tick, all under the
     * class lock.
     */
    public static HangGameManager getInstance() {
        if (instance == null) {
            synchronized (HangGameManager.class) {
                if (instance == null) {
                    instance = new HangGameManager();
                    instance.fetchData();
                    instance.startTimerProcess();
                }
            }
        }
        return instance;
    }

    /**
     * Saves before stopping the handlers so the stored time matches the last tick. The next
     * getInstance rebuilds from storage and runs fetchData again.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.saveData();
            instance.destroy();
            instance = null;
        }
    }

    /**
     * Static, so it survives release().
     */
    private static HangGameInfo hangGameInfo;

    public static HangGameInfo getHangGameInfo() {
        return hangGameInfo;
    }

    public void setReceiverBaseTypingCount(long receiverBaseTypingCount) {
        this.receiverBaseTypingCount = receiverBaseTypingCount;
        Logger.i("JackZ","服务端返回的已收取次数:" + receiverBaseTypingCount);
    }

    public long getReceiverBaseTypingCount() {
        return receiverBaseTypingCount;
    }

    public long getExTotalTypingCount() {
        return exTotalTypingCount;
    }

    public void setExTotalTypingCount(long exTotalTypingCount) {
        this.exTotalTypingCount = exTotalTypingCount;
    }

    /**
     * fetch the last data when the game over
     * if the prop is unlocked ,add the multiple , the cnt will increase
     */
    private void fetchData() {
        // TrueTime is tried first, with the system clock as fallback. saveData uses the same
        // order, so both ends of the elapsed time come from one source.
        long curTime = System.currentTimeMillis();
        Date date = null;
        try {
            date = TrueTime.now();
        } catch (Exception e) {
            Logger.e("HangGameManager", "get true time exception " + e);
        }
        if (date != null) {
            curTime = date.getTime();
        }
        long gameLastTime = gameStorage.getLong(KEY_HANG_GAME_LAST_TIME, 0);
        // Nothing saved yet: counts start at zero and no props are restored.
        if (gameLastTime == 0) {
            //第一次，返回
            return;
        }
        long detaTime = 0;
        // If the clock went backwards, elapsed time stays 0, so props come back with their full
        // remaining time and earn nothing.
        if (gameLastTime >= curTime) {
            //本地时间小于或等于上次保存时间那么计时暂停
            this.totalTypingCount = gameStorage.getLong(KEY_HANG_GAME_TOTAL_COUNT, 0);

        } else {
            this.totalTypingCount = gameStorage.getLong(KEY_HANG_GAME_TOTAL_COUNT, 0);

            detaTime = curTime - gameLastTime;
        }
        // Kept so the base rate applies only when no prop added anything.
        long lastTypingCount = totalTypingCount;
        String gameProcessor = gameStorage.getString(KEY_HANG_GAME_PROP_LIST, "");
        boolean hasAutoProp = false;

        GameConfigHelper configHelper = new GameConfigHelper();

        PropProcessorBean autoProcessorBean = null;

        if (!TextUtils.isEmpty(gameProcessor)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<PropProcessorBean>>() {
            }.getType();
            List<PropProcessorBean> propList = gson.fromJson(gameProcessor, listType);
            if (propList != null) {
                for (PropProcessorBean processorBean : propList) {
                    int multiple = 0;
                    if (KEY_TYPING_COIN.equals(processorBean.key)) {
                        multiple = configHelper.getTypingMultiple();
                    } else if (KEY_RED_COIN.equals(processorBean.key)) {
                        multiple = configHelper.getPacketMultiple();
                    } else if (KEY_DOUBLE_MULTIPLE.equals(processorBean.key)) {
                        multiple = configHelper.getCardMultiple();
                    } else if (KEY_MANMOM_COUNT.equals(processorBean.key)) {
                        multiple = configHelper.getMammonCnt();
                    } else if (KEY_AUTO_COLLECT.equals(processorBean.key)) {
                        hasAutoProp = true;
                        autoProcessorBean = processorBean;
                    }
                    // A prop outliving the offline gap is re-added with its remainder and earns
                    // for the whole gap. Otherwise it earns only until it ran out and is not
                    // restored. Example: gap 10000 ms, remainTime 4000, multiple 3 gives 4 * 3 =
                    // 12. The auto-collect prop has multiple 0 and earns nothing here.
                    if (processorBean.remainTime > detaTime) {
                        addUnLockProp(processorBean.key, processorBean.remainTime - detaTime);
                        //游戏还在运行期间，按照速率算出时间，乘以倍率即为所获得次数
                        totalTypingCount = totalTypingCount +
                                (detaTime / 1000) * multiple;
                    } else {
                        totalTypingCount = totalTypingCount +
                                (processorBean.remainTime / 1000) * multiple;
                    }
                }

            }

            // Also true when every prop lasted under a second or only the auto-collect prop was
            // saved.
            if (totalTypingCount == lastTypingCount) {
                //开启时若没有获得，这就给予基础数
                totalTypingCount = totalTypingCount +
                        (detaTime / 1000);

            }

            // Replaces, not adds to, the total built above. Because collectTyping inside clears
            // totalTypingCount first, this assignment is what survives.
            if (hasAutoProp) {
                totalTypingCount = calculateAccumulateTypingCount(propList, autoProcessorBean, lastTypingCount, detaTime, configHelper);

            }

        } else {
            totalTypingCount = totalTypingCount + (detaTime / 1000);
        }

        // Caps at the configured maximum.
        if (totalTypingCount >= configHelper.getMaxCount()) {
            totalTypingCount = configHelper.getMaxCount();
        }
        calculatePerSecondCnt();
    }

    /**
     * 计算记录期间已得次数，按自动收取的3s周期分段上报，并恢复自动收取计时
     */
    private long calculateAccumulateTypingCount(List<PropProcessorBean> propList, PropProcessorBean autoProcessorBean,
                                                long lastTypingCount, long detaTime, GameConfigHelper configHelper) {
        // Splits the offline gap at the 3 s collect boundaries. It reports everything earned
        // before the last boundary and returns only what was earned after it. Times are
        // milliseconds since the save.
        long recoveryCount = 0;
        long singCollectTimeMS;
        long timeCount;
        long unRecoveryBeginTime;
        boolean fetchEnable;
        if (propList != null) {
            // 获取自动收取道具的当前计时
            singCollectTimeMS = autoProcessorBean.remainTime % AUTO_COLLECT_TIME_INTERVAL;
            // 3s未到 但进入界面
            if (singCollectTimeMS >= detaTime) {
                // The first collect would not yet have happened. Collection is rescheduled for the
                // rest of the period, and the whole gap stays local, counted from the restored
                // total.
                long intervalTime = singCollectTimeMS - detaTime;
                autoCollectHandler.postDelayed(autoCollectRunnable, intervalTime);

                //当前要收取的补偿次数
                long counts = gameStorage.getLong(KEY_RECEIVER_TYPING_AUTO_CASE, 0);
                if (counts != 0) {
                    EventBus.getDefault().post(new ReceiveTypingRestoreEvent(counts));
                }
                return calculateTypingCount(propList, lastTypingCount, 0L, detaTime, configHelper);
            }
            // Example: remainTime 10000 gives 1000 ms to the first collect. With a gap of 8000 ms,
            // 7000 ms remain, which is 2 full periods, and the next collect is due 3000 - 7000 %
            // 3000 = 2000 ms from now.
            long unCollectTime = detaTime - singCollectTimeMS;
            // 到下次收取的时间总
            timeCount = unCollectTime / AUTO_COLLECT_TIME_INTERVAL;
            // Collection resumes only if the auto-collect prop still had time left after the gap.
            fetchEnable = autoProcessorBean.remainTime > detaTime;
            if (fetchEnable) {
                unRecoveryBeginTime = AUTO_COLLECT_TIME_INTERVAL - unCollectTime % AUTO_COLLECT_TIME_INTERVAL;
            } else {
                unRecoveryBeginTime = 0;
            }
            // With a remainder of 0, recoveryCount stays 0 and 0 is reported.
            if (singCollectTimeMS > 0) {
                //未收取的时间段增加次数
                recoveryCount = calculateTypingCount(propList, lastTypingCount, 0L, singCollectTimeMS, configHelper);
                for (int i = 0; i < timeCount; i++) {
                    long newCount = recoveryCount > configHelper.getMaxCount() ? 0 : recoveryCount;
                    long newTime1 = singCollectTimeMS + i * AUTO_COLLECT_TIME_INTERVAL;
                    long newTime2 = singCollectTimeMS + (i + 1) * AUTO_COLLECT_TIME_INTERVAL;
                    recoveryCount = calculateTypingCount(propList, newCount, newTime1, newTime2, configHelper);
                }
            }
        } else {
            unRecoveryBeginTime = 0;
            singCollectTimeMS = 0;
            timeCount = 0;
            fetchEnable = false;
        }

        //提前保存服务端补偿次数
        collectTyping(recoveryCount);
        // The unreported tail runs from the last boundary to now. In the example that is [7000,
        // 8000], counted from 0 because everything earlier was just reported.
        long typingCount;
        if (fetchEnable) {
            long beginTime = detaTime - (detaTime - singCollectTimeMS) % AUTO_COLLECT_TIME_INTERVAL;
            typingCount = calculateTypingCount(propList, 0, beginTime, detaTime, configHelper);
            //恢复自动计时
            autoCollectHandler.postDelayed(autoCollectRunnable, unRecoveryBeginTime);
        } else {
            long beginTime = singCollectTimeMS + timeCount * AUTO_COLLECT_TIME_INTERVAL;
            typingCount = calculateTypingCount(propList, 0, beginTime, detaTime, configHelper);
        }
        return typingCount;
    }


    /**
     * Count earned in the window [lastTime, currentTime], added to beginCount and capped at the
     * maximum. Seconds are truncated per prop.
     */
    private long calculateTypingCount(List<PropProcessorBean> propList, long beginCount,
                                      long lastTime, long currentTime, GameConfigHelper configHelper ) {
        long totalMultiPlePer = 0;
        long typingCount = 0;
        long detaTime = currentTime - lastTime;
        for (PropProcessorBean processorBean : propList) {
            int multpile = 0;
            if (HangGameManager.KEY_TYPING_COIN.equals(processorBean.key)) {
                multpile = configHelper.getTypingMultiple();
            } else if (HangGameManager.KEY_RED_COIN.equals(processorBean.key)) {
                multpile = configHelper.getPacketMultiple();
            } else if (HangGameManager.KEY_DOUBLE_MULTIPLE.equals(processorBean.key)) {
                multpile = configHelper.getCardMultiple();
            } else if (HangGameManager.KEY_MANMOM_COUNT.equals(processorBean.key)) {
                multpile = configHelper.getMammonCnt();
            }
            // Skips props that expired before the window.
            if (processorBean.remainTime < lastTime) continue;
            // A prop ending inside the window earns only up to its end. Example: window [1000,
            // 4000], remainTime 2500, multiple 2 gives (1500 / 1000) * 2 = 2.
            if (processorBean.remainTime <= currentTime) {
                totalMultiPlePer = multpile;
                typingCount = typingCount + totalMultiPlePer * ((processorBean.remainTime - lastTime) / 1000);
            } else {

                totalMultiPlePer = multpile;
                typingCount = typingCount + totalMultiPlePer * (detaTime / 1000);
            }
        }
        // No earnings falls back to 1 per second of the window.
        if (typingCount == 0) {
            typingCount = typingCount + (detaTime / 1000);
        }
        long resultCount = beginCount + typingCount;
        if (resultCount > configHelper.getMaxCount()) {
            resultCount = configHelper.getMaxCount();
        }
        return resultCount;
    }

    /**
     * Writes the state that fetchData reads back. Keys and stored units must stay in step with it.
     */
    private void saveData() {
        long curTime = System.currentTimeMillis();
        Date date = null;
        try {
            date = TrueTime.now();
        } catch (Exception e) {
            Logger.e("HangGameManager", "get true time exception " + e);
        }
        if (date != null) {
            curTime = date.getTime();
        }
        gameStorage.saveLong(KEY_HANG_GAME_LAST_TIME, curTime);
        gameStorage.saveLong(KEY_HANG_GAME_TOTAL_COUNT, totalTypingCount);
        gameStorage.saveLong(KEY_HANG_GAME_MULTIPLY_POWER, totalMultiplePerSeconde);
        // Read back in calculateAccumulateTypingCount as the compensation count to restore.
        gameStorage.saveLong(KEY_RECEIVER_TYPING_AUTO_CASE, exTotalTypingCount);

        if (propList != null && propList.size() > 0) {
            List<PropProcessorBean> beanList = new ArrayList<>();
            for (PropProcessor processor : propList) {
                // Expired props are dropped, so fetchData only sees props with time left.
                if (processor.getRemainTime() > 0)
                    beanList.add(new PropProcessorBean(processor.getKey(), processor.getRemainTime(), processor.getTime()));
            }
            String json = JsonUtils.toJson(beanList);
            gameStorage.saveString(KEY_HANG_GAME_PROP_LIST, json);
        } else {
            gameStorage.saveString(KEY_HANG_GAME_PROP_LIST, "");
        }

    }

    private void destroy() {
        mTimeHandler.removeCallbacksAndMessages(null);
        autoCollectHandler.removeCallbacksAndMessages(null);
        for (PropProcessor processor : propList) {
            processor.cancelTimer();
        }
    }


    public void saveHangGameInfo(HangGameInfo info) {
        try {
            gameStorage.remove(KEY_HANG_GAME_INFO);
            String json = JsonUtil.jsonFromObject(info);
            gameStorage.saveString(KEY_HANG_GAME_INFO, json);
            hangGameInfo = info;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HangGameInfo getGameInfo() {
        try {
            String json = gameStorage.getString(KEY_HANG_GAME_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                hangGameInfo = gson.fromJson(json, HangGameInfo.class);
                return hangGameInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void startTimerProcess() {
        checkCurrentCount();
    }

    private Runnable runnable = this::checkCurrentCount;

    /**
     * One tick: recompute the rate, add it, cap, notify, then repost. An exception before the
     * repost ends the ticking until startTimerProcess runs again.
     */
    private void checkCurrentCount() {
        try {
            calculatePerSecondCnt();
            totalTypingCount = totalTypingCount + totalCountPerSeconde;
            boolean hasReachLimit = false;
            GameConfigHelper configHelper = new GameConfigHelper();
            if (totalTypingCount >= configHelper.getMaxCount()) {
                totalTypingCount = configHelper.getMaxCount();
                hasReachLimit = true;
            }
            //通知
            EventBus.getDefault().post(new TypingCntUpdateEvent(hasReachLimit));
            mTimeHandler.postDelayed(runnable, 1000);
            checkZeroTimeClear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long lastZeroTime = 0;

    private void checkZeroTimeClear() {
        try {
            long currentTimeMills = System.currentTimeMillis();
            // Milliseconds since local midnight. The raw offset ignores daylight saving. Clearing
            // happens on the first tick that falls in a new day.
            long residue = (currentTimeMills + TimeZone.getDefault().getRawOffset()) % (1000 * 60 * 60 * 24);
            long milZeroTime = currentTimeMills - residue;
            long deltaTime = currentTimeMills - milZeroTime;
            if (lastZeroTime != 0 && milZeroTime != lastZeroTime) {
                clearTotalTypingCount();
            }
            lastZeroTime = milZeroTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rate per second: the sum of the multiples of unlocked typing, red-packet and card props, or
     * 1 if none. The mammon prop adds a flat count. Example: typing 2 and card 3 give 5, and
     * mammon 10 makes 15.
     */
    private void calculatePerSecondCnt() {
        GameConfigHelper configHelper = new GameConfigHelper();
        totalMultiplePerSeconde = 0;
        PropProcessor autoPropProcessor = null;
        for (PropProcessor processor : propList) {
            if (processor == null) {
                continue;
            }
            if (processor.isUnLock()) {
                if (KEY_TYPING_COIN.equals(processor.getKey())) {
                    totalMultiplePerSeconde = totalMultiplePerSeconde +
                            configHelper.getTypingMultiple();
                } else if (KEY_RED_COIN.equals(processor.getKey())) {
                    totalMultiplePerSeconde = totalMultiplePerSeconde +
                            configHelper.getPacketMultiple();
                } else if (KEY_DOUBLE_MULTIPLE.equals(processor.getKey())) {
                    totalMultiplePerSeconde = totalMultiplePerSeconde +
                            configHelper.getCardMultiple();
                } else if (KEY_MANMOM_COUNT.equals(processor.getKey())) {
                    autoPropProcessor = processor;
                }
            }
        }
        if (totalMultiplePerSeconde == 0) {
            totalMultiplePerSeconde = 1;
        }
        totalCountPerSeconde = baseCount * totalMultiplePerSeconde;

        // The auto-collect prop never affects the rate.
        if (autoPropProcessor != null && autoPropProcessor.isUnLock()) {
            //收获金币基础数
            totalCountPerSeconde =
                    totalCountPerSeconde + configHelper.getMammonCnt();
        }
    }

    /**
     * 自动收取以3s为频率收取上报剩余时间
     */
    private Runnable autoCollectRunnable = this::autoCollect;

    /**
     * Posts the 3 s event and reposts itself until cancelAutoCollect or destroy.
     */
    public void autoCollect() {
        autoCollectHandler.removeCallbacksAndMessages(autoCollectRunnable);
        EventBus.getDefault().post(new AutoCollectThreeSecondEvent());
        autoCollectHandler.postDelayed(autoCollectRunnable, AUTO_COLLECT_TIME_INTERVAL);
    }

    public void cancelAutoCollect() {
        autoCollectHandler.removeCallbacks(autoCollectRunnable);
    }

    public void checkAutoCollect() {
        try {
            PropProcessor autoPropProcessor = null;
            for (PropProcessor processor : propList) {
                if (KEY_AUTO_COLLECT.equals(processor.getKey())) {
                    autoPropProcessor = processor;
                    break;
                }
            }
            // Only an unlocked auto-collect prop triggers reporting. The collecting flag is
            // cleared in the collectTyping callbacks.
            if (autoPropProcessor != null && autoPropProcessor.isUnLock()) {
                getInstance().setCollecting(true);
                // Can be negative when the server reports more received than was exchanged, so it
                // is clamped to 0.
                long exChangeCnt = getDiffExChangeTypingNumber();
                if (exChangeCnt <= 0) {
                    exChangeCnt = 0;
                }
                long totalCnt = getTotalTypingCount() + exChangeCnt;
                Logger.i("JackZ", "自动收取倒计时完毕 开始自动收取上报 次数：" + totalCnt);
                collectTyping(totalCnt);
                clearTotalTypingCount();
                exTotalTypingCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按key获取道具
     */
    public PropProcessor getAutoPropProcessor(String key) {
        PropProcessor propProcessor = null;
        for (PropProcessor processor : propList) {
            if (key.equals(processor.getKey())) {
                propProcessor = processor;
                break;
            }
        }
        return propProcessor;
    }

    /**
     * 收取打字次数
     */
    public void collectTyping(long count) {
        // The local count is cleared before the request; a failure adds the unreported count back.
        clearTotalTypingCount();
        GameApi gameApi = new GameApi();
        gameApi.collectTyping(CollectResponse.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("num", String.valueOf(count));
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                try {
                    CollectResponse collectResponse = (CollectResponse) o;
                    if (collectResponse != null && collectResponse.getData() != null) {
                        String cNum = collectResponse.getData().getCnt();
                        long number = TextUtils.isEmpty(cNum) ? 0 : Long.parseLong(cNum);
                        getInstance().setCollecting(false);
                        EventBus.getDefault().post(new AutoCollectEvent());
                        Logger.i("Yule", "collect typing success and cNum:" + number);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                getInstance().setTotalTypingCount(count);
                getInstance().setCollecting(false);
                Logger.i("Yule", "collect typing onFail ");
            }
        });
    }

    public boolean isCollecting() {
        return isCollecting;
    }

    public void setCollecting(boolean collecting) {
        isCollecting = collecting;
    }

    /**
     * 切换后台未收来的这部分次数（留作下次开启补偿使用）
     */
    public void setExChangeNumber(long exTotalTypingCount) {
        this.exTotalTypingCount = exTotalTypingCount;
    }

    /**
     * 获取未收取的次数
     */
    public long getDiffExChangeTypingNumber() {
        // Not clamped here, so it may be negative.
        return exTotalTypingCount - receiverBaseTypingCount;
    }

    public long getTotalTypingCount() {
        return totalTypingCount;
    }

    public long getTotalCountPerSeconde() {
        return totalCountPerSeconde;
    }

    public void clearTotalTypingCount() {
        totalTypingCount = 0;
    }

    /**
     * Adds to the current count rather than replacing it.
     */
    public void setTotalTypingCount(long amount) {
        totalTypingCount = totalTypingCount + amount;
    }

    public void addUnLockProp(String key, long unLockTime) {
        // Keeps at most one processor per key, since removeProcessor removes only the first match.
        removeProcessor(key);
        PropProcessor unLockProcessor = new PropProcessor();
        unLockProcessor.setUnLock(true);
        unLockProcessor.setTime(unLockTime);
        unLockProcessor.setKey(key);
        //开始倒计时
        unLockProcessor.startCountDown();
        unLockProcessor.setTimeListener(this);

        propList.add(unLockProcessor);

    }

    /**
     * 移除一个道具(时间结束，重新添加，添加时间)
     */
    public void removeProcessor(String key) {
        PropProcessor activeProcessor = null;
        for (PropProcessor processor : propList) {
            if (key.equals(processor.getKey())) {
                activeProcessor = processor;
                break;
            }
        }
        if (activeProcessor != null) {
            propList.remove(activeProcessor);
        }
    }

    /**
     * Extends every prop's remaining time by the ad multiple and restarts its countdown. Example:
     * 60000 ms with multiple 0.5 becomes 90000.
     */
    public void handleAddTime() {
        try {
            GameConfigHelper configHelper = new GameConfigHelper();
            float multiple = configHelper.getAdTimeMultiple();
            for (PropProcessor processor : propList) {
                long newTime = (long) (processor.getRemainTime() * (1 + multiple));
                processor.setTime(newTime);
                processor.cancelTimer();
                processor.startCountDown();
                EventBus.getDefault().post(new TimerUpdateEvent(newTime, processor.getKey()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PropProcessor> getPropList() {
        return propList;
    }

    /**
     * Collects before removing, so an expiring auto-collect prop is still found in the list.
     */
    @Override
    public void onTimerFinish(String key) {
        //自动收取
        checkAutoCollect();
        //倒计时结束
        removeProcessor(key);
        EventBus.getDefault().post(new TimerFinishEvent(key));
    }

    /**
     * Gson reads these field names back in fetchData, so renaming them breaks previously saved
     * prop lists.
     */
    private static class PropProcessorBean {
        String key;
        long remainTime;
        long time;

        public PropProcessorBean(String key, long remainTime, long time) {
            this.key = key;
            this.remainTime = remainTime;
            this.time = time;
        }
    }
}

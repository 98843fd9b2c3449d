/*
 * Tracks a keyboard user's daily typing progress and turns typing counts into reward bubbles and a
 * progress-button state. A single shared instance caches four things: the day's bubble state, the
 * bubble icon config, the turntable rounds and the continue-earn config. Each is mirrored in the
 * "InputProgress" key-value store and reloaded from it lazily. Server fetches replace the
 * turntable and bubble configs. Typing-count events then read them to pick the button state, place
 * expression, red-envelope, coin and box bubbles into free slots, and persist the state. init must
 * run first, since it loads the caches and registers the instance with EventBus so the subscriber
 * methods receive events.
 */
package com.qualavel.typing;

import android.support.annotation.Nullable;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.typing.data.BubbleConfigResponse;
import com.qualavel.typing.data.BubbleIconConfig;
import com.qualavel.typing.data.TurnTableConfig;
import com.qualavel.typing.data.TurnTableState;
import com.qualavel.typing.data.TypingModuleApi;
import com.qualavel.typing.data.TypingOperationConfig;
import com.qualavel.typing.data.TypingPageResponse;
import com.qualavel.typing.events.BubbleShowEvent;
import com.qualavel.typing.events.ProgressButtonStateEvent;
import com.qualavel.typing.icon.BoxBubble;
import com.qualavel.typing.icon.BubbleIconHolderLayout;
import com.qualavel.typing.icon.CoinBubble;
import com.qualavel.typing.icon.ExpressionBubble;
import com.qualavel.typing.icon.InputProgressBubble;
import com.qualavel.typing.icon.RedEnvelopeBubble;
import com.qualavel.typing.reward.ExtraTaskHelper;

import common.biz.event.TypeingEvent;
import common.support.base.BaseApp;
import common.support.kv.IKVStorage;
import common.support.kv.KVStorage;
import common.support.model.SoftKeyTyping;
import common.support.model.event.BoxCoinAfterAdEvent;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.UserUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TypingProgressManager {

    /**
     * Storage keys inside the "InputProgress" store for the day's bubble state, the bubble config,
     * the turntable state and the continue-earn config.
     */
    private static final String KEY_INPUT_STATE = "key.state";
    private static final String KEY_BUBBLE_CONFIG = "key.bubble";
    private static final String KEY_TURN_TABLE_CONFIG = "key.turnTableState";
    private static final String KEY_BOUNCE_BUTTON_CONFIG = "key.bounceButton";
    /**
     * Eagerly created single instance; the constructor is private, so getInstance is the only way
     * to reach it.
     */
    private static final TypingProgressManager INSTANCE = new TypingProgressManager();
    /**
     * Button states posted through ProgressButtonStateEvent; UNKNOWN is only the starting value of
     * lastButtonState, since getButtonState returns 1, 2 or 3.
     */
    public static final int BUTTON_STATE_UNKNOWN = -1;
    public static final int BUTTON_STATE_COIN = 1;
    public static final int BUTTON_STATE_SPEED_UP = 2;
    public static final int BUTTON_STATE_MAKE_MONEY = 3;

    private TypingProgressManager() {

    }

    /**
     * Loads each cache, pushes the saved remaining speed-up count back into UserUtils, then
     * registers for events. getLastState here may already replace a state saved on an earlier day.
     * A second call would register the same subscriber again, which EventBus rejects with an
     * exception.
     */
    public void init() {
        this.mLastState = getLastState();
        this.mBubbleConfig = getBubbleConfig();
        this.mTurnTableState = getTurnTableState();
        this.mContinueEarnConfig = getContinueEarnConfig();
        UserUtils.setLeftSpeedCount(mLastState.leftSpeedUpCount);
        EventBus.getDefault().register(this);
    }

    /**
     * Rereads the bubble state and bubble config from storage, dropping the in-memory copies; the
     * turntable and continue-earn caches are left as they are.
     */
    public void refresh() {
        this.mLastState = getLastState(true);
        this.mBubbleConfig = getBubbleConfig(true);
    }

    public static TypingProgressManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the cached turntable state and persists it, so later launches read it back through
     * getTurnTableState.
     */
    public void refreshTurnTableState(TurnTableState turnTableState) {
        this.mTurnTableState = turnTableState;
        mStorage.saveParcelable(KEY_TURN_TABLE_CONFIG, turnTableState);
    }

    /**
     * Lazily loads the turntable state from storage; it stays null until a fetch has stored one,
     * and the callers below handle that null.
     */
    public TurnTableState getTurnTableState() {
        if (mTurnTableState == null) {
            mTurnTableState = mStorage.getParcelable(KEY_TURN_TABLE_CONFIG, TurnTableState.class, null);
        }
        return mTurnTableState;
    }

    /**
     * Same cache-and-persist pattern as refreshTurnTableState, for the continue-earn config.
     */
    public void refreshContinueEarnConfig(TypingOperationConfig config) {
        this.mContinueEarnConfig = config;
        mStorage.saveParcelable(KEY_BOUNCE_BUTTON_CONFIG, config);
    }

    public TypingOperationConfig getContinueEarnConfig() {
        if (mContinueEarnConfig == null) {
            mContinueEarnConfig = mStorage.getParcelable(KEY_BOUNCE_BUTTON_CONFIG, TypingOperationConfig.class, null);
        }
        return mContinueEarnConfig;
    }

    /**
     * Returns 0 when no turntable state has been fetched or stored yet.
     */
    public int getCurrentRoundNumber() {
        TurnTableState turnTableState = getTurnTableState();
        if (turnTableState != null) {
           return turnTableState.currentRoundNum;
        }
        return 0;
    }

    /**
     * Posts today's typing count to the input-page endpoint and, on success, stores the returned
     * turntable rounds and continue-earn config. Failures are ignored, so both caches keep their
     * previous values.
     */
    public void fetchTurnTableState() {
        TypingModuleApi.getInputPageData(BaseApp.getContext(), new NetUtils.OnGetNetDataListener<TypingPageResponse>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("typingNum", TypingProgressManager.getInstance().getTodayTypingCount());
                return params;
            }

            @Override
            public void onSuccess(TypingPageResponse response) {
                if (response.data != null) {
                    if (response.data.turntableConfigList != null) {
                        TurnTableState turnTableState;
                        // A missing round number becomes Integer.MAX_VALUE rather than 0, so the
                        // state is still built from the returned round list.
                        if (response.data.roundNum != null) {
                            turnTableState = new TurnTableState(response.data.roundNum, response.data.turntableConfigList);
                        } else {
                            turnTableState = new TurnTableState(Integer.MAX_VALUE, response.data.turntableConfigList);
                        }
                        TypingProgressManager.getInstance().refreshTurnTableState(turnTableState);
                    }
                    if (response.data.continueEarnDo != null) {
                        TypingProgressManager.getInstance().refreshContinueEarnConfig(response.data.continueEarnDo);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, TypingPageResponse response) {

            }
        });
    }

    /**
     * Fetches the bubble config, caches and persists it, and lifts the locally stored typing count
     * up to the server's exchanged count.
     */
    public void refreshBubbleConfig()  {
        TypingModuleApi.getBubbleConfig(BaseApp.getContext(), new NetUtils.OnGetNetDataListener<BubbleConfigResponse>() {
            @Override
            public void onSuccess(BubbleConfigResponse response) {
                if (response.data != null) {
                    TypingProgressManager.this.mBubbleConfig = response.data;
                    // Reads the stored count with a refresh flag; a missing record is replaced by
                    // an empty one so the comparison below still works.
                    SoftKeyTyping userInputCount = UserUtils.getUserInputCount(true);
                    if (userInputCount == null) {
                        userInputCount = new SoftKeyTyping();
                    }
                    // The local count only grows here. With exchangedNum 800 and a stored count of
                    // 500, the count becomes 800 with a fresh timestamp; with a stored count of
                    // 900 nothing changes.
                    if (mBubbleConfig.exchangedNum > userInputCount.typingCount) {
                        userInputCount.typingCount = mBubbleConfig.exchangedNum;
                        userInputCount.timeStamp = System.currentTimeMillis();
                        UserUtils.setUserInputCount(userInputCount);
                    }
                    mStorage.saveParcelable(KEY_BUBBLE_CONFIG, mBubbleConfig);
                }
            }

            @Override
            public void onFail(int code, String msg, BubbleConfigResponse response) {

            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    private BubbleIconConfig mBubbleConfig;

    @Nullable
    public BubbleIconConfig getBubbleConfig() {
        return getBubbleConfig(false);
    }

    /**
     * With refresh true the cache is always reread from storage; returns null when no config has
     * been saved.
     */
    @Nullable
    public BubbleIconConfig getBubbleConfig(boolean refresh) {
        if (mBubbleConfig == null || refresh) {
            mBubbleConfig = mStorage.getParcelable(KEY_BUBBLE_CONFIG, BubbleIconConfig.class, null);
        }
        return mBubbleConfig;
    }

    public int getTodayTypingCount() {
        return (int) UserUtils.getTodayTypingCount();
    }

    /**
     * Number of icon slots, read once from the layout. The last slot is kept for the box bubble;
     * randomBubbleIndex hands out the others.
     */
    private static final int BUBBLE_ICON_COUNT_TOTAL = BubbleIconHolderLayout.getIconCount();
    private IKVStorage mStorage = KVStorage.get("InputProgress");
    private TypingProgressState mLastState;
    /**
     * Last button state sent, so the typing-count handler posts an event only when the state
     * changes.
     */
    private int lastButtonState = BUTTON_STATE_UNKNOWN;
    private TurnTableState mTurnTableState;
    private TypingOperationConfig mContinueEarnConfig;

    private static final int KIND_EXPRESSION = 3;
    private static final int EXPRESS_JINGUANZHANG = 0;
    private static final int EXPRESS_GOUTOU = 1;


    private boolean maxHintHasShowed = false;

    public List<InputProgressBubble> getAllBubbles() {
        return getAllBubblesByState(getLastState());
    }

    /**
     * One list reused by every call to getAllBubblesByState, which clears and refills it. A list
     * returned earlier changes under the caller on the next call, including the call made inside
     * randomBubbleIndex.
     */
    private List<InputProgressBubble> allBubbles = new ArrayList<>();
    public List<InputProgressBubble> getAllBubblesByState(TypingProgressState state) {
        allBubbles.clear();
        allBubbles.addAll(state.coinBubbles);
        allBubbles.addAll(state.redEnvelopeBubbles);
        allBubbles.addAll(state.expressionBubbles);
        allBubbles.addAll(state.boxBubbles);
        return allBubbles;
    }

    public void sendButtonStateEvent(int state) {
        ProgressButtonStateEvent.send(state);
    }

    @Nullable
    public TurnTableConfig getCurrentRewardRound() {
        TurnTableState turnTableState = getTurnTableState();
        if (turnTableState != null) {
            return turnTableState.getCurrentRewardRound();
        }
        return null;
    }

    /**
     * Returns null when no turntable state exists; otherwise the round lookup for the given count
     * is left to TurnTableState.
     */
    public TurnTableConfig getCurrentTypingRound(int typingCount) {
        TurnTableState turnTableState = getTurnTableState();
        if (turnTableState != null) {
            return turnTableState.getCurrentTypingRound(typingCount);
        }
        return null;
    }

    /**
     * 按钮状态：领金币、加速或赚钱
     */
    public int getButtonState(int typingCount) {
        // Coin wins once the typing count reaches the end of the reward round, for example endNum
        // 1000 and 1200 typed. Otherwise, when both a reward round and a typing round exist, the
        // state is speed-up until that typing round has been marked as sped up, then make-money.
        // With no rounds it is make-money.
        TypingProgressState inputState = getLastState();
        TurnTableConfig currentRound = getCurrentRewardRound();
        TurnTableConfig currentTypingRoundConfig = getCurrentTypingRound(typingCount);
        if (currentRound != null && typingCount >= currentRound.endNum) {
            return BUTTON_STATE_COIN;
        }
        if (currentRound != null) {
            if (currentTypingRoundConfig != null) {
                return !inputState.hasSpeededUp(currentTypingRoundConfig.roundNum) ? BUTTON_STATE_SPEED_UP : BUTTON_STATE_MAKE_MONEY;
            }
        }
        return BUTTON_STATE_MAKE_MONEY;
    }

    /**
     * Only acts when a typing round matches today's count. UserUtils is updated before
     * updateInputState because that method copies the remaining count from UserUtils into the
     * saved state.
     */
    public void speedUp() {
        int typingCount = getTodayTypingCount();
        TurnTableConfig currentTypingRoundConfig = getCurrentTypingRound(typingCount);
        if (currentTypingRoundConfig != null) {
            UserUtils.setLeftSpeedCount(currentTypingRoundConfig.speedUpNum);
            TypingProgressState inputState = getLastState();
            inputState.markSpeedUpRound(currentTypingRoundConfig.roundNum);
            updateInputState(inputState);
        }
    }

    public boolean isSpeeding() {
        TypingProgressState inputState = getLastState();
        return inputState.isSpeeding();
    }

    /**
     * Speed-up count configured for the round matching today's typing; 0 when no round matches.
     */
    public int getSpeedUpConfigCount() {
        int typingCount = getTodayTypingCount();
        TurnTableConfig currentTypingRoundConfig = getCurrentTypingRound(typingCount);
        return currentTypingRoundConfig != null ? currentTypingRoundConfig.speedUpNum : 0;
    }

    /**
     * Runs on the main thread. Removes the first box bubble, if any, and reports the BOX task even
     * when no box bubble was present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBoxAfterAdCoin(final BoxCoinAfterAdEvent event) {
        final TypingProgressState inputState = getLastState();
        if (inputState != null && inputState.boxBubbles.size() > 0) {
            removeBubble(inputState.boxBubbles.get(0));
        }
        ExtraTaskHelper.getInstance().reportTask("BOX");
    }

    /**
     * 根据输入字数判断是否应该出现气泡
     */
    @Subscribe
    public void onUpdateKeyTypingCountEvent(TypeingEvent event) {
       // The subscription sets no thread mode, so EventBus calls this on the posting thread. Every
       // bubble kind except coins follows the same rule: the first of the day needs
       // firstShowTypingNum characters since its last mark, and later ones need intervalNum. When
       // a kind is disabled its mark moves to the current count, so the gap is counted from the
       // moment a slot frees up.
       int typingCount = (int)(event.typingCount);
        final TypingProgressState inputState = getLastState();
        final int currentState = getButtonState(typingCount);
        // A state equal to the last one sent posts nothing.
        if (lastButtonState == BUTTON_STATE_UNKNOWN || lastButtonState != currentState) {
            lastButtonState = currentState;
            sendButtonStateEvent(currentState);
        }
        final BubbleIconConfig iconConfig = getBubbleConfig();
        TurnTableState turnTableState = getTurnTableState();

        if (iconConfig != null) {
            BubbleIconConfig.ExpressionConfig expressionConfig = iconConfig.bqConfig;
            // Expression bubbles need a config, a free slot among all bubbles, and fewer of their
            // kind shown than maxShowNum.
            boolean isExpressionBubbleEnabled = expressionConfig != null && inputState.getBubblesCount() < BUBBLE_ICON_COUNT_TOTAL && inputState.expressionBubbles.size() < expressionConfig.maxShowNum;
            if (isExpressionBubbleEnabled) {
                if (inputState.todayExpressionCount == 0) {
                    // Example: firstShowTypingNum 100 with mark 0 shows the first expression
                    // bubble at 100 typed; with intervalNum 300 the next appears at 400 typed or
                    // later.
                    if (typingCount - inputState.lastExpressionTypingCount >= expressionConfig.firstShowTypingNum) {
                        inputState.lastExpressionTypingCount = typingCount;
                        ExpressionBubble expressionBubble = new ExpressionBubble(randomBubbleIndex(inputState), expressionConfig.id);
                        inputState.expressionBubbles.add(expressionBubble);
                        inputState.todayExpressionCount++;
                        inputState.lastExpressionTypingCount = typingCount;
                        sendBubbleShowEvent(expressionBubble);
                    }
                } else {
                    if (typingCount - inputState.lastExpressionTypingCount >= expressionConfig.intervalNum) {
                        inputState.lastExpressionTypingCount = typingCount;
                        ExpressionBubble expressionBubble = new ExpressionBubble(randomBubbleIndex(inputState), expressionConfig.id);
                        inputState.expressionBubbles.add(expressionBubble);
                        inputState.todayExpressionCount++;
                        inputState.lastExpressionTypingCount = typingCount;
                        sendBubbleShowEvent(expressionBubble);
                    }
                }
            } else {
                inputState.lastExpressionTypingCount = typingCount;
            }
        }

        // Expression bubbles are handled before this check, so they still appear once the typing
        // count has reached the turntable maximum. The other kinds stop there, but the state is
        // still saved.
        if (turnTableState != null && turnTableState.isTypingReachMax(typingCount)) {
            updateInputState(inputState);
            return;
        }
        if (iconConfig == null) {
            updateInputState(inputState);
            return;
        }
        BubbleIconConfig.RedEnvelopeConfig redEnvelopeConfig = iconConfig.redEnvelopeConfig;
        boolean isRedEnvelopeBubbleEnabled = redEnvelopeConfig != null && inputState.getBubblesCount() < BUBBLE_ICON_COUNT_TOTAL && inputState.redEnvelopeBubbles.size() < redEnvelopeConfig.maxShowNum;
        if (isRedEnvelopeBubbleEnabled) {
            if (inputState.todayRedEnvelopeCount == 0) {
                if (typingCount - inputState.lastRedEnvelopeTypingCount >= redEnvelopeConfig.firstShowTypingNum) {
                    inputState.lastRedEnvelopeTypingCount = typingCount;
                    // Random.nextInt needs a positive bound, so maxCoin must exceed minCoin; the
                    // amount falls in [minCoin, maxCoin), so 10 and 50 give 10 to 49.
                    int redEnvelope = new Random().nextInt(redEnvelopeConfig.maxCoin - redEnvelopeConfig.minCoin) + redEnvelopeConfig.minCoin;
                    RedEnvelopeBubble redEnvelopeBubble = new RedEnvelopeBubble(randomBubbleIndex(inputState), redEnvelope, redEnvelopeConfig.id);
                    inputState.redEnvelopeBubbles.add(redEnvelopeBubble);
                    inputState.todayRedEnvelopeCount++;
                    inputState.lastRedEnvelopeTypingCount = typingCount;
                    sendBubbleShowEvent(redEnvelopeBubble);
                }
            } else {
                if (typingCount - inputState.lastRedEnvelopeTypingCount >= redEnvelopeConfig.intervalNum) {
                    inputState.lastRedEnvelopeTypingCount = typingCount;
                    int redEnvelope = new Random().nextInt(redEnvelopeConfig.maxCoin - redEnvelopeConfig.minCoin) + redEnvelopeConfig.minCoin;
                    RedEnvelopeBubble isRedEnvelopeBubbleEnabledConfig = new RedEnvelopeBubble(randomBubbleIndex(inputState), redEnvelope, redEnvelopeConfig.id);
                    inputState.redEnvelopeBubbles.add(isRedEnvelopeBubbleEnabledConfig);
                    inputState.todayRedEnvelopeCount++;
                    inputState.lastRedEnvelopeTypingCount = typingCount;
                    sendBubbleShowEvent(isRedEnvelopeBubbleEnabledConfig);
                }
            }
        } else {
            inputState.lastRedEnvelopeTypingCount = typingCount;
        }
        BubbleIconConfig.DigitalCoinConfig matchedConfig = null;
        BubbleIconConfig.DigitalCoinConfig config = null;
        // Scans the whole list without breaking, so when ranges overlap the last config whose
        // [minTypingNum, maxTypingNum] holds the count wins. No match leaves config null, which
        // disables coin bubbles.
        if (iconConfig.digitalCoinConfigList != null && iconConfig.digitalCoinConfigList.size() > 0) {
            for (BubbleIconConfig.DigitalCoinConfig coinConfig : iconConfig.digitalCoinConfigList) {
                if (typingCount >= coinConfig.minTypingNum && typingCount <= coinConfig.maxTypingNum) {
                    matchedConfig = coinConfig;
                }
            }
            config = matchedConfig;
        }
        boolean isDigitalCoinBubbleEnabled = config != null && inputState.getBubblesCount() < BUBBLE_ICON_COUNT_TOTAL && inputState.coinBubbles.size() < config.maxShowNum;
        if (isDigitalCoinBubbleEnabled) {
            // Coin bubbles have no first-of-day gap and no daily count; only intervalNum since the
            // last coin is checked.
            if (typingCount - inputState.lastCoinTypingCount >= config.intervalNum) {
                int coin = new Random().nextInt(config.maxCoin - config.minCoin) + config.minCoin;
                CoinBubble coinBubble = new CoinBubble(randomBubbleIndex(inputState), coin, config.id);
                inputState.coinBubbles.add(coinBubble);
                inputState.lastCoinTypingCount = typingCount;
                sendBubbleShowEvent(coinBubble);
            }
        } else {
            inputState.lastCoinTypingCount = typingCount;
        }
        Collection<InputProgressBubble> allBubbles = getAllBubblesByState(inputState);
        BubbleIconConfig.BoxConfig boxConfig = iconConfig.boxConfig;
        boolean containsBox = false;
        for (InputProgressBubble bubble : allBubbles) {
            if (bubble.index == boxIndex()) {
                containsBox = true;
                break;
            }
        }
        int boxIndex = boxIndex();
        // Unlike the other kinds, the box check ignores getBubblesCount. It requires the fixed box
        // slot to be empty and uses that slot instead of a random one.
        boolean isBoxEnabled = boxConfig != null && !containsBox && inputState.boxBubbles.size() < boxConfig.getMaxShowNum();
        if (isBoxEnabled) {
            if (inputState.todayBoxCount == 0) {
                if (typingCount - inputState.lastBoxTypingCount >= boxConfig.firstShowTypingNum) {
                    inputState.lastBoxTypingCount = typingCount;
                    BoxBubble inputProgressBubble = new BoxBubble(boxIndex, boxConfig.id);
                    inputState.boxBubbles.add(inputProgressBubble);
                    inputState.todayBoxCount++;
                    inputState.lastBoxTypingCount = typingCount;
                    sendBubbleShowEvent(inputProgressBubble);
                }
            } else {
                if (typingCount - inputState.lastBoxTypingCount >= boxConfig.intervalNum) {
                    inputState.lastBoxTypingCount = typingCount;
                    BoxBubble inputProgressBubble = new BoxBubble(boxIndex, boxConfig.id);
                    inputState.boxBubbles.add(inputProgressBubble);
                    inputState.todayBoxCount++;
                    inputState.lastBoxTypingCount = typingCount;
                    sendBubbleShowEvent(inputProgressBubble);
                }
            }
        } else {
            inputState.lastBoxTypingCount = typingCount;
        }
        // Saves the state once after all kinds have been handled, which also stamps it with the
        // current time.
        updateInputState(inputState);
    }

    /**
     * The kind always goes into the count map; the type is added only for expression bubbles.
     */
    public void reportBubbleShow(int didBubble, int type) {
        HashMap<String, String> countMap = new HashMap<String, String>();
        countMap.put("kind", String.valueOf(didBubble));
        if (didBubble == KIND_EXPRESSION) {
            countMap.put("type", String.valueOf(type));
        }
        CountUtil.doShow(63, 724, countMap);
    }

    public void reportBubbleClick(InputProgressBubble inputProgressBubble) {
        int reportBubbleType = getReportBubbleType(inputProgressBubble);
        int reportExpressionType = getReportExpressionType(inputProgressBubble);
        HashMap<String, String> countMap = new HashMap<String, String>();
        countMap.put("kind", String.valueOf(reportBubbleType));
        if (reportBubbleType == KIND_EXPRESSION) {
            countMap.put("type", String.valueOf(reportExpressionType));
        }
        CountUtil.doClick(63, 725, countMap);
    }

    /**
     * Returns 1 for an expression bubble whose icon type is EXPRESS_JINGUANZHANG, 0 for other
     * expression icons, and -1 for any other bubble.
     */
    private int getReportExpressionType(InputProgressBubble inputProgressBubble) {
        int type = -1;
        if (inputProgressBubble instanceof ExpressionBubble) {
            ExpressionBubble expressionBubble = (ExpressionBubble) inputProgressBubble;
            type = expressionBubble.getIconType() == EXPRESS_JINGUANZHANG ? 1 : 0;
        }
        return type;
    }

    private int getReportBubbleType(InputProgressBubble inputProgressBubble) {
        return inputProgressBubble.type;
    }

    /**
     * Posts the bubble to the UI through BubbleShowEvent, then reports a show with its kind and
     * expression type.
     */
    private void sendBubbleShowEvent(InputProgressBubble inputProgressBubble) {
        Logger.d("##ShowBubble: " + inputProgressBubble.index);
        BubbleShowEvent.send(inputProgressBubble);
        reportBubbleShow(getReportBubbleType(inputProgressBubble), getReportExpressionType(inputProgressBubble));
    }

    /**
     * Removes the bubble from the current day's state and persists the result.
     */
    public void removeBubble(InputProgressBubble inputProgressBubble) {
        TypingProgressState inputState = getLastState();
        inputState.removeBubble(inputProgressBubble);
        updateInputState(inputState);
    }

    /**
     * Builds slots 0 to count minus 2, drops those already taken, and picks one at random. With 6
     * slots and bubbles on 1 and 3, the pick is among 0, 2 and 4. Returns 0 when every slot is
     * taken. It also refills the shared allBubbles list.
     */
    private synchronized int randomBubbleIndex(TypingProgressState inputState) {
        List<Integer> list = getPlaceList();
        for (InputProgressBubble bubble : getAllBubblesByState(inputState)) {
            list.remove(Integer.valueOf(bubble.index));
        }
        if (list.size() > 0) {
            Collections.shuffle(list);
            return list.get(0);
        }
        return 0;
    }

    /**
     * The box always uses the last slot, which getPlaceList leaves out.
     */
    private int boxIndex() {
        return BUBBLE_ICON_COUNT_TOTAL - 1;
    }

    private List<Integer> getPlaceList() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < BUBBLE_ICON_COUNT_TOTAL - 1; i++) {
            list.add(i);
        }
        return list;
    }

    public TypingProgressState getLastState() {
        return getLastState(false);
    }

    /**
     * Loads from storage, defaulting to a new state built from today's typing count. A state
     * stamped on another day is replaced by a fresh one and saved at once, so bubble counts and
     * marks start over each day.
     */
    public TypingProgressState getLastState(boolean forecRefresh) {
        if (mLastState == null || forecRefresh) {
            mLastState = mStorage.getParcelable(KEY_INPUT_STATE, TypingProgressState.class, TypingProgressState.newInstance(getTodayTypingCount()));
        }
        if (!isSameDay(System.currentTimeMillis(), mLastState.timestamp)) {
            mLastState = TypingProgressState.newInstance(getTodayTypingCount());
            updateInputState(mLastState);
        }
        return mLastState;
    }

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 on the next day
     * count as different days.
     */
    private boolean isSameDay(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(t1);
        c2.setTimeInMillis(t2);
        return (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) && (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR));
    }

    /**
     * Every save copies the remaining speed-up count from UserUtils into the state and restamps it
     * with the current time. getLastState compares that timestamp to detect a new day.
     */
    public void updateInputState(TypingProgressState inputState) {
        this.mLastState = inputState;
        inputState.leftSpeedUpCount = UserUtils.getLeftSpeedCount();
        mLastState.timestamp = System.currentTimeMillis();
        mStorage.saveParcelable(KEY_INPUT_STATE, inputState);
    }



}

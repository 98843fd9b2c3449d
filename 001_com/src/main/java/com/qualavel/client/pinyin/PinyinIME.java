/*
 * Implements the pinyin input method service. Hardware and soft-key events go through processKey,
 * which remaps key codes and feeds them to the native core (IMCoreService/IMCoreInputSdk) or to
 * DuoWenInputSdk. refreshInputData then pushes the returned InputCandidate into DecodingInfo, the
 * candidate bar and the floating composing window. Every candidate pick ends in onItemClick, which
 * commits through the shared WrapperInputConnection and requests follow-on suggestions. mImeState,
 * inputCandidate and mDecInfo are shared by all paths and cleared together by resetKBUI and
 * resetToIdleState. Lifecycle callbacks build views, refresh settings on start and save
 * dictionaries and close popups on hide.
 */
package com.qualavel.client.pinyin;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.LayoutInflaterCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.fennetec.KeyBoardContext;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.keyboard.EmotionWidget;
import com.fennetec.utily.WatermarkManager;
import com.fennetec.widget.refresh.utils.Utils;
import com.inno.innosdk.pb.InnoMain;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.event.ShowEmotionEvent;
import com.lib.pinyincore.Cloud;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.JavaCloudAssociativeData;
import com.lib.pinyincore.JavaCloudAssociativeItem;
import com.lib.pinyincore.JavaCloudClientAgent;
import com.lib.pinyincore.PinyinCore;
import com.lib.pinyincore.cloud.CloudFetchData;
import com.lib.pinyincore.cloud.Predict;
import com.qualavel.client.PolicyLaunchKbTask;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.cloud.CloudInputHelper;
import com.qualavel.client.pinyin.dwsdk.DuoWenInputSdk;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.express.ExpressionServiceInterface;
import com.qualavel.client.pinyin.factory.ComponentFactory;
import com.qualavel.client.pinyin.gold.GoldServiceInterface;
import com.qualavel.client.pinyin.gold.KeyBoardTaskHelper;
import com.qualavel.client.pinyin.guide.InputGuideHelper;
import com.qualavel.client.pinyin.guide.dialog.UserModeGuideDialog;
import com.qualavel.client.pinyin.helper.DictHelper;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.helper.InputServiceRequstHelper;
import com.qualavel.client.pinyin.helper.ProcessKeyRecordTimeHelper;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.kbatv.KbActiveFloatWindowManager;
import com.qualavel.client.pinyin.keyboardsymbol.EnKeyboardSymbol;
import com.qualavel.client.pinyin.skin.SkinCompatDelegate2;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;
import com.qualavel.client.pinyin.t9.SyllableAdapter;
import com.qualavel.client.pinyin.t9.T9InputHelper;
import com.qualavel.client.pinyin.toolbar.QmimeToolBarServiceInterface;
import com.qualavel.client.pinyin.utils.CpcLockFloatAdUtils;
import com.qualavel.client.pinyin.utils.InputPermissionUtils;
import com.qualavel.client.pinyin.utils.QjpFloatGameRedUtils;
import com.qualavel.client.pinyin.widiget.CandidateContainerV2;
import com.qualavel.client.pinyin.widiget.emoji.TextTransformEmojiListener;
import com.qualavel.client.pinyin.widiget.emoji.TextTransformEmojiWidget;
import com.qualavel.client.pinyin.widiget.popwindows.FirstWorkPopWindow;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.pinyin.widiget.spark.SparkButton;
import com.qualavel.client.popwindow.PopWindowsUtils;
import com.qualavel.client.popwindow.candidate.ICandidateWindow;
import com.qualavel.client.popwindow.candidate.LMoreCandidateAction;
import com.qualavel.client.popwindow.candidate.MoreCandidateWindowProxy;
import com.qualavel.client.service.PinyinService;
import com.qualavel.client.ui.PermissionPolicyActivity;
import com.speech.helper.SpeechHelper;
import com.xunfei.speech.XFSpeechHelper;

import common.ServiceUtils;
import common.biz.ServiceManager;
import common.biz.event.DriveHomeRefreshEvent;
import common.biz.service.AdCallback;
import common.biz.service.ComBusinessListener;
import common.biz.service.CommonBizService;
import common.biz.service.HybridsService;
import common.support.base.BaseApp;
import common.support.constant.ConstantLib;
import common.support.cpc.CpcPushManager;
import common.support.fwindow.FloatBallService;
import common.support.fwindow.permission.FloatOVerLaysPermission;
import common.support.helper.ActiveHelper;
import common.support.helper.ConfigHelper;
import common.support.helper.ProcessKVHelper;
import common.support.helper.TrialModeHelper;
import common.support.model.LoginAccountItem;
import common.support.model.SoftKeyTyping;
import common.support.model.TaskInfo;
import common.support.model.TrialModeResponse;
import common.support.model.config.ParameterConfig;
import common.support.model.event.OnConfigurationChangeEvent;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.multiprocess.preference.SharedPreferenceProxy;
import common.support.net.Urls;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.MiitHelper;
import common.support.utils.NotificationUtils;
import common.support.utils.OSUtils;
import common.support.utils.SPUtils;
import common.support.utils.SettingPermissionUtil;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserModeUtils;
import common.support.utils.UserUtils;
import common.support.utils.VersionSwitchUtils;
import common.support.widget.RelativePopupWindow;
import common.support.widget.easypopup.EasyPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.SkinCompatManager;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;
import skin.support.utils.SkinPreference;

/**
 * The class implements the core component of a Pinying (Chinese PinYin)
 * Input Method.
 */
public class PinyinIME extends InputMethodService implements CandidateContainerV2.OnCadidateItemClick,
        CandidateContainerV2.OnCandiateExpand, CandidateContainerV2.OnExpressShow, ClipboardCacheManager.OnClipboardChangeListener,
        SkinObserver, LMoreCandidateAction, CloudFetchHelper.OnCloudFetchDataListener {
    public static final boolean SIMULATE_KEY_DELETE = true;

    static final String TAG = "PinyinIME";
    /**
     * Candidate View which shows Candidates list.
     */
    public CandidateContainerV2 candidateContainerV2;
    public FrameLayout extractAreaFrame;
    public ExpressionServiceInterface expressionService;
    public LinearLayout extractAreaContainer;
    public GoldServiceInterface goldService;
    public QmimeToolBarServiceInterface toolBarServiceInterface;
    public RelativeLayout candidateRelative;
    public ICandidateWindow candidateWindow;
    public View viewContonal;
    public FrameLayout candidatesAreaFrame;
    public FrameLayout keyboardContainer;
    public RelativePopupWindow mFloatingWindow;
    public InputModeSwitcher mInputModeSwitcher;
    /**
     * The implementation of composing view which shows Pinyin string for
     * composing.
     */
    public ComposingView mComposingView;
    /**
     * One handler both posts and cancels the floating composing window. commitResultText,
     * resetCandidateWindow and showCandidateComposingView all route through it, and cancelShowing
     * removes every queued show as well as dismissing the window.
     */
    public PopupTimer mFloatingWindowTimer = new PopupTimer();
    /**
     * Coarse input state, starting idle. onItemClick and clearThinkBtn move it between
     * STATE_PREDICT and STATE_IDLE, and onDisplayCompletions sets STATE_APP_COMPLETION.
     * resetToIdleState returns at once when it is already STATE_IDLE, so its cleanup only runs
     * from a non-idle state.
     */
    public ImeState mImeState = ImeState.STATE_IDLE;
    public SkbContainer mSkbContainer;
    public DecodingInfo mDecInfo;
    UserModeGuideDialog userModeGuideDialog;
    /**
     * Start of the editor selection as last reported by onUpdateSelection, and -1 until the first
     * report. moveCursor places the caret one step to either side of this value.
     */
    int cursorPosition = -1;
    /**
     * Original height of extractAreaContainer, captured the first time showEmotionView enlarges
     * it; 0 means it has not been captured yet. resetEmotionView writes this value back.
     */
    int extractAreaHeight = 0;
    /**
     * Coins granted during the current ad flow. goAdPop zeroes it, onReceiverCoinSuccess stores
     * the amount, and OnAdClosed plays the reward animation only when it is above 0.
     */
    int receiveCoin = 0;
    private EmotionWidget emotionWidget;
    private TextTransformEmojiWidget textTransformEmojiWidget;
    private FirstWorkPopWindow firstWorkPopWindow;// 首次打开键盘弹框
    private SkinCompatDelegate2 mSkinDelegate;
    private T9InputHelper t9InputHelper;
    private Environment mEnvironment;
    private LinearLayout mFloatingContainer;//显示分类  和单击输入法 +cloud

    /**
     * Shared with the soft keyboard, toolbar and candidate views. After most commits and mode
     * switches, onClickChoice(-1) is called on it to clear the current choice.
     */
    private ChoiceNotifier mChoiceNotifier;
    private ConstraintLayout mFloatKbActive;
    private RelativeLayout inputAreaFrame;
    /**
     * Last result returned by an engine. refreshInputData stores it, and the space key, Enter,
     * more-candidates and load-more paths read its dataList and composingString.
     */
    private InputCandidate inputCandidate;
    /**
     * True while a cloud result occupies the composing view. onItemClick counts that cloud result
     * once and then clears the flag.
     */
    private boolean isShowedCloud;
    /**
     * Counts onItemClick calls since the last commit that reached the candidate-pick metric. That
     * metric reports candidate position 99 whenever this count is above 1.
     */
    private int thinkDepth = 1;
    /**
     * Clipboard text that arrived while the keyboard was hidden. onWindowShown replays it once
     * through onChipboardDataListener and then sets it back to null.
     */
    private String waitShowClipboardData = null;
    /**
     * Set in onStartInput: false when the target editor belongs to this app's own package.
     * showOpenActivityPermission shows its popup only when this is true.
     */
    public boolean isGetEditText = true; //当前输入框是属于应用 还是 键盘自己的输入框（区分表情键盘输入错误问题）
    /**
     * Together with runnable, this makes startReConfig repeat. Each run posts runnable again one
     * hour later, and onDestroy removes the pending callback.
     */
    private Handler getConfigHandler = new Handler();
    private Runnable runnable = this::startReConfig;
    private EnglishInputProcessor mImEn;
    private JavaCloudClientAgent javaCloudClientAgent;
    /**
     * Created lazily by getWrapperInputConnection and reused for the life of the service. Commits,
     * deletes and composing updates in this class go through it.
     */
    private WrapperInputConnection wrapperInputConnection;
    /**
     * Debounces cursor-driven suggestions. onUpdateSelection restarts it, so only the last of
     * several rapid selection changes runs thinkForCursorMove.
     */
    private CursorSelectionTimer cursorSelectionTimer;
    /**
     * Callbacks from the emotion strip. Expanding resets keyboard input. Closing restores the
     * strip container height and shows the toolbar emotion icon again. Item clicks share
     * handleEmotionClick with the collection popup.
     */
    private EmotionWidget.OnEmotionListener onExpandListener = new EmotionWidget.OnEmotionListener() {
        @Override
        public void onExpandListener() {
            resetKBUI();
        }

        @Override
        public void onCloseListener() {
            resetEmotionView();
            toolBarServiceInterface.setEmotionIconStatus(false);
            // Any exception from the toolbar service is only printed, so closing the strip still
            // completes.
            try {
                toolBarServiceInterface.setIvEmotionVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClickListener(EmotionBean bean, int currentPosition, String content, int type) {
            handleEmotionClick(bean, currentPosition, content, type);
        }
    };
    /**
     * Cleared after the first prompt, so checkPermissionAndPolicy asks about storage permission at
     * most once per service instance.
     */
    private boolean isFirstPermission = true;//键盘第一次权限
    private PinyinService pinyinService;
    /**
     * Bridges the text-to-emoji widget to the native core for conversion in both directions, and
     * carries out the widget's send and close actions.
     */
    private TextTransformEmojiListener textTransforEmojiListener = new TextTransformEmojiListener() {
        @Override
        public String[] geTextToEmojiFromCore(String source) {
            return PinyinCore.CoreConvertTextToEmoji(source);
        }

        @Override
        public String[] getEmojiToTextFromCore(String source) {
            return PinyinCore.CoreConvertEmojiToText(source);
        }

        @Override
        public void onClickSend(String result) {
            InputConnection inputConnection = getWrapperInputConnection();
            if (inputConnection == null) {
                return;
            }

            ExtractedTextRequest etr = new ExtractedTextRequest();
            ExtractedText et = inputConnection.getExtractedText(etr, 0);

            // Builds a range covering the whole field around the cursor. start is the number of
            // characters before the selection start, with a negative value treated as 0, and end
            // is the rest of the text. Example: text "hello" with the cursor at 2 deletes 2
            // characters before and 3 after, so the result replaces the entire content.
            int start = 0;
            int end = 0;
            if (et != null) {
                start = et.selectionStart < 0 ? 0 : et.selectionStart;
                //删除光标前后的全部文字
                if (!TextUtils.isEmpty(et.text)) {
                    end = et.text.length() - start < 0 ? 0 : et.text.length() - start;
                }
            }

            // In apps that InputServiceHelper.isInIMApp recognises, and whose editor has
            // imeOptions bit 0x04000000 set, the replaced text is also sent with IME_ACTION_SEND
            // and the widget's text is cleared. Otherwise only the text is replaced.
            if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo()) && InputServiceHelper.containsImeOptions(getCurrentInputEditorInfo(), 0x04000000)) {
                // beginBatchEdit and endBatchEdit make the delete and the commit reach the editor
                // as a single change.
                inputConnection.beginBatchEdit();
                inputConnection.deleteSurroundingText(start, end);
                inputConnection.commitText(result, 1);
                inputConnection.endBatchEdit();
                inputConnection.performEditorAction(EditorInfo.IME_ACTION_SEND);
                if (textTransformEmojiWidget != null) {
                    textTransformEmojiWidget.clearEmojiTxt();
                }
            } else {
                inputConnection.beginBatchEdit();
                inputConnection.deleteSurroundingText(start, end);
                inputConnection.commitText(result, 1);
                inputConnection.endBatchEdit();
            }
        }

        @Override
        public void closeEmojiWidget() {
            // Closing records that the word-emotion tool is off and refreshes the emoji status
            // shown in the popup helper.
            mChoiceNotifier.setWordEmotionOpenStatus(false);
            InputMethodPopHelper.getInstance().updateEmojiStatus();
        }

        @Override
        public void changeEmojiMode() {
            InputMethodPopHelper.getInstance().showEmojiModeSeletPop();
        }
    };

    @Override
    public void onCreate() {
        // Most setup runs inside one try block. An exception leaves the later fields null, such as
        // the services, decoding info and the switcher. The helper initialisation after the catch
        // still runs.
        try {

            mEnvironment = Environment.getInstance();

            if (mEnvironment.needDebug()) {
                Logger.d(TAG, "onCreate.");
            }
            // The theme is applied before super.onCreate, so the service context is created with
            // it.
            setTheme();
            initMiitHelper();
            super.onCreate();

            // Registers this service as a clipboard listener under key 3; onDestroy removes the
            // same key.
            ClipboardCacheManager.INSTANCE.init();
            ClipboardCacheManager.INSTANCE.addOnChipboardChangeListener(3, this);
            // Installs the skin delegate as the inflater factory, so views inflated later through
            // getLayoutInflater can be re-skinned by updateSkin.
            LayoutInflaterCompat.setFactory2(getLayoutInflater(), getSkinDelegate());

            //文件自定义词库初始化
            File file = new File(ConstantLib.authDirPath);
            // Creates the directory used for custom dictionary files if it does not exist yet.
            if (!file.exists()) {
                file.mkdirs();
            }

            EnKeyboardSymbol.initSymbolMap();

            // Both engines are initialised. DuoWenInputSdk serves the modes the native core does
            // not handle, and initIMCore(2) loads the native dictionaries with the cloud agent
            // attached.
            DuoWenInputSdk.getInstance().init(this);
            initIMCore(2);

            DisplayUtil.initDisplay(this);
            t9InputHelper = new T9InputHelper(this);
            mDecInfo = new DecodingInfo(this);
            mImEn = new EnglishInputProcessor();

            // Settings is created from the multi-process shared preferences before the mode
            // switcher and choice notifier are constructed. The shared Environment is then sized
            // for the current configuration.
            Settings.getInstance(SharedPreferenceProxy.getDefaultSharedPreferences(getApplicationContext()));
            mInputModeSwitcher = new InputModeSwitcher(this);
            mChoiceNotifier = new ChoiceNotifier(this, this);
            mEnvironment.onConfigurationChanged(getResources().getConfiguration(), this);
            // If an account is stored, refreshes the persistent notification with today's coins
            // and the balance.
            LoginAccountItem loginAccountItem = UserUtils.getAccountObject();
            if (loginAccountItem != null) {
                NotificationUtils.showFinalNotification(loginAccountItem.getCoinToday(), loginAccountItem.getBalance(), true);
            }
            //开启策略任务
            PolicyLaunchKbTask.create(this);

            // Gold, expression and toolbar UI come from ComponentFactory and are cached in fields
            // for the life of the service.
            goldService = ComponentFactory.getInstance().getGoldService();
            expressionService = ComponentFactory.getInstance().getExpressionService();
            toolBarServiceInterface = ComponentFactory.getInstance().getToolBarService();
            XFSpeechHelper.init(BaseApp.getContext());
            // Cloud prefetch results reach this service through cloudFetchCallBack and
            // cloudFetchFail.
            CloudFetchHelper.getInstance().setOnCloudFetchDataListener(this);
            cursorSelectionTimer = new CursorSelectionTimer();
            pinyinService = new PinyinService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These helpers are initialised outside the try block, so they run even when earlier setup
        // threw.
        InputEveryStatusMananger.getInstance().init();
        InputMethodPopHelper.getInstance().init(this, mInputModeSwitcher);
        ProcessKeyRecordTimeHelper.getInstance().init(this, mInputModeSwitcher);//核心性能监控初始化
        InputGuideHelper.getInstance().init(this);

        // candidateWindow is the more-candidates popup proxy; several methods check it for null
        // before using it.
        candidateWindow = MoreCandidateWindowProxy.getCandidateWindowProxy();
    }

    /**
     * On API levels above 26, asks MiitHelper for device identifiers. When the OAID arrives, it is
     * forwarded to InnoMain in an "oaid" action map. Exceptions are only printed.
     */
    private void initMiitHelper() {
        try {
            if (Build.VERSION.SDK_INT > 26) {
                MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {

                    @Override
                    public void OnIdsAvalid(String oaid) {
                        Map<String, Object> value = new HashMap<>();
                        value.put("action", "oaid");
                        value.put("oaid", oaid);
                        InnoMain.changeValueMap(value);
                    }
                });
                miitHelper.DirectCall(this);
                miitHelper.getDeviceIds(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests app, gold-box, keyboard-popup and ad-switch configuration, then schedules itself
     * again after 1000*60*60 ms, which is one hour. Once started, it keeps repeating until
     * onDestroy removes the callback. An exception thrown before the post ends the chain.
     */
    public void startReConfig() {
        try {
            InputServiceRequstHelper.getAppConfig(this);
            InputServiceRequstHelper.getGoldBoxConfig(this);
            ConfigHelper.requestKeyboardPopConfig(this);
            //cpc广告总开关状态
            InputServiceRequstHelper.getCpcAdSwitchConfig(this);
            if (getConfigHandler != null && runnable != null) {
                getConfigHandler.postDelayed(runnable, 1000 * 60 * 60);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies ADPopTheme except on devices that OSUtils.isMeizu reports at API level 27, where the
     * default theme is kept.
     */
    private void setTheme() {
        if (OSUtils.isMeizu() && Build.VERSION.SDK_INT == 27) {
            return;
        }
        setTheme(R.style.ADPopTheme);
    }

    /**
     * Creates the cloud client agent once and wires its callbacks. Later calls, such as initIMCore
     * from onStartInput when dictionaries are updated, reuse the existing agent and listener.
     */
    private void initCloudInputAgent() {
        if (javaCloudClientAgent == null) {
            javaCloudClientAgent = new JavaCloudClientAgent();
            javaCloudClientAgent.setContext(this);
            javaCloudClientAgent.setListener(new CloudInputHelper.OnCloudDataListener() {

                @Override
                public void cloudCallBack(String source, Cloud cloud) {
                    InputEveryStatusMananger.getInstance().inputQueryBackNums++;

                    // onChipboardDataListener sets this text as the composing string of the
                    // clipboard entry, so a cloud result for it only clears the cloud slot.
                    if ("来自剪贴板".equals(source)) {
                        mComposingView.setCloudResult(null);
                        return;
                    }
                    if (cloud == null) {
                        return;
                    }

                    if (mComposingView == null) {
                        return;
                    }
                    try {
                        boolean isNeedShowCandidate = false;
                        // A result is shown only if it has text, composing text still exists, and
                        // its counter equals JavaCloudClientAgent.requestCloudInput, the id of the
                        // newest request. Otherwise the cloud slot is cleared. A counter that is
                        // not a number throws, and the empty catch swallows it, leaving the view
                        // unchanged.
                        String counter = cloud.counter;
                        //云结果为空或者计数器不是本次请求的，不显示
                        if (TextUtils.isEmpty(cloud.opy) || TextUtils.isEmpty(mComposingView.getComposStrTxt()) || TextUtils.isEmpty(counter)
                                || Long.valueOf(counter).longValue() != JavaCloudClientAgent.requestCloudInput) {
                            mComposingView.setCloudResult(null);
                            isShowedCloud = false;
                            return;
                        }

                        String hz1 = cloud.hz1;
                        String hz = cloud.hz;

                        // If the main cloud word already appears among the candidates, the
                        // secondary result (hz1/opy1/py1) is promoted when it is non-empty and not
                        // itself a duplicate; otherwise the slot is cleared. isNeedShowCandidate
                        // ends up false only when the secondary result was used.
                        if (candidateContainerV2.isRepeatWord(hz)) {
                            if (!TextUtils.isEmpty(hz1) && !candidateContainerV2.isRepeatWord(hz1)) {
                                cloud.hz = cloud.hz1;
                                cloud.opy = cloud.opy1;
                                cloud.py = cloud.py1;
                                mComposingView.setCloudResult(cloud, false, Long.valueOf(counter).longValue());
                                isShowedCloud = true;
                            } else {
                                mComposingView.setCloudResult(null);
                                isShowedCloud = false;
                                isNeedShowCandidate = true;
                            }
                        } else {
                            mComposingView.setCloudResult(cloud, true, Long.valueOf(counter).longValue());
                            isShowedCloud = true;
                            isNeedShowCandidate = true;
                        }

                        // With no more-candidates window proxy, the floating composing view is
                        // shown directly.
                        if (candidateWindow == null) {
                            showCandidateComposingView(true);
                        }

                        // Only results with tp equal to 0 are forwarded to the core SDK as cloud
                        // data.
                        if (cloud.tp == 0) {
                            IMCoreInputSdk.getInstance().setCloudData(isNeedShowCandidate, source, cloud.opy, cloud.py, cloud.hz);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void cancelCloudRequest() {
                    // The reset is posted to the composing view, so it runs on the UI thread even
                    // if the cancel arrives from another thread.
                    if (mComposingView != null) {
                        mComposingView.post(() -> {
                            mComposingView.reset();
                            isShowedCloud = false;
                        });
                    }
                }
            });
        }
    }

    /**
     * Makes sure the cloud agent exists before DictHelper loads the core dictionaries, because it
     * is passed in. type selects the load variant: onCreate passes 2, and onStartInput passes 1 or
     * 0.
     */
    public void initIMCore(int type) {
        initCloudInputAgent();
        DictHelper.initCoreDict(this, type, javaCloudClientAgent);
    }

    @Override
    public void onDestroy() {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onDestroy.");
        }

        // Teardown releases both engines and Settings, drops the frame references, unregisters
        // gold, clipboard and popup listeners, and removes the hourly config runnable.
        mDecInfo = null;
        DuoWenInputSdk.getInstance().release();

        // The native core is reset only if it loaded. The flag is then cleared below, so later
        // code treats the core as not loaded.
        if (BaseApp.isInitSoSuccess) {
            IMCoreInputSdk.getInstance().reset();
        }
        Settings.releaseInstance();
        resetFrame();

        CandidateViewManager.getInstance().resetViewLayout();

        if (goldService != null) {
            goldService.unRegisterEventBus();
        }

        BaseApp.isInitSoSuccess = false;
        ClipboardCacheManager.INSTANCE.removeOnChipboardChangeListener(3);
        InputMethodPopHelper.getInstance().destroy();
        if (getConfigHandler != null && runnable != null) {
            getConfigHandler.removeCallbacks(runnable);
        }
        if (pinyinService != null) {
            pinyinService.destroy();
            pinyinService = null;
        }
        super.onDestroy();
    }

    /**
     * Drops references to the three layout frames. onCreateInputView assigns new ones, and until
     * then upDateCandidatesView does nothing because candidatesAreaFrame is null.
     */
    private void resetFrame() {
        inputAreaFrame = null;
        candidatesAreaFrame = null;
        extractAreaFrame = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Popups are dismissed first because they are anchored to the views of the old
        // configuration.
        dismissAllWindow();
        Environment env = Environment.getInstance();
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onConfigurationChanged");
        }

        // The shared Environment recomputes its sizes. Keyboard context falls back to mode 2 with
        // word-emotion off, and listeners are told that the keyboard is hidden and the
        // configuration changed, all before the superclass runs.
        env.onConfigurationChanged(newConfig, this);

        resetFrame();
        KeyBoardContext.getInstance().setWordEmotionOpen(false);
        KeyBoardContext.getInstance().setCurrentKeyBoardMode(2);
        CandidateViewManager.getInstance().resetViewLayout();
        EventBus.getDefault().post(new OnSoftVisibleEvent(false));
        EventBus.getDefault().post(new OnConfigurationChangeEvent());
        super.onConfigurationChanged(newConfig);
        resetToIdleState(false);
        countConfigChangeData(newConfig);
        InputServiceRequstHelper.requestKeyboardTask(this, toolBarServiceInterface);
        if (expressionService != null) {
            expressionService.changeFullScreenHeight();
        }
    }

    private void countConfigChangeData(Configuration newConfig) {
        // Counts a show event only when the new orientation is landscape.
        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CountUtil.doShow(this, 9, 256);
            }
        }
    }

    private void dismissAllWindow() {
        InputMethodPopHelper.getInstance().dismissAllPopWindow();
        dismissGlodPop();
        dismissMoreWordPw();
        dismissCandidateWindow();
        dismissBaiduVoiceWindow();
    }

    /**
     * Each dismiss call reports whether its popup was showing. The keyboard hides itself only when
     * none of the three was showing, so one back press closes a popup and the next hides the
     * keyboard. The emotion view is closed in both cases.
     */
    public void dismissPopOrHidenSelf() {

        boolean showenSettingPop = InputMethodPopHelper.getInstance().dismissSettingPop();
        boolean showenKBModePw = InputMethodPopHelper.getInstance().dismissKBModePw();
        boolean showenCollectPw = InputMethodPopHelper.getInstance().dismissEmotionCollectWindow();
        if (!showenSettingPop && !showenKBModePw && !showenCollectPw) {
            requestHideSelf(0);
        }
        // 页面关闭复原
        showEmotionView(true);
    }

    /**
     * Hides the gold view in landscape and shows it in any other orientation.
     */
    private void setToolbarVisibility(Configuration newconfig) {
        if (goldService == null) {
            return;
        }
        if (newconfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            goldService.setVisibility(View.GONE);
        } else {
            goldService.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gold and red-packet entries are hidden only when trial-mode data exist and typingStatus or
     * redPacketStatus is 0; missing data leave them visible. The asynchronous trial check then
     * hides them during the closed period. If the first read was null, it re-reads and reapplies
     * the rule before enabling the cash menu, showing a guide and the task view.
     */
    private void setKeyBordControl() {
        TrialModeResponse trialModeResponse = TrialModeHelper.getTrailMode();
        // Example: typingStatus 0 gives goldEnabled 0, so the view is GONE; typingStatus 1 or a
        // null response gives 1, so it is VISIBLE.
        int goldEnabled = (trialModeResponse != null && trialModeResponse.data != null && trialModeResponse.data.typingStatus == 0) ? 0 : 1;
        int redPackageEnabled = (trialModeResponse != null && trialModeResponse.data != null && trialModeResponse.data.redPacketStatus == 0) ? 0 : 1;
        if (goldService != null) {
            goldService.setVisibility(goldEnabled != 0 ? View.VISIBLE : View.GONE);
        }
        if (toolBarServiceInterface != null) {
            toolBarServiceInterface.setRedPackageVisible(redPackageEnabled != 0 ? View.VISIBLE : View.GONE);
        }
        ServiceUtils.checkMainProcessStatus(PinyinIME.this, trialModeResponse);
        TrialModeHelper.getTrialModeForKB((inCloseTime, openCloseTimeData) -> {
            if (inCloseTime) {
                if (goldService != null) {
                    goldService.setVisibility(View.GONE);
                }
                if (toolBarServiceInterface != null) {
                    toolBarServiceInterface.setRedPackageVisible(View.GONE);
                    toolBarServiceInterface.setCashMenuVisible(View.GONE);
                }
                InputMethodPopHelper.getInstance().updateMenuItem(true);
                return;
            }
            if (goldService == null) {
                return;
            }
            if (trialModeResponse == null) {
                TrialModeResponse trialMode = TrialModeHelper.getTrailMode();
                int getGoldEnabled = (trialMode != null && trialMode.data != null && trialMode.data.typingStatus == 0) ? 0 : 1;
                int getRedPackageEnabled = (trialMode != null && trialMode.data != null && trialMode.data.redPacketStatus == 0) ? 0 : 1;
                if (goldService != null) {
                    goldService.setVisibility(getGoldEnabled != 0 ? View.VISIBLE : View.GONE);
                }
                if (toolBarServiceInterface != null) {
                    toolBarServiceInterface.setRedPackageVisible(getRedPackageEnabled != 0 ? View.VISIBLE : View.GONE);
                }
            }
            if (toolBarServiceInterface != null) {
                toolBarServiceInterface.setCashMenuVisible(View.VISIBLE);
            }
            // Only one guide is shown: the look-gold-amount guide when goldService asks for it,
            // otherwise the get-three-gold guide.
            if (goldService.isShowLookGoldAmountGuide()) {
                showLookGoldAmountGuide();
            } else {
                showGetThreeGoldGuide();
            }
            goldService.showTaskView();
            goldService.isShowing(true);
            InputMethodPopHelper.getInstance().updateMenuItem(false);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key and key codes 27 and 300 bypass processKey entirely.
        if (KeyEvent.KEYCODE_MENU == keyCode || keyCode == 27 || keyCode == 300) {
            return super.onKeyDown(keyCode, event);
        }

        // processKey receives realAction true only for auto-repeat events. A first press with
        // repeat count 0 is consumed without acting, so the work happens on the key-up event, or
        // at once while the key repeats.
        if (processKey(event, 0 != event.getRepeatCount())) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key up always runs processKey with realAction true. After a handled key, the
        // English-word letter case is adjusted for that key.
        if (KeyEvent.KEYCODE_MENU != keyCode && keyCode != 27 && keyCode != 300) {
            Logger.d(TAG, "onKeyUp: start");
            if (processKey(event, true)) {
                handleEnglishWordUpperLower(event.getKeyCode());
                Logger.d(TAG, "onKeyUp: end");
                return true;
            }

            return super.onKeyUp(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    private void handleEnglishWordUpperLower(int keyCode) {
        /**
         * 英文小写-->滑动大写
         *  边输入边恢复为小写,回车键恢复为小写;
         */
        if (mSkbContainer != null && mInputModeSwitcher != null && mInputModeSwitcher.isEnglishWord() && mInputModeSwitcher.isEnterNoramlState()) {
            // A delete that leaves the cursor at the field start or right after a newline switches
            // to upper case. Any other delete falls through to the lower-case branch, as do all
            // keys except Enter. Each switch rebuilds the soft keyboard only if the switcher
            // reports a change.
            if (KeyEvent.KEYCODE_DEL == keyCode) {
                String strTxt = InputServiceHelper.getTextBeforeCursor(this, 1);
                if ("\n".equals(strTxt) || "".equals(strTxt)) {
                    if (mInputModeSwitcher.changeEnglishUpper()) {
                        mSkbContainer.resetSoftkeybordView();
                        mSkbContainer.updateInputMode(true);
                    }
                    return;
                }
            }
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                if (mInputModeSwitcher.changeEnglishUpper()) {
                    mSkbContainer.resetSoftkeybordView();
                    mSkbContainer.updateInputMode(true);
                }
            } else {
                if (mInputModeSwitcher.changeEnglishLower()) {
                    mSkbContainer.resetSoftkeybordView();
                    mSkbContainer.updateInputMode(true);
                }
            }
        }
    }

    public void clearContext() {
        IMCoreInputSdk.getInstance().CoreClearContext();
    }

    //退格，移动光标清楚内存问题
    public void clearContextNoInput() {
        // Clears the core context only when no candidate is selected (position -1) or the
        // candidate bar is hidden.
        if (candidateContainerV2 != null && (candidateContainerV2.getWrodPosition() == -1 || !candidateContainerV2.isShown())) {
            IMCoreInputSdk.getInstance().CoreClearContext();
        }
    }

    /**
     * 能否根据左右键移动光标
     */
    public boolean isCanMoveCursor() {
        // In English-word mode, a visible candidate bar blocks cursor movement. In every mode, a
        // showing floating composing window blocks it too. Otherwise returns true.
        if (mInputModeSwitcher.isEnglishWord()) {//英文模式则判断word 展示  中文模式不能根据左右按键移动光标
            if (candidateContainerV2 != null && candidateContainerV2.isShown()) {
                return false;
            }
        }
        if (mFloatingWindow == null || !mFloatingWindow.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * The function processes the HardKey.
     */
    private boolean processKey(KeyEvent event, boolean realAction) {
        int keyCode = event.getKeyCode();
        int keyChar;
        // Maps the key code to a character for letters, digits, comma, period, space and
        // apostrophe, and to 0 for all other keys. Example: KEYCODE_C is KEYCODE_A + 2, so keyChar
        // becomes 'c'; KEYCODE_7 becomes '7'.
        if (keyCode >= KeyEvent.KEYCODE_A
                && keyCode <= KeyEvent.KEYCODE_Z) {
            keyChar = keyCode - KeyEvent.KEYCODE_A + 'a';
        } else if (keyCode >= KeyEvent.KEYCODE_0
                && keyCode <= KeyEvent.KEYCODE_9) {
            keyChar = keyCode - KeyEvent.KEYCODE_0 + '0';
        } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
            keyChar = ',';
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
            keyChar = '.';
        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
            // Space and apostrophe clear core context here, before realAction is checked, so this
            // happens on the press as well as on the release.
            clearContextNoInput();
            keyChar = ' ';
        } else if (keyCode == KeyEvent.KEYCODE_APOSTROPHE) {
            clearContext();
            keyChar = '\'';
        } else {
            keyChar = 0;
        }


        // Back resets input and hides the keyboard, but returns false so the framework still
        // handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetKBUI();
            requestHideSelf(0);
            clearContext();
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            // These events should be passed to the application
            // to adjust the volume.
            return false;
        }

        // Everything below acts only on real actions, meaning key up or a repeat. A first key-down
        // ends here, reported as consumed.
        if (!realAction) return true;
        InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = false;

        KeyRecordTracker.getInstance().onProcessKey(keyCode);

        // keyBoardMode is the layout id from KeyboardManager. The branches below treat modes 0 and
        // 1 differently from the rest.
        int keyBoardMode = KeyboardManager.getInstance().getKeyBoardMode(this);
        // Nothing is processed before onCreateInputView has created the candidate bar.
        if (candidateContainerV2 == null) return false;

        // Space inserts a literal space when no candidate is selected or the bar is hidden. It
        // also does so when the bar holds follow-on suggestions and the space-commits-suggestion
        // setting is off. Otherwise it is rewritten to code 133, which the branches below treat as
        // committing the selected candidate.
        if (KeyEvent.KEYCODE_SPACE == keyCode) {
            if (candidateContainerV2.getWrodPosition() == -1 || !candidateContainerV2.isShown()) {
                sendChar(' ');
                resetKBUI();
                clearContextNoInput();
                return true;
            }
            boolean isOpenSpaceKey = (Boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_SPACE_THINKS", false);
            if (candidateContainerV2.isThinksData() && !isOpenSpaceKey) {
                //思维候选时空格直接输入空格
                sendChar(' ');
                resetKBUI();
                clearContextNoInput();
                return true;
            }
            //空格上屏当前候选
            keyCode = 133;
        }

        // English layouts driven by the soft keyboard are handled entirely by
        // processEnglishKeyBoard.
        if (mInputModeSwitcher.isEnglishWithSkb()) {
            return processEnglishKeyBoard(event, realAction, keyCode, keyBoardMode);
        }

        if (mInputModeSwitcher.isChineseText()) {
            // Reads the candidate at selectPos; if the list is shorter, index 0 and empty text are
            // used. An index of -1 is passed as 0, so onItemClick treats the call as a candidate
            // pick and not as free text.
            if (keyCode == 133) {//空格输入法键盘要输入第一个
                int index = 0;
                int srcId = -1;
                int type = 0;
                String text = "";
                if (candidateContainerV2 != null && candidateContainerV2.wordAdapter != null) {
                    List<JavaCandidateData> list = candidateContainerV2.wordAdapter.getData();
                    if (list.size() > candidateContainerV2.selectPos) {
                        index = list.get(candidateContainerV2.selectPos).m_index;
                        srcId = list.get(candidateContainerV2.selectPos).m_srcDictId;
                        type = list.get(candidateContainerV2.selectPos).m_type;
                        text = list.get(candidateContainerV2.selectPos).m_text;
                    }
                }
                onItemClick(index == -1 ? 0 : index, text, type, srcId);
                clearContextNoInput();
                return true;
            }

            // Enter first clears the core context. It then runs a corpus search when the
            // expression service wants one, or inserts a newline when the floating window exists
            // but is hidden. Otherwise it commits the raw composing letters with separators
            // removed. Example: composing "ni'hao" is committed as "nihao".
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                clearContext();
                Logger.d("OnEnter", "on click enter");
                if (expressionService.shouldSearchCorpus()) {
                    expressionService.actionExpressSearch();
                } else if (mFloatingWindow != null && !mFloatingWindow.isShowing()) {
                    sendChar('\n');
                    //埋点，硬键盘输入换行
                    LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                } else if (inputCandidate != null) {
                    if (!TextUtils.isEmpty(inputCandidate.composingString)) {
                        String str = inputCandidate.composingString.replace("'", "");
                        commitResultText(str);
                        //埋点，硬键盘输入回车上屏
                        LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_INPUT);
                        //埋点，硬键盘输入上屏
                        LogInputUtil.INSTANCE.logChoose(str, -1, -1, null, null);
                    }
                    resetKBUI();
                }
                return true;
            }

            // Digit 0 is typed directly and never reaches the engine. In the input mode equal to
            // the constant checked here, the core context is also cleared.
            if (keyCode == KeyEvent.KEYCODE_0) {
                sendChar((char) keyChar);

                if (1627389952 == mInputModeSwitcher.getInputMode()) {
                    clearContextNoInput();
                }
                return true;
            }


            // Delete is rewritten to code 134 outside modes 0 and 1, or when the native core is
            // not loaded, and to code 8 otherwise; refreshUi treats both as backspace. Code 8 also
            // marks that the next cursor suggestion follows a delete.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if ((keyBoardMode != 0 && keyBoardMode != 1) || !BaseApp.isInitSoSuccess) {
                    keyCode = 134;
                } else {
                    //退格
                    InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = true;
                    keyCode = 8;
                }
                clearContextNoInput();
            }

            // Key codes 400 and 401 are rewritten to 63 and 39 before they reach the engine. 401
            // is ignored entirely when nothing is being composed.
            if (keyCode == 400) {// * key(软键盘输入*号)对应符号做了处理
                keyCode = 63;
            }

            if (keyCode == 401) {
                if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                    return true;
                }
                keyCode = 39;
            }

            int mode = mInputModeSwitcher.getInputMode();
            // In the input mode equal to 1627389952, key code 49 becomes 39 while something is
            // being composed, the same code that 401 maps to.
            if (mode == 1627389952 && keyCode == 49 && !TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                keyCode = 39;
            }

            // In the two modes checked here, any key that produced a character is sent to the
            // engine as that character code instead of its key code; delete (134) is left alone.
            // Example: KEYCODE_A becomes 97, the code of 'a'.
            if ((mode == 285212672 || mode == -1862270976)
                    && keyCode != 134 && keyChar != 0) {
                keyCode = keyChar;
            }
            clearThinkBtn();

            // In this mode, delete never reaches the engine. It closes the candidate bar if shown,
            // or otherwise deletes one character in the editor.
            if (mode == 1895825408 && keyCode == 134) {
                if (candidateContainerV2.isShown()) {
                    resetKBUI();
                } else {
                    deleteInputContent(KeyEvent.KEYCODE_DEL);
                }
                return true;
            }

            // Before this key is decoded, firstInputKeycode may hand the text before the cursor to
            // the core.
            firstInputKeycode(keyCode, keyBoardMode);


            Logger.d("PinyinIME", "processKey: inputCandidate:start");
            //按键监控方法 ：上一个按键事件完成计算打印
            ProcessKeyRecordTimeHelper.getInstance().setPressDownKey(mSkbContainer.getSoftKeyDown(), keyCode, keyChar);

            //获取推荐词按键监控
            ProcessKeyRecordTimeHelper.getInstance().setBeforeCallCoreTime();
            // Timing marks for the key-latency monitor bracket the core call. A false return means
            // the core rejected the key, and the UI is then left unchanged.
            boolean inputContinue = getInputCandidate(keyCode, keyBoardMode, mode);
            ProcessKeyRecordTimeHelper.getInstance().setAfterCallCoreTime();
            if (inputContinue) {
                refreshUi(keyCode, keyBoardMode, mode);
            }

            // Pinyin T9 and QWERTY modes start a cloud prefetch after every processed key.
            if (mInputModeSwitcher.isChineseT9AndQWERTYMode(keyBoardMode)) {
                InputServiceHelper.startFirstCloudFetch();
            }
            return true;
        } else {
            // English
            if (keyChar != 0 && realAction) {
                sendChar((char) keyChar);
                //硬键盘输入
                LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), keyChar, "0", "0");
            } else if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == 134) {
                deleteInputContent(keyCode);
            }
        }
        return false;
    }

    private boolean processEnglishKeyBoard(KeyEvent event, boolean realAction, int keyCode, int keyBoardMode) {
        boolean inputContinue;
        int keyChar;
        if (mInputModeSwitcher.isEnglishWord()) {
            // Code 133 (space after remapping) and digit keys commit the selected candidate;
            // keyCode <= KEYCODE_9 separates digits from 133. Example: KEYCODE_5 gives '5'. With
            // composing text it becomes the trailing text of onItemClick, because type -1 keeps
            // it; otherwise it is committed alone. Space passes " " the same way, so the word is
            // followed by a space.
            if (keyCode == 133 || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)) {
                int index = 0;
                int srcId = -1;
                CandidateContainerV2 candidateContainer = candidateContainerV2;
                if (candidateContainer != null && candidateContainer.wordAdapter != null) {
                    List<JavaCandidateData> list = candidateContainer.wordAdapter.getData();
                    if (list.size() > candidateContainer.selectPos) {
                        index = list.get(candidateContainer.selectPos).m_index;
                        srcId = list.get(candidateContainer.selectPos).m_srcDictId;
                    }
                }
                String str = " ";
                if (keyCode <= KeyEvent.KEYCODE_9) {
                    char cc = (char) (keyCode - KeyEvent.KEYCODE_0 + '0');
                    //硬键盘输入
                    LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), cc, "0", "0");
                    str = String.valueOf(cc);
                    if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        index = index > -1 ? index : 0;
                        onItemClick(index, str, -1, srcId);
                    } else {
                        commitResultText(str);
                    }
                } else {
                    //空格直接输入
                    onItemClick(index > -1 ? index : 0, str, -1, srcId);
                }
                clearContext();
                return true;
            }
            // Enter commits the composed letters as typed, then a newline, and resets input,
            // unless a corpus search takes the key instead.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                clearContext();
                Logger.d("OnEnter", "on click enter");
                if (expressionService.shouldSearchCorpus()) {
                    expressionService.actionExpressSearch();
                } else {
                    String str = mDecInfo.getComposingStr();
                    if (!TextUtils.isEmpty(str)) {
                        commitResultText(str, true);
                        //埋点，拼音选择
                        LogInputUtil.INSTANCE.logChoose(str, -1, -1, null, null);
                    }
                    sendChar('\n');
                    //埋点，硬键盘输入换行
                    LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                    resetKBUI();
                }
                return true;
            }

            int mode = mInputModeSwitcher.getInputMode();
            // Delete becomes the core backspace code 8 and marks that the next cursor suggestion
            // follows a delete.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                keyCode = 8;
                InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = true;
                clearContextNoInput();
            }

            if (mInputModeSwitcher.isEnglishWithSkb()) {
                if (keyCode != 134) {
                    // Letters are sent as character codes, upper-cased when the switcher is in
                    // upper-case mode, and that code replaces keyCode. Example: KEYCODE_B gives
                    // 'b', or 'B' in upper case.
                    if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                        keyChar = keyCode - KeyEvent.KEYCODE_A + 'a';
                        if (mInputModeSwitcher.isEnglishUpperCaseWithSkb()) {
                            keyChar = keyChar - 'a' + 'A';
                        }
                        keyCode = keyChar;
                    }
                }
            }

            clearThinkBtn();
            ProcessKeyRecordTimeHelper.getInstance().setPressDownKey(mSkbContainer.getSoftKeyDown(), keyCode, keyCode);
            ProcessKeyRecordTimeHelper.getInstance().setBeforeCallCoreTime();
            inputContinue = getInputCandidate(keyCode, keyBoardMode, mode);
            ProcessKeyRecordTimeHelper.getInstance().setAfterCallCoreTime();

            // When the core accepted the key, the raw composition is mirrored into the editor as
            // composing text before the candidate UI refreshes.
            if (inputContinue) {
                InputConnection wrapperInputConnection = getWrapperInputConnection();
                if (wrapperInputConnection != null) {
                    wrapperInputConnection.setComposingText(inputCandidate.composingString, 1);
                }

                refreshUi(keyCode, keyBoardMode, mode);
            }
            return true;
        } else {
            // Other English layouts are handled directly by EnglishInputProcessor on the wrapped
            // connection.
            return mImEn.processKey(getWrapperInputConnection(), event, mInputModeSwitcher.isEnglishUpperCaseWithSkb(), realAction, this);
        }
    }

    /**
     * Entry point for soft-key presses. Function keys are tried first. User-defined keys switch
     * mode or layout. Ordinary key codes are replayed through onKeyDown and onKeyUp, so they
     * follow the same path as hardware keys. String keys commit text. A non-sticky layout then
     * returns to the previous one.
     */
    public void responseSoftKeyEvent(SoftKey keyDown) {
        if (null == keyDown) {
            return;
        }
        InputConnection ic = getWrapperInputConnection();
        if (ic == null) {
            return;
        }

        int keyCode = keyDown.getKeyCode();

        if (keyDown.isKeyCodeKey() && processFunctionKeys(keyCode, true)) {
            return;
        }

        if (keyDown.isUserDefKey()) {
            // Keys the switcher classifies as function keys only resolve composition (outside
            // English-word mode), reset the choice and the core context, and stop.
            if (mInputModeSwitcher.isFuncationKey(keyCode, mChoiceNotifier, mSkbContainer)) {
                if (!mInputModeSwitcher.isEnglishWord()) {
                    processChangeKeyboardKey(keyCode);
                }
                mChoiceNotifier.onClickChoice(-1);

                clearContext();
                return;
            }

            // For layout-switch keys, pending composition is resolved first. The switcher then
            // changes mode and returns the status icon to show; a value of 0 or less hides it.
            processChangeKeyboardKey(keyCode);

            int ret = mInputModeSwitcher.switchModeForUserKey(keyCode);
            updateIcon(ret);

            if (!mInputModeSwitcher.isEnglishWord()) {
                if (KeyboardManager.getInstance().isT9KeyBoardMode()) {
                    t9InputHelper.resetToIdleStateForT9(true);
                } else {
                    resetKBUI();
                }
            }

            mSkbContainer.updateInputMode(keyCode == -1);

            // Key codes -7, -9 and -2 also clear the core context, and -7, -10, -2 and -4 restart
            // the input log.
            if (-7 == keyCode || -9 == keyCode || -2 == keyCode) {
                clearContext();
            }

            if (-7 == keyCode || -10 == keyCode || -2 == keyCode || -4 == keyCode) {
                LogInputUtil.INSTANCE.resetLog(this);
            }
            mChoiceNotifier.onClickChoice(-1);
        } else {
            if (keyDown.isKeyCodeKey()) {
                // The synthesised events carry FLAG_SOFT_KEYBOARD. Sending down then up makes
                // processKey act once, on the up event.
                KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);
                KeyEvent keyEventUp = new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);

                onKeyDown(keyCode, keyEventDown);
                onKeyUp(keyCode, keyEventUp);

                // Delete keeps the current choice state, while other keys reset it to -1.
                if (keyCode != KeyEvent.KEYCODE_DEL) {
                    mChoiceNotifier.onClickChoice(-1);
                }
            } else if (keyDown.isUniStrKey()) {
                boolean processed = false;
                String tc = keyDown.getKeyLabel();
                // In Chinese soft-keyboard mode, an apostrophe typed while composing goes into the
                // spelling as a separator instead of being committed.
                if (mInputModeSwitcher.isChineseTextWithSkb() && (ImeState.STATE_INPUT == mImeState || ImeState.STATE_COMPOSING == mImeState)) {
                    if (mDecInfo.length() > 0 && tc.length() == 1 && tc.charAt(0) == '\'') { // 当返回值只有一个字符且为单引号时
                        processSurfaceChange('\'', 0);
                        processed = true;
                    }
                }

                if (!processed) {
                    // Otherwise pending input is committed first: the full sentence in input
                    // state, or the raw composition in composing state. The label then goes after
                    // any remaining composition, or is committed on its own. A full-width period
                    // or comma also clears the core context.
                    if (ImeState.STATE_INPUT == mImeState) {
                        commitResultText(mDecInfo.getCurrentFullSent(candidateContainerV2.getWrodPosition()));
                    } else if (ImeState.STATE_COMPOSING == mImeState) {
                        commitResultText(mDecInfo.getComposingStr());
                    }
                    if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        if (mInputModeSwitcher.isEnglishWord()) {
                            sendCharToCandidate(tc.charAt(0), false);
                        } else {
                            onItemClick(-1, candidateContainerV2.getResult() + tc, 0, -1);
                        }
                    } else {
                        commitResultText(tc, true);
                    }
                    if ("。".equals(tc) || "，".equals(tc)) {
                        clearContext();
                    }
                    resetToIdleState(false);
                }
                mChoiceNotifier.onClickChoice(-1);
            }

            // A layout that is not sticky switches back to the previous one after a single key,
            // and the mode icon and keyboard are updated.
            if (!mSkbContainer.isCurrentSkbSticky()) {
                int ret = mInputModeSwitcher.requestBackToPreviousSkb();
                updateIcon(ret);
                resetToIdleState(false);
                mSkbContainer.updateInputMode();
            }
        }
    }

    /**
     * Resolves pending composition before a layout change. In Chinese mode with the composing
     * window visible, keys -7, -9 and -2 commit the composed result, -8 logs a delete-only metric,
     * and other keys discard it. In English-word mode, -7, -2 and -10 finish the composing text in
     * the editor.
     */
    private void processChangeKeyboardKey(int keyCode) {
        if (mInputModeSwitcher.isChineseTextWithSkb()) {
            if (isPyAreaShow()) {
                if (-7 == keyCode || -9 == keyCode || -2 == keyCode) {//commit composing candidate text.
                    onItemClick(-1, candidateContainerV2.getResult(), 0, -1);
                } else {
                    if (-8 == keyCode) {
                        InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint = true;
                        reportPoint188(-1, 0, 0, 1);//只删除
                    }
                    resetKBUI();
                }
            } else {
                resetKBUI();
            }
        } else if (mInputModeSwitcher.isEnglishWord()) {
            if (-7 == keyCode || -2 == keyCode || -10 == keyCode) {
                getWrapperInputConnection().finishComposingText();
            }
        }
    }

    /**
     * Commits a character after the current composition result when the composing window shows, or
     * on its own otherwise. Both go through onItemClick with index -1, which commits the string,
     * enters predict state and resets input.
     */
    public void finishChineseTextInput(char ch) {
        if (isPyAreaShow()) {
            String resultCandidate = candidateContainerV2.getResult() + ch;
            onItemClick(-1, resultCandidate, 0, -1);
            //埋点，拼音选择
            LogInputUtil.INSTANCE.logChoose(resultCandidate, -1, -1, null, null);
        } else {
            onItemClick(-1, ch + "", 0, -1);
            //埋点，键盘符号输入
            LogInputUtil.INSTANCE.logInputTxt(mSkbContainer.getSoftKeyDown(), ch, "0", "0");
        }
    }

    /**
     * Commits the composed English letters followed by keyLabel, or keyLabel alone when nothing is
     * composed, then resets the state, the choice and the keyboard UI.
     */
    public void finishEnglishWordMode(String keyLabel) {
        //埋点，键盘符号输入
        LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), keyLabel.charAt(0), "0", "0");
        String str = mDecInfo.getComposingStr();
        if (!TextUtils.isEmpty(str)) {
            commitResultText(str + keyLabel, true);
            //埋点，拼音选择
            LogInputUtil.INSTANCE.logChoose(str, -1, -1, null, null);
        } else {
            commitResultText(keyLabel, true);
        }
        resetToIdleState(false);
        mChoiceNotifier.onClickChoice(-1);
        resetKBUI();
    }

    /**
     * With nothing composing, the character is committed directly. Otherwise it goes to the
     * engine: if accepted, it extends the composition shown in the editor; if rejected, the
     * current word is finished with the character appended.
     */
    public void sendCharToCandidate(char ch, boolean isSpecialSoftKey) {
        if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            //输入符号
            commitResultText(ch + "");
            if (isSpecialSoftKey) {
                //键盘符号输入
                LogInputUtil.INSTANCE.logInputTxt(mSkbContainer.getSoftKeyDown(), ch, "0", "0");
            } else {
                LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), ch, "0", "0");
            }
        } else {
            int keyBoardMode = KeyboardManager.getInstance().getKeyBoardMode(this);
            int mode = mInputModeSwitcher.getInputMode();
            boolean inputContinue = getInputCandidate(ch, keyBoardMode, mode);
            if (inputContinue) {
                InputConnection wrapperInputConnection = getWrapperInputConnection();
                if (wrapperInputConnection != null && !TextUtils.isEmpty(inputCandidate.composingString)) {
                    wrapperInputConnection.setComposingText(inputCandidate.composingString, 1);
                }
                refreshUi(ch, keyBoardMode, mode);
                if (isSpecialSoftKey) {
                    //键盘符号输入
                    LogInputUtil.INSTANCE.logInputTxt(mSkbContainer.getSoftKeyDown(), ch, "0", "0");
                } else {
                    LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), ch, "0", "0");
                }
            } else {
                finishEnglishWordMode(ch + "");
            }
        }
    }

    // 覆盖焦点移动操作
    public void moveCursor(int direction) {
        // Uses cursorPosition from the last onUpdateSelection. Direction 0 moves one character
        // left unless already at the start, and 1 moves one character right. Example:
        // cursorPosition 5 with direction 0 collapses the selection to 4.
        InputConnection ic = getWrapperInputConnection();
        if (ic == null) {
            return;
        }
        switch (direction) {
            case 0://left
                if (cursorPosition > 0) {
                    ic.setSelection(cursorPosition - 1, cursorPosition - 1);
                }
                break;
            case 1://right
                ic.setSelection(cursorPosition + 1, cursorPosition + 1);
                break;
        }
    }

    /**
     * Only for non-delete keys, in apps that InputServiceHelper allows, in modes 0 and 1, and when
     * no composition is on screen. In that case, passes the text returned by updatePreInputStr to
     * IMCoreService.setTextBeforeCursor before the key is decoded.
     */
    private void firstInputKeycode(int keyCode, int keyBoardMode) {
        if (keyCode != 8 && keyCode != 134) {
            if (!InputServiceHelper.isInWhiteAppWhenGetCursorText(getCurrentInputEditorInfo())) {
                return;
            }
            if (keyBoardMode == 0 || keyBoardMode == 1) {
                if (inputCandidate == null || TextUtils.isEmpty(inputCandidate.composingString) || !isPyAreaShow()) {
                    String textBeforeCursor = InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1);
                    IMCoreService.setTextBeforeCursor(textBeforeCursor);
                    Logger.e("JavaCloudClientAgent", "setTextBeforeCursor::" + textBeforeCursor);
                }
            }
        }
    }

    /**
     * In English-word mode, if the selection is no longer a caret at the end of the composing
     * text, composing is finished and input is reset. Example: composing "hel" starting at 10 is
     * kept only while the selection is exactly 13..13.
     */
    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        super.onUpdateCursorAnchorInfo(cursorAnchorInfo);
        InputConnection ic = getWrapperInputConnection();
        if (ic == null) {
            return;
        }
        if (mInputModeSwitcher != null && mInputModeSwitcher.isEnglishWord() && !TextUtils.isEmpty(cursorAnchorInfo.getComposingText()) && cursorAnchorInfo.getComposingTextStart() >= 0) {
            if (cursorAnchorInfo.getSelectionEnd() != cursorAnchorInfo.getSelectionStart() ||
                    cursorAnchorInfo.getSelectionStart() != cursorAnchorInfo.getComposingTextStart() + cursorAnchorInfo.getComposingText().length()) {
                ic.finishComposingText();
                clearContext();
                resetKBUI();
            }
        }
    }

    /**
     * 获取键盘推荐数据
     *
     * @param keyCode
     * @param keyBoardMode
     * @param mode
     */
    public boolean getInputCandidate(int keyCode, int keyBoardMode, int mode) {
        // DuoWenInputSdk handles every key outside the pinyin T9/QWERTY modes, and every key when
        // the native library did not load; that path always returns true. The native path sends
        // the key with the press coordinates, or 0,0 when no soft key is down. It returns false
        // only when the core rejects a non-backspace key.
        if (mInputModeSwitcher.isNotChineseT9AndQWERTYMode(keyBoardMode) || !BaseApp.isInitSoSuccess) {
            inputCandidate = DuoWenInputSdk.getInstance().handleKey(keyCode, keyBoardMode);
        } else {
            int pressX = 0;
            int pressY = 0;
            if (mSkbContainer.getSoftKeyDown() != null) {
                pressX = mSkbContainer.getSoftKeyDown().pressX;
                pressY = mSkbContainer.getSoftKeyDown().pressY;
            }
            boolean state = IMCoreService.keyInput(keyCode, pressX, pressY);
            if (mInputModeSwitcher.isChineseText()) {
                InputEveryStatusMananger.getInstance().coreHandleNums++;
            }
            //检查核心输入状态，输入错误震动反馈
            Logger.i("输入状态:" + state + ";keyCode:" + keyCode);
            // For backspace, a delete log entry is written when composing text existed before this
            // key was decoded.
            if (keyCode != 8) {
                if (!state) {
                    //核心报错，震动反馈
                    try {
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Pattern {0, 200} starts at once and vibrates for 200 ms; a repeat index
                        // of -1 plays it only once.
                        long[] pattern = {0, 200};
                        vibrator.vibrate(pattern, -1);
                    } catch (Exception e) {
                    }
                    return false;
                }
            } else {
                if (inputCandidate != null && !TextUtils.isEmpty(inputCandidate.composingString)) {
                    //退格埋点
                    LogInputUtil.INSTANCE.logDeleteCtrl(CtrlLogAction.DELETE_PINYIN, inputCandidate.composingString);
                }
            }
            inputCandidate = IMCoreInputSdk.getInstance().handleKey(keyCode, keyBoardMode, this);
        }
        return true;
    }

    /**
     * 刷新键盘状态
     *
     * @param keyCode
     * @param keyBoardMode
     * @param mode
     */
    public void refreshUi(int keyCode, int keyBoardMode, int mode) {
        //没有返回字符并且按下删除键
        if (TextUtils.isEmpty(inputCandidate.composingString) && (keyCode == 8 || keyCode == 134)) {
            // A backspace left nothing composing. An open more-candidates window is closed; in
            // English soft mode the bar is reset; with the composing window showing, a metric is
            // logged and input reset. Otherwise the backspace hit an empty composition, so the bar
            // may be reset and one character is deleted in the editor.
            if (candidateWindow != null && candidateWindow.isShowing()) {
                dismissMoreWordPw();
                resetKBUI();
            } else {
                if (candidateContainerV2.isShown() && mInputModeSwitcher.isEnglishWithSkb()) {
                    resetKBUI();
                    return;
                }

                if (isPyAreaShow()) {
                    //发送退格埋点
                    reportPoint188(-1, 0, 0, InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint ? 1 : 0);
                    resetKBUI();
                } else {
                    // With cursor association on, in chat apps the bar is kept while text remains
                    // before the cursor, because it may hold suggestions based on that text.
                    if (candidateContainerV2.isShown()) {
                        ParameterConfig parameterConfig = ConfigUtils.getConfig();
                        if (parameterConfig != null && parameterConfig.cursorAssociationStatus == 1) {
                            if (InputServiceHelper.isNotInIMApp(getCurrentInputEditorInfo())) {
                                resetKBUI();
                            } else {
                                String textStr = InputServiceHelper.getTextBeforeCursor(PinyinIME.this, 1);
                                if (TextUtils.isEmpty(textStr)) {
                                    resetKBUI();
                                }
                            }
                        } else {
                            resetKBUI();
                        }
                    }
                    deleteInputContent(KeyEvent.KEYCODE_DEL);
                }
            }
            return;
        }
        // A backspace that still leaves a composition flags the next 188 report as a delete.
        if (keyCode == 8 || keyCode == 134)
            InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint = true;

        if (!TextUtils.isEmpty(inputCandidate.composingString))
            candidateContainerV2.needClearThinkData(false);

        refreshInputData(inputCandidate, false, false);

        // In the mode equal to this constant, any text the engine finalises is committed as soon
        // as it appears.
        if (mode == -1862270976 && !TextUtils.isEmpty(inputCandidate.inputString)) {
            commitResultText(inputCandidate.inputString, false);
        }
    }

    /**
     * 清楚思维按钮
     */
    public void clearThinkBtn() {
        // A new key in predict state drops the follow-on suggestions before the key is decoded.
        if (mImeState == ImeState.STATE_PREDICT) {
            mImeState = ImeState.STATE_IDLE;
            candidateContainerV2.needClearThinkData(false);
        }
    }

    /**
     * 埋点188
     */
    public void reportPoint188(int index, int isCommit, int selectCount, int isDelete) {
        // Sent only for non-handwriting layouts while the composing window shows. candidateNo is
        // "0" for multi-step selections and index+1 otherwise. Example: index 2 with selectCount 1
        // reports "3", while selectCount 2 reports "0". The delete flag is cleared after each
        // report.
        if (KeyboardManager.getInstance().isHWKeyBoardMode()) {
            return;
        }
        if (isPyAreaShow()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("mode", KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150() + "");
            map.put("isDelete", isDelete + "");
            map.put("isCommit", isCommit + "");
            map.put("selectCount", selectCount + "");
            map.put("candidateNo", selectCount > 1 ? "0" : String.valueOf(index + 1));
            CountUtil.doCount(PinyinIME.this, 9, 188, map);
            InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint = false;
        }
    }

    /**
     * 埋点189
     */
    private void reportPoint189() {
        // Counts event 189, or 866 in English-word mode, once per commit by consuming isCommited.
        // A speech commit instead reports 189 with the speech engine mode, and its flag stays set.
        if (InputEveryStatusMananger.getInstance().isCommited) {
            InputEveryStatusMananger.getInstance().isCommited = false;
            if (!mInputModeSwitcher.isEnglishWord()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("mode", KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150() + "");
                CountUtil.doCount(PinyinIME.this, 9, 189, map);
            } else CountUtil.doClick(PinyinIME.this, 9, 866);
        } else if (InputEveryStatusMananger.getInstance().isSpeechCommited) {
            HashMap<String, String> map = new HashMap<>();
            map.put("mode", SpeechHelper.getModeForTrack(SpeechHelper.getInstance(this).getCurrentSpeechEngine()) + "");
            CountUtil.doCount(PinyinIME.this, 9, 189, map);
        }
    }

    @Override
    public void flodView() {
        // Collapsing the more-candidates window restores the floating composing view when
        // something is being composed.
        String str = mDecInfo.getComposingStr();
        showCandidateComposingView(!TextUtils.isEmpty(str));
        dismissMoreWordPw();
    }

    @Override
    public void deleteSyllable() {
        // In the handwriting layout this only closes the window; otherwise a delete key is
        // replayed through the normal key path.
        if (KeyboardManager.getInstance().isHWKeyBoardMode()) {
            dismissMoreWordPw();
            return;
        }
        postDeleteKey();
    }

    @Override
    public void candidateWordItemClick(int wordIndex, JavaCandidateData javaCandidate) {
        // In layouts 2, 3 and 4, the first entry of inputCandidate with the same text is located
        // and its position is used; if none matches, nothing is committed. Other layouts use the
        // candidate's own m_index.
        if (mChoiceNotifier == null)
            return;
        mChoiceNotifier.onClickChoice(wordIndex);
        int inputType = KeyboardManager.getInstance().getKeyBoardMode(this);

        if (inputCandidate != null) {
            if (inputType == 3 || inputType == 2 || inputType == 4) {
                for (int i = 0; i < inputCandidate.dataList.size(); i++) {
                    String cdWord = inputCandidate.dataList.get(i).m_text;
                    int dicID = inputCandidate.dataList.get(i).m_srcDictId;
                    if (!TextUtils.isEmpty(cdWord)) {
                        if (javaCandidate.m_text.equals(cdWord)) {
                            onItemClick(i, cdWord, 0, dicID);
                            return;
                        }
                    }
                }
            } else {
                onItemClick(javaCandidate.m_index, javaCandidate.m_text, javaCandidate.m_type, javaCandidate.m_srcDictId);
            }
        }
    }

    @Override
    public void syllableItemClick(int symbolIndex, String keyValue) {
        // Symbols listed in SyllableAdapter.symbol are typed, either ending an English word or
        // sent as a character. Other entries ask the core to filter by that syllable and refresh
        // with isClickItem true.
        if (SyllableAdapter.symbol.contains(keyValue)) {
            char ch = keyValue.charAt(0);
            //符号输入
            LogInputUtil.INSTANCE.logSyllable(ch);
            if (mInputModeSwitcher.isEnglishWord()) {
                finishEnglishWordMode(String.valueOf(ch));
                dismissMoreWordPw();
            } else {
                sendChar(ch);
                mChoiceNotifier.onClickChoice(-1);
                clearContext();
            }
        } else {
            InputCandidate candidate = IMCoreInputSdk.getInstance().requestSyllable(symbolIndex);
            refreshInputData(candidate, false, true);
        }

    }

    @Override
    public void onChangeFocusMoreCandidate(int index) {
        // Moving focus in the more-candidates window asks the core for that candidate's composing
        // string and shows it in the window's syllable line; an empty result is ignored.
        String composingString = PinyinCore.CoreChangeFocusCandidate(index);
        Logger.e("composingString:" + composingString);
        if (!TextUtils.isEmpty(composingString)) {
            if (candidateWindow != null) {
                candidateWindow.updateSyllStr(composingString);
            }
        }
    }

    /**
     * Keeps the more-candidates window in step after the input changed. Follow-on data reset the
     * decoding info and pass an empty string, and the composing check then decides whether the
     * window closes. Layouts 2, 3 and 4 hand over inputCandidate itself. Others get a new object
     * with copied lists, so later changes to inputCandidate's lists do not reach the window.
     */
    private void triggerDeleteCandidate(String str) {
        if (candidateContainerV2.isThinksData()) {
            mDecInfo.reset();
            str = "";
        }
        if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            if (candidateWindow != null) {
                InputCandidate candidateTemp = new InputCandidate();
                int keyBoardMode = KeyboardManager.getInstance().getKeyBoardMode(this);
                if (keyBoardMode == 3 || keyBoardMode == 2 || keyBoardMode == 4) {
                    candidateTemp = inputCandidate;
                } else {
                    candidateTemp.dataList.addAll(inputCandidate.dataList);
                    candidateTemp.composingString = inputCandidate.composingString;
                    candidateTemp.syllableList.addAll(inputCandidate.syllableList);
                }
                candidateWindow.updateDataAfterDelete(candidateTemp, str);
            }
        } else {
            dismissMoreWordPw();
        }
    }

    /**
     * Commits the bar's result only when the first candidate is selected and the bar holds no
     * follow-on suggestions. The commit is logged as candidate 1, with client id 1, 2 or 3 taken
     * from the InputServiceHelper app checks.
     */
    public void commitDefaultCandidate() {
        if (candidateContainerV2.getWrodPosition() == 0 && !candidateContainerV2.isThinksData()) {
            commitResultText(candidateContainerV2.getResult(), true);
            InputEveryStatusMananger.getInstance().isCommited = true;
            InputEveryStatusMananger.getInstance().isSpeechCommited = false;
            HashMap<String, String> map = new HashMap<>();
            map.put("mode", KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150() + "");
            map.put("candidateNo", "1");
            map.put("candidatestate", "0");
            map.put("sourceID", "-1");
            map.put("typingCount", "1");
            if (InputServiceHelper.isInWeiXin(getCurrentInputEditorInfo())) {
                map.put("ClientId", "1");//客户端：1：微信；2：QQ；3：其他
            } else if (InputServiceHelper.isInQQ(getCurrentInputEditorInfo())) {
                map.put("ClientId", "2");//客户端：1：微信；2：QQ；3：其他
            } else {
                map.put("ClientId", "3");//客户端：1：微信；2：QQ；3：其他
            }
            map.put("from", "0");
            CountUtil.doClick(this, 9, 150, map);
        }
    }

    /**
     * 刷新键盘推荐的词、候选的拼音文本、状态等
     */
    public boolean refreshInputData(InputCandidate inputCandidate, boolean isThinks, boolean isClickItem) {
        // Central UI update after each engine call. The composing string is replayed character by
        // character into DecodingInfo and the floating view is shown. An empty string resets
        // everything and returns true, unless the data are follow-on suggestions or the
        // handwriting layout is active. Every other path returns false.
        if (mDecInfo == null) {
            return false;
        }
        this.inputCandidate = inputCandidate;
        String str = inputCandidate.composingString;
        if (!TextUtils.isEmpty(str)) {
            char[] chArray = str.toCharArray();
            mDecInfo.clearSurfaceStr();
            for (int i = 0; i < chArray.length; i++) {
                mDecInfo.addSplChar(chArray[i], false);
            }
            // the sentence maybe not start with a-z char.
            mDecInfo.setmComposingStr(inputCandidate.composingString);
            if (candidateWindow == null || !candidateWindow.isShowing()) {
                Logger.d("ComposingView", "refreshInputData");
                showCandidateComposingView(true);
            }
        } else {
            mDecInfo.clearSurfaceStr();
            mDecInfo.reset();
            if (!isThinks && !KeyboardManager.getInstance().isHWKeyBoardMode()) {
                resetKBUI();
                return true;
            }
        }
        // Candidates go to the bar, and in the SK layout even an empty non-follow-on result does.
        // An open more-candidates window is updated, and T9 also refreshes or clears its syllable
        // column.
        if ((inputCandidate.dataList != null && inputCandidate.dataList.size() > 0) || (KeyboardManager.getInstance().isSKKeyBoardMode() && !isThinks)) {
            candidateContainerV2.updateWord(inputCandidate, isThinks);
            showCandidateWindow(true);
            if (candidateWindow != null && candidateWindow.isShowing()) {
                triggerDeleteCandidate(inputCandidate.composingString);
            }

            if (KeyboardManager.getInstance().isT9KeyBoardMode()) {
                if (inputCandidate.syllableList != null && inputCandidate.syllableList.size() > 0) {
                    mSkbContainer.setLeftSkbDatas(inputCandidate.syllableList);
                } else {
                    mSkbContainer.clearLeftDatas();
                }
            }
        } else if (TextUtils.isEmpty(inputCandidate.composingString)) {
            mDecInfo.clearSurfaceStr();
            resetKBUI();
        }
        // In chat apps, checks the first five candidates for types 13 and 17. For follow-on data
        // containing either, event 456 is sent with type 1 for 13 only, 2 for 17 only and 3 for
        // both. Example: types [13, 5, 17] give 3.
        if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())
                && inputCandidate.dataList != null
                && inputCandidate.dataList.size() > 0) {
            //判断前5个是否有类型13和类型17的候选，用于埋点
            boolean hasThink = false;
            boolean hasPrefixSuffix = false;
            int size = inputCandidate.dataList.size() < 5 ? inputCandidate.dataList.size() : 5;
            for (int i = 0; i < size; i++) {
                if (inputCandidate.dataList.get(i).m_type == 13) {
                    hasThink = true;
                }
                if (inputCandidate.dataList.get(i).m_type == 17) {
                    hasPrefixSuffix = true;
                }
            }
            if (isThinks && (hasThink || hasPrefixSuffix)) {
                HashMap param = new HashMap<>();
                param.put("type", hasThink ? (hasPrefixSuffix ? 3 : 1) : 2);
                CountUtil.doShow(this, 9, 456, param);
            }
        }
        return false;
    }

    //重置键盘输出
    public void resetKBUI() {
        // Resets both engines (the native one only if it loaded), the decoding info, the composing
        // view, the candidate bar and the more-candidates window. mImeState is not changed.
        DuoWenInputSdk.getInstance().reset();
        if (BaseApp.isInitSoSuccess) {
            IMCoreInputSdk.getInstance().reset();
        }
        if (mDecInfo != null) {
            mDecInfo.reset();
        }
        if (mComposingView != null) {
            mComposingView.reset();
        }
        resetCandidateWindow();
        dismissMoreWordPw();
    }

    /**
     * Back first closes the more-candidates window and restores the composing view, or else lets
     * the soft keyboard handle it. In modes that are neither Chinese text nor English word,
     * delete, Enter and space act directly on the editor; with realAction false they are only
     * consumed.
     */
    private boolean processFunctionKeys(int keyCode, boolean realAction) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            boolean isShowing = dismissMoreWordPw();
            if (isShowing) {
                Logger.d("ComposingView", "processFunctionKeys");
                showCandidateComposingView(true);
                return true;
            } else {
                if (isInputViewShown()) {
                    boolean processed = mSkbContainer.handleBack(realAction);
                    if (processed) {
                        return true;
                    }
                }
            }
        }

        if (!mInputModeSwitcher.isChineseText() && !mInputModeSwitcher.isEnglishWord()) {
            if (KeyEvent.KEYCODE_DEL == keyCode) { //Non-composing mode, just delete character before cursor
                if (!realAction) {
                    return true;
                }

                deleteInputContent(keyCode);
                return true;
            } else if (KeyEvent.KEYCODE_ENTER == keyCode) {
                if (!realAction) {
                    return true;
                }
                if (expressionService.shouldSearchCorpus()) {
                    expressionService.actionExpressSearch();
                    return true;
                }

                sendChar('\n');
                //埋点，输入换行
                LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                mChoiceNotifier.onClickChoice(-1);
                return true;
            } else if (KeyEvent.KEYCODE_SPACE == keyCode) {
                if (!realAction) {
                    return true;
                }

                sendChar(' ');

                mChoiceNotifier.onClickChoice(-1);
                return true;
            }
        }
        return false;
    }

    /**
     * Appends letters, an apostrophe not following a separator, and, only while composing, digits
     * and spaces, or deletes before the cursor for a delete function key. It then re-decodes
     * through chooseAndUpdate(-1). A full spelling buffer swallows everything except delete.
     * Always returns true.
     */
    private boolean processSurfaceChange(int keyChar, int funcKeyCode) {
        if (mDecInfo.isSplStrFull() && KeyEvent.KEYCODE_DEL != funcKeyCode) {
            return true;
        }

        /*
            Pick aphabet into the string. Digits and space are only added in
            composing mode. A delete key removes the character before cursor.
         */
        if (keyChar >= 'a' && keyChar <= 'z' || (keyChar == '\''
                && !mDecInfo.charBeforeCursorIsSeparator())
                || (((keyChar >= '0'
                && keyChar <= '9') || keyChar == ' ')
                && ImeState.STATE_COMPOSING == mImeState)) {
            char ch = (char) keyChar;
            mDecInfo.addSplChar(ch, false);

            chooseAndUpdate(-1);
        } else if (KeyEvent.KEYCODE_DEL == funcKeyCode) {
            mDecInfo.prepareDeleteBeforeCursor();
            chooseAndUpdate(-1);
        }

        return true;
    }

    /**
     * Sets the composing state; with updateUi, a showing soft keyboard enters candidate mode.
     */
    private void changeToStateComposing(boolean updateUi) {
        mImeState = ImeState.STATE_COMPOSING;

        if (!updateUi) {
            return;
        }

        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(true);
        }
    }

    /**
     * Like changeToStateComposing, but the UI update also shows the candidate bar and the floating
     * composing window.
     */
    public void changeToStateInput(boolean updateUi) {
        mImeState = ImeState.STATE_INPUT;

        if (!updateUi) {
            return;
        }

        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(true);
        }
        showCandidateWindow(true);

        Logger.d("ComposingView", "changeToStateInput");
        showCandidateComposingView(true);
    }

    /**
     * Sends a down/up pair straight to the editor connection, bypassing processKey.
     * deleteInputContent uses it for deletes on the editor side.
     */
    public void simulateKeyEventDownUp(int keyCode) {
        InputConnection ic = getWrapperInputConnection();
        if (ic == null) {
            return;
        }

        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        ic.sendKeyEvent(keyEventDown);

        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        ic.sendKeyEvent(keyEventUp);
    }

    /**
     * Skips empty text but always cancels the floating composing window, so resetToIdleState can
     * pass "" just to hide the window.
     */
    public void commitResultText(String resultText) {
        if (!TextUtils.isEmpty(resultText)) {
            InputServiceHelper.commitText(getWrapperInputConnection(), resultText);
        }
        mFloatingWindowTimer.cancelShowing();
    }

    /**
     * Commits even empty text, and cancels the floating window only when isCancel is true and the
     * composing view exists.
     */
    public void commitResultText(String resultText, boolean isCancel) {
        InputServiceHelper.commitText(getWrapperInputConnection(), resultText);
        if (mComposingView != null && isCancel) {
            mFloatingWindowTimer.cancelShowing();
        }
    }

    /**
     * Copies the original spelling from DecodingInfo into the composing view when one is
     * available.
     */
    private void updateComposingText(boolean update) {
        if (mDecInfo != null && mDecInfo.getOrigianlSplStr() != null)
            mComposingView.setComposStrTxt(mDecInfo.getOrigianlSplStr().toString());
    }

    /**
     * Returns at once when already idle, so callers that need a reset in every case use resetKBUI.
     * Otherwise clears the decoding info and composing view, optionally commits "" (which only
     * hides the floating window), and clears the candidate window.
     */
    public void resetToIdleState(boolean resetInlineText) {
        if (ImeState.STATE_IDLE == mImeState) {
            return;
        }
        mImeState = ImeState.STATE_IDLE;
        if (mDecInfo != null) {
            mDecInfo.reset();
        }
        if (mComposingView != null) {
            mComposingView.reset();
        }
        if (resetInlineText) {
            commitResultText("");
        }
        resetCandidateWindow();
    }

    /**
     * To choose a candidate, and give proper feedbacks.
     *
     * @param candId The index of the selected candidate. If it is less than
     *               0, that means the UI does not selects any, and just wants to
     *               input the composing string directly.
     */
    private void chooseAndUpdate(int candId) {
        // Predict state picks from the prediction list; every other state picks from the decoding
        // candidates.
        if (ImeState.STATE_PREDICT != mImeState) {
            mDecInfo.chooseDecodingCandidate(candId);
        } else {
            mDecInfo.choosePredictChoice(candId);
        }

        /*
            Get the result of the candidate choosed by user and update it on the inputtext field if
            something had been done. Otherwise, reset to idle state, update ui.
             */
        if (mDecInfo.getComposingStr().length() > 0) {
            String resultStr;

            resultStr = mDecInfo.getComposingStrActivePart();

            /*  For prediction mode, when the user click one of the predicted choices,
                just input the predicted string previously. Otherwise, do the non-predict
                work.
                            */
            if (candId >= 0 && mDecInfo.canDoPrediction()) {
                // Choosing a real candidate while prediction is possible commits it and enters
                // predict state. If predictions are enabled, they are loaded from up to 3
                // characters before the cursor. With no predictions left, the state goes back to
                // idle.
                commitResultText(resultStr);
                mImeState = ImeState.STATE_PREDICT;

                if (mSkbContainer != null && mSkbContainer.isShown()) {
                    mSkbContainer.toggleCandidateMode(false);
                }

                if (Settings.getPrediction()) {
                    InputConnection ic = getWrapperInputConnection();
                    if (null != ic) {
                        CharSequence cs = ic.getTextBeforeCursor(3, 0);
                        if (null != cs)
                            mDecInfo.preparePredicts(cs);
                    }
                } else {
                    mDecInfo.resetCandidates();
                }

                if (mDecInfo.mCandidatesList.size() > 0) {
                    showCandidateWindow(true);
                    Logger.d("ComposingView", "chooseAndUpdate111");
                    showCandidateComposingView(false);
                } else {
                    resetToIdleState(false);
                }
            } else {
                // Without a chosen candidate, idle moves to composing when nothing has been
                // decoded yet, and to input otherwise. In other states, composing starts once the
                // selection is finished.
                if (ImeState.STATE_IDLE == mImeState) {
                    if (mDecInfo.getSplStrDecodedLen() == 0) {
                        changeToStateComposing(true);
                    } else {
                        changeToStateInput(true);
                    }
                } else {
                    if (mDecInfo.selectionFinished()) {
                        changeToStateComposing(true);
                    }
                }

                Logger.d("ComposingView", "chooseAndUpdate222");
                showCandidateComposingView(true);
                showCandidateWindow(true);
            }
        } else {
            resetToIdleState(false);
        }
    }

    @Override
    public void onConfigureWindow(Window win, boolean isFullscreen,
                                  boolean isCandidatesOnly) {
        // Exceptions from the framework's window setup are printed and ignored, so the extract
        // frame background is still set.
        try {
            super.onConfigureWindow(win, isFullscreen, isCandidatesOnly);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setExtractFrameBg();
    }

    @SuppressWarnings("ConstantConditions")
    private void setExtractFrameBg() {
        // A fullscreen landscape window gets a white extract area; in every other case it is
        // transparent.
        View extractFrame = getWindow().findViewById(android.R.id.extractArea);
        if (extractFrame == null) {
            return;
        }

        boolean fullscreen = isFullscreenMode();
        if (fullscreen && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            extractFrame.setBackground(new ColorDrawable(Color.WHITE));
        } else {
            extractFrame.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateCandidatesView() {

        // Returns the expression container as the candidates view but hides it at once. The same
        // call inflates the floating composing container, the activation hint window and the
        // helper popups.
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onCreateCandidatesView.");
        }

        View mExpressionLayout = expressionService.initExpressionContainer(this);
        mFloatingContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.floating_container, null);
        //初始化激活hint提示浮窗
        mFloatKbActive = (ConstraintLayout) KbActiveFloatWindowManager.inflateView(this);
        mComposingView = (ComposingView) mFloatingContainer.findViewById(R.id.composingView);
        mComposingView.setImei(this);

        // If the floating window is still showing from earlier, it is dismissed before being
        // reconfigured.
        if (isPyAreaShow()) {
            mFloatingWindowTimer.cancelShowing();
        }
        initFloatingWindow();
        KbActiveFloatWindowManager.createWindow(this, mFloatKbActive, DisplayUtil.dp2px(70.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        InputMethodPopHelper.getInstance().initAllPopWindow();
        detachFromParent(mExpressionLayout);
        setCandidatesViewShown(false);

        return mExpressionLayout;
    }

    /**
     * The floating composing window is reused across calls. It is not touchable, not clipped and
     * not animated, and does not interact with the input method. When it closes, the choice
     * notifier gets a text-change callback unless other modes are disabled.
     */
    private void initFloatingWindow() {
        if (mFloatingWindow == null) {
            mFloatingWindow = new RelativePopupWindow(this);
        }
        mFloatingWindow.setClippingEnabled(false);
        mFloatingWindow.setBackgroundDrawable(null);
        mFloatingWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mFloatingWindow.setAnimationStyle(0);
        mFloatingWindow.setContentView(mFloatingContainer);
        mFloatingWindow.setTouchable(false);
        mFloatingWindow.setOnDismissListener(() -> {
            if (!KeyBoardContext.getInstance().isOtherModeDisabled()) {
                if (mChoiceNotifier != null) {
                    mChoiceNotifier.onTextChange();
                }
            }
        });
    }

    /**
     * Returns true only when the more-candidates window was showing and is now closed.
     * processFunctionKeys relies on this so that back closes the window first.
     */
    private boolean dismissMoreWordPw() {
        if (candidateWindow != null && candidateWindow.isShowing()) {
            candidateWindow.dismissWindow();// 关闭更多词弹窗
            //埋点，键盘关闭更多词弹窗
            LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.TURN_CLOSE_PAGE);
            return true;
        }
        return false;
    }

    /**
     * Replays delete as a soft-keyboard down/up pair through onKeyDown and onKeyUp, so it takes
     * the full processKey path and acts on the up event.
     */
    public void postDeleteKey() {
        KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);
        KeyEvent keyEventUp = new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);
        onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
    }

    public void notificationEmojiTools(boolean isOpen, int status) {
        mChoiceNotifier.setWordEmotionOpenStatus(isOpen);

        if (textTransformEmojiWidget != null) {
            if (isOpen) {
                textTransformEmojiWidget.showEmojiWidget(status);
            } else {
                textTransformEmojiWidget.closeEmojiWidget();
            }
        }
    }

    public void handleEmotionCollectClick(EmotionBean bean, int currentPosition, String content, int type) {
        handleEmotionClick(bean, currentPosition, content, type);
    }

    /**
     * Sends a collected expression image to the chat. Outside chat apps a toast explains the
     * limit, and a missing open-activity permission shows the prompt instead. Bean fields are
     * copied into IMEExpressionData. Without both start and end points, the points are zeroed and
     * content is dropped. The current watermark text is attached when one is set.
     */
    private void handleEmotionClick(EmotionBean bean, int currentPosition, String content, int type) {
        if (InputServiceHelper.isNotInIMApp(getCurrentInputEditorInfo())) {
            ToastUtils.showToast(this, "表情收藏仅在QQ和微信聊天中使用");
            return;
        }
        if (InputPermissionUtils.checkOpenPermission(this)) {
            showOpenActivityPermission();
            return;
        }
        IMEExpressionData data = new IMEExpressionData();
        data.imgName = bean.getImgName();
        data.urlPrefix = bean.getUrlPrefix();
        data.imgId = bean.getImgId();
        data.isGif = bean.getIsGif();
        data.url = bean.getUrl();
        data.weakUrl = bean.getWeakUrl();
        data.gifUrl = bean.getUrl();
        data.firstUrl = bean.getFirstUrl();
        data.aspectRatio = String.valueOf(bean.getAspectRatio());
        data.watermarkUrl = bean.getWatermarkUrl();
        data.width = String.valueOf(bean.getWidth());
        data.height = String.valueOf(bean.getHeight());
        if (bean.start != null && bean.end != null) {
            ExpressionXY start = new ExpressionXY();
            start.x = bean.start.x;
            start.y = bean.start.y;
            data.start = start;
            ExpressionXY end = new ExpressionXY();
            end.x = bean.end.x;
            end.y = bean.end.y;
            data.end = end;
        } else {
            data.start = new ExpressionXY();
            data.end = new ExpressionXY();
            content = "";
        }


        if (WatermarkManager.getInstance().getCurrentWatermark(getApplicationContext()) != null) {
            data.watermarkText = WatermarkManager.getInstance().getCurrentWatermark(getApplicationContext()).getWatermarkText();
        }

        mChoiceNotifier.accessiblityResult(false, data, content, type); // 提交上屏
    }

    /**
     * Restores the strip container to the height saved by showEmotionView and hides the emotion
     * widget; if no height was ever captured, 0 is written.
     */
    private void resetEmotionView() {
        if (extractAreaContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) extractAreaContainer.getLayoutParams();
            layoutParams.height = extractAreaHeight;
            extractAreaContainer.setLayoutParams(layoutParams);

            emotionWidget.cleanData();
            emotionWidget.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * isHide true closes the widget, counting event 448 only if it was visible. Otherwise the
     * container grows to fit 4.5 thumbnails across the screen: (width − 2·padding − 5·spacing) /
     * 4.5. Example: width 1080, padding 6 and spacing 5 give (1080 − 12 − 25) / 4.5 = 231 px.
     * Other popups are then closed.
     */
    public void showEmotionView(boolean isHide) {
        if (isHide) {
            KeyBoardContext.getInstance().setWordEmotionOpen(false);
            if (emotionWidget.getVisibility() == View.INVISIBLE) {
                return;
            }

            resetEmotionView();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("type", "1");
            CountUtil.doCount(this, 53, 448, hashMap);

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) extractAreaContainer.getLayoutParams();
            if (extractAreaHeight == 0) {
                extractAreaHeight = layoutParams.height;
            }
            int padding = DisplayUtil.dip2px(BaseApp.getContext(), 2.0F);
            int spacing = DisplayUtil.dip2px(BaseApp.getContext(), 1.5f);
            layoutParams.height = (int) ((Utils.getScreenWidth(BaseApp.getContext()) - (padding * 2) - (spacing * 5)) / 4.5f);
            extractAreaContainer.setLayoutParams(layoutParams);

            emotionWidget.setVisibility(View.VISIBLE);
            int heightAllInput = mEnvironment.getSkbHeight(mSkbContainer.getSkbLayout()) + mEnvironment.getHeightForCandidates();
            emotionWidget.showTop(heightAllInput + layoutParams.height);
            InputMethodPopHelper.getInstance().dismissSettingPop();
            InputMethodPopHelper.getInstance().dismissHardKBModePw();
            InputMethodPopHelper.getInstance().dismissEmotionCollectWindow();
            setCandidatesViewShown(false);
        }
    }

    /**
     * 展示红包或者金币界面
     *
     * @param type
     * @param reportType
     */
    public void showTaskClodPop(int type, int reportType) {
        expressionService.changeFullScreenHeight();
        goAdPop(type, reportType);
    }

    /**
     * 展示红包或者金币界面
     *
     * @param type
     */
    public void showGlodPop(int type, SparkButton sparkButton) {
        // Type 0 goes straight to the coin ad. For other types, on the first keyboard opening a
        // FirstWorkPopWindow replaces the ad, and dismissing it clears the first-open flag. Later
        // calls show the time-reward dialog when HybridsService has one, and fall back to the ad
        // when the reward was not received.
        if (type == 0) {
            if (goldService != null && sparkButton != null) {
                goldService.setGoldStatus(sparkButton);
            }
            goAdPop(type, 0);
            return;
        }

        boolean isTrue = (Boolean) SPUtils.get(PinyinIME.this, "IS_FIRST_OPEN_SOFTKEYBOARD_V1", true);
        if (isTrue) {
            //如果是第一次打开，不弹激励广告页面
            expressionService.changeFullScreenHeight();
            firstWorkPopWindow = new FirstWorkPopWindow.Builder(this)
                    .setOutsideTouchable(false)
                    .setEventId(type)
                    .create();

            if (getWindow() != null && getWindow().isShowing()) {
                firstWorkPopWindow.showAtLocation(viewContonal, Gravity.CENTER, 0, 0);
                CountUtil.doShow(BaseApp.getContext(), 9, 485);
            }

            firstWorkPopWindow.setOnDismissListener(() -> {
                SPUtils.put(PinyinIME.this, "IS_FIRST_OPEN_SOFTKEYBOARD_V1", false);
                CountUtil.doClose(BaseApp.getContext(), 9, 639);
                showLookGoldAmountGuide();
            });

            if (goldService != null && sparkButton != null) {
                goldService.setGoldStatus(sparkButton);
            }
        } else {
            expressionService.changeFullScreenHeight();
            if (ServiceManager.getService(HybridsService.class).isShowTimeRewardRed() && type != 0) {
                CountUtil.doShow(9, 994);
                ServiceManager.getService(HybridsService.class).showTimeRewardRedDialog(this, 0, viewContonal, new ComBusinessListener() {
                    @Override
                    public void onTimeRewardRedStatus(boolean isReceive, long receive) {
                        if (!isReceive) {
                            if (goldService != null) {
                                goldService.setGoldStatus(sparkButton);
                            }
                            goAdPop(type, 0);
                        }
                    }

                    @Override
                    public void onClickCallBack(int clickType) {
                        super.onClickCallBack(clickType);
                        if (clickType == 0) {//领取奖励
                            if (goldService != null) {
                                goldService.isShowCoinProgressWidget(false);
                            }
                            CountUtil.doClose(9, 995);
                        } else if (clickType == 1) {//继续赚钱
                            if (goldService != null) {
                                goldService.setGoldStatus(sparkButton);
                            }
                            CountUtil.doClick(9, 996);
                        }
                    }
                });
            } else {
                if (goldService != null && sparkButton != null) {
                    goldService.setGoldStatus(sparkButton);
                }
                goAdPop(type, 0);
            }
        }
    }


    /**
     * Its callback clears the guide flag, and a click on the guide also opens the settings popup.
     */
    private void showLookGoldAmountGuide() {
        if (goldService != null && goldService.isShowLookGoldAmountGuide()) {
            goldService.showLookGoldGuide(isCLicked -> {
                if (isCLicked) {
                    InputMethodPopHelper.getInstance().showOrDismissSettingPop();
                }
                goldService.setLookGoldAmountGuideFlag(false);
            });
        }
    }


    /**
     * Skipped when the is_get_three_gold preference is true or goldService declines; the guide's
     * callback clears the service flag.
     */
    private void showGetThreeGoldGuide() {
        if (goldService == null) {
            return;
        }
        Boolean isShowed = (Boolean) SPUtils.get(BaseApp.getContext(), "is_get_three_gold", false);
        if (isShowed) {
            return;
        }
        if (goldService.isShowGetThreeGuide()) {
            goldService.showGetThreeGoldGuide(() -> {
                goldService.setShowGetThreeGuideFlag(false);
            });
        }
    }


    /**
     * Shows the ad popup for a coin task whose event and task id both equal type. Type 0 uses the
     * single-coin ad position, and any other type uses the double-coin one.
     */
    private void goAdPop(int type, int reportType) {
        receiveCoin = 0;
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.eventId = type;
        taskInfo.taskId = type;
        taskInfo.adPositionId = type == 0 ? "key_coin_1" : "key_doublecoin_1";
        ComponentFactory.getInstance().getAdBusinessService().showAdPop(this, reportType, taskInfo, viewContonal, new AdCallback() {
            @Override
            public void OnAdClosed() {
                // After an ad for a non-zero type that paid coins, the coin animation plays while
                // the window shows. Its top is the screen height minus the keyboard area minus 90
                // dp; example: 2340 − 800 − 270 = 1270 px at 3x density. A guide follows after 3 s
                // when the toolbar is visible, or after 1 s otherwise.
                if (type != 0) {
                    if (receiveCoin > 0) {
                        if (getWindow() != null && getWindow().isShowing()) {
                            //展示领取的动画效果
                            boolean isAboveVisibleView = false;
                            if (toolBarServiceInterface.isToolBarVisibility() && !InputMethodPopHelper.getInstance().isEmotionCollectWindowShow()) {
                                isAboveVisibleView = true;
                            }
                            int inputKeyBoardHeight = Environment.getInstance().getInputAreaHeight(mSkbContainer.mSkbLayout);
                            int topOfAboveVisibleView = DisplayUtil.screenhightPx - inputKeyBoardHeight - DisplayUtil.dip2px(90f);
                            PopWindowsUtils.showGetGoldAnimationPopWindow(PinyinIME.this, candidatesAreaFrame, isAboveVisibleView,
                                    receiveCoin, topOfAboveVisibleView);
                            long goldGuideDelay = isAboveVisibleView ? 3000L : 1000L;
                            mSkbContainer.postDelayed(() -> {
                                if (goldService.isShowLookGoldAmountGuide()) {
                                    showLookGoldAmountGuide();
                                } else {
                                    showGetThreeGoldGuide();
                                }
                            }, goldGuideDelay);
                        }
                    }
                }
                // Report type 31 also counts a close event.
                if (31 == reportType) {
                    CountUtil.doClose(9, 1297);
                }
            }

            @Override
            public void onReceiverCoinSuccess(int taskId, int coinAmount) {
                // Stores the amount for OnAdClosed and asks subscribers to refresh task lists;
                // report type 31 also reloads the daily tasks.
                receiveCoin = coinAmount;
                //发送下更新任务列表
                EventBus.getDefault().post(new DriveHomeRefreshEvent());

                if (31 == reportType) {
                    //领取成功刷新下任务
                    KeyBoardTaskHelper.getInstance().getDailyTask();
                }
            }

            @Override
            public void onReceiverCoinError(int errorCode, String errorMsg) {
                // On failure no animation will play, and the composing view is shown again.
                receiveCoin = 0;
                showCandidateComposingView(true);
            }
        });
    }

    /**
     * Shows the gold box for the same ad positions as goAdPop, after resizing the expression area.
     */
    public void showGoldBoxPop(int type) {
        expressionService.changeFullScreenHeight();
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.eventId = type;
        taskInfo.adPositionId = type == 0 ? "key_coin_1" : "key_doublecoin_1";
        ComponentFactory.getInstance().getAdBusinessService().showGoldBoxPop(this, viewContonal, taskInfo, false);
    }

    private void dismissGlodPop() {
        if (firstWorkPopWindow != null && firstWorkPopWindow.isShowing()) {
            firstWorkPopWindow.dismiss();
        }
    }

    /**
     * Releases the keyboard's voice component and closes the soft keyboard's popups.
     */
    private void dismissBaiduVoiceWindow() {
        if (mSkbContainer != null) {
            mSkbContainer.baiduVoiceRelease();
            mSkbContainer.dismissPopups();
        }
    }

    /**
     * Grants the first guide reward and stores the first-guide flag as false.
     */
    public void showKeyboardGuideFirstStep() {
        if (goldService == null) {
            return;
        }
        goldService.giveTwoGold();
        SPUtils.put(this, "is_first_guide_keyboard", false);
    }

    /**
     * 切换键盘模式
     *
     * @param mode 键盘模式
     */
    public void switchKeyBoardMode(int mode) {
        // Switches the layout, then drops to idle and redraws the keyboard for the new mode.
        mInputModeSwitcher.switchKeyBoardMode(mode);
        resetToIdleState(false);
        mSkbContainer.updateInputMode();
    }

    //刷新键盘返回的联想拼音文本和原有文本 isShow true--显示 false--隐藏
    public void showCandidateComposingView(boolean isShow) {
        // isShow false only cancels the window. true refreshes the composing text and posts a
        // show, which PopupTimer.run performs only in Chinese text mode.
        Logger.d("ComposingView", "showCandidateComposingView");
        if (mComposingView != null && !isShow) {
            mFloatingWindowTimer.cancelShowing();
            return;
        }

        updateComposingText(isShow);

        mFloatingWindowTimer.postShowFloatingWindow();
    }

    /**
     * 切换表情或者候选条
     *
     * @param show
     */
    private void showCandidateWindow(boolean show) {
        // true shows the candidate bar and false shows the toolbar. Either way the keyboard is
        // laid out again and the expression settings popup is refreshed.
        if (show) {
            upDateCandidatesView(2);
        } else {
            upDateCandidatesView(1);
        }

        if (mSkbContainer != null) {
            mSkbContainer.requestLayout();
        }

        PopWindowsUtils.showExpressionSettingPop(this, expressionService.getExpressionContainer());
    }

    /**
     * Hides the floating window and the symbol keyboard. If the candidate bar exists, it also
     * switches the area back to the toolbar, resets the search icon and expression mode, and turns
     * off candidate mode on the soft keyboard.
     */
    private void dismissCandidateWindow() {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "Candidates window is to be dismissed");
        }
        try {
            mFloatingWindowTimer.cancelShowing();
            SymbolKBHelper.getInstance().dismissSymbolKb();
        } catch (Exception e) {
            Logger.e(TAG, "Fail to show the PopupWindow.");
        }
        if (candidateContainerV2 == null) return;
        upDateCandidatesView(1);

        //重置搜索图标
        toolBarServiceInterface.setSearchIronState(false);
        expressionService.setExpressMode(true);
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(false);
        }
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        // Outside fullscreen, the content top inset is set equal to the visible top inset, so the
        // application is laid out above the whole visible keyboard.
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    // 2：显示候选条；1：显示工具栏
    private void upDateCandidatesView(int state) {
        // Both cases do nothing before onCreateInputView has created candidatesAreaFrame; any
        // other state value is ignored.
        switch (state) {
            case 2:
                if (candidatesAreaFrame != null) {
                    toolBarServiceInterface.setToolBarVisibility(View.GONE);
                    candidateRelative.setVisibility(View.VISIBLE);
                    if (candidateContainerV2 != null)
                        candidateContainerV2.refreshExpressIcon();
                    candidatesAreaFrame.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (candidatesAreaFrame != null) {
                    toolBarServiceInterface.setToolBarVisibility(View.VISIBLE);
                    candidateRelative.setVisibility(View.GONE);
                    candidatesAreaFrame.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void showSearchContainer() {
        // Toggles search. When the expression model is false, the candidates view is hidden and
        // expression mode restored, and event 1052 gets type 1. When it is true, the candidates
        // view is shown for search and the type is 0.
        if (!isInputViewShown()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (!expressionService.getExpressionModel()) {
            setCandidatesViewShown(false);
            expressionService.setExpressMode(true);
            toolBarServiceInterface.setSearchIronState(false);
            map.put("type", 1);
        } else {
            CountUtil.doShow(BaseApp.getContext(), 9, 1053);
            setCandidatesViewShown(true);
            toolBarServiceInterface.setSearchIronState(true);
            expressionService.setExpressMode(false);
            map.put("type", 0);

        }
        CountUtil.doClick(BaseApp.getContext(), 9, 1052, map);
    }

    /**
     * Clears every candidate surface: the floating window, the soft keyboard's candidate mode and
     * left syllable column, the DecodingInfo candidates, and the bar, after which the toolbar
     * shows. Each part is skipped if it has not been created.
     */
    public void resetCandidateWindow() {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "Candidates window is to be reset");
        }

        try {
            mFloatingWindowTimer.cancelShowing();
        } catch (Exception e) {
            Logger.e(TAG, "Fail to show the PopupWindow.");
        }

        if (mSkbContainer != null) {
            mSkbContainer.toggleCandidateMode(false);
            mSkbContainer.clearLeftDatas();
        }
        if (mDecInfo != null) {
            mDecInfo.resetCandidates();
        }
        if (candidateContainerV2 != null) {
            candidateContainerV2.clearData();
            showCandidateWindow(false);
        }
    }

    /**
     * Positive ids from the mode switcher are shown as the status icon; 0 or a negative value
     * hides it.
     */
    private void updateIcon(int ret) {
        if (ret > 0) {
            showStatusIcon(ret);
        } else {
            hideStatusIcon();
        }
    }

    @Override
    public View onCreateInputView() {
        // Inflates the main layout and fills three areas: SkbContainer into inputArea, the toolbar
        // plus the hidden candidate bar into candidatesArea, and the gold view into extractArea.
        // Service-provided views are detached from any earlier parent before being added.
        // SkbContainer receives its service references only after all the areas exist.
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onCreateInputView.");
        }

        InputEveryStatusMananger.getInstance().onCreateStartTime = SystemClock.elapsedRealtime();
        LayoutInflater inflater = getLayoutInflater();
        viewContonal = inflater.inflate(R.layout.layout_input_method, null);
        extractAreaContainer = viewContonal.findViewById(R.id.ll_extractArea);

        keyboardContainer = viewContonal.findViewById(R.id.keyboard_container);
        inputAreaFrame = viewContonal.findViewById(R.id.inputArea);
        candidatesAreaFrame = viewContonal.findViewById(R.id.candidatesArea);
        extractAreaFrame = viewContonal.findViewById(R.id.extractArea);

        emotionWidget = viewContonal.findViewById(R.id.keyboard_emotion);
        emotionWidget.setEmotionListener(onExpandListener);
        textTransformEmojiWidget = viewContonal.findViewById(R.id.emoji_widget);
        textTransformEmojiWidget.setTextTransformEmojiListener(textTransforEmojiListener);
        textTransformEmojiWidget.setInputMethodService(this);

        mSkbContainer = (SkbContainer) inflater.inflate(R.layout.skb_container, null);

        //绑定inputAreaFrame
        inputAreaFrame.removeAllViews();
        inputAreaFrame.addView(mSkbContainer);

        //绑定CandidatesAreaFrame
        View toolBar = toolBarServiceInterface.initToolBar(this, mChoiceNotifier);
        // Exceptions from the toolbar's emotion icon lookup are printed, and view setup continues.
        try {
            emotionWidget.setIvEmotion(toolBarServiceInterface.getIvEmotionView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        candidatesAreaFrame.removeAllViews();
        detachFromParent(toolBar);
        candidatesAreaFrame.addView(toolBar);

        candidateRelative = (RelativeLayout) CandidateViewManager.getInstance().createCandidateView(inflater, 2);
        candidateContainerV2 = (CandidateContainerV2) candidateRelative.findViewById(R.id.candidates_containerv2);
        candidateContainerV2.initControl();
        candidateContainerV2.setOnCadidateItemClick(this);
        candidateContainerV2.setOnCandiateExpand(this);
        candidateContainerV2.setOnExpressShow(this);
        detachFromParent(candidateRelative);
        candidatesAreaFrame.addView(candidateRelative);
        candidateRelative.setVisibility(View.GONE);

        //绑定ExtractAreaFrame
        View goldView = goldService.getGoldContainer(this);
        extractAreaFrame.removeAllViews();
        detachFromParent(goldView);
        extractAreaFrame.addView(goldView);

        mSkbContainer.setService(this, mChoiceNotifier, t9InputHelper);
        mSkbContainer.setInputModeSwitcher(mInputModeSwitcher);
        inputAreaFrame.setVisibility(View.VISIBLE);
        candidatesAreaFrame.setVisibility(View.VISIBLE);
        mFloatingWindowTimer.cancelShowing();
        setToolbarVisibility(getResources().getConfiguration());
        return viewContonal;
    }

    public void switch2SearchModel(boolean isSearchModel) {
        // Overwrites the current editor's imeOptions with a search or no-action value, then
        // rebuilds the toggle states so the keyboard reflects it.
        if (isSearchModel) {
            getCurrentInputEditorInfo().imeOptions = EditorInfo.IME_ACTION_SEARCH;
        } else {
            getCurrentInputEditorInfo().imeOptions = EditorInfo.IME_ACTION_NONE;
        }
        mInputModeSwitcher.prepareToggleStates(true);
        mSkbContainer.updateInputMode();
    }

    /**
     * Enabling sets imeOptions to 144. Disabling restores IME_ACTION_NONE only while 144 is still
     * set, so other values are left untouched.
     */
    public void switch2DoneModel(boolean isDoneModel) {
        if (isDoneModel) {
            getCurrentInputEditorInfo().imeOptions = 144;
            mInputModeSwitcher.prepareToggleStates(true);
            mSkbContainer.updateInputMode();
        } else if (getCurrentInputEditorInfo().imeOptions == 144) {
            getCurrentInputEditorInfo().imeOptions = EditorInfo.IME_ACTION_NONE;
            mInputModeSwitcher.prepareToggleStates(true);
            mSkbContainer.updateInputMode();
        }
    }

    /**
     * Removes the view from its current parent so it can be added to a new container without an
     * already-has-parent error.
     */
    private void detachFromParent(View w) {
        if (null != w) {
            ViewParent vp = w.getParent();
            if (vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(w);
            }
        }
    }


    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        mEnvironment.needDebug();

        // Reloads dictionaries when BaseApp.isNeedUpdateDict is above 0: 1 unloads the core first
        // and reloads with type 1, and other values reload with type 0. The flag is cleared only
        // if the native library reports loaded, so a failed reload is tried again on the next
        // onStartInput.
        if (BaseApp.isNeedUpdateDict > 0) {
            if (BaseApp.isNeedUpdateDict == 1) {
                //强制更新，先注销掉核心，在更新词库
                BaseApp.isInitSoSuccess = false;
                IMCoreService.coreUnInit();
                initIMCore(1);
            } else {
                initIMCore(0);
            }
            Logger.i("hotdict 内核重新加载");
            if (BaseApp.isInitSoSuccess) {
                BaseApp.isNeedUpdateDict = 0;
            }
        }

        // Daily dictionaries are initialised on every start. The next statement sets isGetEditText
        // to false only when the editor belongs to this app's own package; a null EditorInfo
        // counts as foreign.
        DictHelper.initEveryDic();
        //键盘输入框都从这里走
        isGetEditText = !(attribute != null && TextUtils.equals(getPackageName(), attribute.packageName));

        if (attribute != null) {
            //键盘当前包名
            Logger.d("ScreenLockHelper", "键盘监控当前包名:" + attribute.packageName);
            QjpFloatGameRedUtils.handleGameRedFloatWithOLPermission(this, attribute.packageName);
            CpcLockFloatAdUtils.handleCpcFloatAd(attribute.packageName);
        }
    }


    private void refreshFuzzyWordAndErrorCorrect() {
        // Pushes error correction (default on) and the fuzzy syllable type to the core. With fuzzy
        // off the type is 0; with it on, the stored type is used, defaulting to 0.
        boolean isOpenErrorCorrect = (Boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT", Boolean.valueOf(true));
        boolean isOpenFuzzy = (Boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", Boolean.valueOf(false));
        int zySyllableType = 0;
        if (isOpenFuzzy) {
            zySyllableType = (Integer) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", Integer.valueOf(0));
        }
        IMCoreService.setOptions(isOpenErrorCorrect, zySyllableType);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onStartInputView  contentType: " + info.inputType + " Restarting:" + restarting);
        }
        // Refreshes user mode, URLs, user data, settings, core options, sound and vibration for
        // the new editor, and records whether it is one of the three listed packages. Cursor
        // updates are monitored so that onUpdateCursorAnchorInfo is called.
        UserModeUtils.refreshUserMode(getApplicationContext());

        Logger.i("packageName", info.packageName);
        InputEveryStatusMananger.getInstance().onStartInputTime = SystemClock.elapsedRealtime();
        InputEveryStatusMananger.getInstance().setShownAfterStartInputView(false);
        Urls.refresh();
        UserUtils.refresh();
        Settings.refresh();
        refreshFuzzyWordAndErrorCorrect();
        ServiceManager.getService(CommonBizService.class).refreshTyping();

        InputServiceHelper.updateSound();
        InputServiceHelper.updateVibration();

        if ("com.qualavel.client".equals(info.packageName) || "com.eg.android.AlipayGphone".equals(info.packageName) || "com.qualavel.client.fast".equals(info.packageName)) {
            ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
            Logger.i("SamLee", "is my app");
        } else {
            ProcessKVHelper.saveBoolean("keyboard_is_in_app", false);
            Logger.i("SamLee", "is other app");
        }
        if (textTransformEmojiWidget != null) {
            textTransformEmojiWidget.initView();
        }

        InputConnection inputConnection = getWrapperInputConnection();
        if (inputConnection != null) {
            inputConnection.requestCursorUpdates(InputConnection.CURSOR_UPDATE_MONITOR);
            // In game apps, the current text is deleted and committed again within one batch edit.
            if (InputServiceHelper.isInGameApp(this, info)) {
                String textStr = InputServiceHelper.getCurrentEditText(inputConnection);
                if (!TextUtils.isEmpty(textStr)) {
                    inputConnection.beginBatchEdit();
                    inputConnection.deleteSurroundingText(textStr.length(), textStr.length());
                    inputConnection.commitText(textStr, 1);
                    inputConnection.endBatchEdit();
                }
            }
        }

        // Only a fresh start, not a restart of the same editor, re-selects language and input mode
        // from EditorInfo and requests keyboard tasks.
        if (!restarting) {
            // Trigger the behaviors of the language swither.
            PolicyLaunchKbTask.checkPolicyStatus(this);

            mInputModeSwitcher.switchLanguageWithHkb();
            int res = mInputModeSwitcher.requestInputWithSkb(info);
            updateIcon(res);
            mSkbContainer.updateInputMode();
            InputServiceRequstHelper.requestKeyboardTask(this, toolBarServiceInterface);
        }

        resetToIdleState(false);

        LogInputUtil.INSTANCE.logStart(this);

        //反欺诈
        postANTI();
    }

    /**
     * Reports an "updau" action with the current date string to InnoMain each time the input view
     * starts.
     */
    private void postANTI() {
        Map<String, Object> value = new HashMap<>();
        value.put("action", "updau");
        value.put("time", TimeUtils.formatCurrentDate());
        InnoMain.changeValueMap(value);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onFinishInputView.");
        }
        resetToIdleState(false);
        //活跃打点
        if (!TimeUtils.isFastClick_1s()) {
            // Activity is reported unless TimeUtils.isFastClick_1s reports a repeat within its
            // window.
            ActiveHelper.activeApp();
        }
        if (expressionService != null) {
            expressionService.hideInputView();
        }
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onFinishInput() {
        mEnvironment.needDebug();

        // When input finishes, the soft keyboard view and all candidate state are reset before the
        // superclass runs.
        if (mSkbContainer != null) {
            mSkbContainer.resetSoftkeybordView();
        }
        resetToIdleState(false);
        resetCandidateWindow();
        super.onFinishInput();
    }

    @Override
    public void onFinishCandidatesView(boolean finishingInput) {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onFinishCandidateView.");
        }

        resetToIdleState(false);
        super.onFinishCandidatesView(finishingInput);
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        // Applies trial-mode visibility, records the start time and app name for the core, and
        // refreshes the notifier, services and skin observation. The block guarded by
        // setShownAfterStartInputView runs once after each onStartInputView: it logs the launch
        // metric, checks permissions, starts the guide chain and may show the activation float
        // window.
        setKeyBordControl();
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onWindowShown.");
        }

        InputEveryStatusMananger.getInstance().isSpeechCommited = false;
        InputEveryStatusMananger.getInstance().keyboardStart = SystemClock.elapsedRealtime();
        InputEveryStatusMananger.getInstance().appStartName = getCurrentInputEditorInfo() != null ? getCurrentInputEditorInfo().packageName : "";
        IMCoreService.coreSetAppName(InputEveryStatusMananger.getInstance().appStartName);

        if (null != mChoiceNotifier) {
            mChoiceNotifier.setShowExpression();
            // 是否重置Tip状态
            if (InputServiceHelper.hasShownFixedTemplate(this)) {
                // Don't change now.
                mChoiceNotifier.resetInfo(false);
            } else {
                // Change.
                mChoiceNotifier.resetInfo(true);
            }
        }
        // Clipboard text saved while the keyboard was hidden is shown now.
        if (!TextUtils.isEmpty(waitShowClipboardData)) {
            onChipboardDataListener(waitShowClipboardData);
            waitShowClipboardData = null;
        }

        EventBus.getDefault().post(new OnSoftVisibleEvent(true));
        if (expressionService != null) {
            expressionService.changeFullScreenHeight();
            expressionService.setFirstShow();
        }
        if (toolBarServiceInterface != null) {
            toolBarServiceInterface.initConfig();
        }
        if (candidateContainerV2 != null) {
            candidateContainerV2.refreshSettingConfig();
        }
        SkinCompatManager.getInstance().addObserver(this);
        if (ConfigUtils.getConfig() == null || TextUtils.isEmpty(UserUtils.getUserId())) {
            InputServiceRequstHelper.getAppConfig(this);
        }
        InputEveryStatusMananger instance = InputEveryStatusMananger.getInstance();
        if (!instance.isShownAfterStartInputView() && instance.onStartInputTime > 0) {
            instance.setShownAfterStartInputView(true);
            try {
                SoftKeyTyping softKeyTyping = UserUtils.getUserInputCount();
                SoftKeyTyping softKeyTyping1 = UserUtils.getUserAllInputCount();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("appname", instance.appStartName);
                hashMap.put("isFirst", instance.isFirstLaunch());
                hashMap.put("startTime", instance.getLaunchTime());
                hashMap.put("typingCountT", softKeyTyping != null ? String.valueOf(softKeyTyping.typingCount) : "0");
                hashMap.put("typingCountA", softKeyTyping1 != null ? String.valueOf(softKeyTyping1.typingCount) : "0");
                hashMap.put("keyboard", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValue()));
                hashMap.put("night", !TextUtils.isEmpty(SkinPreference.getInstance().getSkinName()) ? "1" : "0");
                CountUtil.doShow(this, 9, 46, hashMap);
                Logger.d(TAG, "startTime:" + instance.getLaunchTime());
            } catch (Exception e) {
            }
            toolBarServiceInterface.getPackageConfig(false);
            checkPermissionAndPolicy();
            showInputGuide();
            //快捷方式运营位
            int clickCount = (Integer) SPUtils.get(BaseApp.getContext(), "k_s_s_k", Integer.valueOf(0));
            // The activation hint is shown when overlay permission is missing or the shortcut
            // count is 0, after closing the floating ball if it is running.
            if (!FloatOVerLaysPermission.canDrawOverlays(BaseApp.getContext()) || clickCount == 0) {
                if (FloatBallService.isStart) {
                    LocalBroadcastManager.getInstance(BaseApp.getContext()).sendBroadcast(new Intent("action_dismiss"));
                }
                KbActiveFloatWindowManager.showFloatWindow(this, extractAreaFrame);
            }
            FloatOVerLaysPermission.reportOverLays(1);
            CpcPushManager.setWindowShown(this);// cpc广告通知
        }
    }

    private void showInputGuide() {
        // Until the guide has been clicked, waits 320 ms. If the keyboard is still shown, it then
        // shows the user-mode dialog when the mode is unset (the guide follows its dismissal) or
        // the guide directly. After the guide has been clicked, runs the toolbar's onShow and
        // starts the permission dialog chain.
        if (!SPUtils.getBoolean(this, "keyboard_input_guide_click", false)
                && viewContonal != null
                && mEnvironment != null
                && mSkbContainer != null) {
            viewContonal.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isInputViewShown()) {
                        final int width = viewContonal.getWidth();
                        final int height = mEnvironment.getSkbHeight(mSkbContainer.getSkbLayout()) + Environment.getInstance().getHeightForCandidates();
                        if (UserModeUtils.isUserModeUnset(PinyinIME.this)) {
                            if (userModeGuideDialog != null && userModeGuideDialog.isShowing()) {
                                return;
                            }
                            userModeGuideDialog = new UserModeGuideDialog(PinyinIME.this, mSkbContainer);
                            userModeGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    PopWindowsUtils.showInputGuide(PinyinIME.this, viewContonal, width, height);
                                    userModeGuideDialog = null;
                                }
                            });
                            userModeGuideDialog.show();
                        } else {
                            PopWindowsUtils.showInputGuide(PinyinIME.this, viewContonal, width, height);
                        }
                    }
                }
            }, 320);
        } else {
            if (toolBarServiceInterface != null) {
                toolBarServiceInterface.onShow();
            }
            handleCloudPermissionDialog();
        }
    }

    /**
     * After 480 ms, if cloud fetch is off and the cloud dialog's version switch is not open, shows
     * the cloud permission popup and stops. Otherwise it moves on to the expression check, which
     * waits another 480 ms.
     */
    private void handleCloudPermissionDialog() {
        if (viewContonal != null
                && mSkbContainer != null
                && mEnvironment != null) {
            viewContonal.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!SPUtils.getBoolean(BaseApp.getContext(), "KEY_SETTING_SWITCH_CLOUD_FETCH_NEW", true)) {
                        if (!VersionSwitchUtils.isOpenInVersion("key_cloud_permission_dialog_show")) {
                            if (viewContonal != null && mSkbContainer != null && mEnvironment != null) {
                                final int width = viewContonal.getWidth();
                                final int height = mEnvironment.getSkbHeight(mSkbContainer.getSkbLayout());
                                PopWindowsUtils.showPermissionSwitchPop(PinyinIME.this, viewContonal, width, height, 1, null, null);
                                return;
                            }
                        }
                        handleExpressionPermissionDialog();
                    } else {
                        handleExpressionPermissionDialog();
                    }
                }
            }, 480);
        }
    }

    /**
     * Shows the expression permission popup when its setting is off and its version switch is not
     * open.
     */
    private void handleExpressionPermissionDialog() {
        if (viewContonal != null
                && mSkbContainer != null
                && mEnvironment != null) {
            viewContonal.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Settings.getSetting("setting_expression_new_2")
                            && !VersionSwitchUtils.isOpenInVersion("key_expression_permission_dialog_show")) {
                        if (viewContonal != null && mSkbContainer != null && mEnvironment != null) {
                            final int width = viewContonal.getWidth();
                            final int height = mEnvironment.getSkbHeight(mSkbContainer.getSkbLayout());
                            PopWindowsUtils.showPermissionSwitchPop(PinyinIME.this, viewContonal, width, height, 2, null, null);
                        }

                    }
                }
            }, 480);
        }
    }


    /**
     * True on API 23 and above when write access to external storage is not granted.
     */
    private boolean needShowPermissionGuide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * True on API 23 and above until the i_a_p flag is stored as true.
     */
    private boolean needShowPolicyGuide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !ProcessKVHelper.getBoolean("i_a_p", false);
        }
        return false;
    }


    /**
     * 首次启动检测权限
     */
    private void checkPermissionAndPolicy() {
        // The policy check repeats on every first show until accepted, while the storage check is
        // limited by isFirstPermission. PermissionPolicyActivity needs FLAG_ACTIVITY_NEW_TASK
        // because it is started from a service.
        if (needShowPolicyGuide() || (isFirstPermission && needShowPermissionGuide())) {
            if (candidatesAreaFrame == null) {
                return;
            }
            candidatesAreaFrame.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(PinyinIME.this, PermissionPolicyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            isFirstPermission = false;
        }
    }

    @Override
    public void onWindowHidden() {
        // Persists typing counts and the gold input count and saves the core dictionary. It then
        // resets expression, emotion, candidate, popup and guide state, stops skin observation and
        // clears per-session status. Personal dictionary data are updated and fetched on every
        // hide.
        super.onWindowHidden();
        //保存输入数量
        UserUtils.saveUserInputCount(UserUtils.getUserInputCount());
        UserUtils.saveUserAllInputCount(UserUtils.getUserAllInputCount());
        SPUtils.put(this, "gold_dazi_num", Long.valueOf(goldService.getInputCount()));

        IMCoreService.coreSaveDict();

        if (expressionService != null) {
            if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
                expressionService.hideContainerTrack("3");// 键盘隐藏时埋点关闭表情页面
            }
            expressionService.clearData();
        }
        mChoiceNotifier.resetInfoOnWindowHidden();

        InputServiceHelper.trackWhenIMEWindowHidden(this);
        if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
            if (null != emotionWidget) {
                emotionWidget.resetWidget();
            }
            try {
                toolBarServiceInterface.setIvEmotionVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setCandidatesViewShown(false);
        resetCandidateWindow();
        dismissCandidateWindow();
        if (goldService != null) {
            goldService.isShowing(false);
        }
        dismissMoreWordPw();
        InputMethodPopHelper.getInstance().dismissAllPopWindow();

        dismissGlodPop();
        resetKBUI();

        PopWindowsUtils.dismissPopup();
        InputGuideHelper.getInstance().dismissPopup();
        if (toolBarServiceInterface != null) {
            toolBarServiceInterface.dismissEmojiPopupWindow();
            toolBarServiceInterface.saveTaskClickCountData();
        }
        try {
            if (mSkbContainer != null && mSkbContainer.isShown()) {
                mSkbContainer.dismissPopups();
            }
        } catch (Exception e) {
        }
        EventBus.getDefault().post(new OnSoftVisibleEvent(false));
        DictHelper.updateEveryDict(this);
        LogInputUtil.INSTANCE.logEnd(this);
        SkinCompatManager.getInstance().deleteObserver(this);

        KeyBoardContext.getInstance().setWordEmotionOpen(false);
        KeyBoardContext.getInstance().setEmotionItemClicked(false);

        InputEveryStatusMananger.getInstance().reset();

        DictHelper.fetchPersonalDictData(this);
        KbActiveFloatWindowManager.disMissWindow();
        CpcPushManager.setWindowHidden(this);
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // Only in fullscreen with the soft keyboard shown, and in Chinese text mode only from idle
        // or predict state. App completions replace the decoding candidates, and the state becomes
        // STATE_APP_COMPLETION.
        if (!isFullscreenMode()) {
            return;
        }

        if (completions != null && completions.length > 0) {
            final boolean processEnabled = (mSkbContainer != null) && mSkbContainer.isShown();
            if (!processEnabled) {
                return;
            }

            if (mInputModeSwitcher.isChineseText()) {
                if (ImeState.STATE_IDLE != mImeState && ImeState.STATE_PREDICT != mImeState) {
                    return;
                }
            }

            mImeState = ImeState.STATE_APP_COMPLETION;
            mDecInfo.prepareAppCompletions(completions);
            showCandidateWindow(false);
        }
    }

    public void onChoiceTouched(int activeCandNo) {
        // Commits the completion at activeCandNo from the list that onDisplayCompletions prepared.
        if (null != mDecInfo && !mDecInfo.mCandidatesList.isEmpty()) {
            String choosedStr = mDecInfo.mCandidatesList.get(activeCandNo);
            commitResultText(choosedStr);
        }
    }

    @Override
    public void requestHideSelf(int flags) {
        // Closes candidate windows and soft-keyboard popups before the framework hides the window.
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "DimissSoftInput.");
        }
        dismissCandidateWindow();

        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.dismissPopups();
        }

        super.requestHideSelf(flags);
    }

    public void requestPermission(String permission) {
        // If write access to storage is missing and the keyboard is visible, covers the keyboard
        // with a popup whose open button starts SettingPermissionUtil.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            setCandidatesViewShown(false);
            if (viewContonal == null || !isInputViewShown()) {
                return;
            }
            EasyPopup.create(this).setContentView(R.layout.pop_request_permission)
                    .setWidth(ScreenUtils.getScreenWidth())
                    .setHeight(viewContonal.getHeight())
                    .setOnViewListener((view, popup) -> {
                        view.findViewById(R.id.tv_open).setOnClickListener(view1 -> {
                            popup.dismiss();
                            new SettingPermissionUtil(PinyinIME.this).start();
                        });
                        view.findViewById(R.id.tv_close).setOnClickListener(v12 -> {
                            popup.dismiss();
                        });
                    })
                    .showAtAnchorView(viewContonal, 0, 0);
        }
    }

    /**
     * Handler that shows the floating composing window asynchronously. postShowFloatingWindow
     * sizes it to the screen width and posts itself. run shows it above extractAreaFrame, offset
     * by the frame height plus 32 dp, or redraws it when already shown; outside Chinese text mode
     * it does nothing.
     */
    public class PopupTimer extends Handler implements Runnable {
        public void postShowFloatingWindow() {
            if (mFloatingContainer != null) {
                mFloatingWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mFloatingWindow.setWidth(mEnvironment.getScreenWidth());
                post(this);
            }
        }

        /**
         * Dismisses only if showing, then removes queued shows. Exceptions are printed, so callers
         * can use it at any point in the lifecycle.
         */
        public void cancelShowing() {
            try {
                if (isPyAreaShow()) {
                    mFloatingWindow.dismiss();
                }
                removeCallbacks(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            if (mInputModeSwitcher.isChineseText()) {
                if (!mFloatingWindow.isShowing()) {
                    try {
                        mFloatingWindow.showAsDropDown(extractAreaFrame, 0, -(extractAreaFrame.getHeight() + SizeUtils.dp2px(32f)));
                    } catch (Exception e) {
                        Logger.d("T9Input", e.getMessage());
                    }
                } else {
                    try {
                        mFloatingWindow.getContentView().invalidate();
                    } catch (Exception e) {
                        Logger.d("T9Input", e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onItemClickForCount(int wordIndex, JavaCandidateData javaCandidate) {
        // Counts picks of intelligent-correction candidates at positions 0 and 1, with state 2 for
        // T9 and 1 otherwise.
        if (javaCandidate.m_isIntelligentCorrect && wordIndex < 2) {
            HashMap<String, String> map = new HashMap<>();
            map.put("state", KeyboardManager.getInstance().isT9KeyBoardMode() ? "2" : "1");//1：26;2：9宫
            map.put("position", wordIndex + "");
            CountUtil.doClick(this, 9, 667, map);
        }
    }

    public void thinkForCursorMove(String textStr) {
        // Requests follow-on suggestions for the given text and shows them as follow-on data.
        // isCursorThink makes a later pick report event 883, and event 911 records whether a
        // delete led here.
        inputCandidate = IMCoreInputSdk.getInstance().requestThinkStr(textStr);
        InputEveryStatusMananger.getInstance().isCursorThink = true;
        refreshInputData(inputCandidate, true, false);
        candidateContainerV2.needClearThinkData(true);
        HashMap map = new HashMap<>();
        map.put("type", InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor ? 1 : 2/*1：删除，2：其他*/);
        CountUtil.doShow(this, 9, 911, map);
    }

    public void refreshExpressSwitch() {
        if (candidateContainerV2 != null) {
            candidateContainerV2.refreshExpressIcon();
        }
        if (candidatesAreaFrame != null && toolBarServiceInterface != null) {
            toolBarServiceInterface.refreshExpressSwitch();
        }
    }

    @Override
    public void onItemClick(int wordIndex, String inputString, int InputType, int srcDictId) {
        Logger.i("cadidateview onItemClick: " + inputString);
        KeyRecordTracker.getInstance().reset();
        // A negative index commits inputString as free text, enters predict state and resets
        // input.
        if (wordIndex < 0) {// 自定义输入字符串
            if (!TextUtils.isEmpty(inputString)) {
                commitResultText(inputString, true);
            }
            mImeState = ImeState.STATE_PREDICT;
            candidateContainerV2.needClearThinkData(true);
            resetKBUI();
            return;
        }
        // shortInputStr is the trailing text for type -1 picks, such as space or a digit; other
        // types clear it below. Example: picking an English word with the space key commits the
        // word followed by " ".
        String shortInputStr = inputString;// 候选类型为-1时跟在候选后上屏的字符
        JavaCandidateData javaCandidateData = (inputCandidate != null && inputCandidate.dataList != null && wordIndex < inputCandidate.dataList.size()) ? inputCandidate.dataList.get(wordIndex) : null;
        int keyBoardMode = KeyboardManager.getInstance().getKeyBoardMode(this);
        String nativeMethod = "";
        if (inputCandidate != null && inputCandidate.dataList != null && wordIndex < inputCandidate.dataList.size()) {
            nativeMethod = inputCandidate.dataList.get(wordIndex).m_srcDictName;
        }
        boolean isThink;
        // Chinese handwriting: a first pick requests follow-on suggestions for the chosen text,
        // and a pick inside follow-on data chooses among them. The text is committed after the
        // refresh.
        if (mInputModeSwitcher.isChineseText() && KeyboardManager.getInstance().isHWKeyBoardMode()) {
            if (!candidateContainerV2.isThinksData()) {
                inputCandidate = IMCoreInputSdk.getInstance().requestHWThinkStr(inputString, wordIndex, keyBoardMode);
                InputEveryStatusMananger.getInstance().isCommited = true;
                InputEveryStatusMananger.getInstance().isSpeechCommited = false;
                //手写联想词埋点
                LogInputUtil.INSTANCE.logHWChoose(inputString, wordIndex, candidateContainerV2.getLogCandidateContent());
            } else {
                inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(wordIndex, keyBoardMode, InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1));
            }
            refreshInputData(inputCandidate, true, true);
            if (!TextUtils.isEmpty(inputString)) {
                commitResultText(inputString, true);
            }
            isThink = true;
        } else {
            // Other layouts: selectCount tracks how many picks one composition took, for event
            // 188.
            InputEveryStatusMananger.getInstance().selectCount++;
            if (InputType != -1) {
                shortInputStr = "";
            }
            if (inputCandidate != null) {
                //埋点
                if (candidateContainerV2 != null) {
                    List<String> ts = candidateContainerV2.getTrackerCandidateTypeAndSourceId();
                    if (ts != null && ts.size() > 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("candicatetype", ts.get(0));
                        map.put("sourceID", ts.get(1));
                        map.put("dictname", ts.get(2));
                        map.put("typingcount", ts.get(3));
                        map.put("candidatestate", String.valueOf(InputType));
                        CountUtil.doClick(this, 9, 1009, map);
                    }
                }
                String candidateContentLog = candidateContainerV2 == null ? "" : candidateContainerV2.getLogCandidateContent();
                String logCodeType = inputCandidate.composingString;
                // Outside modes 0 and 1 in Chinese, or without the native core, a pick confirms
                // the choice in DuoWenInputSdk and asks for follow-on suggestions, setting
                // inputString to the picked text. Picks inside follow-on data choose directly.
                if ((mInputModeSwitcher.isChineseText() && keyBoardMode != 0 && keyBoardMode != 1) || !BaseApp.isInitSoSuccess) {
                    if (!candidateContainerV2.isThinksData()) {
                        DuoWenInputSdk.getInstance().confirmChoose(wordIndex);
                        inputCandidate = IMCoreInputSdk.getInstance().requestThinkStr(inputString);
                        inputCandidate.inputString = inputString;
                    } else {
                        inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(wordIndex, keyBoardMode, InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1));
                    }
                } else {
                    // Native path: types 15 and 99 commit the picked text as is and fetch
                    // follow-on suggestions. Other types let the core choose the candidate, which
                    // may consume only part of the composition. In chat apps, picks of types 13
                    // and 17 are counted as event 455.
                    if (InputType == 15 || InputType == 99) {
                        inputCandidate = IMCoreInputSdk.getInstance().requestThinkStr(inputString);
                        inputCandidate.inputString = inputString;
                        if (InputType == 15) {
                            if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("typingCount", TextUtils.isEmpty(inputString) ? "0" : String.valueOf(inputString.length()));
                                CountUtil.doClick(this, 9, 429, hashMap);
                            }
                            LogInputUtil.INSTANCE.logChoose(inputString, wordIndex, 15, inputCandidate.composingString, candidateContentLog);
                        } else {
                            //埋点，拼音选择
                            LogInputUtil.INSTANCE.logChoose(inputString, -1, -1, null, null);
                        }
                    } else if (InputType == 9) {
                        JavaCandidateData javaCandidateData1 = IMCoreService.getCandString(wordIndex);
                        if (null != javaCandidateData1) {
                            LogInputUtil.INSTANCE.logChoose(inputString, wordIndex, javaCandidateData1.m_type, inputCandidate.composingString, candidateContentLog);
                        }
                        inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(wordIndex, keyBoardMode, InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1));
                    } else {
                        JavaCandidateData javaCandidateData1 = IMCoreService.getCandString(wordIndex);
                        if (null != javaCandidateData1) {
                            LogInputUtil.INSTANCE.logChoose(inputString, wordIndex, javaCandidateData1.m_type, inputCandidate.composingString, candidateContentLog);
                        }
                        inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(wordIndex, keyBoardMode, InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1));
                        if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo()) && (InputType == 13 || InputType == 17)) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("typingCount", TextUtils.isEmpty(inputString) ? "0" : String.valueOf(inputString.length()));
                            hashMap.put("type", InputType == 13 ? "1" : "2");
                            CountUtil.doClick(this, 9, 455, hashMap);
                        }
                    }

                    Logger.i("RequestCloundLenovo", "inputCandidate.inputString=" + inputCandidate.inputString);
                    Logger.i("RequestCloundLenovo", "candidate words=" + inputCandidate.dataList.toString());
                }
                // isThink is true when the pick consumed the whole composition, so the following
                // refresh treats the result as follow-on suggestions.
                isThink = TextUtils.isEmpty(inputCandidate.composingString);
                // A non-empty inputString means there is text to commit now.
                if (!TextUtils.isEmpty(inputCandidate.inputString)) {
                    int mode = KeyboardManager.getInstance().getKeyBoardMode(this);
                    boolean isOpenThink = Settings.getSetting("complexit_confs_change_key");
                    if (mInputModeSwitcher.isEnglishWord()) {
                        InputConnection ic = getWrapperInputConnection();
                        if (ic != null && !TextUtils.isEmpty(logCodeType)) {
                            ic.beginBatchEdit();
                            String str = InputServiceHelper.getTextBeforeCursorWhenLocalThink(this, logCodeType.length() + 1);

                            // English words: reads as many characters as the typed code plus one.
                            // If all of them came back and the first is an English letter, a space
                            // is put in front so the word is not joined to the previous one.
                            boolean isAddSpace = (!TextUtils.isEmpty(str) && str.length() == logCodeType.length() + 1 && StringUtils.isEnglishWord(str.substring(0, 1)));
                            ic.commitText(isAddSpace ? " " + inputCandidate.inputString + shortInputStr : inputCandidate.inputString + shortInputStr, 1);
                            ic.endBatchEdit();
                        } else {
                            String str = InputServiceHelper.getTextBeforeCursorWhenLocalThink(this, 1);
                            boolean isAddSpace = (!TextUtils.isEmpty(str) && StringUtils.isEnglishWord(str));
                            commitResultText((isAddSpace ? " " : "") + inputCandidate.inputString + shortInputStr, isThink);
                        }
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("candidateNo", (wordIndex + 1) + "");
                        CountUtil.doClick(this, 9, 867, hashMap);
                    } else {
                        //埋点，拼音选择
                        reportPoint188(wordIndex, 1, InputEveryStatusMananger.getInstance().selectCount, InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint ? 1 : 0);
                        commitResultText(inputCandidate.inputString + shortInputStr, isThink);
                        // After a Chinese commit in modes 0 and 1, with that setting off and
                        // candidates remaining, a cloud prefetch is requested with source "2".
                        if (!isOpenThink && mInputModeSwitcher.isChineseText() && (mode == 0 || mode == 1)) {
                            if (inputCandidate.dataList != null && inputCandidate.dataList.size() > 0) {
                                cloudFetchTimerCallBack("2");
                            }
                        }
                    }
                    InputEveryStatusMananger.getInstance().isCommited = true;
                    InputEveryStatusMananger.getInstance().isSpeechCommited = false;

                    dismissMoreWordPw();
                    if (InputEveryStatusMananger.getInstance().isCursorThink) {
                        HashMap map = new HashMap<>();
                        map.put("type", InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor ? 1 : 2/*1：删除，2：其他*/);
                        map.put("candidateNo", wordIndex + 1);
                        CountUtil.doCount(this, 9, 883, map);
                    }
                    InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = false;
                    InputEveryStatusMananger.getInstance().isCursorThink = false;
                    InputEveryStatusMananger.getInstance().selectCount = 0;
                }
                // The refresh passes isClickItem true, and isThink decides whether an empty
                // composition resets the bar.
                refreshInputData(inputCandidate, isThink, true);
            } else {
                // Without any candidate data, a space is typed instead.
                sendChar(' ');
                isThink = true;
            }
        }
        mChoiceNotifier.onClickChoice(-1);
        //埋点
        if (inputCandidate != null && !mInputModeSwitcher.isEnglishWord() && !TextUtils.isEmpty(inputCandidate.inputString)) {
            // Event 150 for committed non-English text. candidateNo is 99 when thinkDepth is above
            // 1, and the 1-based position otherwise. thinkDepth is set to 0 here and incremented
            // below, so after a logged commit it is 1, and each pick that is not logged raises it.
            HashMap<String, String> map = new HashMap<>();
            map.put("mode", KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150() + "");
            map.put("thinkDepth", thinkDepth + "");//思维深度
            map.put("candidateNo", thinkDepth > 1 ? String.valueOf(99) : String.valueOf(wordIndex + 1));//候选位置
            map.put("candidatestate", InputType + "");
            map.put("sourceID", srcDictId + "");//候选来源
            map.put("typingCount", String.valueOf(inputCandidate.inputString.length()));
            if (InputServiceHelper.isInWeiXin(getCurrentInputEditorInfo())) {
                map.put("ClientId", "1");//客户端：1：微信；2：QQ；3：其他
            } else if (InputServiceHelper.isInQQ(getCurrentInputEditorInfo())) {
                map.put("ClientId", "2");//客户端：1：微信；2：QQ；3：其他
            } else {
                map.put("ClientId", "3");//客户端：1：微信；2：QQ；3：其他
            }
            map.put("dictname", nativeMethod);
            if (javaCandidateData != null && (KeyboardManager.getInstance().isT9KeyBoardMode() || KeyboardManager.getInstance().isQuertyKeyBoardMode()))
                map.put("pytype", String.valueOf(javaCandidateData.m_pyType));
            map.put("appname", InputEveryStatusMananger.getInstance().appStartName);
            thinkDepth = 0;
            CountUtil.doClick(this, 9, 150, map);
        }
        // Type 16 picks are also counted as emoji picks, together with the text.
        if (InputType == 16) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("emoji", inputString);
            CountUtil.doClick(this, 51, 871, hashMap);
        }
        thinkDepth++;

        // A cloud result that was shown is counted once, with its length and whether it was the
        // first cloud slot, and then the flag clears.
        if (isShowedCloud && mComposingView != null && !TextUtils.isEmpty(mComposingView.getCloudResult())) {
            String mode = KeyboardManager.getInstance().isT9KeyBoardMode() ? "2" : KeyboardManager.getInstance().isQuertyKeyBoardMode() ? "1" : "0";
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("typingCount", mComposingView.getCloudResult().length() + "");
            hashMap.put("type", mComposingView.isFirstCloud() ? "1" : "2");
            hashMap.put("mode", mode);
            CountUtil.doShow(BaseApp.getContext(), 9, 441, hashMap);
            isShowedCloud = false;
        }

        try {
            if (candidateContainerV2.getAdapter().isHasCorrect()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("state", KeyboardManager.getInstance().isT9KeyBoardMode() ? "2" : "1");//1：26;2：9宫
                CountUtil.doShow(this, 9, 490, hashMap);
                candidateContainerV2.getAdapter().setHasCorrect(false);
            }
        } catch (Exception e) {
            Logger.i(e.getMessage());
        }
        // Every pick ends in predict state with the composing view reset; isThink tells the bar
        // whether to clear follow-on data.
        mImeState = ImeState.STATE_PREDICT;
        candidateContainerV2.needClearThinkData(isThink);//思维状态
        mComposingView.reset();
    }

    @Override
    public void onClearThinkWord() {
        resetCandidateWindow();
    }

    @Override
    public void onScrollBottomLoadMore() {
        // Asks the core for up to 40 more candidates starting at the current count, appends them
        // to inputCandidate and inserts them into the bar.
        Logger.i("PinyinIME", "onScrollBottomLoadMore");
        int keyBoardMode = KeyboardManager.getInstance().getKeyBoardMode(PinyinIME.this);
        int oldSize = inputCandidate.dataList.size();
        int oldSize2 = inputCandidate.dataList.size();
        IMCoreInputSdk.getInstance().updateCand(inputCandidate, keyBoardMode, oldSize, 40);
        int newSize = inputCandidate.dataList.size();
        int posStart = oldSize2 - newSize;
        candidateContainerV2.insertWord(inputCandidate, false, oldSize, posStart);
    }

    @Override
    public void onChangeFocusCandidate(int index) {
        // Moving focus in the bar changes the core's composing string. If it differs, DecodingInfo
        // is rebuilt from it and the floating view is refreshed, unless the more-candidates window
        // is showing.
        if (mDecInfo == null || inputCandidate == null) {
            return;
        }
        String composingString = PinyinCore.CoreChangeFocusCandidate(index);
        Logger.e("composingString:" + composingString);
        if (composingString != null && composingString.equals(this.inputCandidate.composingString)) {
            return;
        }
        this.inputCandidate.composingString = composingString;
        String str = inputCandidate.composingString;
        if (!TextUtils.isEmpty(str)) {
            char[] chArray = str.toCharArray();
            mDecInfo.clearSurfaceStr();
            for (int i = 0; i < chArray.length; i++) {
                mDecInfo.addSplChar(chArray[i], false);
            }
            // the sentence maybe not start with a-z char.
            mDecInfo.setmComposingStr(inputCandidate.composingString);

            if (candidateWindow == null || !candidateWindow.isShowing()) {
                showCandidateComposingView(true);
            }
        }
    }

    @Override
    public void onExpressShow() {
        if (null != mChoiceNotifier) {
            mChoiceNotifier.showExpress();
        }
    }

    @Override
    public void onExpand() {
        // Opens the more-candidates window, sized to the candidates plus the keyboard height.
        // Layouts 2, 3 and 4 reuse inputCandidate; others fetch up to 200 candidates from index 0
        // into a new object and enable the correction display. Event 420 reports keyboard 1 for
        // mode 1, 2 for mode 0, and no keyboard value otherwise.
        Logger.i("cadidateview onExpand ");

        if (candidateWindow != null && candidateWindow.isShowing()) {
            return;
        }
        try {
            mFloatingWindowTimer.cancelShowing();
        } catch (Exception e) {
            Logger.e(TAG, "Fail to show the PopupWindow.");
        }
        int width = mEnvironment.getScreenWidth();
        int candidatesHeight = mEnvironment.getHeightForCandidates();
        int winHe = candidatesHeight + mEnvironment.getSkbHeight(mSkbContainer.getSkbLayout());
        int keyBoardtype = KeyboardManager.getInstance().getKeyBoardMode(this);
        boolean isEnglish = mInputModeSwitcher.isEnglishWord();
        InputCandidate candidatetemp;
        boolean mIsHaveCorrect = false;
        if (keyBoardtype == 3 || keyBoardtype == 2 || keyBoardtype == 4) {
            candidatetemp = inputCandidate;
        } else {
            candidatetemp = new InputCandidate();
            IMCoreInputSdk.getInstance().updateCand(candidatetemp, keyBoardtype, 0, 200);
            mIsHaveCorrect = true;
        }

        candidateWindow.buildWindow(this, mDecInfo.getComposingStr(), candidatetemp, this, width, winHe, isEnglish, mIsHaveCorrect);
        candidateWindow.show(keyboardContainer);

        //埋点，键盘打开更多词弹窗
        LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.TURN_OPEN_PAGE);
        HashMap map = new HashMap<>();
        int keyBoardMode = KeyboardManager.getInstance().getKeyBoardMode(this);
        if (1 == keyBoardMode) {//1.26键盘；2.9宫
            map.put("keyboard", 1);
        } else if (0 == keyBoardMode) {
            map.put("keyboard", 2);
        }
        CountUtil.doClick(BaseApp.getContext(), 51, 420, map);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int oldCanStart, int oldCanEnd) {
        // Records the new cursor for moveCursor and notifies the log and the choice notifier. In
        // non-English modes with cursor association on, in chat apps, a change not caused by a
        // commit either resets input (cursor at 0, no delete involved) or restarts the 50 ms
        // suggestion timer. isCommitScreen and isDeleteText are cleared after every call.
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                oldCanStart, oldCanEnd);
        //notify表情容器文字变化
        if (mChoiceNotifier != null) {
            mChoiceNotifier.onTextChange();
        }
        cursorPosition = newSelStart;
        if (newSelStart == 0 && newSelEnd == 0) {//清空数据
            LogInputUtil.INSTANCE.checkAndLogEnd(this, 0, 0);
        } else {
            LogInputUtil.INSTANCE.checkAndLogEnd(this, oldSelStart, oldSelEnd);
        }

        if (!mInputModeSwitcher.isEnglishWord()) {
            ParameterConfig config = ConfigUtils.getConfig();
            Logger.i("Cusor onUpdateSelection");
            if (config != null && config.cursorAssociationStatus == 1) {
                if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
                    Logger.i("Cusor is qq weixin");
                    if (!InputEveryStatusMananger.getInstance().isCommitScreen) {
                        Logger.i("Cusor commit");
                        if (newSelStart == 0 && newSelEnd == 0 && !InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor) {
                            resetKBUI();
                        } else {
                            //联想当前光标前10个文字
                            if (cursorSelectionTimer != null) {
                                cursorSelectionTimer.startTimer(50);
                            }
                        }
                    }
                }
            }
        }
        InputEveryStatusMananger.getInstance().isCommitScreen = false;
        InputEveryStatusMananger.getInstance().isDeleteText = false;
    }


    @Override
    public boolean onChipboardDataListener(String data) {
        // Returns true without acting when clipboard features are off. With the keyboard visible,
        // the text becomes a single follow-on candidate whose composing string is the clipboard
        // marker; while hidden, the text is stored for onWindowShown. Returns false otherwise.
        if (!SPUtils.getBoolean(BaseApp.getContext(), "key_clipboard_enable", true)) {
            return true;
        }
        boolean isEnableCapeManager = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_CLIPBOARD", true);
        if (!isEnableCapeManager) return true;
        if (isInputViewShown() && candidateContainerV2 != null && mComposingView != null) {
            InputCandidate inputCandidate = new InputCandidate();
            JavaCandidateData javaCandidateData = new JavaCandidateData();
            javaCandidateData.m_text = data;
            inputCandidate.dataList = new ArrayList<>();
            inputCandidate.dataList.add(javaCandidateData);
            inputCandidate.composingString = "来自剪贴板";
            refreshInputData(inputCandidate, true, false);
            mImeState = ImeState.STATE_IDLE;
            candidateContainerV2.needClearThinkData(true);
            candidateContainerV2.isClipbroadData = true;
            mComposingView.reset();
        }
        if (!isInputViewShown()) {
            waitShowClipboardData = data;
        }
        return false;
    }


    /**
     * 键盘删除方法
     */
    private void deleteInputContent(int keyCode) {
        // Checks whether the field was empty before sending the delete, and reports event 189 only
        // when there was text to delete.
        InputConnection inputConnection = getWrapperInputConnection();
        if (inputConnection == null) {
            return;
        }
        boolean deleteAll = TextUtils.isEmpty(InputServiceHelper.getCurrentEditText(inputConnection));
        simulateKeyEventDownUp(keyCode);
        if (!deleteAll) {
            reportPoint189();
        }
    }

    public void changeHeight(int changeHeight) {
        if (mSkbContainer != null) {
            mSkbContainer.changeKeyboardHeight(changeHeight);
        }
    }

    public void changHeightToDefault() {
        if (mSkbContainer != null) {
            mSkbContainer.changeHeightToDefault();
        }
    }

    public SkinCompatDelegate2 getSkinDelegate() {
        // Creates one delegate lazily. onCreate installs it as the inflater factory, and
        // updateSkin reapplies the skin through it.
        if (mSkinDelegate == null) {
            mSkinDelegate = SkinCompatDelegate2.create(this);
        }
        return mSkinDelegate;
    }

    @Override
    public void updateSkin(SkinObservable observable, Object o) {
        getSkinDelegate().applySkin();
    }

    @Override
    public void cloudFetchTimerCallBack(String from) {
        // Builds a cloud prefetch request when enabled and the user mode is complete: the text
        // before the cursor plus the texts of up to the first six candidates joined by "||",
        // skipping type 16. Example: 你好, 你, 尼 give "你好||你||尼".
        if (inputCandidate != null && inputCandidate.dataList != null) {
            boolean isCloudFetch = SPUtils.getBoolean(BaseApp.getContext(), "KEY_SETTING_SWITCH_CLOUD_FETCH_NEW", true);
            if (!isCloudFetch) {
                return;
            }
            if (!UserModeUtils.isCompleteUserMode(BaseApp.getContext())) {
                return;
            }
            Logger.i("CloudFetchHelper", "云联想准备请求");
            String textBeforeCursor = InputEveryStatusMananger.getInstance().updatePreInputStr(this, 2);
            StringBuilder candidateWordSb = new StringBuilder();
            int size = inputCandidate.dataList.size() > 6 ? 6 : inputCandidate.dataList.size();
            for (int i = 0; i < size; i++) {
                JavaCandidateData javaCandidateData = inputCandidate.dataList.get(i);
                if (javaCandidateData == null) {
                    continue;
                }
                if (javaCandidateData.m_type != 16) {
                    candidateWordSb.append(javaCandidateData.m_text);
                    if (i < size - 1) {
                        candidateWordSb.append("||");
                    }
                }
            }

            String candidateString = candidateWordSb.toString();
            CloudFetchHelper.getInstance().requestCloudFetch(textBeforeCursor, candidateString, from);
        }
    }

    @Override
    public void cloudFetchCallBack(CloudFetchData cloudFetchCallBack) {
        // Converts each prediction into core associative data (preceding text plus candidate
        // items) and hands the batch to the core; the response counter rises only when the batch
        // is non-empty.
        Logger.i("CloudFetchHelper", "云联想预取请求返回");
        List<Predict> predictList = cloudFetchCallBack.getPredict();
        if (predictList != null) {
            List<JavaCloudAssociativeData> dataList = new ArrayList<>();
            for (int i = 0; i < predictList.size(); i++) {
                JavaCloudAssociativeData associativeData = new JavaCloudAssociativeData();
                associativeData.m_precedingText = predictList.get(i).getCond();
                JavaCloudAssociativeItem[] items = new JavaCloudAssociativeItem[predictList.get(i).getCands().size()];
                associativeData.m_itemArr = predictList.get(i).getCands().toArray(items);
                dataList.add(associativeData);
            }
            if (dataList.size() > 0) {
                Logger.i("CloudFetchHelper", "内核设置预取数据状态: "
                        + IMCoreService.setCloudAssociativeResults(dataList.toArray(new JavaCloudAssociativeData[dataList.size()])));
                InputEveryStatusMananger.getInstance().cloudAssociateResponseCount++;
            }
        }
    }

    @Override
    public void cloudFetchFail(String errString) {
        Logger.i("CloudFetchHelper", "云联想预取请求失败: " + errString);
    }

    public void showOpenActivityPermission() {
        // Shown only while the keyboard is visible, in an editor from another package, and not
        // suppressed; checking the box stores the suppression flag.
        boolean isShow = (boolean) SPUtils.get(this, "OpenActivityPermission", false);
        if (viewContonal != null && isInputViewShown() && isGetEditText && !isShow) {
            EasyPopup.create(this).setContentView(R.layout.pop_request_open_activity_permission)
                    .setWidth(ScreenUtils.getScreenWidth())
                    .setHeight(viewContonal.getHeight() - 1)
                    .setOnViewListener((view, popup) -> {
                        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> popup.dismiss());
                        view.findViewById(R.id.tv_close).setOnClickListener(view1 -> popup.dismiss());

                        ((TextView) view.findViewById(R.id.tvLabel)).setText("请打开「示例输入法」");
                        ((ImageView) view.findViewById(R.id.ivAppLogo)).setImageResource(R.mipmap.mainapp_icon_launcher);

                        CheckBox cbToastAgain = view.findViewById(R.id.cb_toast_again);
                        cbToastAgain.setOnCheckedChangeListener((compoundButton, b) -> SPUtils.put(PinyinIME.this, "OpenActivityPermission", b));
                    })
                    .showAtAnchorView(viewContonal, 0, 0);
        }

    }

    public void notifyEmojiWidgetTextChange() {
        // While the emoji-mode widget is visible, mirrors the editor text into it for conversion,
        // and clears the widget when the field is empty.
        if (Settings.isOpenEnojiMode() && textTransformEmojiWidget != null && textTransformEmojiWidget.getVisibility() == View.VISIBLE) {
            InputConnection ic = getWrapperInputConnection();
            String str = InputServiceHelper.getCurrentEditText(ic);

            if (TextUtils.isEmpty(str)) {
                textTransformEmojiWidget.clearEmojiTxt();
            } else {
                textTransformEmojiWidget.textTransformEmoji(str);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getShowEmotionEvent(ShowEmotionEvent event) {
        InputMethodPopHelper.getInstance().showOrDismissEmotionCollectWindow();
    }

    public boolean isPyAreaShow() {
        // True while the floating composing window is showing; many paths use this to tell whether
        // a composition is on screen.
        return (mFloatingWindow != null && mFloatingWindow.isShowing());
    }

    //键盘封装输入
    public InputConnection getWrapperInputConnection() {
        // All callers share one WrapperInputConnection built around this service.
        if (wrapperInputConnection == null) {
            wrapperInputConnection = new WrapperInputConnection(this);
        }
        return wrapperInputConnection;
    }

    public void sendChar(char ch) {
        ((WrapperInputConnection) getWrapperInputConnection()).sendKeyChar(ch);
        // Newlines are not written to the input log.
        if (ch != '\n') {
            LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), ch, "0", "0");
        }
    }

    private void showExpressTip() {
        // Shows the express switch tip in chat apps at most three times, and never after the
        // switch was clicked; the count rises when the posted runnable runs.
        boolean isExpressSwitchClicked = SPUtils.getBoolean(this, "keyboard_express_switch_click_v2", false);
        int showTime = SPUtils.getInt(this, "keyboard_express_switch_show_time_v2", 0);
        if (isExpressSwitchClicked || showTime >= 3 || candidatesAreaFrame == null || !InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
            return;
        }
        candidatesAreaFrame.post(new Runnable() {
            @Override
            public void run() {
                SPUtils.put(PinyinIME.this, "keyboard_express_switch_show_time_v2", showTime + 1);
                View mContentView = LayoutInflater.from(PinyinIME.this).inflate(R.layout.pop_express_tip, null);
                final RelativePopupWindow popWindow = new RelativePopupWindow(PinyinIME.this, mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                if (candidatesAreaFrame != null) {
                    popWindow.showOnAnchor(candidatesAreaFrame, 2, 4, DisplayUtil.dip2px(-56.0F), DisplayUtil.dip2px(-7.5f));
                }
            }
        });
    }

    /**
     * The current ime state.这是一个简单的输入系统的处理方式，扩展的时候比较麻烦。
     */
    public enum ImeState {
        STATE_BYPASS, STATE_IDLE, STATE_INPUT,
        STATE_COMPOSING, STATE_PREDICT, STATE_APP_COMPLETION
    }

    /**
     * Single-shot debounce. startTimer cancels any pending run before posting a new one, and run
     * asks for suggestions from up to 10 characters before the cursor, then clears the commit
     * flag.
     */
    private class CursorSelectionTimer extends Handler implements Runnable {
        private boolean mTimerPending = false;

        public CursorSelectionTimer() {
        }

        /**
         * Removing the pending run first means rapid selection changes trigger only one suggestion
         * request, 50 ms after the last one.
         */
        public void startTimer(long delayMillis) {
            cursorSelectionTimer.removeTimer();
            postDelayed(this, delayMillis);
            mTimerPending = true;
        }

        public boolean removeTimer() {
            if (mTimerPending) {
                mTimerPending = false;
                removeCallbacks(this);
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            try {
                String textStr = InputServiceHelper.getTextBeforeCursor(PinyinIME.this, 10);//联想光标前的文字
                thinkForCursorMove(textStr);
                InputEveryStatusMananger.getInstance().isCommitScreen = false;
                mTimerPending = false;
            } catch (Exception e) {

            }
        }
    }

}

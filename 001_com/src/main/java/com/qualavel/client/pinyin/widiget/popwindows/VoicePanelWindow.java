/*
 * Shows and drives a speech-input popup above the soft keyboard, turning recognizer callbacks into
 * text committed through the input method service. voicePanelShow starts recognition through
 * startRecord, sizes the popup to the parent and places it at the pressed key; voiceWave switches
 * between listening and "release to cancel" modes while the finger moves, and voiceCancel ends the
 * session. The recognizer callbacks share the flags inReco, hasSpeak, gotFinalResult,
 * hasTempResult and isPrepareCancel, plus baseVoiceStr, with stopReco and voiceCancel.
 * setPinService must be called before any recognizer callback or statistics call, because those
 * read mService without a null check.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.LogInputUtil;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.SkbContainer;
import com.qualavel.client.pinyin.SoftKey;
import com.qualavel.client.pinyin.SoftKeyboardView;
import com.qualavel.client.pinyin.WrapperInputConnection;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.widiget.spark.VoiceLineView;
import com.qualavel.client.popwindow.PopWindowsUtils;
import com.speech.helper.SpeechHelper;
import com.speech.helper.SpeechListener;
import com.speech.helper.TrackHelper;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.model.config.ParameterConfig;
import common.support.route.ARouterManager;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;

import java.util.HashMap;

/*录音弹框*/
public class VoicePanelWindow extends BasePopupWindow {
    public static final String TAG = "VoicePanelWindow";

    /**
     * 录音弹窗，延迟弹出时间间隔
     */
    public static final int TIME_DELAY_SHOW = 0;
    /**
     * 录音弹窗，延迟消失时间间隔
     */
    public static final int TIME_DELAY_DISMISS = 100;

    private Context mContext;

    /**
     * Keyboard view the popup is sized from and positioned against; if it is an SkbContainer, its
     * pressed key sets the vertical offset.
     */
    private View mParent;
    private int mMeasureSpecMode;
    /**
     * Reused buffer for the parent's window coordinates, filled by getLocationInWindow on each
     * show.
     */
    private int[] mParentLocationInWindow = new int[2];

    VoicePanelView mVoicePanelView;
    private VoiceTimer voiceTimer;
    private PinyinIME mService;
    /**
     * True from startRecord until voiceCancel or the timer clears it; it stops a second show from
     * starting another recognizer.
     */
    private boolean inReco = false;
    /**
     * Text most recently committed by this session, so the next result can replace it by first
     * deleting that many characters before the cursor.
     */
    private String baseVoiceStr = "";
    /**
     * Set by onSpeeching whenever a non-empty partial result arrives, not only for a last result;
     * stopReco uses it to decide whether to stop.
     */
    private boolean gotFinalResult = false;
    private boolean hasSpeak;
    private boolean hasTempResult = false;
    private boolean isPrepareCancel;//是否准备取消录音
    private boolean voiceShowCancel = false;//是否处于arrow_up模式下
    private String voiceInfoBack = "";//临时储存textview的值
    private TextView voiceTv;
    private TextView voiceInfoTv;
    private TextView voiceTitleTv;
    private VoiceLineView voicLine;
    private ImageView microphoneImg;

    /**
     * 构造方法。
     *
     * @param context 所在的内容上下文（Activity或者Service等）
     * @param parent  键盘父容器。
     * @param mode    窗口尺寸测量标志。取值参见View.MeasureSpec的mode。
     */
    public VoicePanelWindow(Context context, View parent, int mode) {
        // The constructor must build VoicePanelView before the findViewById lookups, since that
        // view inflates the layout into itself.
        mParent = parent;
        mContext = context;
        mMeasureSpecMode = mode;

        // The popup does not need the input method, and disabling clipping lets it be placed
        // partly outside the window bounds.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setBackgroundDrawable(null);
        setClippingEnabled(false);

        mVoicePanelView = new VoicePanelView(context);

        voiceTv = mVoicePanelView.findViewById(R.id.voiceTv);
        voiceTv.setText("");
        voiceInfoTv = mVoicePanelView.findViewById(R.id.voiceInfoTv);
        voiceInfoTv.setText(R.string.voice_slideup_cancelinput);

        voiceTitleTv = mVoicePanelView.findViewById(R.id.voiceTitleTv);
        voicLine = mVoicePanelView.findViewById(R.id.voicLine);
        microphoneImg = mVoicePanelView.findViewById(R.id.microphoneImg);

        setContentView(mVoicePanelView);
        voiceTimer = new VoiceTimer();
    }
    /**
     * The cast throws ClassCastException if the service is not a PinyinIME.
     */
    public void setPinService(InputMethodService service){
        mService = (PinyinIME)service;
    }

    public void voiceRelease() {
        SpeechHelper.getInstance(BaseApp.getContext()).speechRelease();
    }

    /**
     * startRecord runs first and returns early if a session is already active, so showing again
     * while recording keeps the current recognizer.
     */
    public void voicePanelShow() {
        startRecord();

        if (isShowing()) {
            dismiss();
        }

        // Clearing the committed-text record here stops a new session from deleting text committed
        // by the previous one.
        baseVoiceStr = "";
        isPrepareCancel = false;

        // Example: a 1080 px parent at density 3 gives 1080 - 24 = 1056 px width; height is
        // reduced by 20 dp in the same way.
        int width = mParent.getWidth() - UIUtils.dipToPx(8);
        int height = mParent.getHeight() - UIUtils.dipToPx(20);

        setWidth(width);
        setHeight(height);

        int touchXY[] = PopWindowsUtils.calculatePopWindowPos(mParent, mVoicePanelView);

        mParent.getLocationInWindow(mParentLocationInWindow);

        // Offset stays 0 unless the parent is an SkbContainer, so other parents place the popup
        // only by their window position minus 60 dp.
        int offsetXY[] = new int[2];
        View v = mParent;
        if (v instanceof SkbContainer) {
            SoftKeyboardView mMainView = ((SkbContainer) v).mSkv;
            SoftKey mSoftKeyDown = ((SkbContainer) mParent).mSoftKeyDown;

            // Places the popup bottom at the pressed key's bottom edge (minus the key Y margin)
            // inside the keyboard view, then adds the keyboard view's offset within its container.
            offsetXY[1] = mMainView.getPaddingTop()
                    + (mSoftKeyDown.mBottom - mMainView.getSoftKeyboard().getKeyYMargin()) - getHeight();
            offsetXY[1] += mMainView.mOffsetToSkbContainer[1];
        }

        showAtLocation(mParent, Gravity.NO_GRAVITY, touchXY[0],
                offsetXY[1] + mParentLocationInWindow[1] - UIUtils.dipToPx(60));

        HashMap<String, String> map = new HashMap<>();
        map.put("mode", "" + SpeechHelper.getModeForTrack(SpeechHelper.getInstance(mService).getCurrentSpeechEngine()));
        CountUtil.doShow(BaseApp.getContext(), 9, 123, map);
    }

    /**
     * Resets the per-session flags, optionally switches the engine from the remote config,
     * registers callbacks and restores the listening look of the views.
     */
    private void startRecord() {
        if (inReco) {
            return;
        }
        hasSpeak = false;
        inReco = true;
        gotFinalResult = false;
        hasTempResult = false;

        // The engine is only switched when a config exists with a non-empty nlsType; otherwise the
        // engine in use stays.
        ParameterConfig config = ConfigUtils.getConfig();
        if (config != null && !TextUtils.isEmpty(config.nlsType)) {
            SpeechHelper.getInstance(BaseApp.getContext()).setSpeechEngine(BaseApp.getContext(),
                    config.nlsType);
        }
        SpeechHelper.getInstance(BaseApp.getContext()).startSpeechRecognizer(mContext, new SpeechListener() {
            @Override
            public void canSpeech() {
                // While the user is in cancel mode the title keeps showing the release-to-cancel
                // text instead of the prompt.
                if (voiceTitleTv != null && !isPrepareCancel) {
                    voiceTitleTv.setText(R.string.voice_speak_please);
                }
            }

            @Override
            public void onSpeechFinish(String result) {
                //说完结束
                if (voiceTitleTv != null && !isPrepareCancel) {
                    voiceTitleTv.setText(R.string.voice_speak_please);
                }
                voiceInfoBack = mContext.getResources().getString(R.string.voice_speak_please);
                // An empty result only resets the title; nothing is deleted or committed.
                if (!StringUtils.isEmpty(result)) {
                    hasTempResult = true;
                    Logger.e(TAG + "onSpeechFinish 临时结果：" + result);
                    if (voiceTitleTv != null && !isPrepareCancel) {
                        voiceTitleTv.setText(R.string.voice_working);
                    }

                    // Replaces the earlier text: after "hel" is committed, baseVoiceStr is "hel",
                    // so a later "hello" deletes 3 characters and then commits "hello".
                    if (!StringUtils.isEmpty(baseVoiceStr) && mService.getWrapperInputConnection() != null) {
                        //删除已输之前的数据
                        ((WrapperInputConnection) mService.getWrapperInputConnection())
                                .deleteVoiceText(baseVoiceStr.length(), 0);
                    }

                    // Text is committed even in cancel mode; voiceCancel deletes it later using
                    // baseVoiceStr's length.
                    mService.commitResultText(result);

                    baseVoiceStr = "";
                    baseVoiceStr += StringUtils.noNull(result);

                    reportCommit150(result);
                    //日志统计
                    LogInputUtil.INSTANCE.logVoiceInput(result);
                }
            }

            @Override
            public void onSpeeching(String result) {
                Logger.e(TAG, "STATUS_SPEAKING");
                hasSpeak = true;
                if (!StringUtils.isEmpty(result)) {
                    hasTempResult = true;
                    // Marks that text reached the editor, which lets stopReco stop the engine once
                    // the finger lifts.
                    gotFinalResult = true;

                    Logger.e(TAG, "临时结果：" + result);
                    if (voiceTitleTv != null) {
                        if (!isPrepareCancel) {
                            voiceTitleTv.setText(R.string.voice_speak_please);
                        }
                        // Saved so that when the finger slides back out of cancel mode, voiceWave
                        // can restore this title.
                        voiceInfoBack = mContext.getResources().getString(R.string.voice_speak_please);
                        if(!StringUtils.isEmpty(result)){
                            if (!StringUtils.isEmpty(baseVoiceStr) && mService.getWrapperInputConnection() != null) {
                                //删除已输之前的数据
                                ((WrapperInputConnection) mService.getWrapperInputConnection())
                                        .deleteVoiceText(baseVoiceStr.length(), 0);
                            }
                            mService.commitResultText(result);
                            baseVoiceStr = "";
                            baseVoiceStr += StringUtils.noNull(result);
                        }
                    }
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                Logger.e(TAG + "接收到的音量数据：" + volume + "  " + volume);
                // Volumes above 20 switch the title to the working text; the line view gets every
                // volume value.
                if (voiceTitleTv != null && volume > 20) {
                    voiceTitleTv.setText(R.string.voice_working);
                }
                voicLine.setVolume(volume);
            }

            // Any error closes the popup; error codes 10114 and 20001 show a network toast, 20006
            // opens the permission guide, and every error is reported.
            @Override
            public void onError(String error, int errorCode) {
                if (isShowing()) {
                    dismiss();
                }
                if (errorCode == 10114 || errorCode == 20001) {
                    ToastUtils.showCustomToast(BaseApp.getContext(), "请检查网络", 80);
                } else if (errorCode == 20006) {
                    //没有声音权限，则弹框
                    audioPerMissionApply();
                }
                //统计
                TrackHelper.reportVoiceError(errorCode, error, SpeechHelper.getModeForTrack(SpeechHelper.getInstance(mService).getCurrentSpeechEngine()));
            }

        });


        // Runs after the recognizer starts, so the views show the listening state even when this
        // popup is reused.
        initViewStatus();
    }

    /**
     * 上屏统计点
     *
     * @param s 上屏的语音结果
     */
    private void reportCommit150(String s) {
        // Reports one commit with its length and a client id of 1, 2 or 3, chosen by whether the
        // editor belongs to WeChat, QQ or another app, and sets the shared isSpeechCommited flag.
        if (!TextUtils.isEmpty(s)) {
            InputEveryStatusMananger.getInstance().isSpeechCommited = true;
            HashMap<String, String> map = new HashMap<>();
            map.put("mode", "" + SpeechHelper.getModeForTrack(SpeechHelper.getInstance(mService).getCurrentSpeechEngine()));
            map.put("candidateNo", "1");
            map.put("candidatestate", "0");
            map.put("sourceID", "-1");
            map.put("typingCount", String.valueOf(s.length()));//统计上屏结果长度

            if (InputServiceHelper.isInWeiXin(mService.getCurrentInputEditorInfo())) {
                map.put("ClientId", "1");
            } else if (InputServiceHelper.isInQQ(mService.getCurrentInputEditorInfo())) {
                map.put("ClientId", "2");
            } else {
                map.put("ClientId", "3");
            }

            map.put("from", "0");
            CountUtil.doClick(mService, 9, 150, map);
        }
    }

    /**
     * Restores the listening look: volume line shown, microphone image hidden, default title and
     * hint.
     */
    private void initViewStatus() {
        microphoneImg.setVisibility(View.GONE);
        voicLine.setVisibility(View.VISIBLE);
        voiceTitleTv.setText(R.string.voice_speak_please);
        voiceInfoTv.setText(R.string.voice_slideup_cancelinput);
    }

    /**
     * Stops only when the popup is showing and either text reached the editor or nothing was
     * produced at all.
     */
    private void stopReco() {
        Logger.e(TAG, "stopReco");
        Logger.e("recordPop.isShowing() " + isShowing());
        Logger.e("gotFinalResult:" + gotFinalResult);
        Logger.e("hasSpeak:" + hasSpeak);
        Logger.e("hasTempResult：" + hasTempResult);

        if ((isShowing() && gotFinalResult) ||
                (isShowing() && StringUtils.isEmpty(baseVoiceStr) && !hasTempResult)) {
            // The no-speech statistic is only sent when nothing arrived and the user did not slide
            // to cancel.
            if (StringUtils.isEmpty(baseVoiceStr) && !hasTempResult && !isPrepareCancel && !gotFinalResult) {
                CountUtil.doShow(BaseApp.getContext(), 9, 124);
            }

            // Stops the engine in the normal way, unlike speechCancel, then closes the popup.
            SpeechHelper.getInstance(BaseApp.getContext()).speechStop();
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * 语音上滑显示页面
     *
     * @param disX 水平滑动距离
     * @param disY 垂直滑动距离
     */
    public void voiceWave(float disX, float disY) {
        // Does nothing while hidden, so moves after dismissal leave the views unchanged.
        if (isShowing()) {
            // Cancel mode needs a mostly vertical drag longer than 50 px: disX 10 and disY -80
            // gives 80 - 10 > 0 and 80 > 50, while disX 60 and disY 55 fails.
            if (Math.abs(disY) - Math.abs(disX) > 0 && Math.abs(disY) > 50) {
                Logger.d("VoicePanelWindowBaiduVoice", "手指上滑取消输入");
                voiceShowCancel = true;
                voiceTitleTv.setText(R.string.voice_loosen_cancelinput);
                voiceInfoTv.setText(R.string.voice_inputing);
                isPrepareCancel = true;
                microphoneImg.setVisibility(View.VISIBLE);
                voicLine.setVisibility(View.GONE);
                CountUtil.doClick(BaseApp.getContext(), 9, 126);
            } else {
                isPrepareCancel = false;
                voiceInfoTv.setText(R.string.voice_slideup_cancelinput);
                voiceTitleTv.setText(R.string.voice_speak_please);
                if (voiceShowCancel) {
                    voiceShowCancel = false;
                    if (!StringUtils.isEmpty(voiceInfoBack)) {
                        voiceTitleTv.setText(StringUtils.noNull(voiceInfoBack));
                    }
                }
                microphoneImg.setVisibility(View.GONE);
                voicLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 语音关闭
     */
    public void voiceCancel() {
        Logger.e(TAG + "百度 voiceCancel");
        // When no session is active this only closes the popup, so repeated cancels are harmless.
        if (inReco) {
            // Arms the timer before clearing inReco; its callback runs one second later.
            voiceTimer.startTimer();
            inReco = false;
            // In cancel mode the recognizer is cancelled and the text it committed is deleted from
            // before the cursor.
            if (isPrepareCancel) {
                SpeechHelper.getInstance(BaseApp.getContext()).speechCancel();
                Logger.e(" baseVoiceStr:" + baseVoiceStr);
                if (baseVoiceStr != null && baseVoiceStr.length() > 0) {
                    Logger.e(" baseVoiceStr delete:" + baseVoiceStr);
                    if (mService.getWrapperInputConnection() != null) {
                        mService.getWrapperInputConnection().deleteSurroundingText(baseVoiceStr.length(), 0);
                    }
                }
            }
            // stopReco may still call speechStop after a cancel; the following dismiss closes the
            // popup even when stopReco's condition failed.
            stopReco();
            if (isShowing()) {
                dismiss();
            }
            CountUtil.doClick(BaseApp.getContext(), 9, 126);
        } else {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * Opens the permission guide route with flags asking for the audio permission request and
     * marking it as intercepted.
     */
    private void audioPerMissionApply() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_AUDIO_PERMISSION_APPLY", true);
        bundle.putBoolean("is_route_intercept", true);
        ARouterManager.gotoPermissionGuideActivity(mService, bundle);
    }

    /**
     * PopupWindow自身的布局View。
     */
    private class VoicePanelView extends LinearLayout {

        public VoicePanelView(Context context) {
            super(context);
            inflateView();
        }

        public VoicePanelView(Context context, AttributeSet attrs) {
            super(context, attrs);
            inflateView();
        }

        /**
         * Inflates the record layout into this LinearLayout, so the outer class can find its child
         * views right after construction.
         */
        private void inflateView() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(R.layout.pop_voice_record, this);
        }
    }

    /**
     * Handler that runs itself once, one second after startTimer, on the thread whose Looper it
     * was created with.
     */
    private class VoiceTimer extends Handler implements Runnable {

        /**
         * Delay in milliseconds before the timer callback runs.
         */
        public static final int VOICE_TIMEOUT = 1000;
        public static final int VOICE_KEYNUM = 5;

        private int mResponseTimes = 0;

        public VoiceTimer() {
        }

        /**
         * The post is scheduled before the counter is cleared, so a pending run always sees a
         * count of 0 at its start.
         */
        public void startTimer() {
            this.postAtTime(this, SystemClock.uptimeMillis() + VOICE_TIMEOUT);

            mResponseTimes = 0;
        }

        /**
         * Removes any pending run and reports whether the callback had already run since the last
         * start.
         */
        public boolean removeTimer() {
            this.removeCallbacks(this);

            return mResponseTimes != 0;
        }

        @Override
        public void run() {
            // Below VOICE_KEYNUM runs, the callback only cancels pending runs when the popup is
            // hidden.
            mResponseTimes += 1;
            if (mResponseTimes < VOICE_KEYNUM) {
                if (!isShowing()) {
                    removeTimer();
                }
            } else {
                // Ends an active session by stopping and cancelling the recognizer and closing the
                // popup.
                if (isShowing() && inReco) {
                    inReco = false;
                    stopReco();
                    dismiss();
                    SpeechHelper.getInstance(BaseApp.getContext()).speechCancel();
                }
            }
        }
    }

}

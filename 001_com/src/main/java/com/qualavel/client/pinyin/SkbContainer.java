/*
 * The keyboard view is a vertical layout: a horizontal syllable row, hidden until setLeftSkbDatas
 * gets data, above a SoftKeyboardView. loadKeyboard parses a keyboard XML into LinearLayout rows
 * of weighted TextViews, each tagged with its SoftKey. A key's touch listener handles the press
 * point, voice and slides; its click calls onKeyPressed, which forwards the key to
 * PinyinIME.responseSoftKeyEvent. setService must run before keys reach the service and before the
 * voice panel exists. setInputModeSwitcher loads the first keyboard, and later changes of mode,
 * height or fixed keyboard reload it.
 */
package com.qualavel.client.pinyin;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.t9.T9InputHelper;
import com.qualavel.client.pinyin.widiget.popwindows.VoicePanelWindow;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

/**
 * The soft keyboard: builds the key rows of the current mode's keyboard XML (Keyboard / Row / Key
 * with code, label, width, repeat) and hands each pressed key to the service. Above the keys, on
 * the 9-key keyboard, a row lists the syllables the digits can spell. Holding the space key opens
 * the voice panel; with the input settings on, a sideways slide on space moves the cursor and a
 * left slide on delete clears the pinyin (user key -8).
 */
public class SkbContainer extends LinearLayout {
    private static final String TAG = "SkbContainer";
    /**
     * Row height is 48dp plus 4dp per height level; for example, level 2 gives 56dp.
     */
    private static final int DEFAULT_KEY_HEIGHT_DP = 48;
    private static final String KEY_MOVE_CURSOR = "KEY_SETTING_SWITCH_MOVE_CURSOR";
    private static final String KEY_SLIDING_DELETE = "KEY_SETTING_SWITCH_SLIDING_DELETE";
    /** A slide of this many dp on space moves the cursor one place; on delete it clears. */
    private static final int SLIDE_STEP_DP = 20;
    /** The user key that deletes and resets the pinyin area. */
    private static final int KEYCODE_CLEAR_PINYIN = -8;

    /** The keyboard XML shown. */
    public int mSkbLayout;
    /** The key last pressed. */
    public SoftKey mSoftKeyDown;
    private PinyinIME mService;
    private ChoiceNotifier mChoiceNotifier;
    private T9InputHelper mT9InputHelper;
    private InputModeSwitcher mInputModeSwitcher;
    /**
     * Read from the Keyboard tag on each load; it stays true unless the XML says "false".
     */
    private boolean mSticky = true;
    private boolean mCandidateMode;
    private int mHeightLevel;
    private final List<SoftKey> mKeys = new ArrayList<>();
    private LinearLayout mLeftRow;
    private HorizontalScrollView mLeftScroll;
    /** The key rows of the current keyboard. */
    public SoftKeyboardView mSkv;
    private SoftKeyboard mSoftKeyboard;
    /** Keyboard fixed by KeyboardSwitcherContainer (0 9-key, 1 26-key), or -1. */
    private int mFixedKeyboard = -1;
    private VoicePanelWindow mVoicePanelWindow;
    /** The voice panel was opened by the current press of space. */
    private boolean mVoiceShown;
    /** The current press slid (cursor moved, or delete slid left): no key press on release. */
    private boolean mSlid;
    /**
     * The number of cursor steps already made during this press, signed: negative means left.
     */
    private int mCursorSteps;
    /**
     * Raw screen coordinates, so slides keep being measured after the finger leaves the key.
     */
    private float mDownX;
    private float mDownY;
    private SoftKey mSpaceDown;
    /**
     * Posted when space is pressed and run after the long-press timeout. It makes space the
     * pressed key and opens the voice panel; later moves and the release then go to the panel.
     */
    private final Runnable mVoiceStart = () -> {
        mSoftKeyDown = mSpaceDown;
        mVoiceShown = true;
        mVoicePanelWindow.voicePanelShow();
    };

    public SkbContainer(Context context) {
        super(context);
        init();
    }

    public SkbContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mLeftScroll = new HorizontalScrollView(getContext());
        mLeftRow = new LinearLayout(getContext());
        mLeftRow.setOrientation(HORIZONTAL);
        mLeftScroll.addView(mLeftRow);
        // The syllable row takes no space until setLeftSkbDatas shows it.
        mLeftScroll.setVisibility(GONE);
        addView(mLeftScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSkv = new SoftKeyboardView(getContext());
        addView(mSkv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The key widths are shares of a row, so the keyboard takes the whole width it is offered
     * (the service adds it to the input area without layout params, that is as wrap_content).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an AT_MOST width of 1080 px becomes exactly 1080 px, which the weighted
        // keys then share.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setService(PinyinIME service, ChoiceNotifier choiceNotifier, T9InputHelper t9InputHelper) {
        mService = service;
        mChoiceNotifier = choiceNotifier;
        mT9InputHelper = t9InputHelper;
        // The panel is created only on the first call; later calls replace the service fields but
        // keep that panel.
        if (mVoicePanelWindow == null) {
            mVoicePanelWindow = new VoicePanelWindow(service, this, MeasureSpec.EXACTLY);
            mVoicePanelWindow.setPinService(service);
        }
    }

    public void setInputModeSwitcher(InputModeSwitcher inputModeSwitcher) {
        mInputModeSwitcher = inputModeSwitcher;
        // Loads the keyboard for the switcher's mode at once.
        updateInputMode();
    }

    public void initT29InputMode() {
        // Fixing the keyboard here means a later key press restores the 26-key choice if it was
        // changed elsewhere.
        mFixedKeyboard = KeyboardManager.MODE_QWERTY;
        loadKeyboard(com.brinotia.inputmethod.R.xml.skb_qwerty);
    }

    public void initT9InputMode() {
        mFixedKeyboard = KeyboardManager.MODE_T9;
        loadKeyboard(com.brinotia.inputmethod.R.xml.skb_t9);
    }

    public int getSkbLayout() {
        return mSkbLayout;
    }

    public SoftKey getSoftKeyDown() {
        return mSoftKeyDown;
    }

    public List<SoftKey> getKeys() {
        return mKeys;
    }

    public boolean isCurrentSkbSticky() {
        return mSticky;
    }

    public void updateInputMode() {
        updateInputMode(false);
    }

    /**
     * Shows the keyboard of the current input mode; resetSkb rebuilds it even when unchanged.
     */
    public void updateInputMode(boolean resetSkb) {
        if (mInputModeSwitcher == null) {
            return;
        }
        int layout = mInputModeSwitcher.getSkbLayout();
        // A reload happens when it is forced, when the layout changed, or when no keys exist
        // (nothing loaded yet, or nothing parsed). Otherwise only labels change; for example,
        // English lower to upper keeps skb_english and is only relabelled.
        if (resetSkb || layout != mSkbLayout || mKeys.isEmpty()) {
            loadKeyboard(layout);
        } else {
            refreshLabels();
        }
    }

    public void resetSoftkeybordView() {
        mSoftKeyDown = null;
        clearLeftDatas();
        // 0 means no keyboard has been loaded yet, so there is nothing to rebuild.
        if (mSkbLayout != 0) {
            loadKeyboard(mSkbLayout);
        }
    }

    private void loadKeyboard(int layout) {
        mSkbLayout = layout;
        // Old keys and views go before parsing, so a layout that fails to parse leaves only the
        // keys read before the error.
        mKeys.clear();
        mSkv.removeAllViews();
        mSticky = true;
        mSoftKeyboard = new SoftKeyboard(layout);
        mSkv.setSoftKeyboard(mSoftKeyboard);
        int keyHeight = keyHeightPx();
        LinearLayout row = null;
        try {
            XmlResourceParser parser = getResources().getXml(layout);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Keyboard".equals(tag)) {
                        mSticky = !"false".equals(parser.getAttributeValue(null, "sticky"));
                    } else if ("Row".equals(tag)) {
                        row = new LinearLayout(getContext());
                        row.setOrientation(HORIZONTAL);
                        mSkv.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
                    } else if ("Key".equals(tag) && row != null) {
                        // A code that is missing or not an integer becomes 0; findKey then matches
                        // such keys by label.
                        SoftKey key = new SoftKey(parseInt(parser.getAttributeValue(null, "code")), parser.getAttributeValue(null, "label"));
                        String width = parser.getAttributeValue(null, "width");
                        if (width != null) {
                            try {
                                // A width that is not a number leaves the SoftKey's own width.
                                key.width = Float.parseFloat(width);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        key.repeat = "true".equals(parser.getAttributeValue(null, "repeat"));
                        mKeys.add(key);
                        // Widths act as weights of the row. For example, keys of 1, 1 and 2 in a
                        // 1080 px row get 270, 270 and 540 px.
                        row.addView(createKeyView(key), new LayoutParams(0, LayoutParams.MATCH_PARENT, key.width));
                    }
                }
                event = parser.next();
            }
            parser.close();
        } catch (Exception e) {
            Logger.e(TAG, "keyboard load failed: " + e.getMessage());
        }
        mSoftKeyboard.setSticky(mSticky);
        // The SoftKeyboard receives the same SoftKey objects as mKeys, not copies.
        mSoftKeyboard.getKeys().addAll(mKeys);
        refreshLabels();
    }

    public SoftKeyboard getSoftKeyboard() {
        return mSoftKeyboard;
    }

    private static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int keyHeightPx() {
        int dp = DEFAULT_KEY_HEIGHT_DP + mHeightLevel * 4;
        // For example, level 2 is 56dp, which is 168 px at density 3.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private View createKeyView(final SoftKey key) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setText(key.keyLabel == null ? "" : key.keyLabel);
        view.setTag(key);
        // The touch listener answers false on press, so the click still fires unless a later event
        // of the same touch is consumed.
        view.setOnTouchListener((v, event) -> onKeyTouch(v, key, event));
        view.setOnClickListener(v -> onKeyPressed(key));
        return view;
    }

    /**
     * Touches of a key before its click: the press point; space held opens the voice panel and
     * its slides go to the panel; the slides of the input settings. Answers true where the touch
     * did its own job, so the release presses no key.
     */
    private boolean onKeyTouch(View v, SoftKey key, MotionEvent event) {
        // Offsets from the press point of this touch; on ACTION_DOWN they are not used.
        float dx = event.getRawX() - mDownX;
        float dy = event.getRawY() - mDownY;
        int step = DisplayUtil.dip2px(getContext(), SLIDE_STEP_DP);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                key.pressX = (int) event.getX();
                key.pressY = (int) event.getY();
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mVoiceShown = false;
                mSlid = false;
                mCursorSteps = 0;
                if (key.keyCode == KeyEvent.KEYCODE_SPACE && mVoicePanelWindow != null) {
                    mSpaceDown = key;
                    // Only space schedules the voice panel, and only once the panel exists (after
                    // setService).
                    postDelayed(mVoiceStart, ViewConfiguration.getLongPressTimeout());
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mVoiceShown) {
                    mVoicePanelWindow.voiceWave(dx, dy);
                } else if (key.keyCode == KeyEvent.KEYCODE_SPACE && isSettingOn(KEY_MOVE_CURSOR)
                        && mService != null && mService.isCanMoveCursor() && (int) (dx / step) != mCursorSteps) {
                    // Sliding cancels the pending voice start, so a slide on space never opens the
                    // panel.
                    removeCallbacks(mVoiceStart);
                    mSlid = true;
                    // The cast truncates toward zero. For example, with a 40 px step, dx 45 gives
                    // 1 and dx -45 gives -1.
                    int steps = (int) (dx / step);
                    // Catches up several steps in one move event. For example, going from 0 to 3
                    // calls moveCursor(1) three times; moveCursor(0) moves left.
                    while (mCursorSteps != steps) {
                        boolean right = steps > mCursorSteps;
                        mService.moveCursor(right ? 1 : 0);
                        mCursorSteps += right ? 1 : -1;
                    }
                } else if (key.keyCode == KeyEvent.KEYCODE_DEL && isSettingOn(KEY_SLIDING_DELETE) && -dx >= step) {
                    mSlid = true;
                }
                return mVoiceShown || mSlid;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the callback here means the panel cannot open after space is released.
                removeCallbacks(mVoiceStart);
                if (mVoiceShown) {
                    mVoiceShown = false;
                    mVoicePanelWindow.voiceCancel();
                } else if (mSlid && key.keyCode == KeyEvent.KEYCODE_DEL && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onKeyPressed(new SoftKey(KEYCODE_CLEAR_PINYIN, null));
                } else if (!mSlid) {
                    // A plain press returns false, letting the click handler press the key.
                    return false;
                }
                // Because this event is consumed, the view never sees the release and would stay
                // pressed, so the pressed state is cleared here.
                v.setPressed(false);
                return true;
            default:
                return false;
        }
    }

    private static boolean isSettingOn(String key) {
        // A switch that was never set counts as on.
        return (boolean) SPUtils.get(BaseApp.getContext(), key, true);
    }

    /** Upper-case letters on the upper-case English keyboard. */
    private void refreshLabels() {
        boolean upper = mInputModeSwitcher != null && mInputModeSwitcher.isEnglishUpperCaseWithSkb();
        for (int r = 0; r < mSkv.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) mSkv.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                TextView tv = (TextView) row.getChildAt(k);
                SoftKey key = (SoftKey) tv.getTag();
                // Only keys with a label and a code from 29 to 54 are relabelled; all other keys
                // keep their XML text.
                if (key.keyLabel != null && key.keyCode >= 29 && key.keyCode <= 54) {
                    tv.setText(upper ? key.keyLabel.toUpperCase() : key.keyLabel.toLowerCase());
                }
            }
        }
    }

    /**
     * A key was pressed: sound and vibration as set, then the service handles it.
     */
    public void onKeyPressed(SoftKey key) {
        mSoftKeyDown = key;
        InputServiceHelper.playKeyFeedback();
        // Each key pressed fills the gold-coin strip by one step.
        if (mService != null && mService.goldService != null) {
            mService.goldService.updateProgress();
        }
        // If the saved keyboard choice was changed elsewhere, the fixed keyboard is switched back
        // before the key is handled.
        if (mFixedKeyboard >= 0 && mService != null
                && KeyboardManager.getInstance().getKeyBoardMode(mService) != mFixedKeyboard) {
            mService.switchKeyBoardMode(mFixedKeyboard);
        }
        if (mService != null) {
            mService.responseSoftKeyEvent(key);
        }
    }

    /** Finds the shown key with this code (or, for code 0, this label). */
    public SoftKey findKey(int keyCode, String label) {
        for (SoftKey key : mKeys) {
            // The first match wins. A key with code 0 needs an equal, non-null label, so a null
            // label never finds a code-0 key.
            if (key.keyCode == keyCode && (keyCode != 0 || (label != null && label.equals(key.keyLabel)))) {
                return key;
            }
        }
        return null;
    }

    /** The 9-key syllables for the typed digits; a tap narrows the candidates to one. */
    public void setLeftSkbDatas(List<String> leftSkbDatas) {
        mLeftRow.removeAllViews();
        // A null or empty list hides the syllable row.
        if (leftSkbDatas == null || leftSkbDatas.isEmpty()) {
            mLeftScroll.setVisibility(GONE);
            return;
        }
        int pad = DisplayUtil.dip2px(getContext(), 10);
        for (int i = 0; i < leftSkbDatas.size(); i++) {
            final int index = i;
            final String value = leftSkbDatas.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(value);
            tv.setPadding(pad, pad / 2, pad, pad / 2);
            tv.setTextColor(Color.DKGRAY);
            tv.setOnClickListener(v -> {
                if (mService != null) {
                    // Passes the syllable's position and text, which the loop captured for this
                    // item.
                    mService.syllableItemClick(index, value);
                }
            });
            mLeftRow.addView(tv);
        }
        mLeftScroll.setVisibility(VISIBLE);
    }

    public void clearLeftDatas() {
        if (mLeftRow != null) {
            mLeftRow.removeAllViews();
            mLeftScroll.setVisibility(GONE);
        }
    }

    public void toggleCandidateMode(boolean candidatesShowing) {
        mCandidateMode = candidatesShowing;
    }

    public boolean isCandidateMode() {
        return mCandidateMode;
    }

    /** Back is not used by the keys themselves. */
    public boolean handleBack(boolean realAction) {
        // Always false, leaving back to the caller.
        return false;
    }

    public void dismissPopups() {
        mSoftKeyDown = null;
    }

    /**
     * Ends a running recognition as a release of space does (the panel closes) and frees the
     * speech engine.
     */
    public void baiduVoiceRelease() {
        // Stops a voice start that has not fired yet, then closes any open panel the same way a
        // release of space does.
        removeCallbacks(mVoiceStart);
        mVoiceShown = false;
        if (mVoicePanelWindow != null) {
            mVoicePanelWindow.voiceCancel();
            mVoicePanelWindow.voiceRelease();
        }
        dismissPopups();
    }

    /** Taller or lower keys: each level adds 4dp per row. */
    public void changeKeyboardHeight(int heightLevel) {
        mHeightLevel = heightLevel;
        if (mSkbLayout != 0) {
            // Heights are set only when the rows are built, so the keyboard is rebuilt; with
            // nothing loaded, only the level is kept.
            loadKeyboard(mSkbLayout);
        }
    }

    public void changeHeightToDefault() {
        changeKeyboardHeight(0);
    }
}

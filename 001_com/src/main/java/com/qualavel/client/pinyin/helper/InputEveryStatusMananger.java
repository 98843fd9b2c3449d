/*
 * One instance, created when the class loads, holds per-session flags and counters that the input
 * paths read and write through public fields. init clears them and stamps the creation time. reset
 * clears them when the keyboard hides, but the start times, appStartName, isSpeechCommited and the
 * shown flag keep their values. isFirstLaunch and getLaunchTime produce report values.
 * updatePreInputStr caches the text before the cursor for getPreInputStr.
 */
package com.qualavel.client.pinyin.helper;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qualavel.client.pinyin.PinyinIME;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

/**
 * State of one keyboard session shared by the input paths: commit and delete flags, counters for
 * the reports, start times and the text before the cursor.
 */
public class InputEveryStatusMananger {
    private static final String KEY_FIRST_LAUNCH = "ime_first_launch_done";
    /**
     * Created at class load, so getInstance needs no locking.
     */
    private static final InputEveryStatusMananger INSTANCE = new InputEveryStatusMananger();

    public boolean isBackDeleteForMoveCursor;
    public boolean isBackDeleteForLogPoint;
    public boolean isCommited;
    public boolean isSpeechCommited;
    public boolean isCursorThink;
    public boolean isCommitScreen;
    public boolean isDeleteText;
    public int selectCount;
    public int coreHandleNums;
    public int inputQueryBackNums;
    public int cloudAssociateResponseCount;
    public long onCreateStartTime;
    public long onStartInputTime;
    public long keyboardStart;
    public String appStartName = "";
    private boolean shownAfterStartInputView;
    private String preInputStr = "";

    public static InputEveryStatusMananger getInstance() {
        return INSTANCE;
    }

    public void init() {
        reset();
        // elapsedRealtime counts from boot including sleep, so wall-clock changes do not affect
        // getLaunchTime.
        onCreateStartTime = SystemClock.elapsedRealtime();
    }

    /** Clears the per-session flags and counters when the keyboard hides. */
    public void reset() {
        isBackDeleteForMoveCursor = false;
        isBackDeleteForLogPoint = false;
        isCommited = false;
        isCursorThink = false;
        isCommitScreen = false;
        isDeleteText = false;
        selectCount = 0;
        coreHandleNums = 0;
        inputQueryBackNums = 0;
        cloudAssociateResponseCount = 0;
        preInputStr = "";
    }

    public boolean isShownAfterStartInputView() {
        return shownAfterStartInputView;
    }

    public void setShownAfterStartInputView(boolean shown) {
        shownAfterStartInputView = shown;
    }

    /** "1" the first time the keyboard shows on this install, then "0". */
    public String isFirstLaunch() {
        Context ctx = BaseApp.getContext();
        if (ctx == null) {
            return "0";
        }
        // The flag is written on the first read, so only the first call on an install returns "1",
        // and any later call in the same session already gets "0".
        boolean done = SPUtils.getBoolean(ctx, KEY_FIRST_LAUNCH, false);
        if (!done) {
            SPUtils.putBoolean(ctx, KEY_FIRST_LAUNCH, true);
            return "1";
        }
        return "0";
    }

    /** Milliseconds from the input start to the keyboard showing. */
    public String getLaunchTime() {
        // Uses the creation time when no input start was recorded, and the current time when the
        // keyboard has not shown yet. For example, a start at 1000 ms and keyboardStart at 1350
        // gives "350". Math.max turns a negative gap into "0".
        long start = onStartInputTime > 0 ? onStartInputTime : onCreateStartTime;
        long end = keyboardStart > 0 ? keyboardStart : SystemClock.elapsedRealtime();
        return String.valueOf(Math.max(0, end - start));
    }

    /**
     * Reads the text before the cursor (type 1: the current sentence up to 10 characters, type 2:
     * up to 20 characters for the cloud prefetch) and keeps it as the input's context.
     */
    public String updatePreInputStr(PinyinIME ime, int type) {
        // Type 2 reads 20 characters and every other type reads 10; empty or missing text clears
        // the cached value.
        int len = type == 2 ? 20 : 10;
        String text = InputServiceHelper.getTextBeforeCursor(ime, len);
        if (TextUtils.isEmpty(text)) {
            preInputStr = "";
            return preInputStr;
        }
        // Only type 1 is cut at sentence ends; other types keep all characters read, line breaks
        // included.
        if (type == 1) {
            // Only the part after the last line break or sentence end counts as context.
            int cut = -1;
            for (int i = text.length() - 1; i >= 0; i--) {
                char c = text.charAt(i);
                if (c == '\n' || c == '。' || c == '！' || c == '？' || c == '.' || c == '!' || c == '?') {
                    cut = i;
                    break;
                }
            }
            // cut stays -1 when no mark is found, so substring(0) keeps everything. For example,
            // "好的。你在" cuts at index 2 and keeps "你在", and text ending in a mark gives "".
            text = text.substring(cut + 1);
        }
        preInputStr = text;
        return preInputStr;
    }

    public String getPreInputStr() {
        return preInputStr;
    }
}

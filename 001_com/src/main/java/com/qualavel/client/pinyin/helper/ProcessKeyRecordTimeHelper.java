/*
 * Times the pinyin core call for each key through one shared instance. setBeforeCallCoreTime
 * stamps the start, and setAfterCallCoreTime takes the difference, logs it together with the key
 * stored by setPressDownKey, and keeps the largest value since the last init. Calls must come in
 * before/after pairs. elapsedRealtime is used, so changes to the wall clock do not distort the
 * times.
 */
package com.qualavel.client.pinyin.helper;

import android.os.SystemClock;

import com.qualavel.client.pinyin.InputModeSwitcher;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.SoftKey;

import common.support.utils.Logger;

/**
 * Measures how long the pinyin core takes per key: the key pressed, the time before and after the
 * core call, and the slowest call of the session.
 */
public class ProcessKeyRecordTimeHelper {
    private static final String TAG = "KeyRecordTime";
    private static final ProcessKeyRecordTimeHelper INSTANCE = new ProcessKeyRecordTimeHelper();
    private PinyinIME ime;
    private InputModeSwitcher inputModeSwitcher;
    private int keyCode;
    private int keyChar;
    private long beforeCore;
    private long lastCoreCost;
    private long maxCoreCost;

    public static ProcessKeyRecordTimeHelper getInstance() {
        return INSTANCE;
    }

    public void init(PinyinIME ime, InputModeSwitcher inputModeSwitcher) {
        this.ime = ime;
        this.inputModeSwitcher = inputModeSwitcher;
        // init starts a new session, so the slowest-call value restarts at 0.
        maxCoreCost = 0;
    }

    public void setPressDownKey(SoftKey softKey, int keyCode, int keyChar) {
        this.keyCode = keyCode;
        this.keyChar = keyChar;
    }

    public void setBeforeCallCoreTime() {
        beforeCore = SystemClock.elapsedRealtime();
    }

    public void setAfterCallCoreTime() {
        // Without a matching before-call, the start is 0 and the call is ignored, so a repeated
        // after-call can never count the same span twice.
        if (beforeCore <= 0) {
            return;
        }
        // Example: a start at 1000 ms and an end at 1035 ms give 35 ms, and the maximum becomes 35
        // if it was lower.
        lastCoreCost = SystemClock.elapsedRealtime() - beforeCore;
        maxCoreCost = Math.max(maxCoreCost, lastCoreCost);
        beforeCore = 0;
        Logger.d(TAG, "key " + keyCode + "/" + keyChar + " core " + lastCoreCost + "ms");
    }

    public long getLastCoreCost() {
        return lastCoreCost;
    }

    public long getMaxCoreCost() {
        return maxCoreCost;
    }
}

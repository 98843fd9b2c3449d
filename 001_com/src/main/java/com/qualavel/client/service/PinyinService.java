/*
 * Counts the keys typed in the keyboard and, while a client has reports switched on, broadcasts
 * the running count to registered listeners. All state is static. The instance the system binds
 * (which hands out mBinder) and the one the keyboard makes with its PinyinIME therefore share the
 * options, the count and the callbacks. onKeyTyped only counts while a keyboard-side instance is
 * registered.
 */
package com.qualavel.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.brinotia.inputmethod.IPinyin;
import com.brinotia.inputmethod.IPinyinListener;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.utils.Logger;

/**
 * Typing events for other components: a bound service whose IPinyin binder lets a client switch
 * the reports on (setOptions: typeing, every "times" keys) and register IPinyinListener callbacks;
 * the keyboard (through the instance it makes with its service) reports each key, and every
 * times-th key the callbacks get onTypeingEvent with the number of keys since the options were set.
 */
public class PinyinService extends Service {
    private static final String TAG = "PinyinService";

    /**
     * RemoteCallbackList drops listeners whose client process dies.
     */
    private static final RemoteCallbackList<IPinyinListener> sCallbacks = new RemoteCallbackList<>();
    private static volatile boolean sTypeing;
    /**
     * Report interval; it never goes below 1, so the modulo in onKeyTyped never divides by zero.
     */
    private static volatile int sTimes = 1;
    private static long sKeyCount;
    /**
     * The keyboard-side instance; while it is null, keys are neither counted nor reported.
     */
    private static PinyinService sKeyboardSide;

    private PinyinIME mIme;

    private final IPinyin.Stub mBinder = new IPinyin.Stub() {
        @Override
        public void setOptions(boolean typeing, int times) {
            synchronized (PinyinService.class) {
                // Counting starts again with the new options.
                sKeyCount = 0;
            }
            sTypeing = typeing;
            // Zero or negative times becomes 1, meaning a report on every key.
            sTimes = times <= 0 ? 1 : times;
        }

        @Override
        public void registerCallback(IPinyinListener callback) {
            if (callback != null) {
                sCallbacks.register(callback);
            }
        }

        @Override
        public void unregisterCallback(IPinyinListener callback) {
            if (callback != null) {
                sCallbacks.unregister(callback);
            }
        }
    };

    /** The system makes the bound service with this constructor. */
    public PinyinService() {
    }

    /** The keyboard's side: reports the keys typed in this keyboard service. */
    public PinyinService(PinyinIME ime) {
        mIme = ime;
        sKeyboardSide = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public IPinyin getBinder() {
        return mBinder;
    }

    /** Called for each key the keyboard handles. */
    public static void onKeyTyped() {
        if (sKeyboardSide == null) {
            return;
        }
        long count;
        synchronized (PinyinService.class) {
            // The class lock makes this increment and the reset in setOptions atomic against each
            // other.
            count = ++sKeyCount;
        }
        // Keys are counted even while reports are off. With times 3 and reports on, keys 3, 6 and
        // 9 broadcast the counts 3, 6 and 9.
        if (!sTypeing || count % sTimes != 0) {
            return;
        }
        // Serialises broadcasts: RemoteCallbackList allows only one beginBroadcast/finishBroadcast
        // pair at a time, so overlapping calls from two threads would fail.
        synchronized (sCallbacks) {
            int n = sCallbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    sCallbacks.getBroadcastItem(i).onTypeingEvent(count);
                } catch (RemoteException e) {
                    // A failing listener is logged, and the remaining listeners still get the
                    // event.
                    Logger.e(TAG, "callback failed: " + e.getMessage());
                }
            }
            sCallbacks.finishBroadcast();
        }
    }

    /** The keyboard service ends: no more reports from it. */
    public void destroy() {
        // Only clears the registration if it is still this instance, so an older keyboard service
        // ending does not stop a newer one's reports.
        if (sKeyboardSide == this) {
            sKeyboardSide = null;
        }
        mIme = null;
    }
}

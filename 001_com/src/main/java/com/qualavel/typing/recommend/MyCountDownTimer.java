/*
 * CountDownTimer that forwards each tick and the finish to a listener held only weakly, so the
 * timer does not keep the listener reachable.
 */
package com.qualavel.typing.recommend;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有监听器的CountDownTimer, 避免内存泄漏
 */
public class MyCountDownTimer extends CountDownTimer {

    private WeakReference<CountDownListener> listenerRef;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, CountDownListener listener) {
        super(millisInFuture, countDownInterval);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Once the listener has been collected, ticks and the finish are dropped silently while
        // the countdown itself keeps running.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onTimeTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onCountDownFinish();
        }
    }

    interface CountDownListener {
        void onTimeTick(long millisUntilFinished);
        void onCountDownFinish();
    }
}

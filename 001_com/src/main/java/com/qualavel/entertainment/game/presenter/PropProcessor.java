/*
 * Holds one prop's key, name, duration and unlock state, and runs a countdown for it.
 * startCountDown replaces any running timer and tracks the remaining milliseconds on each
 * one-second tick. On finish it zeroes the remainder, relocks the prop unless its key is
 * "key_auto_collect", and tells the listener which key finished.
 */
package com.qualavel.entertainment.game.presenter;

import cn.iwgang.countdownview.CustomCountDownTimer;

public class PropProcessor {

    private String key;
    private String name;
    private long time;
    private long remainTime;
    private boolean isUnLock;
    private OnTimerListener timeListener;

    public void setTimeListener(OnTimerListener timeListener) {
        this.timeListener = timeListener;
    }

    private CustomCountDownTimer countDownTimer;

    public boolean isUnLock() {
        return isUnLock;
    }

    public void setUnLock(boolean unLock) {
        isUnLock = unLock;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * key must be set before the timer finishes, because onFinish calls key.equals. remainTime
     * starts at the full time, so getRemainTime is right even before the first tick.
     */
    public void startCountDown() {
        cancelTimer();
        remainTime = time;
        countDownTimer = new CustomCountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                remainTime = l;
            }

            @Override
            public void onFinish() {
                if (!key.equals("key_auto_collect")) {//自动回收结束后仍保持解锁状态
                    isUnLock = false;
                }
                remainTime = 0;
                if (timeListener != null) {
                    timeListener.onTimerFinish(key);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Stops the current timer, if any; remainTime and isUnLock keep their last values.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }


    public interface OnTimerListener {
        void onTimerFinish(String key);
    }

}

/*
 * Drives one shared withdrawal countdown shown in a TextView. setCpcLimitCountDown must come first
 * and stores the view and amounts in static fields. startCountDown then runs a one-second timer
 * over amounts.countDown seconds. When no time is left or the timer ends, it posts
 * CpcLimitRedCountDown one second later. One timer is reused across starts until releaseCountDown
 * drops it.
 */
package common.support.utils;

import android.widget.TextView;

import common.support.event.CpcLimitRedCountDown;
import common.support.model.config.WithDrawAmounts;

import org.greenrobot.eventbus.EventBus;

public class CountDownHelper {

    /**
     * The timer callbacks read these static fields at each tick, so calling setCpcLimitCountDown
     * while the timer runs changes what the next tick shows.
     */
    private static WithDrawAmounts withDrawAmounts;

    private static CountDownTimerWithPause countDownTimer;

    private static TextView countDownView;

    public static void setCpcLimitCountDown(TextView countDownView, WithDrawAmounts withDrawAmounts) {
        CountDownHelper.countDownView = countDownView;
        CountDownHelper.withDrawAmounts = withDrawAmounts;
    }

    public static void startCountDown() {
        if (withDrawAmounts == null || withDrawAmounts.countDown <= 0) {
            // With nothing to count, any running timer is dropped and the refresh event is still
            // posted, but only if a view was set.
            releaseCountDown();
            if (countDownView != null) {
                countDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CpcLimitRedCountDown());
                    }
                }, 1000);
            }
            return;
        }

        if (countDownTimer == null) {
            // countDown is in seconds: 90 gives a 90000 ms timer that ticks every second.
            countDownTimer = new CountDownTimerWithPause(withDrawAmounts.countDown * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        int second = (int)(millisUntilFinished / 1000);
                        String s = TimeUtils.secondToTime(second);
                        // The text changes only when cpcApkStatus is 1; a missing view throws here
                        // and is caught.
                        if (withDrawAmounts.cpcApkStatus == 1) {
                            countDownView.setText("距下次刷新\n" + s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    if (countDownView != null) {
                        countDownView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new CpcLimitRedCountDown());
                            }
                        }, 1000);
                    }
                }
            };
        } else {
            // An existing timer gets the new length and is started again below.
            countDownTimer.reset(withDrawAmounts.countDown * 1000);
        }

        countDownTimer.start();
    }

    public static String getOldText() {
        if (countDownView == null || countDownView.getText() == null) {
            return "";
        } else {
            return countDownView.getText().toString();
        }
    }

    /**
     * Dropping the timer makes the next startCountDown build a new one.
     */
    public static void releaseCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}

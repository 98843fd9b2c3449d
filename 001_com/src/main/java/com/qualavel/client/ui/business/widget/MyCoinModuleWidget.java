/*
 * Shows either the user's coin balance with the coins available this hour, or a countdown to the
 * next daily-coin claim, and reports taps on the panel to an ICoinModule. A Boolean tag on
 * relayMyCoin records which mode is showing: true while counting down and false otherwise, and the
 * click handler reads it to call onTimeclick or onCoinClick. The countdown's end time is kept in
 * TaskHelper's daily-coin status, so it outlives the view. loadView resumes a running countdown,
 * startDailyCoinTime starts one, and timerEnd resets the stored status and switches back to coin
 * mode. The coin figure comes from matching the current hour against the TimeConfig list given to
 * setRewardTimerTask.
 */
package com.qualavel.client.ui.business.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.qualavel.client.R;
import common.support.model.TaskLimit;
import common.support.model.response.home.TimeConfig;
import common.support.model.response.home.TimeRewardResp;
import common.support.utils.TimeUtils;
import com.brinotia.jb.combusiness.uitls.TaskHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyCoinModuleWidget extends LinearLayout {

    private TextView tvCoinCount;
    private CountdownView tvCoinCountTime;
    private RelativeLayout relayMyCoin;
    private LinearLayout llyCoinCount;
    private TextView tvCoinReceiver;
    private LinearLayout coinLayout;
    private LinearLayout timeLayout;
    private TimeRewardResp timeRewardResp;
    public static final String KEY_DAILY_COIN = "key_daily_coin";
    /**
     * One hour in milliseconds (3,600,000), used to count down to the top of the next hour.
     */
    private static final long ONE_HOUR = 1000 * 60 * 60;
    private ICoinModule iCoinModule;

    /**
     * May stay null; until a listener is set, taps are ignored.
     */
    public void setiCoinModule(ICoinModule iCoinModule) {
        this.iCoinModule = iCoinModule;
    }

    public interface ICoinModule{
        void onCoinClick();
        void onTimeclick();
    }

    public MyCoinModuleWidget(Context context) {
        super(context);
        loadView();
    }

    public MyCoinModuleWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    public MyCoinModuleWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }

    private void loadView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_coin_module_widget, this);
        tvCoinCount = view.findViewById(R.id.tvCoinCount);
        tvCoinCountTime =  view.findViewById(R.id.tvCoinCountTime);
        relayMyCoin = view.findViewById(R.id.relayMyCoin);
        llyCoinCount = view.findViewById(R.id.llyCoinCount);
        tvCoinReceiver = view.findViewById(R.id.tvCoinReceiver);
        coinLayout = view.findViewById(R.id.coinLayout);
        timeLayout = view.findViewById(R.id.timeLayout);
        relayMyCoin.setOnClickListener(v -> {
            // isFastClick_300ms filters out repeated taps. The cast to boolean relies on the tag
            // being set, and every branch of loadView sets it before any tap can arrive.
            if (iCoinModule!=null&&!TimeUtils.isFastClick_300ms()) {
                boolean time = (boolean) v.getTag();
                if (!time) {
                    iCoinModule.onCoinClick();
                }else{
                    iCoinModule.onTimeclick();
                }
            }
        });
        TaskLimit taskLimit = TaskHelper.getDailyCoinStatus();
        if (taskLimit!=null){
            // A stored end time already in the past means the countdown ran out while this view
            // did not exist, so the panel goes straight back to coin mode.
            if (System.currentTimeMillis() > taskLimit.endTime){
                timerEnd();
            }else{
                // The tick listener writes the current time into taskCountTime each second, so a
                // value above zero marks a running countdown. A value of 0, or the -1 written by
                // timerEnd, means no countdown is running.
                if (taskLimit.taskCountTime >0){
                    startDailyCoinTime();
                }else{
                    relayMyCoin.setTag(false);
                }
            }
        }else{
            relayMyCoin.setTag(false);
        }
    }

    public RelativeLayout getMyCoin(){
        return relayMyCoin;
    }

    /**
     * Countdown deadline in epoch milliseconds, -1 until startDailyCoinTime sets it. The tick
     * listener copies it into a new status record if none is stored.
     */
    private long endTime = -1;
    public void startDailyCoinTime(){
        timeLayout.setVisibility(VISIBLE);
        coinLayout.setVisibility(GONE);
        relayMyCoin.setTag(true);
        TaskLimit taskLimit = TaskHelper.getDailyCoinStatus();
        // countdown length in milliseconds
        long remainTime;
        // A running countdown resumes toward its stored end time; otherwise the count runs to the
        // next full hour.
        if (taskLimit != null) {
            if (taskLimit.taskCountTime >0){
                remainTime = taskLimit.endTime - System.currentTimeMillis();
                endTime = taskLimit.endTime;
            }else{
                long currentTime = System.currentTimeMillis();
                // Subtracts the minutes already gone in the current hour, ignoring seconds.
                // Example: at 14:25:40, mm is 25, so remainTime is 3,600,000 - 1,500,000 =
                // 2,100,000 ms and the count ends at 15:00:40.
                remainTime = ONE_HOUR - (1000 * 60 * Integer.parseInt((String) DateFormat.format("mm", currentTime)));
                endTime  = currentTime + remainTime;
                taskLimit.endTime = endTime;
            }
        }else{
            long currentTime = System.currentTimeMillis();
            remainTime = ONE_HOUR - (1000 * 60 * Integer.parseInt((String) DateFormat.format("mm", currentTime)));
            endTime  = currentTime + remainTime;
        }
        // taskLimit may still be null here. In that case the first tick builds a record from
        // endTime.
        TaskHelper.setDailyCoinStatus(taskLimit);
        tvCoinCountTime.start(remainTime);
        // Each second the status is rewritten with code KEY_DAILY_COIN and the current time in
        // taskCountTime. This keeps taskCountTime above zero, so a later loadView treats the
        // countdown as running.
        tvCoinCountTime.setOnCountdownIntervalListener(1000,(tv,o)->{
            TaskLimit taskLimit1 = TaskHelper.getDailyCoinStatus();
            if (taskLimit1 == null) {
                taskLimit1 = new TaskLimit();
                taskLimit1.endTime = endTime;
            }
            taskLimit1.code = KEY_DAILY_COIN;
            taskLimit1.taskCountTime = System.currentTimeMillis();
            TaskHelper.setDailyCoinStatus(taskLimit1);
        });
        tvCoinCountTime.setOnCountdownEndListener(tv -> timerEnd());
    }

    /**
     * Stores taskCountTime -1 and endTime 0. A later loadView then finds the current time past
     * endTime and calls timerEnd again instead of resuming.
     */
    private void timerEnd(){
        TaskLimit taskLimit = new TaskLimit();
        taskLimit.code = KEY_DAILY_COIN;
        taskLimit.taskCountTime = -1;
        taskLimit.endTime = 0;
        TaskHelper.setDailyCoinStatus(taskLimit);
        timeLayout.setVisibility(GONE);
        coinLayout.setVisibility(VISIBLE);
        relayMyCoin.setTag(false);
        // The hourly coin figure is 0 until setRewardTimerTask has supplied configs.
        int coinTime = lookingForCoinByTime();
        tvCoinReceiver.setText(String.valueOf(coinTime));
    }

    public void setCoinAccount(int coinCount){
        tvCoinCount.setText(String.valueOf(coinCount));
    }

    public void setRewardTimerTask(TimeRewardResp mineRewardResp){
        this.timeRewardResp = mineRewardResp;
        int coinTime = lookingForCoinByTime();
        tvCoinReceiver.setText(String.valueOf(coinTime));
    }

    public TimeRewardResp getTimeRewardResp(){
        return this.timeRewardResp;
    }

    /**
     * Returns showCoin of the first TimeConfig whose hours equals the current hour of day (00–23,
     * default locale). It returns 0 when timeRewardResp, its list or a match is missing. Example:
     * at 09:15 the formatted hour "09" parses to 9 and matches a config with hours 9.
     */
    private int lookingForCoinByTime(){
        if (timeRewardResp!=null){
            List<TimeConfig> timeConfigList = timeRewardResp.timeConfig;
            if (timeConfigList!=null&&!(timeConfigList.isEmpty())) {
                long time = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(time));
                SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
                String hours = sdf.format(cal.getTime());
                for (TimeConfig timeConfig : timeConfigList) {
                    String hour = String.valueOf(timeConfig.hours);
                    if (hour.length()<2){
                        hour = "0"+hour;
                    }
                    if (Integer.parseInt(hour) == Integer.parseInt(hours)) {
                        return timeConfig.showCoin;
                    }
                }
            }

        }
        return 0;
    }
}

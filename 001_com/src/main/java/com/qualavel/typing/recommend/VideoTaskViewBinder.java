/*
 * Binds the video-ad task row and runs a five-minute cooldown between ads. Status 1 shows either
 * the ready title or a running countdown, status 2 offers a coin claim, and any other status shows
 * the completion badge. Closing the ad or claiming coins starts a MyCountDownTimer whose ticks
 * rewrite the tag and save the remaining time in GlobalAdVideoManager, so a later bind resumes
 * from it. On finish the saved time is zeroed and the row returns to the ready state. The holder
 * and task from the latest bind stay in fields because the timer callbacks need them.
 */
package com.qualavel.typing.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.qualavel.adlib.AdSdkManager;
import com.qualavel.typing.R;
import com.qualavel.typing.utils.StringUtils;

import common.biz.service.ad.AdCoinReceiverLister;
import common.biz.service.ad.AdListener;
import common.biz.video.GlobalAdVideoManager;
import common.support.base.BaseApp;
import common.support.model.TaskInfo;
import common.support.model.recommendtask.RecommendTask;
import common.support.utils.CountUtil;

import java.util.Locale;

public class VideoTaskViewBinder extends BaseTaskViewBinder implements MyCountDownTimer.CountDownListener {

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long COUNT_DOWN_DURATION_MS = 300000;//5分钟
    private static final long COUNT_DOWN_INTERVAL = 1000;//1秒

    /**
     * Replaced on every bind; timer callbacks and showVideoReady write into whichever holder was
     * bound last.
     */
    private TaskItemHolder mTaskItemHolder;
    private RecommendTask mData;

    /**
     * Only one timer is kept per binder: playCountDown cancels the previous one before replacing
     * it.
     */
    private MyCountDownTimer countDownTimer;

    @Override
    public void onBindViewHolder(Context context, @NonNull TaskItemHolder holder, int position, RecommendTask data) {
        this.mTaskItemHolder = holder;
        this.mData = data;
        this.position = position;

        mTaskItemHolder.nivBg.display(data.getSmallImage());

        int tagColor = ColorParser.parseColor(data.getImageColor(), ContextCompat.getColor(context, R.color.typing_color_rec_task_video));

        if (data.getStatus() == 1) {
            holder.showTextTag(tagColor);

            //查看缓存有没有倒计时
            long leftTime = GlobalAdVideoManager.getInstance().getAdVideoLeftTime();

            // A saved time of zero or less means no cooldown is pending, so the ad is offered.
            // Otherwise the countdown resumes from the saved value and clicks stay off until it
            // ends.
            if (leftTime <= 0) {
                showVideoReady(data);
            } else {//如果计时中，则进行显示倒计时
                playCountDown(leftTime);
                mTaskItemHolder.setOnClickListener(null);
            }

        } else if (data.getStatus() == 2) {
            // A timer left running would keep overwriting this holder's tag with countdown text.
            stopCountDown();

            // For example, a prize of 50 gives "领50金币".
            holder.showTextTag(String.format("领%s金币", data.getPrize()), tagColor);

            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cooldown starts only from receiveCoin's success callback, not from this
                    // click.
                    receiveCoin(data);

                    reportItemClick(data.getTaskId());
                }
            });
        } else {
            stopCountDown();
            holder.showCompleteTag();
        }
    }

    /**
     * Runs on bind and again from onCountDownFinish, which has no Context, so the default color
     * comes from BaseApp's context.
     */
    private void showVideoReady(RecommendTask info) {
        int tagColor = ColorParser.parseColor(info.getImageColor(), ContextCompat.getColor(BaseApp.getContext(), R.color.typing_color_rec_task_video));

        mTaskItemHolder.showTextTag(mData.getTitle(), tagColor);
        mTaskItemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(info);

                reportItemClick(info.getTaskId());
            }
        });
    }

    /**
     * 播放视频广告，关闭后开始倒计时
     */
    private void playVideo(RecommendTask taskInfo) {
        // The try covers getCoinTask().events.get(0): a missing coin task or an empty event list
        // throws and is printed, so no ad is shown and no countdown starts.
        try {
            TaskInfo gTaskInfo = new TaskInfo();
            // Both taskId and eventId come from the first event's eventId string, converted by
            // StringUtils.toInt.
            gTaskInfo.taskId = StringUtils.toInt(taskInfo.getCoinTask().events.get(0).eventId);
            gTaskInfo.eventId = StringUtils.toInt(taskInfo.getCoinTask().events.get(0).eventId);
            gTaskInfo.isGoldDouble = false;
            gTaskInfo.adPositionId = "task_smallvideo_2";

            AdSdkManager.getInstance().showAdV2(
                    2,
                    2,
                    gTaskInfo,
                    new AdListener() {
                        @Override
                        public void OnAdClosed() {
                            // The full five-minute cooldown starts only when the ad window closes.
                            playCountDown(COUNT_DOWN_DURATION_MS);
                        }
                    },
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike playVideo, the ids come from the task's own id and nothing here is caught. The plain
     * ad listener is empty; only the coin callbacks act.
     */
    private void receiveCoin(RecommendTask taskInfo) {
        TaskInfo gTaskInfo = new TaskInfo();
        gTaskInfo.taskId = taskInfo.getId();
        gTaskInfo.eventId = taskInfo.getId();
        gTaskInfo.isGoldDouble = false;
        gTaskInfo.adPositionId = "task_coin_1";

        AdSdkManager.getInstance().showAdV2(
                1,
                11, gTaskInfo, () -> {

                }, new AdCoinReceiverLister() {
                    @Override
                    public void onReceiverCoinSuccess(int eventId, int coinNumber) {
                        CountUtil.doShow(BaseApp.getContext(), 8, 72);

                        // After a successful claim the five-minute cooldown starts. On error
                        // nothing changes, so the row keeps its claim tag.
                        playCountDown(COUNT_DOWN_DURATION_MS);
                    }

                    @Override
                    public void onReceiverCoinError(int errorCode, String errMessage) {

                    }
                });
    }

    /**
     * Cancelling first keeps two timers from ticking into the same holder.
     */
    public void playCountDown(long millisInFuture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new MyCountDownTimer(millisInFuture, COUNT_DOWN_INTERVAL, this);
        countDownTimer.start();
    }

    /**
     * The saved left time in GlobalAdVideoManager is not cleared here, so a later status-1 bind
     * can still resume a countdown.
     */
    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    @Override
    public void onTimeTick(long millisUntilFinished) {
        // Saving on every tick is what lets a rebind pick up the remaining time.
        GlobalAdVideoManager.getInstance().saveVideoLeftTime(millisUntilFinished);

        // Worked example: 125999 ms becomes 125 s, giving minutes 2 and seconds 5, shown as
        // "02:05". The % 60 on minutes drops whole hours, which a five-minute run never reaches.
        millisUntilFinished = millisUntilFinished / 1000;

        long minutes = millisUntilFinished / 60 % 60;
        long seconds = millisUntilFinished % 60;

        // A fixed locale keeps the number formatting independent of the device locale.
        String showText = String.format("倒计时%s", String.format(Locale.CHINA, "%02d:%02d", minutes, seconds));

        mTaskItemHolder.setTagText(showText);
        // Clicks are disabled again on each tick, so the row cannot start another ad during the
        // cooldown.
        mTaskItemHolder.setOnClickListener(null);
    }

    @Override
    public void onCountDownFinish() {
        // A zero saved time makes the next bind show the ready state instead of resuming.
        GlobalAdVideoManager.getInstance().saveVideoLeftTime(0);

        showVideoReady(mData);
    }
}

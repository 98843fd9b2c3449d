/*
 * Binds a list of Encourage coin tasks to rows. The watch-video task has its own flow, and every
 * other row forwards its clicks to the registered IEncourageTaskClickItem. For the video row, a
 * bind reads the saved state from TaskHelper to choose between the plain button with the remaining
 * daily count and a running countdown. A click checks and decrements the saved daily limit, then
 * shows an ad through AdSdkManager, and the ad callback starts the countdown. The countdown's tick
 * and end listeners keep writing the remaining time back through TaskHelper, so a later bind can
 * resume it.
 */
package com.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.account.R;
import com.account.modle.Encourage;
import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.qualavel.adlib.AdSdkManager;

import common.support.model.TaskInfo;
import common.support.model.TaskLimit;
import common.support.model.UserTask;
import common.support.utils.CountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Binds Encourage rows. The G8_WATCH_VIDEO row plays an ad and then shows a countdown until the
 * next video may be watched. Clicks on every other row go to iClickItem.
 */
public class TaskCoinAdapter extends RecyclerView.Adapter<TaskCoinAdapter.TaskViewHolder> {
    private static final String WATCH_VIDEO_CODE = "G8_WATCH_VIDEO";
    /**
     * Countdown length in milliseconds when no remaining time is saved. 300000 ms is five
     * minutes.
     */
    private static final long countTime = 300000;

    /**
     * Used only to inflate rows and to send the count event.
     */
    private Context context;
    /**
     * Never null, because it starts empty and setTaskData swaps null for an empty list, so
     * getItemCount can call size directly.
     */
    private List<Encourage> encourages;
    /**
     * Optional; while it is null, clicks on non-video rows do nothing.
     */
    private IEncourageTaskClickItem iClickItem;

    public TaskCoinAdapter(Context context) {
        this.context = context;
        encourages = new ArrayList<>();
    }

    /**
     * Rebinds the rows, so a running video countdown resumes from the saved remaining time.
     */
    public void setVideoCountTimer() {
        notifyDataSetChanged();
    }

    public void setiClickItem(IEncourageTaskClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    /**
     * The list is kept by reference, not copied; null counts as empty.
     */
    public void setTaskData(List<Encourage> encourages) {
        this.encourages = encourages == null ? new ArrayList<>() : encourages;
        notifyDataSetChanged();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.me_encourage_task_item, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder taskViewHolder, int position) {
        taskViewHolder.itemView.setVisibility(View.VISIBLE);
        final Encourage encourage = encourages.get(position);
        final UserTask coinTask = encourage.getCoinTask();
        // A row without a coin task gets no text, no click listener and no video state from this
        // bind.
        if (coinTask == null) {
            return;
        }
        taskViewHolder.taskDesc.setText(coinTask.name);
        // The reward label is the ext show value with a plus in front, so 50 becomes "+50".
        taskViewHolder.numberDesc.setText("+" + encourage.getExtShow());

        if (WATCH_VIDEO_CODE.equals(coinTask.code)) {
            TaskLimit taskLimit = TaskHelper.getTaskLimitObj();
            // The plain button is shown only when no remaining time is saved and the saved limit
            // is absent or not started. A saved time above zero, or a started limit, resumes the
            // countdown instead.
            if (TaskHelper.getWatchVideoStatus() <= 0 && (taskLimit == null || !taskLimit.isStart)) {
                updateVideoBtnStatus(taskViewHolder, false, coinTask);
            } else {
                updateVideoCountTime(taskViewHolder, taskViewHolder.countdownView, coinTask);
            }
        } else {
            taskViewHolder.llymark.setVisibility(View.GONE);
            taskViewHolder.llyCountLimit.setVisibility(View.GONE);
            taskViewHolder.taskStatus.setVisibility(View.VISIBLE);
        }
        // The listener captures this bind's coinTask and position, and it is set again on every
        // rebind.
        taskViewHolder.taskStatus.setOnClickListener(view -> {
            if (WATCH_VIDEO_CODE.equals(coinTask.code)) {
                // Only start a new video when no countdown is running.
                if (TaskHelper.getWatchVideoStatus() <= 0) {
                    // The remaining daily count drops once per started attempt, not per finished
                    // ad.
                    TaskLimit taskLimit = TaskHelper.getTaskLimit(coinTask.code);
                    // With no saved limit the video starts and no count is used up. A limit at
                    // zero blocks the ad, but the count event below still fires.
                    if (taskLimit == null || taskLimit.remainDailyCountLimit > 0) {
                        if (taskLimit != null) {
                            taskLimit.remainDailyCountLimit--;
                            TaskHelper.saveTaskLimit(coinTask.code, taskLimit);
                        }
                        watchVideo(taskViewHolder, coinTask);
                    }
                }
                // The count event is sent on every click of the video row, whether or not an ad
                // was started.
                HashMap<String, String> maps = new HashMap<>();
                maps.put("taskId", String.valueOf(coinTask.id));
                CountUtil.doCount(context, 16, 117, maps);
            } else if (iClickItem != null) {
                iClickItem.onEncourageTaskClickItem(view, position, encourage);
            }
        });
    }

    //看视频任务进度
    private void watchVideo(TaskViewHolder viewHolder, UserTask coinTask) {
        // The event id comes from the first event. With no events it keeps the TaskInfo default,
        // and a non-numeric id becomes 0 instead of throwing.
        TaskInfo taskInfo = new TaskInfo();
        if (coinTask.events != null && !coinTask.events.isEmpty()) {
            try {
                taskInfo.eventId = Integer.parseInt(coinTask.events.get(0).eventId);
            } catch (NumberFormatException e) {
                taskInfo.eventId = 0;
            }
        }
        // The callback marks the task as started before it starts the countdown, so a rebind that
        // happens before the first tick saves a time still takes the countdown branch.
        AdSdkManager.getInstance().showAdV2(2, 2, taskInfo, () -> {
            TaskLimit taskLimit = new TaskLimit();
            taskLimit.code = coinTask.code;
            taskLimit.isStart = true;
            TaskHelper.setWatchVideoStatus(taskLimit);
            updateVideoCountTime(viewHolder, viewHolder.countdownView, coinTask);
        }, null);
    }

    //更新视频广告状态
    private void updateVideoBtnStatus(TaskViewHolder viewHolder, boolean isStart, UserTask coinTask) {
        // When isStart is true, the countdown block shows and both the button and the
        // remaining-count block are hidden; when false, the reverse.
        viewHolder.llymark.setVisibility(isStart ? View.VISIBLE : View.GONE);
        viewHolder.taskStatus.setVisibility(isStart ? View.GONE : View.VISIBLE);
        viewHolder.llyCountLimit.setVisibility(isStart ? View.GONE : View.VISIBLE);
        if (!isStart) {
            // With no saved limit for today, one is seeded from the task's dailyCountLimit and
            // saved, so later clicks have a count to decrement.
            TaskLimit taskLimit = TaskHelper.getTaskLimit(coinTask.code);
            if (taskLimit != null) {
                viewHolder.tvLimitVideo.setText(String.valueOf(taskLimit.remainDailyCountLimit));
            } else {
                taskLimit = new TaskLimit();
                taskLimit.remainDailyCountLimit = coinTask.dailyCountLimit;
                taskLimit.dailyCountLimit = coinTask.dailyCountLimit;
                taskLimit.code = coinTask.code;
                viewHolder.tvLimitVideo.setText(String.valueOf(coinTask.dailyCountLimit));
                TaskHelper.saveTaskLimit(coinTask.code, taskLimit);
            }
        }
    }

    //更新视频任务状态
    private void updateVideoCountTime(TaskViewHolder viewHolder, CountdownView countdownView, UserTask coinTask) {
        // The countdown starts from the saved remaining time, else from countTime.
        long remainTime = TaskHelper.getWatchVideoStatus();
        // For example, a saved 120000 resumes a two-minute countdown, while 0 or less starts the
        // full five minutes.
        if (remainTime <= 0) {
            remainTime = countTime;
        }
        countdownView.start(remainTime);
        // Each second, the remaining time is saved with isStart set, and getWatchVideoStatus
        // returns it to the next bind or click. While it is above zero, a click starts no new
        // video.
        countdownView.setOnCountdownIntervalListener(1000, (view, taskCountTime) -> {
            TaskLimit taskLimit = new TaskLimit();
            taskLimit.code = coinTask.code;
            taskLimit.isStart = true;
            taskLimit.taskCountTime = taskCountTime;
            TaskHelper.setWatchVideoStatus(taskLimit);
        });
        // Called after start, so the countdown block is visible while the countdown runs.
        updateVideoBtnStatus(viewHolder, true, coinTask);
        // At the end, the saved time is reset to 0 without setting isStart. The button then comes
        // back with the remaining daily count, so the next click can start a video again.
        countdownView.setOnCountdownEndListener(view -> {
            TaskLimit taskLimit = new TaskLimit();
            taskLimit.code = coinTask.code;
            taskLimit.taskCountTime = 0L;
            TaskHelper.setWatchVideoStatus(taskLimit);
            updateVideoBtnStatus(viewHolder, false, coinTask);
        });
    }

    @Override
    public int getItemCount() {
        return encourages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView taskDesc, numberDesc;
        ImageView taskStatus;
        LinearLayout llymark, llyCountLimit;
        TextView tvLimitVideo;
        CountdownView countdownView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            taskDesc = itemView.findViewById(R.id.taskDesc);
            numberDesc = itemView.findViewById(R.id.numberDesc);
            taskStatus = itemView.findViewById(R.id.taskStatus);
            llymark = itemView.findViewById(R.id.llymark);
            llyCountLimit = itemView.findViewById(R.id.llyCountLimit);
            tvLimitVideo = itemView.findViewById(R.id.tvLimitVideo);
            countdownView = itemView.findViewById(R.id.countDownView);
        }
    }

    /**
     * Receives clicks on non-video rows, with the bound position and its Encourage.
     */
    public interface IEncourageTaskClickItem {
        void onEncourageTaskClickItem(View view, int postion, final Encourage encourage);
    }
}

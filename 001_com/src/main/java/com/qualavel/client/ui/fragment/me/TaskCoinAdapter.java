package com.qualavel.client.ui.fragment.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.qualavel.client.R;
import com.qualavel.client.adsdk.AdSdkManager;
import com.qualavel.client.data.TaskInfo;
import com.qualavel.client.data.TaskLimit;
import com.qualavel.client.model.me.Encourage;
import com.qualavel.client.model.response.task.UserTask;
import com.qualavel.client.tools.CountUtil;
import com.qualavel.client.ui.MainA;
import com.qualavel.client.ui.business.TaskHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Binds Encourage rows. The G8_WATCH_VIDEO row plays an ad and then shows a countdown. Clicks on
 * every other row go to iClickItem.
 */
public class TaskCoinAdapter extends RecyclerView.Adapter<TaskCoinAdapter.TaskViewHolder> {
    /**
     * The video click and the countdown fallback cast this to MainA without a check, so it must be
     * a MainA whenever a G8_WATCH_VIDEO row is shown.
     */
    private Context context;
    private List<Encourage> encourages;
    private IEncourageTaskClickItem iClickItem;
    /**
     * Countdown length in milliseconds, used when neither a saved time nor MainA's timer is
     * positive. 300000 ms is five minutes.
     */
    private static final long countTime = 300000;

    public TaskCoinAdapter(Context context) {
        this.context = context;
        encourages = new ArrayList<>();
    }

    public void setVideoCountTimer(){
        notifyDataSetChanged();
    }

    public void setiClickItem(IEncourageTaskClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    /**
     * The list is kept by reference, not copied. It must not be null, since getItemCount calls
     * size() on it.
     */
    public void setTaskData(List<Encourage> encourages) {
        this.encourages = encourages;
        notifyDataSetChanged();
    }

    public Encourage getItemPosition(int position) {
        return encourages.get(position);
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
        taskViewHolder.taskDesc.setText(encourage.getCoinTask().name);
        taskViewHolder.numberDesc.setText("+"+encourage.getExtShow());

        UserTask coinTask = encourage.getCoinTask();
        if (coinTask.code.equals("G8_WATCH_VIDEO")) {
            TaskLimit taskLimit = TaskHelper.getTaskLimitObj();
            // The start button shows only when no positive time is saved and no start flag is set.
            // Otherwise the countdown resumes.
            if (TaskHelper.getWatchVideoStatus() <= 0 && (taskLimit == null || !taskLimit.isStart)) {
                updateVideoBtnStatus(taskViewHolder, false,coinTask);
            } else {
                updateVideoCountTime(taskViewHolder, taskViewHolder.countdownView,coinTask);
            }
        }
        taskViewHolder.taskStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (encourage.getCoinTask().code.equals("G8_WATCH_VIDEO")) {
                    // only start a new video when no countdown is running
                    if (((MainA)context).videoCountTimer==0||((MainA)context).videoCountTimer==-1){
                        // The remaining daily count is decremented and saved before the ad is
                        // shown, so it drops once per started attempt, not per finished ad.
                        TaskLimit taskLimit = TaskHelper.getTaskLimit(encourage.getCoinTask().code);
                        if (taskLimit != null) {
                            taskLimit.remainDailyCountLimit--;
                            TaskHelper.saveTaskLimit(encourage.getCoinTask().code, taskLimit);
                        }
                        watchVideo(taskViewHolder, encourage.getCoinTask());
                    }
                    // This is counted on every click of the video row, whether or not a video was
                    // started.
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("taskId", String.valueOf(encourage.getCoinTask().id));
                    CountUtil.doCount(context, 16, 117, maps);
                } else {
                    if (iClickItem != null)
                        iClickItem.onEncourageTaskClickItem(view, position, encourage);
                }
            }
        });
    }

    //看视频任务进度
    public void watchVideo(TaskViewHolder viewHolder,UserTask coinTask) {
        // Only the first event's id is used. events must be non-empty and that id numeric, or get
        // or parseInt throws.
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.eventId = Integer.parseInt(coinTask.events.get(0).eventId);
        AdSdkManager.getInstance().showAdV2(2, 2, taskInfo, () -> {
            TaskLimit taskLimit = new TaskLimit();
            taskLimit.code = coinTask.code;
            // Saving isStart lets a rebind before the first tick resume the countdown instead of
            // showing the button again.
            taskLimit.isStart = true;
            TaskHelper.setWatchVideoStatus(taskLimit);
            updateVideoCountTime(viewHolder,viewHolder.countdownView,coinTask);
        }, null);
    }

    //更新视频广告状态
    public void updateVideoBtnStatus(TaskViewHolder viewHolder, boolean isStart,UserTask coinTask) {
        viewHolder.llymark.setVisibility(isStart ? View.VISIBLE : View.GONE);
        viewHolder.taskStatus.setVisibility(isStart ? View.GONE : View.VISIBLE);
        viewHolder.llyCountLimit.setVisibility(isStart ? View.GONE : View.VISIBLE);
        if (!isStart) {
            // With no saved limit yet, one is seeded from the task's dailyCountLimit and saved, so
            // later clicks have a count to decrement.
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
    public void updateVideoCountTime(TaskViewHolder viewHolder, CountdownView countdownView,UserTask coinTask) {
        // The start time is the saved remaining time, else MainA's videoCountTimer if positive,
        // else countTime. For example, saved 0 and a timer of 42000 start at 42 s.
        long remainTime = TaskHelper.getWatchVideoStatus();
        if (remainTime <= 0) {
            if (((MainA)context).videoCountTimer>0){
                remainTime = ((MainA)context).videoCountTimer;
            }else {
                remainTime = countTime;
            }
        }
        countdownView.start(remainTime);
        // Each tick saves the remaining time, which the bind check and the next start read back.
        countdownView.setOnCountdownIntervalListener(1000, (view, taskCountTime) -> {
            if (context instanceof MainA) {
                ((MainA) context).onCountTimeTick(taskCountTime);
                TaskLimit taskLimit = new TaskLimit();
                taskLimit.code = coinTask.code;
                taskLimit.taskCountTime = taskCountTime;
                TaskHelper.setWatchVideoStatus(taskLimit);
            }
        });
        updateVideoBtnStatus(viewHolder, true,coinTask);
        // Saving 0 makes the next bind show the start button again.
        countdownView.setOnCountdownEndListener(view -> {
            TaskLimit taskLimit = new TaskLimit();
            taskLimit.code = coinTask.code;
            taskLimit.taskCountTime = 0L;
            TaskHelper.setWatchVideoStatus(taskLimit);
            updateVideoBtnStatus(viewHolder, false,coinTask);
            if (context instanceof MainA) {
                ((MainA) context).onCountTimeEnd();
            }
        });
    }

    @Override
    public int getItemCount() {
        return encourages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow a task when the list changes.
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
     * Called for clicks on every row except G8_WATCH_VIDEO.
     */
    public interface IEncourageTaskClickItem {
        void onEncourageTaskClickItem(View view, int postion, final Encourage encourage);
    }
}

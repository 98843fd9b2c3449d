/*
 * Shows a RecyclerView list of UserTask rows, each with a title, an icon and a button image. The
 * task whose code is "G8_WATCH_VIDEO" is handled here, and a click on any other task is passed to
 * an ICashClickItem listener. For the video task, a click shows an ad and lowers the stored daily
 * limit, then ten seconds later starts a CountdownView. While the countdown runs the button is
 * hidden, and each tick writes the remaining milliseconds through TaskHelper. On bind, a saved
 * remaining time above zero resumes the countdown, so the timer survives rebinding; when it ends,
 * the stored time goes back to zero and the button returns.
 */
package com.qualavel.client.ui.activity.cash2yuan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavel.client.R;
import com.qualavel.adlib.AdSdkManager;
import common.biz.service.ad.AdListener;
import common.support.model.TaskInfo;
import common.support.model.TaskLimit;
import common.support.model.UserTask;
import common.support.utils.CountUtil;
import com.qualavel.client.tools.ImageUtils;
import com.qualavel.client.ui.MainA;
import com.brinotia.jb.combusiness.uitls.TaskHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Cash2YuanAdapter extends RecyclerView.Adapter<Cash2YuanAdapter.TaskViewHolder> {
    private Context context;
    private List<UserTask> taskList;
    private ICashClickItem iClickItem;
    /**
     * Fallback countdown length, 5 * 60 * 1000 = 300000 ms (five minutes). updateVideoCountTime
     * uses it when neither TaskHelper nor MainA holds a positive remaining time.
     */
    private static final long countTime = 5 * 60 * 1000;
    /**
     * Sent unchanged as "twoProgress" with the count on each video-button click; it stays null
     * until setLockStatus is called.
     */
    private String lockProgress;

    public Cash2YuanAdapter(Context context) {
        this.context = context;
        taskList = new ArrayList<>();
    }

    public interface ICashClickItem {
        void onCashClickItem(int position, UserTask task);
    }

    public void setiClickItem(ICashClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    /**
     * Keeps the caller's list by reference, so removePosition and the caller share one list.
     */
    public void setTaskData(List<UserTask> taskList) {
        this.taskList = taskList;
        notifyDataSetChanged();
    }

    public void setLockStatus(String lockProgress) {
        this.lockProgress = lockProgress;
    }

    /**
     * Removes the row from the shared list and redraws every row; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removePosition(int position) {
        taskList.remove(position);
        notifyDataSetChanged();
    }

    public UserTask getItemPosition(int position) {
        return taskList.get(position);
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cash_activities_list_item, parent, false);
        return new TaskViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder taskViewHolder, final int position) {
        taskViewHolder.itemView.setVisibility(View.VISIBLE);
        final UserTask userTask = taskList.get(position);
        taskViewHolder.cashTitle.setText(userTask.name);
        ImageUtils.showImg(userTask.icon, taskViewHolder.cashIcon);
        ImageUtils.showImg(userTask.smallImage, taskViewHolder.cashBtn);
        // A saved remaining time above zero means a countdown was running, so it is resumed
        // instead of showing the button.
        if (userTask.code.equals("G8_WATCH_VIDEO")) {
            if (TaskHelper.getWatchVideoStatus() > 0) {
                updateVideoCountTime(taskViewHolder, taskViewHolder.countdownView, userTask);
            } else {
                updateVideoBtnStatus(taskViewHolder, false, userTask);
            }
        } else {
            // Holders are reused, so a countdown started for the video row must be stopped and its
            // mark hidden when the holder shows another task.
            taskViewHolder.countdownView.stop();
            taskViewHolder.llymark.setVisibility(View.GONE);
            taskViewHolder.cashBtn.setVisibility(View.VISIBLE);
        }
        taskViewHolder.cashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userTask.code.equals("G8_WATCH_VIDEO")) {
                    // A click starts a new ad and countdown only when MainA.videoCountTimer is 0
                    // or -1; otherwise it skips to the count below.
                    if (MainA.videoCountTimer == 0 || MainA.videoCountTimer == -1) {
                        TaskLimit watchVideoLimit = TaskHelper.getTaskLimit(userTask.code);
                        // A missing stored limit is treated as no limit. Example:
                        // remainDailyCountLimit 3 is saved as 2 before the ad shows. At 0 no ad
                        // plays, yet the countdown below still starts.
                        if (watchVideoLimit == null || watchVideoLimit.remainDailyCountLimit > 0) {
                            if (watchVideoLimit != null) {
                                watchVideoLimit.remainDailyCountLimit = watchVideoLimit.remainDailyCountLimit - 1;
                                TaskHelper.saveTaskLimit(userTask.code, watchVideoLimit);
                            }
                            watchVideo(taskViewHolder, userTask);
                        }
                        // Runs after 10 * 1000 = 10000 ms whether or not an ad was shown, hiding
                        // the button and starting the timer.
                        taskViewHolder.cashBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateVideoCountTime(taskViewHolder, taskViewHolder.countdownView, userTask);
                            }
                        }, 10 * 1000);
                    }
                    // This count is sent on every video-button click, including clicks ignored
                    // because a countdown is running.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("twoProgress", lockProgress);
                    map.put("taskID", userTask.id + "");
                    CountUtil.doCount(context, 25, 133, map);
                } else {
                    if (iClickItem != null) {
                        iClickItem.onCashClickItem(position, userTask);
                    }
                }
            }
        });
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView cashTitle;
        SimpleDraweeView cashIcon, cashBtn;
        LinearLayout llymark, llyCountLimit;
        TextView tvLimitVideo;
        CountdownView countdownView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            cashIcon = itemView.findViewById(R.id.cashIcon);
            cashTitle = itemView.findViewById(R.id.cashTitle);
            cashBtn = itemView.findViewById(R.id.cashBtn);
            llymark = itemView.findViewById(R.id.llymark);
            llyCountLimit = itemView.findViewById(R.id.llyCountLimit);
            tvLimitVideo = itemView.findViewById(R.id.tvLimitVideo);
            countdownView = itemView.findViewById(R.id.countDownView);
        }
    }

    /**
     * Uses the first event's eventId as an int. An empty events list throws
     * IndexOutOfBoundsException and a non-numeric id throws NumberFormatException. The listener's
     * close callback does nothing.
     */
    public void watchVideo(TaskViewHolder holder, UserTask task) {
        TaskInfo info = new TaskInfo();
        info.eventId = Integer.parseInt(task.events.get(0).eventId);
        AdSdkManager.getInstance().showAdV2(2, 2, info, new AdListener() {
            @Override
            public void OnAdClosed() {
            }
        }, null);
    }

    /**
     * isVisible true means countdown mode: the mark shows and both the button and the
     * remaining-count row hide. false reverses this and fills in the remaining count.
     */
    public void updateVideoBtnStatus(TaskViewHolder holder, boolean isVisible, UserTask task) {
        holder.llymark.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        holder.cashBtn.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        holder.llyCountLimit.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        if (!isVisible) {
            TaskLimit watchVideoLimit = TaskHelper.getTaskLimit(task.code);
            if (watchVideoLimit != null) {
                holder.tvLimitVideo.setText(String.valueOf(watchVideoLimit.remainDailyCountLimit));
            } else {
                watchVideoLimit = new TaskLimit();
                watchVideoLimit.remainDailyCountLimit = task.dailyCountLimit;
                watchVideoLimit.dailyCountLimit = task.dailyCountLimit;
                watchVideoLimit.code = task.code;
                holder.tvLimitVideo.setText(String.valueOf(task.dailyCountLimit));
                TaskHelper.saveTaskLimit(task.code, watchVideoLimit);
            }
        }
    }

    public void updateVideoCountTime(TaskViewHolder holder, CountdownView countDownView, UserTask task) {
        // The start value is chosen in order: the saved remaining time if positive, else
        // MainA.videoCountTimer if positive, else countTime. Example: saved 0 and videoCountTimer
        // 42000 starts the countdown at 42000 ms.
        long countTimeTmp = TaskHelper.getWatchVideoStatus();
        if (countTimeTmp <= 0) {
            if (MainA.videoCountTimer > 0) {
                countTimeTmp = MainA.videoCountTimer;
            } else {
                countTimeTmp = countTime;
            }
        }
        countDownView.start(countTimeTmp);
        // Every 1000 ms the remaining time goes to a hosting Cash2YuanActivity and is saved.
        // onBindViewHolder reads that saved value to resume after rebinding.
        countDownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long ms) {
                if (context instanceof Cash2YuanActivity) {
                    ((Cash2YuanActivity) context).onCountTimeTick(ms);
                }
                TaskLimit limit = new TaskLimit();
                limit.code = task.code;
                limit.taskCountTime = ms;
                TaskHelper.setWatchVideoStatus(limit);
            }
        });
        updateVideoBtnStatus(holder, true, task);
        countDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                // Writing 0 marks the countdown as finished, so the next bind shows the button
                // instead of resuming.
                TaskLimit limit = new TaskLimit();
                limit.code = task.code;
                limit.taskCountTime = 0L;
                TaskHelper.setWatchVideoStatus(limit);
                updateVideoBtnStatus(holder, false, task);
                if (context instanceof Cash2YuanActivity) {
                    ((Cash2YuanActivity) context).onCountTimeEnd();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so a row's id changes when rows above it are removed.
        return position;
    }
}

/*
 * Shows coin tasks from a list of Info as rows, each with a reward, a title, a progress label and
 * a status button, and lets the user collapse the list to its first three rows. The expanded flag
 * is saved through SPUtils. setTaskData restores it and setVisibleLenth toggles it, and both
 * update the label and arrow of the toggle TextView. The watch-video task plays an ad and then
 * runs a countdown. Its remaining time is saved through TaskHelper and reported to the hosting
 * MainA activity. Clicks on every other task go to ITaskClickItem.
 */
package com.qualavel.client.ui.fragment.me;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.qualavel.client.R;
import com.qualavel.adlib.AdSdkManager;
import common.support.model.TaskInfo;
import common.support.model.TaskLimit;
import common.support.model.Info;
import common.support.model.UserTask;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.TimingUtil;
import com.qualavel.client.ui.MainA;
import com.brinotia.jb.combusiness.uitls.TaskHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 做任务 获得金币
 */
public class TaskGridAdapter extends RecyclerView.Adapter<TaskGridAdapter.TaskViewHolder> {
    private Context context;
    /**
     * Read from SPUtils only in setTaskData; after that, the toggle is tracked through
     * visibleLength.
     */
    private boolean isExpanend = true;//控制展开更多和收起任务
    public static final String KEY_EXPANEND_STATUS = "key_expanend_status";
    /**
     * Holds the list passed to setTaskData by reference; it stays empty until then.
     */
    private List<Info> infos;
    public static final int DEFAULT_VISIBLE_LENGTH = 3;
    /**
     * The number of rows allowed: either all tasks or DEFAULT_VISIBLE_LENGTH. It is 0 until
     * setTaskData runs, so no rows show before then.
     */
    private int visibleLength;

    private ITaskClickItem iClickItem;
    /**
     * Fallback countdown length in milliseconds (300000 ms is five minutes), used when neither
     * TaskHelper nor MainA holds a remaining time.
     */
    private static final long countTime = 300000;

    public TaskGridAdapter(Context context) {
        this.context = context;
        infos = new ArrayList<>();
    }

    public void setiClickItem(ITaskClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }


    public void setTaskData(List<Info> taskInfos, TextView textView) {
        this.infos = taskInfos;
        // The default of true means the list opens expanded when nothing is saved yet.
        isExpanend = (Boolean) SPUtils.get(context, KEY_EXPANEND_STATUS, true);
        int imgId;
        if (isExpanend) {
            visibleLength = infos.size();
            textView.setText("收起任务");
            imgId = R.mipmap.ic_shangjiantou;
        } else {
            visibleLength = DEFAULT_VISIBLE_LENGTH;
            textView.setText("展开更多任务");
            imgId = R.mipmap.ic_xiajiantou;
        }
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are first
        // set to the drawable's minimum size.
        Drawable drawable = context.getResources().getDrawable(imgId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        notifyDataSetChanged();
    }

    public void setVisibleLenth(TextView textView) {
        int imgId;
        // The branch is chosen by comparing against DEFAULT_VISIBLE_LENGTH, so an expanded list of
        // exactly three tasks also takes the expand branch. Each branch saves the new state and
        // sends its own count event.
        if (visibleLength == DEFAULT_VISIBLE_LENGTH) {
            visibleLength = infos.size();
            textView.setText("收起任务");
            imgId = R.mipmap.ic_shangjiantou;
            SPUtils.put(context, KEY_EXPANEND_STATUS, true);
            CountUtil.doCount(context, 12, 157);
        } else {
            visibleLength = DEFAULT_VISIBLE_LENGTH;
            textView.setText("展开更多任务");
            imgId = R.mipmap.ic_xiajiantou;
            SPUtils.put(context, KEY_EXPANEND_STATUS, false);
            CountUtil.doCount(context, 12, 158);
        }
        Drawable drawable = context.getResources().getDrawable(imgId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        notifyDataSetChanged();
    }

    /**
     * Indexes the full list, not limited by visibleLength.
     */
    public Info getItemPosition(int postion) {
        return infos.get(postion);
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.me_task_grid_item, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TaskViewHolder taskViewHolder, final int position) {
        taskViewHolder.itemView.setVisibility(View.VISIBLE);
        Info taskInfo = infos.get(position);
        taskViewHolder.goldNumber.setText("+" + taskInfo.getPrize());
        taskViewHolder.taskTitle.setText(taskInfo.getTitle());
        taskViewHolder.taskDesc.setText(taskInfo.getSubTitle());

        UserTask userTask = taskInfo.getCoinTask();
        if (userTask.code.equals("G8_WATCH_VIDEO")) {
            // The countdown state is applied only while the finished count is below the maximum.
            if (taskInfo.getFinishNum() < taskInfo.getMaxNum()) {
                TaskLimit taskLimit = TaskHelper.getTaskLimitObj();
                // By Java precedence this reads as (no saved time and the limit absent or not
                // started) or status 3. A claimed task always shows the button; otherwise a saved
                // time or a started limit resumes the countdown.
                if (TaskHelper.getWatchVideoStatus() <= 0 && (taskLimit == null||!taskLimit.isStart) || taskInfo.getStatus() == 3) {
                    updateVideoBtnStatus(taskViewHolder, false);
                } else {
                    updateVideoCountTime(taskViewHolder, taskViewHolder.countdownView,userTask);
                }
            }
        } else {
            updateVideoBtnStatus(taskViewHolder, false);
        }

        // Progress comes from one of three sources: the finish count for multi-step tasks, a local
        // action count when the duration is -1, or a local timer otherwise. Status 3 always shows
        // the full value.
        if (taskInfo.getMaxNum() > 1) {
            int maxCount = taskInfo.getMaxNum();
            int finishCount = taskInfo.getFinishNum();
            // Only the finished number is colored, and the full-width bracket is one char long.
            // For 12 of 20 the label is "（12/20）" and the span covers indices 1 to 3.
            int startIndex = "（".length();
            if (finishCount >= maxCount || taskInfo.getStatus() == 3) {
                finishCount = maxCount;
            }
            int endIndex = startIndex + String.valueOf(finishCount).length();

            SpannableString spannableString = new SpannableString("（" + finishCount + "/" + maxCount + "）");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6142")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            taskViewHolder.numberDesc.setText(spannableString);
            taskViewHolder.numberDesc.setVisibility(View.VISIBLE);
        } else if ("N20_SIGN_UP".equals(userTask.code)) {
            taskViewHolder.numberDesc.setVisibility(View.GONE);
        } else {
            if (taskInfo.getDuration() == -1) {

                // Here maxNum is at most 1, because larger values took the first branch. The label
                // is therefore (0/1) or (1/1), and a value of 0 or less hides it.
                int eventMaxCount = taskInfo.getMaxNum();
                if (eventMaxCount > 0) {
                    int inputCount = TimingUtil.getActionCount(context, userTask.code);
                    if (inputCount >= eventMaxCount || taskInfo.getStatus() == 3) {
                        inputCount = eventMaxCount;
                    }
                    int length = String.valueOf(inputCount).length();
                    int start = "（".length();
                    int end = start + length;
                    SpannableString spannableString = new SpannableString("（" + inputCount + "/" + eventMaxCount + "）");
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6142")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    taskViewHolder.numberDesc.setText(spannableString);
                    taskViewHolder.numberDesc.setVisibility(View.VISIBLE);
                } else {//不显示
                    taskViewHolder.numberDesc.setVisibility(View.GONE);
                }

                // D5_CPC_1 with a single action shows no progress, even though the label was just
                // set.
                if ("D5_CPC_1".equals(userTask.code)) {
                    if (eventMaxCount == 1) {
                        taskViewHolder.numberDesc.setVisibility(View.GONE);
                    }
                }
            } else {
                // Time progress comes from TimingUtil for this code and is capped at the duration,
                // so 45 against 30 shows (30/30).
                int eventDuration = taskInfo.getDuration();
                int timeCalculate = TimingUtil.getTimeCalculate(context, userTask.code);
                if (timeCalculate > eventDuration || taskInfo.getStatus() == 3) {
                    timeCalculate = eventDuration;
                }
                int length = String.valueOf(timeCalculate).length();
                int start = "（".length();
                int end = start + length;
                SpannableString spannableString = new SpannableString("（" + timeCalculate + "/" + eventDuration + "）");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6142")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                taskViewHolder.numberDesc.setText(spannableString);
                taskViewHolder.numberDesc.setVisibility(View.VISIBLE);
            }
        }

        // Only status 3 disables the button.
        switch (taskInfo.getStatus()) {
            case 1://需要完成
                taskViewHolder.taskStatus.setTextColor(context.getResources().getColor(R.color.bg_fbc048));
                taskViewHolder.taskStatus.setBackgroundResource(R.drawable.shape_task_status_gofinish_bg);
                taskViewHolder.taskStatus.setText("去完成");
                taskViewHolder.taskStatus.setEnabled(true);
                break;
            case 2://需要领取
                taskViewHolder.taskStatus.setTextColor(context.getResources().getColor(R.color.bg_6E3D00));
                taskViewHolder.taskStatus.setBackgroundResource(R.drawable.shape_task_status_getit_bg);
                taskViewHolder.taskStatus.setText("立即领取");
                taskViewHolder.taskStatus.setEnabled(true);
                break;
            case 3://已领取
                taskViewHolder.taskStatus.setTextColor(context.getResources().getColor(R.color.txt_999999));
                taskViewHolder.taskStatus.setBackgroundResource(R.drawable.shape_task_status_finished_bg);
                taskViewHolder.taskStatus.setText("已领取");
                taskViewHolder.taskStatus.setEnabled(false);
                break;
        }
        //任务状态按钮
        taskViewHolder.taskStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // taskInfo, userTask and position are captured at bind time, so the listener acts
                // on the row as it was last bound.
                if (userTask.code.equals("G8_WATCH_VIDEO")) {
                    if (taskInfo.getFinishNum() < taskInfo.getMaxNum()) {
                        TaskInfo info = new TaskInfo();
                        info.eventId = Integer.parseInt(userTask.events.get(0).eventId);
                        // After the ad callback, the task is marked as started and the countdown
                        // begins in this holder.
                        AdSdkManager.getInstance().showAdV2(2, 2, info, () -> {
                            TaskLimit taskLimit = new TaskLimit();
                            taskLimit.code = userTask.code;
                            taskLimit.isStart = true;
                            TaskHelper.setWatchVideoStatus(taskLimit);
                            updateVideoCountTime(taskViewHolder, taskViewHolder.countdownView,userTask);
                        }, null);
                    } else {
                        // Once all videos are done, a click shows a different ad request keyed by
                        // task id instead of starting a countdown.
                        TaskInfo info = new TaskInfo();
                        info.taskId = taskInfo.getId();
                        AdSdkManager.getInstance().showAdV2(1, 11, info, null, null);
                    }
                } else {
                    // Non-video tasks are left to the listener; without one, the click does
                    // nothing.
                    if (iClickItem != null) iClickItem.onTaskClickItem(position, taskInfo);
                }
            }
        });
    }

    //更新视频任务状态
    public void updateVideoCountTime(TaskViewHolder viewHolder, CountdownView countdownView,UserTask userTask) {
        // The remaining time is taken from TaskHelper first, then from MainA.videoCountTimer, then
        // from countTime. For example, with 0 saved and MainA holding 90000, a 90-second countdown
        // resumes.
        long remainTime = TaskHelper.getWatchVideoStatus();
        if (remainTime <= 0) {
            // Reaching this fallback requires the adapter's context to be a MainA.
            if (((MainA)context).videoCountTimer>0){
                remainTime = ((MainA)context).videoCountTimer;
            }else {
                remainTime = countTime;
            }
        }
        countdownView.start(remainTime);
        // Each second, the tick is sent to MainA and the remaining time is saved without isStart.
        // Outside a MainA context, nothing is saved.
        countdownView.setOnCountdownIntervalListener(1000, (view, taskCountTime) -> {
            if (context instanceof MainA) {
                ((MainA) context).onCountTimeTick(taskCountTime);
                TaskLimit taskLimit = new TaskLimit();
                taskLimit.code = userTask.code;
                taskLimit.taskCountTime = taskCountTime;
                TaskHelper.setWatchVideoStatus(taskLimit);
            }
        });
        updateVideoBtnStatus(viewHolder, true);
        // At the end, the saved time is reset to 0, the button layout comes back and MainA is told
        // the countdown finished.
        countdownView.setOnCountdownEndListener(view -> {
            TaskLimit taskLimit = new TaskLimit();
            taskLimit.code = userTask.code;
            taskLimit.taskCountTime = 0L;
            TaskHelper.setWatchVideoStatus(taskLimit);
            updateVideoBtnStatus(viewHolder, false);
            if (context instanceof MainA) {
                ((MainA) context).onCountTimeEnd();
            }
        });
    }

    //更新视频广告状态
    public void updateVideoBtnStatus(TaskViewHolder viewHolder, boolean isStart) {
        // llymark holds the countdown and taskBtnLayout holds the status button; exactly one of
        // them is visible.
        viewHolder.llymark.setVisibility(isStart ? View.VISIBLE : View.GONE);
        viewHolder.taskBtnLayout.setVisibility(isStart ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // never report more rows than there are tasks
        return Math.min(visibleLength, infos.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever the list or the visible length changes.
        return position;
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView taskTitle, taskDesc, numberDesc, goldNumber;
        TextView taskStatus;
        LinearLayout taskBtnLayout, llymark;
        CountdownView countdownView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            goldNumber = itemView.findViewById(R.id.goldNumber);
            taskTitle = itemView.findViewById(R.id.taskTitle);
            taskDesc = itemView.findViewById(R.id.taskDesc);
            numberDesc = itemView.findViewById(R.id.numberDesc);
            taskStatus = itemView.findViewById(R.id.taskStatus);
            taskBtnLayout = itemView.findViewById(R.id.taskBtnLayout);
            llymark = itemView.findViewById(R.id.llymark);
            countdownView = itemView.findViewById(R.id.countDownView);
        }
    }

    /**
     * Receives clicks on non-video rows, with the position and Info captured at bind time.
     */
    public interface ITaskClickItem {
        void onTaskClickItem(int postion, final Info info);
    }
}

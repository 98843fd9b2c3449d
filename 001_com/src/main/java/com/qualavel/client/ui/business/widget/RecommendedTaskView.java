/*
 * Builds one TaskItemView row per recommended UserTask under a title, refreshing the stored status
 * of a few task codes before each row is bound, and runs the watch-video cooldown countdown.
 * setTaskRecommendedData rebuilds the rows on every call and keeps only the first child view. It
 * also keeps the G8_WATCH_VIDEO row in taskItemViewVideo, with its task as the view's tag. Tapping
 * that row plays an ad through AdSdkManager when no countdown is held and the daily limit allows.
 * The ad callback marks the task started, and updateVideoCountTime then runs a countdown that is
 * saved each second through TaskHelper and reported to MainA.
 */
package com.qualavel.client.ui.business.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.adlib.AdSdkManager;
import common.support.utils.DisplayUtil;
import common.support.model.TaskInfo;
import common.support.model.TaskLimit;
import common.support.model.UserTask;
import common.support.utils.CountUtil;
import com.qualavel.client.ui.MainA;
import common.support.net.CoinHelper;
import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.qualavel.client.ui.fragment.main.MakeMoneyFragment;
import common.support.utils.PermissionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendedTaskView extends LinearLayout {

    private MakeMoneyFragment makeMoneyFragment;
    private TaskItemView taskItemViewVideo;
    /**
     * Fallback countdown of 300,000 ms, used when neither the stored time nor
     * MainA.videoCountTimer is positive.
     */
    private static final long countTime = 300000;
    /**
     * Keyed by task mode. It holds a row only from the start of a video countdown until that
     * countdown ends or the rows are rebuilt, and while it holds anything the click handler plays
     * no ad.
     */
    private SparseArray<View> viewSparseArray = new SparseArray<>();
    private TextView taskTitle;

    public RecommendedTaskView(Context context) {
        super(context);
        loadView();
    }

    public RecommendedTaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    public RecommendedTaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }

    public void loadView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_recommended_task, this);
        taskTitle = findViewById(R.id.taskTitle);
    }

    public void setTitleTxt(String name){
        taskTitle.setText(name);
    }

    public void setMakeMoneyFragment(MakeMoneyFragment makeMoneyFragment) {
        this.makeMoneyFragment = makeMoneyFragment;
    }

    private int videoMode;

    public void setTaskRecommendedData(List<UserTask> recommendedTaskList) {
        
            // Removes every row after child 0. Clearing viewSparseArray also drops a row held by a
            // running countdown, so the rebuilt video row accepts taps again.
            removeViews(1,getChildCount()-1);
            viewSparseArray.clear();
            for (int i = 0; i < recommendedTaskList.size(); i++) {
                final UserTask userTask = recommendedTaskList.get(i);
                TaskItemView taskItemView = new TaskItemView(getContext());
                taskItemView.setMakeMoneyFragment(makeMoneyFragment);
                // The three special codes below store status 1 when their condition is unmet, 2
                // when it is met but isReceive is false, and 3 when isReceive is true. Here the
                // condition is getCoinDaZiCount being at least 3. Example: a count of 3 with a
                // stored record whose isReceive is false gives status 2.
                if (userTask.code.equals("N3_THREE_TW")){
                    TaskLimit taskLimit = TaskHelper.getTaskStatus(TaskHelper.NEW_EARLY_ADOPTERS);
                    if (CoinHelper.getCoinDaZiCount(getContext())>=3){
                        if (taskLimit == null){
                            taskLimit = new TaskLimit();
                            taskLimit.status = 2;
                        }else{
                            if (taskLimit.isReceive){
                                taskLimit.status = 3;
                            }else{
                                taskLimit.status = 2;
                            }
                        }
                    }else{
                        if (taskLimit == null){
                            taskLimit = new TaskLimit();
                        }
                        taskLimit.status = 1;
                    }
                    TaskHelper.setTaskStatus(taskLimit, TaskHelper.NEW_EARLY_ADOPTERS);
                }
                // Same mapping, with the condition that both checkInList and checkIsDefault return
                // true.
                if (userTask.code.equals("N19_SET_TW")){
                    boolean isBrandList = PermissionUtils.checkInList(App.getInstance());
                    boolean isDefault = PermissionUtils.checkIsDefault(App.getInstance());
                    TaskLimit taskLimit = TaskHelper.getTaskStatus(TaskHelper.INPUT_SET_TASK_KEY);
                    if (isBrandList&&isDefault){
                        if (taskLimit == null){
                            taskLimit = new TaskLimit();
                            taskLimit.status = 2;
                        }else{
                            if (taskLimit.isReceive){
                                taskLimit.status = 3;
                            }else{
                                taskLimit.status = 2;
                            }
                        }
                    }else{
                        if (taskLimit == null){
                            taskLimit = new TaskLimit();
                        }
                        taskLimit.status = 1;
                    }
                    TaskHelper.setTaskStatus(taskLimit, TaskHelper.INPUT_SET_TASK_KEY);
                }
                // A missing record starts at 1. An existing record changes only when isReceive is
                // true (to 3); otherwise its stored status is kept.
                if (userTask.code.equals("G23_INVITE_SHARE")){
                    TaskLimit taskLimit = TaskHelper.getTaskStatus(TaskHelper.INVITATION_FRIEND_SHARE_KEY);
                    if (taskLimit == null){
                        taskLimit = new TaskLimit();
                        taskLimit.status = 1;
                    }else{
                        if (taskLimit.isReceive){
                            taskLimit.status = 3;
                        }
                    }
                    TaskHelper.setTaskStatus(taskLimit,TaskHelper.INVITATION_FRIEND_SHARE_KEY);
                }
                taskItemView.setData(userTask);
                if (userTask.code.equals("G8_WATCH_VIDEO")){
                    videoMode = userTask.mode;
                    TaskLimit taskLimit = TaskHelper.getTaskLimitObj();
                    // Resumes the countdown when a positive remaining time is stored or
                    // watchVideo's callback set isStart; otherwise the row shows its idle button.
                    if (TaskHelper.getWatchVideoStatus() > 0||(taskLimit!=null&&taskLimit.isStart)) {
                        updateVideoCountTime(taskItemView,userTask);
                    }else{
                        taskItemView.updateVideoBtnStatus(false,userTask);
                    }
                    // If the list holds several G8_WATCH_VIDEO tasks, only the last row is kept.
                    // changeUpdateTime drives this row and reads the task back from its tag.
                    taskItemViewVideo = taskItemView;
                    taskItemViewVideo.setTag(userTask);
                }
                taskItemView.setOnClickListener(v -> {
                    if (userTask.code.equals("G8_WATCH_VIDEO")) {
                        // A tap during a countdown plays no ad, but the count event below is still
                        // sent. A null limit record allows the ad. Otherwise remainDailyCountLimit
                        // must be above zero, and it is decremented and saved before the ad is
                        // requested. Example: a limit of 1 is saved as 0, and the next tap skips
                        // the ad.
                        if (viewSparseArray.size() == 0) {
                            TaskLimit taskLimit = TaskHelper.getTaskLimit(userTask.code);
                            if (taskLimit == null || taskLimit.remainDailyCountLimit > 0) {
                                if (taskLimit != null) {
                                    taskLimit.remainDailyCountLimit -= 1;
                                    TaskHelper.saveTaskLimit(userTask.code, taskLimit);
                                }
                                watchVideo(v, userTask);
                            }
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("title", userTask.name);
                        map.put("taskId", String.valueOf(userTask.id));
                        CountUtil.doCount(getContext(), 13, 7, map);
                    } else {
                        taskItemView.taskJp(userTask);
                    }
                });
                addView(taskItemView);
            }
        // The cast needs layout params of LinearLayout.LayoutParams type to be set already, from
        // the parent or in code. The module then gets 15 dp start and end margins and 10 dp of
        // bottom padding, converted to pixels by dip2px.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.setMarginStart(DisplayUtil.dip2px(getContext(), 15.0f));
        layoutParams.setMarginEnd(DisplayUtil.dip2px(getContext(), 15.0f));
        setPadding(0,0,0, DisplayUtil.dip2px(getContext(), 10.0f));
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.bg_module_main);
    }

    /**
     * Values below 0 are ignored. 0 resets the video row to idle, and a positive value restarts
     * its countdown with that many milliseconds. Before a video row has been bound, nothing
     * happens.
     */
    public void changeUpdateTime(long times){
        if (times>-1){
            if (times > 0){
                if (taskItemViewVideo!=null) {
                    UserTask userTask = (UserTask) taskItemViewVideo.getTag();
                    taskItemViewVideo.updateVideoBtnStatus(true,userTask);
                    taskItemViewVideo.getCountdownView().start(times);
                }
            }else{
                if (taskItemViewVideo!=null) {
                    UserTask userTask = (UserTask) taskItemViewVideo.getTag();
                    taskItemViewVideo.updateVideoBtnStatus(false,userTask);
                }
            }
        }
    }

    /**
     * Only TaskItemView instances are handled. The remaining time comes from the stored
     * watch-video status, then MainA.videoCountTimer, then countTime. Example: a stored 0 and a
     * videoCountTimer of 0 give 300,000 ms.
     */
    public void updateVideoCountTime(View v,final UserTask userTask){
        if (v instanceof TaskItemView) {
            final TaskItemView taskItemView = (TaskItemView)v;
            final CountdownView countdownView = taskItemView.getCountdownView();
            taskItemView.updateVideoBtnStatus(true,userTask);
            long countTimeLeft = TaskHelper.getWatchVideoStatus();
            if (countTimeLeft<=0){
                countTimeLeft = MainA.videoCountTimer > 0?MainA.videoCountTimer :countTime;
            }
            countdownView.start(countTimeLeft);
            // Each tick forwards the remaining time to MainA when the context is that activity,
            // and stores it so a rebuilt view can resume through getWatchVideoStatus. The fresh
            // TaskLimit replaces the record, so the isStart flag set by watchVideo lasts only
            // until the first tick.
            countdownView.setOnCountdownIntervalListener(1000, (cv, remainTime) -> {
                if (getContext() instanceof MainA){
                    ((MainA)getContext()).onCountTimeTick(remainTime);
                }
                TaskLimit taskLimit = new TaskLimit();
                taskLimit.code = userTask.code;
                taskLimit.taskCountTime = remainTime;
                TaskHelper.setWatchVideoStatus(taskLimit);
            });
            // Registering the row here is what blocks taps. When the countdown ends, the listener
            // clears the array, stores 0 as the remaining time and notifies MainA.
            viewSparseArray.put(userTask.mode, taskItemView);
            countdownView.setOnCountdownEndListener(cv -> {
                taskItemView.updateVideoBtnStatus(false,userTask);
                viewSparseArray.clear();
                TaskLimit taskLimit = new TaskLimit();
                taskLimit.code = userTask.code;
                taskLimit.taskCountTime = 0;
                TaskHelper.setWatchVideoStatus(taskLimit);
                if (getContext() instanceof MainA){
                    ((MainA)getContext()).onCountTimeEnd();
                }
            });
        }
    }

    /**
     * Parses the first event's eventId as an int, so userTask.events must be non-empty with a
     * numeric id. When AdSdkManager runs the callback, isStart is stored and the countdown starts
     * on the tapped row. The count event is sent as soon as the ad is requested.
     */
    public void watchVideo(View view, final UserTask userTask) {
        final TaskInfo info = new TaskInfo();
        info.eventId = Integer.parseInt(userTask.events.get(0).eventId);
        AdSdkManager.getInstance().showAdV2(2, 2, info, () -> {
            TaskLimit taskLimit = new TaskLimit();
            taskLimit.code = userTask.code;
            taskLimit.isStart = true;
            TaskHelper.setWatchVideoStatus(taskLimit);
            updateVideoCountTime(view,userTask);
        },null);
        CountUtil.doCount(getContext(), 3, 21);
    }
}

/*
 * Shared helpers for recommended-task item binders: opening a task's H5 page through ARouter and
 * recording item clicks. A click goes either to an injected tracker, which receives the stored
 * position, or, when no tracker is set, to a direct click count that carries the task id.
 */
package com.qualavel.typing.recommend;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import common.support.base.BaseApp;
import common.support.model.UserTask;
import common.support.utils.CountUtil;

import java.util.HashMap;

public abstract class BaseTaskViewBinder implements TaskItemViewBinder {

    protected TaskClickTrackerListener taskClickTrackerListener;
    /**
     * Written by each subclass's onBindViewHolder and read by reportItemClick.
     */
    protected int position;

    /**
     * 跳转到 H5 页面
     */
    public void jumpH5(Context context, UserTask task) {
        // Any exception from building or navigating is caught and dropped, so a failed jump does
        // nothing. Full screen is requested only when isFullScreen equals 1.
        try {
            ARouter.getInstance()
                    .build("/combusiness/webview")
                    .withString("key_h5_url", task.url)
                    .withString("title", task.name)
                    .withString("task_code_type", task.code)
                    .withSerializable("key_h5_object", task)
                    .withBoolean("key_h5_is_fullscreen",task.isFullScreen==1)
                    .navigation(context);
        } catch (Exception e) {
        }
    }

    /**
     * 任务条目点击统计
     */
    public void reportItemClick(int taskId) {
        // With a tracker set, the taskId argument is not used; only the stored position is passed
        // on.
        if (taskClickTrackerListener != null) {
            taskClickTrackerListener.clickTrack(position);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("taskID", String.valueOf(taskId));
            CountUtil.doClick(BaseApp.getContext(), 63, 746, map);
        }
    }

    @Override
    public void setTaskClickTrackerListener(TaskClickTrackerListener listener) {
        this.taskClickTrackerListener = listener;
    }
}

/*
 * RecyclerView adapter for the recommended task grid. Each row picks a binder by its coin task's
 * code from a fixed map. It falls back to DefaultTaskViewBinder when there is no coin task or the
 * code is unmapped. The chosen binder draws the row and receives the adapter's click tracker.
 * Binders are created once in the constructor, so one instance serves every row with the same
 * code.
 */
package com.qualavel.typing.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.qualavel.typing.R;

import common.support.model.UserTask;
import common.support.model.recommendtask.RecommendTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendTaskAdapter extends RecyclerView.Adapter<TaskItemHolder> {

    private Context context;
    private List<RecommendTask> taskList = new ArrayList<>();
    /**
     * Keys must match UserTask.code exactly; any other string falls through to the default binder.
     */
    private Map<String, TaskItemViewBinder> viewBinderMap;
    private TaskItemViewBinder defaultViewBinder;
    private TaskClickTrackerListener taskClickTrackerListener;

    RecommendTaskAdapter(Context context) {
        this.context = context;
        viewBinderMap = new HashMap<>();
        defaultViewBinder = new DefaultTaskViewBinder();
        viewBinderMap.put("G8_WATCH_VIDEO", new VideoTaskViewBinder());
        viewBinderMap.put("D_NEW_RECOMMEND_APP_TWO", new WithdrawTaskViewBinder());
        viewBinderMap.put("G16_BIG_WHELL", new BigWheelTaskViewBinder());
        viewBinderMap.put("G83_GARBAGE_GAME", new GarbageTaskViewBinder());
        // The two game codes get separate CustomTaskViewBinder instances.
        viewBinderMap.put("G91_DADISHU_GAME", new CustomTaskViewBinder());
        viewBinderMap.put("G99_BIANLIDIAN", new CustomTaskViewBinder());
    }

    /**
     * Copies the given tasks into the adapter's own list and redraws every row; tasks must not be
     * null, because ArrayList.addAll throws on null.
     */
    public void updateTasks(List<RecommendTask> tasks) {
        taskList.clear();
        taskList.addAll(tasks);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TaskItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.typing_item_recommend_task_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TaskItemHolder holder, int position) {
        RecommendTask data = taskList.get(position);
        UserTask coinTask = data.getCoinTask();
        TaskItemViewBinder viewBinder = null;
        if (coinTask != null) {
            viewBinder = viewBinderMap.get(coinTask.code);
            if (viewBinder != null) {
                viewBinder.onBindViewHolder(context, holder, position, data);
                // Setting the tracker after binding is enough, because the tracker is read only
                // when a row is clicked.
                viewBinder.setTaskClickTrackerListener(taskClickTrackerListener);
            }
        }
        // Reached when there is no coin task or no binder is mapped to its code.
        if (viewBinder == null) {
            defaultViewBinder.onBindViewHolder(context, holder, position, data);
            defaultViewBinder.setTaskClickTrackerListener(taskClickTrackerListener);
        }
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    public void setTaskClickTrackerListener(TaskClickTrackerListener taskClickTrackerListener) {
        this.taskClickTrackerListener = taskClickTrackerListener;
    }
}

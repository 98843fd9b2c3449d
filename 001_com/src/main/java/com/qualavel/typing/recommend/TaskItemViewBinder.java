/*
 * Contract for per-task-type row binders: onBindViewHolder fills a TaskItemHolder from one
 * RecommendTask, and setTaskClickTrackerListener hands over the tracker.
 */
package com.qualavel.typing.recommend;

import android.content.Context;
import android.support.annotation.NonNull;

import common.support.model.recommendtask.RecommendTask;

public interface TaskItemViewBinder {

    void onBindViewHolder(Context context, @NonNull TaskItemHolder holder, int position, RecommendTask data);

    void setTaskClickTrackerListener(TaskClickTrackerListener taskClickTrackerListener);
}

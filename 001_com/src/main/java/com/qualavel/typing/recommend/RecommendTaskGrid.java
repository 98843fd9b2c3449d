/*
 * RecyclerView set up as a two-column grid of recommended tasks with 15dp gaps. It creates its own
 * RecommendTaskAdapter and forwards new task lists and the click tracker to it. Only the (Context,
 * AttributeSet) constructor exists, which is the one used by layout inflation.
 */
package com.qualavel.typing.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.qualavel.typing.utils.DensityUtil;

import common.support.model.recommendtask.RecommendTask;

import java.util.List;

public class RecommendTaskGrid extends RecyclerView {

    private RecommendTaskAdapter mAdapter;
    private final static int SPAN_COUNT = 2;                // 默认展示两列
    private final static int SPAN_SIZE_DP = 15;             // 条目之间的间隙

    public RecommendTaskGrid(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With nested scrolling off, the grid does not take part in a parent's nested scrolling.
        setNestedScrollingEnabled(false);
        setHasFixedSize(true);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        // The gap is converted from dp to pixels before the decoration splits it between columns.
        addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context, SPAN_SIZE_DP), SPAN_COUNT));
        mAdapter = new RecommendTaskAdapter(context);
        setAdapter(mAdapter);
    }

    public void displayData(List<RecommendTask> list) {
        mAdapter.updateTasks(list);
    }

    public void setTaskClickTrackerListener(TaskClickTrackerListener listener) {
        if (mAdapter != null) {
            mAdapter.setTaskClickTrackerListener(listener);
        }
    }
}

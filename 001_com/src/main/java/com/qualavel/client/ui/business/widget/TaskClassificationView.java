/*
 * Shows task categories in a three-column vertical staggered grid and routes taps on them. Each
 * constructor calls loadView, which inflates the layout into this view, sets up the grid and its
 * adapter, and registers a tap listener. setTaskClassificationData later fills that adapter. A tap
 * passes the tapped UserTask to ClickHelper.transItemData and then reports the category name and
 * task id through CountUtil.doCount.
 */
package com.qualavel.client.ui.business.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualavel.client.R;
import common.support.model.UserTask;
import common.support.utils.CountUtil;
import com.qualavel.client.ui.ClickHelper;
import com.qualavel.client.ui.fragment.main.TaskClassificationAdapter;
import common.support.widget.decoration.GridSpacingItemDecoration;

import java.util.HashMap;
import java.util.List;

public class TaskClassificationView extends LinearLayout {

    private RecyclerView taskGridview;

    private TaskClassificationAdapter taskClassificationAdapter;

    public TaskClassificationView(Context context) {
        super(context);
        loadView();
    }

    public TaskClassificationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    public TaskClassificationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }

    /**
     * Called once by each constructor, so the adapter exists before setTaskClassificationData can
     * be called. The layout is inflated with this view as its root.
     */
    public void loadView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_task_classification, this);
        taskGridview = (RecyclerView) view.findViewById(R.id.taskGridview);
        taskClassificationAdapter = new TaskClassificationAdapter(R.layout.task_category_item);
        // The layout manager and the spacing decoration below are both given 3 columns.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3 , StaggeredGridLayoutManager.VERTICAL);
        taskGridview.setLayoutManager(gridLayoutManager);
        taskGridview.addItemDecoration(new GridSpacingItemDecoration(3, 15, false));
        taskGridview.setAdapter(taskClassificationAdapter);
        taskClassificationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter passed to the callback, the one set on the grid,
                // so position indexes the list last given to setTaskClassificationData.
                UserTask userTask = (UserTask) adapter.getItem(position);
                ClickHelper.transItemData(getContext(), userTask, null, false);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("categoryName", userTask.name);
                // The map holds only strings, so the numeric id is turned into text before it is
                // counted.
                hashMap.put("taskID", userTask.id + "");
                CountUtil.doCount(getContext(), 13, 98, hashMap);
            }
        });
    }

    /**
     * Replaces the whole list shown in the grid with userTaskList.
     */
    public void setTaskClassificationData(List<UserTask> userTaskList) {
        taskClassificationAdapter.setNewData(userTaskList);
    }



}

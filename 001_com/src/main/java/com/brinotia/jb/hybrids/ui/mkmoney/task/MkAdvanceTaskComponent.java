/*
 * Section listing advanced tasks through MkAdvanceTaskAdapter in a list that does not scroll on
 * its own. setData hides the section for null or empty input; otherwise it stores the video
 * countdown, passes it to the adapter and replaces the rows. A click logs an event with the task
 * id and blocks the watch-video task with a toast while the countdown is nonzero. Any other click
 * goes to MKMoneyJmpHandle.taskJump.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jb.hybrids.ui.mkmoney.MKMoneyJmpHandle;

import common.support.model.UserTask;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MkAdvanceTaskComponent extends BaseTaskViewComponent {

    /**
     * Seconds from the last setData; nothing here decrements it, so the watch-video block lasts
     * until setData is called again with 0.
     */
    private int videoCountDownTime = 0;

    public MkAdvanceTaskComponent(Context context) {
        this(context, null);
    }

    public MkAdvanceTaskComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkAdvanceTaskComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        tvTaskHeadTitle.setText("进阶任务");

    }

    @Override
    void initAdapter() {
        baseTaskAdapter = new MkAdvanceTaskAdapter();
        // Vertical scrolling and nested scrolling are turned off, so scrolling is left to the
        // enclosing parent.
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        taskRecyclerView.setNestedScrollingEnabled(false);
        taskRecyclerView.setAdapter(baseTaskAdapter);
        baseTaskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position outside the data, which the next line
                // guards; the cast assumes the rows are UserTask.
                UserTask userTask = (UserTask) baseTaskAdapter.getItem(position);
                if (userTask == null) return;
                Map countParam = new HashMap<>();
                countParam.put("taskID", userTask.id);
                // The click is logged before the countdown check, so blocked clicks are also
                // counted.
                CountUtil.doClick(13, 7, countParam);

                if("G8_WATCH_VIDEO".equals(userTask.code) && videoCountDownTime != 0) {
                    ToastUtils.showSafeToast(getContext(),"时间未到");
                    return;
                }

                MKMoneyJmpHandle.taskJump(getContext(), userTask,null);
            }
        });
    }

    public void setData(int videoCountDownTime,List<UserTask> taskList) {
        // On null or empty input the section hides and keeps its previous rows and countdown.
        if (taskList == null || taskList.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        this.videoCountDownTime = videoCountDownTime;
        this.setVisibility(VISIBLE);
        // The countdown goes to the adapter before setNewData so the rows bound from the new list
        // already see it.
        if( baseTaskAdapter instanceof  MkAdvanceTaskAdapter){
            ((MkAdvanceTaskAdapter) baseTaskAdapter).setVideoCountDownTime(videoCountDownTime);
        }
        baseTaskAdapter.setNewData(taskList);
    }


}

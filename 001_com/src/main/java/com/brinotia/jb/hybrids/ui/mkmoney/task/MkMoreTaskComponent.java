/*
 * Section for further tasks, using its own MoreTaskAdapter with a separate row layout held in
 * moreTaskAdapter; the inherited baseTaskAdapter field is left unset. The list does not scroll on
 * its own. A click passes the task straight to MKMoneyJmpHandle.taskJump, with no logging or
 * countdown check.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jb.hybrids.R;
import com.brinotia.jb.hybrids.ui.mkmoney.MKMoneyJmpHandle;

import common.support.model.UserTask;

import java.util.List;

public class MkMoreTaskComponent extends BaseTaskViewComponent {


    /**
     * Assigned in initAdapter during the super constructor; because it has no initializer, that
     * assignment survives the subclass's field initialization.
     */
    private MoreTaskAdapter moreTaskAdapter;

    public MkMoreTaskComponent(Context context) {
        this(context, null);
    }

    public MkMoreTaskComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkMoreTaskComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    @Override
    void initAdapter() {
        moreTaskAdapter = new MoreTaskAdapter(R.layout.mk_more_item_task);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        taskRecyclerView.setNestedScrollingEnabled(false);
        taskRecyclerView.setAdapter(moreTaskAdapter);
        moreTaskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives null for a position outside the data, which the next line guards.
                UserTask userTask = (UserTask) moreTaskAdapter.getItem(position);
                if(userTask == null) return;
                MKMoneyJmpHandle.taskJump(getContext(), userTask,null);
            }
        });

    }

    private void initData() {
        tvTaskHeadTitle.setText("更多任务");

    }

    public void setData(List<UserTask> taskList) {
        // Only a non-null empty list hides the section; null skips this branch, shows the section
        // and is passed to setNewData.
        if (taskList != null && taskList.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        moreTaskAdapter.setNewData(taskList);
    }

}

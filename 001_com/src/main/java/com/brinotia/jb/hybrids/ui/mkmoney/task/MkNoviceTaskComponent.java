/*
 * Shows the novice task section as a vertical list backed by MkNoviceTaskAdapter. The list does
 * not scroll itself and sits inside the enclosing page. All constructors chain to the
 * three-argument form, which sets the header title and label icon after the base constructor
 * returns. setData hides the whole view for a null or empty list and otherwise replaces the
 * adapter data. A row click logs a statistic, then either opens input settings for the
 * not-yet-enabled keyboard task or hands the task to MKMoneyJmpHandle.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jb.hybrids.R;
import com.brinotia.jb.hybrids.ui.mkmoney.MKMoneyJmpHandle;

import common.biz.ServiceManager;
import common.biz.service.FastAppComService;
import common.support.model.UserTask;
import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新手任务view
 */

public class MkNoviceTaskComponent extends BaseTaskViewComponent {


    public MkNoviceTaskComponent(Context context) {
        this(context, null);
    }

    public MkNoviceTaskComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkNoviceTaskComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }


    private void initData() {
        tvTaskHeadTitle.setText("新手任务");
        ivTaskMdLabel.setImageResource(R.mipmap.ic_mkmoney_new_label);
    }

    @Override
    void initAdapter() {
        baseTaskAdapter = new MkNoviceTaskAdapter();
        // Vertical scrolling and nested scrolling are both turned off, so the enclosing page does
        // the scrolling rather than the list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        taskRecyclerView.setLayoutManager(linearLayoutManager);
        taskRecyclerView.setNestedScrollingEnabled(false);
        taskRecyclerView.setAdapter(baseTaskAdapter);
        baseTaskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any exception from the item lookup, the statistics call or the jump is dropped
                // silently rather than reaching the UI thread.
                try {
                    UserTask item = (UserTask) baseTaskAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }

                    //统计
                    Map params = new HashMap<>();
                    params.put("taskID", item.id);
                    // For N19_SET_TW the logged status is the value the adapter rewrote during
                    // binding, not the server value.
                    params.put("btn", item.status);
                    CountUtil.doClick(13, 159, params);

                    //未启用输入法时跳转到输入法设置
                    if ("N19_SET_TW".equals(item.code) && item.status == 1) {
                        ServiceManager.getService(FastAppComService.class).jumpToInputSetting(getContext(), false);
                        return;
                    }

                    MKMoneyJmpHandle.taskJump(getContext(), item, null);
                } catch (Exception ignore) {
                }
            }
        });
    }


    public void setData(List<UserTask> tasks) {
        // A null or empty list hides the whole section, header included; a later non-empty call
        // makes it visible again.
        if (tasks == null || tasks.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        baseTaskAdapter.setNewData(tasks);
    }

}

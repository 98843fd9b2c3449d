/*
 * Base RecyclerView adapter for task rows. convert looks up a fixed set of row views by id and
 * stores them in protected fields, so a subclass calls super.convert first and then fills the row
 * through those fields. The fields always point at the row bound last, so they are only valid
 * inside the current convert call, and a listener that outlives it must capture its own reference.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jb.hybrids.R;

import common.support.widget.countdownview.CountdownView;

import java.util.List;

public class BaseTaskAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    protected TextView tvTaskTitle;
    protected TextView tvTaskLabel;
    protected LinearLayout taskCountLayout;
    protected TextView tvTaskDailyUsedCount;
    protected TextView tvTaskDailyTotalCount;
    protected RelativeLayout coinAddLagLayout;
    protected TextView tvTaskAddCoinTip;
    protected TextView tvTaskDes;
    protected TextView tvTaskBtn;
    protected CountdownView mkVideoDownView;

    /**
     * Uses the common task row layout; a layout given to another constructor needs the same view
     * ids, or findViewById leaves the matching fields null.
     */
    public BaseTaskAdapter() {
        this(R.layout.mk_item_task_common);
    }

    public BaseTaskAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseTaskAdapter(List<T> data) {
        super(data);
    }

    public BaseTaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Runs for every bind, including recycled rows, so the fields are refreshed each time and
     * never hold state between items.
     */
    @Override
    protected void convert(BaseViewHolder helper, T item) {
        tvTaskTitle = helper.getView(R.id.tvTaskTitle);
        tvTaskLabel = helper.getView(R.id.tvTaskLabel);
        taskCountLayout = helper.getView(R.id.taskCountLayout);
        tvTaskDailyUsedCount = helper.getView(R.id.tvTaskDailyUsedCount);
        tvTaskDailyTotalCount = helper.getView(R.id.tvTaskDailyTotalCount);
        coinAddLagLayout = helper.getView(R.id.coinAddLagLayout);
        tvTaskAddCoinTip = helper.getView(R.id.tvTaskAddCoinTip);
        tvTaskDes = helper.getView(R.id.tvTaskDes);
        tvTaskBtn = helper.getView(R.id.tvTaskBtn);
        mkVideoDownView = helper.getView(R.id.mkVideoDownView);
    }


}

/*
 * Binds limited-time activity rows on top of the shared task row setup. It always shows the label
 * and takes the button text and enabled state straight from each LimitActivityBean.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class NewCouplesLimitedAdapter extends BaseTaskAdapter<LimitActivityBean> {

    @Override
    protected void convert(BaseViewHolder helper, LimitActivityBean item) {
        super.convert(helper, item);

        tvTaskTitle.setText(item.taskName);
        tvTaskDes.setText(item.taskDes);

        tvTaskLabel.setVisibility(View.VISIBLE);
        tvTaskLabel.setText(item.labelName);

        this.tvTaskBtn.setText(item.btnName);
        this.tvTaskBtn.setEnabled(item.isBtnEnable);
    }
}

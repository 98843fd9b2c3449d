/*
 * Binds each novice task row: after the base adapter's convert sets up the shared row views, it
 * fills in the title and description, picks the button text and background from the task status,
 * and shows the extra-coin line only when extShow has text. The N19_SET_TW task ignores its server
 * status: status becomes 2 when the keyboard is both enabled and default, and 1 otherwise.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jb.hybrids.R;

import common.support.base.BaseApp;
import common.support.model.UserTask;
import common.support.utils.BasePermissionUtils;

/**
 * 新手任务 adapter
 */
public class MkNoviceTaskAdapter extends BaseTaskAdapter<UserTask> {

    @Override
    protected void convert(BaseViewHolder helper, UserTask item) {
        super.convert(helper, item);

        tvTaskTitle.setText(item.name);
        tvTaskDes.setText(item.description);

        if ("N19_SET_TW".equals(item.code)){
            //设置输入法任务特殊处理一下
            boolean kbTask = isSettingKb();
            // The value is written back into the item because the component's click listener reads
            // status 1 to open input settings instead of running the normal task jump.
            item.status = kbTask ? 2 : 1;

            this.tvTaskBtn.setText(kbTask ? "去领取" : "去启用");
            this.tvTaskBtn.setBackground(kbTask ? mContext.getResources().getDrawable(R.drawable.shape_mk_ns_task_btn_bg) : mContext.getResources().getDrawable(R.drawable.select_mk_task_btn));
        } else {
            //不是设置输入法任务
            this.tvTaskBtn.setText(2 == item.status ? "去领取" :item.buttonName );
            this.tvTaskBtn.setBackground(mContext.getResources().getDrawable(item.status == 2 ? R.drawable.shape_mk_ns_task_btn_bg : R.drawable.select_mk_task_btn));
        }

        coinAddLagLayout.setVisibility(TextUtils.isEmpty(item.extShow) ? View.GONE : View.VISIBLE);
        // The text is set even when the layout is hidden, so an empty or null extShow only affects
        // text that is not shown.
        tvTaskAddCoinTip.setText(String.format("+%s", item.extShow));
    }

    //输入法已在启用列表中且为默认输入法
    private boolean isSettingKb() {
        // Both checks must pass, and the default check is skipped when the keyboard is not in the
        // enabled list.
        return BasePermissionUtils.checkInList(BaseApp.getContext()) &&
                BasePermissionUtils.checkIsDefault(BaseApp.getContext());
    }
}

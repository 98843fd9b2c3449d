/*
 * Binds each UserTask to a category tile that shows only its small image, and logs a debug line on
 * every bind.
 */
package com.qualavel.client.ui.fragment.main;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavel.client.R;
import common.support.model.UserTask;
import com.qualavel.client.tools.ImageUtils;
import common.support.utils.Logger;

public class TaskClassificationAdapter extends BaseQuickAdapter<UserTask, BaseViewHolder> {


    public TaskClassificationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserTask item) {
        Logger.d("TaskClassification", " convert data");
        SimpleDraweeView taskCategoryImg = (SimpleDraweeView) helper.getView(R.id.taskCategoryImg);
        // smallImage is the only field this adapter reads from the item.
        ImageUtils.showImg(item.smallImage, taskCategoryImg);
    }
}

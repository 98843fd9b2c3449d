/*
 * Binds more-task rows in a layout supplied by the caller: the background image comes from
 * smallImage, plus the description and attendCount as text. The layout must contain ivMoreTaskBg,
 * tvTaskDes and tvMoreCount, since convert looks up these ids.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jb.hybrids.R;

import common.support.model.UserTask;
import common.support.thrid.img.widget.NetImageView;

public class MoreTaskAdapter extends BaseQuickAdapter<UserTask, BaseViewHolder> {
    public MoreTaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserTask item) {
        NetImageView ivBg = helper.getView(R.id.ivMoreTaskBg);
        TextView tvDes = helper.getView(R.id.tvTaskDes);
        TextView tvNum = helper.getView(R.id.tvMoreCount);
        ivBg.display(item.smallImage);
        tvDes.setText(item.description);
        tvNum.setText(String.valueOf(item.attendCount));
    }
}

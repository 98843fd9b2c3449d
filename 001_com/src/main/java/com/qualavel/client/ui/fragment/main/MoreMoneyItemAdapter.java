/*
 * Binds each UserTask to one row of a BaseQuickAdapter list. The row's image view shows the task's
 * small image, one text shows its description and another shows its attend count. The three
 * constructors only pass their arguments to BaseQuickAdapter, so the caller supplies the row
 * layout and the starting list.
 */
package com.qualavel.client.ui.fragment.main;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavel.client.R;
import common.support.model.UserTask;
import com.qualavel.client.tools.ImageUtils;

import java.util.List;

public class MoreMoneyItemAdapter extends BaseQuickAdapter<UserTask, BaseViewHolder> {

    public MoreMoneyItemAdapter(int layoutResId, @Nullable List<UserTask> data) {
        super(layoutResId, data);
    }

    public MoreMoneyItemAdapter(@Nullable List<UserTask> data) {
        super(data);
    }

    public MoreMoneyItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserTask item) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.simpleImage);
        TextView tvMoreMoneyTitle = (TextView) helper.getView(R.id.tvMoreMoneyTitle);
        TextView tvPeopleCount = (TextView) helper.getView(R.id.tvPeopleCount);
        tvMoreMoneyTitle.setText(item.description);
        // The count gets the 人 suffix, so an attendCount of 12 shows as "12人".
        tvPeopleCount.setText(item.attendCount + "人");
        ImageUtils.showImg(item.smallImage, simpleDraweeView);
    }
}

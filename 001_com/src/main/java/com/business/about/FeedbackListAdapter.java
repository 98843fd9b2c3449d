/*
 * Binds feedback image items into a grid of square cells. Each cell is either an add placeholder
 * or a remote image with a delete control, and clicks on that control go to the adapter's
 * child-click listener.
 */
package com.business.about;

import android.view.ViewGroup;

import com.business.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.model.feedback.FeedbackImgItem;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.UIUtils;

public class FeedbackListAdapter extends BaseQuickAdapter<FeedbackImgItem, BaseViewHolder> {

    private float width;
    private int p8 = UIUtils.dipToPx(8);

    /**
     * The width, in pixels, sets both sides of each cell and the size requested for its image.
     */
    public FeedbackListAdapter(float width) {
        super(R.layout.listitem_feedback);
        this.width = width;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackImgItem item) {
        if (item == null) {
            return;
        }
        helper.getView(R.id.rootContent).setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) width));

        // The add tile hides the image with setVisible, which keeps its space. The delete and add
        // controls switch with setGone, which removes them from layout.
        if (item.isAdd()) {
            helper.setVisible(R.id.img, false);
            helper.setGone(R.id.doDelete, false);
            helper.setGone(R.id.add, true);
        } else {
            helper.setVisible(R.id.img, true);
            helper.setGone(R.id.doDelete, true);
            helper.setGone(R.id.add, false);
            NetImageView img = helper.getView(R.id.img);
            img.display(item.getUrl(), (int) width, (int) width);
            // Only image tiles register the delete child click, so the add tile never reports one.
            helper.addOnClickListener(R.id.doDelete);
        }
    }
}

/*
 * Renders the row of feedback images, where each item is either an add tile or a picked image
 * drawn as a square whose side is given to the constructor. convert sizes each row's container,
 * then shows or hides the image, add and delete views according to isAdd.
 */
package com.qualavel.client.ui.setting;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavel.client.R;
import com.qualavel.client.model.FeedbackImgItem;
import com.qualavel.client.tools.LoadImageUtils;

import common.support.utils.UIUtils;

public class FeedbackListAdapter extends BaseQuickAdapter<FeedbackImgItem, BaseViewHolder> {

    private float width;

    public FeedbackListAdapter(float width) {
        super(R.layout.listitem_feedback);
        this.width = width;
    }

    /**
     * Extra width in pixels given to every tile except the last, which spaces the tiles apart.
     */
    private int itemPadding = UIUtils.dipToPx(8);

    @Override
    protected void convert(BaseViewHolder helper, FeedbackImgItem item) {
        if (item == null) {
            return;
        }
        // The last row is exactly width wide, while earlier rows are width plus itemPadding; at
        // density 3 that is 314 + 24 px.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.getView(R.id.rootContent).setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) width));
        } else {
            helper.getView(R.id.rootContent).setLayoutParams(new ViewGroup.LayoutParams((int) width + itemPadding, (int) width));
        }
        helper.getView(R.id.img).setLayoutParams(new RelativeLayout.LayoutParams((int) width, (int) width));
        if (item.isAdd()) {
            helper.setVisible(R.id.img, false);
            helper.setGone(R.id.doDelete, false);
            helper.setGone(R.id.add, true);
        } else {
            helper.setVisible(R.id.img, true);
            helper.setGone(R.id.doDelete, true);
            helper.setGone(R.id.add, false);
            String url = item.getUrl();
            LoadImageUtils.showImg(url, url, (int) width, (int) width, (SimpleDraweeView) helper.getView(R.id.img));
            // Delete clicks are registered only on image tiles, so the activity's child-click
            // handler never receives one for the add tile.
            helper.addOnClickListener(R.id.doDelete);
        }
    }

}

/*
 * Binds payment-channel tiles, showing each channel's icon and an optional label image. The tile
 * background is chosen from the selection flag and the channel type.
 */
package com.business.carry.adapter;

import android.view.View;
import android.widget.ImageView;

import com.business.R;
import com.business.modle.carry.CashChannelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述: 现金兑换渠道adpter
 */

public class CashChannelAdapter extends BaseQuickAdapter<CashChannelBean,BaseViewHolder> {

    public CashChannelAdapter(int layoutResId, List<CashChannelBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, CashChannelBean item) {
        ImageView ivPayChannel = helper.getView(R.id.ivPayChannel);
        ImageView ivPayLabel = helper.getView(R.id.ivPayLabel);
        int bgId;
        if(item.isSelected) {
            // A selected tile with channel type 2 uses one selected frame, and any other type uses
            // the other. Unselected tiles all share a single background.
            if(item.cashChannelType == 2){
                bgId = R.drawable.shape_cash_grid_item_frame_wx_select_bg;
            }else {
                bgId = R.drawable.shape_cash_grid_item_frame_qq_select_bg;
            }
        }else {
            bgId = R.drawable.shape_cash_grid_item_unselect_bg;
        }
        // channelIcon is used as a drawable resource id.
        ivPayChannel.setImageResource(item.channelIcon);
        ivPayLabel.setVisibility(item.isShowLabel? View.VISIBLE: View.GONE);
        helper.itemView.setBackgroundResource(bgId);
    }
}

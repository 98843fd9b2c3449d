/*
 * Shows one row per AdTestBean in a list, copying the bean's position id and the fields of its
 * AdChannelBean into six text views. The view holder looks up those views once when it is built,
 * and convert fills them each time a row is bound, skipping null items.
 */
package com.qualavel.adlib.adtest.view;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adtest.model.AdTestBean;
import com.qualavel.adlib.bean.AdChannelBean;

public class AdConfigListAdapter extends BaseQuickAdapter<AdTestBean, AdConfigListAdapter.AdConfigViewHolder> {

    public AdConfigListAdapter() {
        super(R.layout.item_ad_config_test);
    }

    @Override
    protected void convert(AdConfigViewHolder helper, AdTestBean item) {
        if (item == null) {
            return;
        }
        // Any exception while filling, such as one from a null channel bean, is printed, and the
        // row keeps whatever text was set before it.
        try {
            setNovelInfoView(helper, item);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setNovelInfoView(AdConfigViewHolder helper, AdTestBean item) {
        AdChannelBean adChannelBean = item.getAdChannelBean();
        helper.txtAdPosition.setText(item.getAdPositionId());
        helper.txtAdvId.setText(adChannelBean.getDspPositionCode());
        // The channel code here and the request count below are converted with String.valueOf so
        // they are shown as text.
        helper.txtAdChannel.setText(String.valueOf(adChannelBean.getDspCode()));
        helper.txtAdRate.setText(adChannelBean.getProbability());
        helper.txtRequestNum.setText(String.valueOf(adChannelBean.getRequests()));
        helper.txtAppId.setText(adChannelBean.getDspAppCode());

    }


    /**
     * Holds the six row text views, found by id in the item layout once per holder so that binding
     * does not search the view tree again.
     */
    public class AdConfigViewHolder extends BaseViewHolder {
        TextView txtAdPosition;
        TextView txtAdvId;
        TextView txtAdChannel;
        TextView txtAdRate;
        TextView txtRequestNum;
        TextView txtAppId;

        public AdConfigViewHolder(View view) {
            super(view);
            txtAdPosition = view.findViewById(R.id.txt_ad_position);
            txtAdvId = view.findViewById(R.id.txt_adv_id);
            txtAdChannel = view.findViewById(R.id.txt_ad_channel);
            txtAdRate = view.findViewById(R.id.txt_ad_rate);
            txtRequestNum = view.findViewById(R.id.txt_request_num);
            txtAppId = view.findViewById(R.id.txt_app_id);
        }
    }
}

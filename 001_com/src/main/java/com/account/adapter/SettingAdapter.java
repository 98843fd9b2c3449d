/*
 * Renders each settings menu row from a SettingMenuData: a title, an optional subtitle, a jump
 * arrow and an optional status icon. Every optional view gets its visibility set on each bind in
 * both branches, so a recycled row never keeps the previous item's state.
 */
package com.account.adapter;

import android.text.TextUtils;
import android.view.View;

import com.account.R;
import com.account.modle.SettingMenuData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SettingAdapter extends BaseQuickAdapter<SettingMenuData, BaseViewHolder> {

    public SettingAdapter(){
        super(R.layout.adapter_linear_setting);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingMenuData item) {
        helper.setText(R.id.txtSettingMenu, item.getMenuText());
        helper.setText(R.id.txtSettingSub, item.getMenuSubText());
        // A null or empty subtitle collapses with GONE and takes no space.
        helper.getView(R.id.txtSettingSub).setVisibility(TextUtils.isEmpty(item.getMenuSubText()) ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the arrow's space, so rows without an arrow keep the
        // same layout width.
        helper.getView(R.id.ivJP).setVisibility(item.isJump() ? View.VISIBLE : View.INVISIBLE);
        // Zero means no status icon; any other value is used as the drawable resource id.
        if(item.getStatusIcon() != 0){
            helper.setImageResource(R.id.statusSettingMenu,item.getStatusIcon());
            helper.getView(R.id.statusSettingMenu).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.statusSettingMenu).setVisibility(View.GONE);
        }
    }
}

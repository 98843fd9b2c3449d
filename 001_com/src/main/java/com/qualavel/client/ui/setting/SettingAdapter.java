/*
 * Feeds a RecyclerView with setting menu rows, each showing an icon resource and a text taken from
 * one SettingMenuData item. A caller hands over the whole list through setSettingMenuDatas, which
 * swaps it in and redraws every row. The caller may also register an ItemViewListener that
 * receives the tapped row's position. Rows are inflated from a single layout, their two child
 * views are looked up once per view holder, and they are refilled on every bind.
 */
package com.qualavel.client.ui.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.client.R;
import com.qualavel.client.data.SettingMenuData;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 before any data arrives; a null passed to
     * the setter would make getItemCount throw.
     */
    private List<SettingMenuData> settingMenuDatas;

    private Context context;

    private ItemViewListener itemViewListener;

    public SettingAdapter(Context context) {
        this.context = context;
        settingMenuDatas = new ArrayList<>();
    }

    public void setItemViewListener(ItemViewListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list appear only after
     * another notify call.
     */
    public void setSettingMenuDatas(List<SettingMenuData> settingMenuDatas) {
        this.settingMenuDatas = settingMenuDatas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_linear_setting, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, final int position) {
        SettingMenuData settingMenuData = settingMenuDatas.get(position);

        holder.iconSettingMenu.setImageResource(settingMenuData.getResIcon());
        holder.txtSettingMenu.setText(settingMenuData.getMenuText());

        // The listener field is read at click time, so a listener set after binding still receives
        // taps; position is the value captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewListener != null) {
                    itemViewListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return settingMenuDatas.size();
    }

    public interface ItemViewListener {
        /**
         * item 点击监听
         *
         * @param index 设置菜单项的位置
         */
        void onItemClick(int index);
    }


    /**
     * Caches the icon and text views so binding does no further view lookups.
     */
    public class SettingViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconSettingMenu;

        private TextView txtSettingMenu;

        public SettingViewHolder(View itemView) {
            super(itemView);
            iconSettingMenu = (ImageView) itemView.findViewById(R.id.iconSettingMenu);
            txtSettingMenu = (TextView) itemView.findViewById(R.id.txtSettingMenu);
        }
    }
}

/*
 * Renders a list of InputSwitch rows in one of four layouts, chosen by each row's getType(): 3 is
 * a toggle switch, 2 is a menu row with status text and an optional red dot, 4 is a tip, and
 * anything else is a title. A parallel booleanlist mirrors each row's switch state.
 * setInputSwitchs rebuilds it, updateItem and toggle changes update it, and toggle binding reads
 * it instead of the InputSwitch. Menu row clicks go to ItemViewListener. Toggle changes are saved
 * through SPUtils under the row's save key, except for four keys, then reported to
 * ItemChangeListener. A listener left null means those events are dropped.
 */
package com.qualavel.client.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.model.InputSwitch;
import common.support.utils.SPUtils;
import common.support.widget.AppToggleButton;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SettingInputAdapter extends RecyclerView.Adapter<SettingInputAdapter.InputHolder> {
    private List<InputSwitch> inputSwitchs;
    private Context context;
    private ItemViewListener itemViewListener;
    private ItemChangeListener itemChangeListener;
    /**
     * Switch states indexed like inputSwitchs. Toggle binding reads them by position, so both
     * lists must stay the same length; setInputSwitchs keeps them aligned.
     */
    private List<Boolean> booleanlist = new ArrayList<>();

    public SettingInputAdapter(Context context) {
        this.context = context;
        inputSwitchs = new ArrayList<>();
    }

    public void setItemViewListener(ItemViewListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public List<InputSwitch> getInputSwitchs() {
        return inputSwitchs;
    }

    /**
     * Stores the given list reference and rebuilds booleanlist from each row's isSwitchStatus,
     * then redraws all rows.
     */
    public void setInputSwitchs(List<InputSwitch> inputSwitchs) {
        this.inputSwitchs = inputSwitchs;
        booleanlist.clear();
        for (int i = 0; i < inputSwitchs.size(); i++) {
            booleanlist.add(inputSwitchs.get(i).isSwitchStatus());
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the cached state; the InputSwitch keeps its old status. The non-empty check
     * covers only an empty list, so position must still be within the current row count or
     * List.set throws.
     */
    public void updateItem(int position, boolean switchStatus) {
        if (booleanlist != null && booleanlist.size() > 0) {
            booleanlist.set(position, switchStatus);
            notifyItemChanged(position);
        }
    }

    /**
     * Matches rows by title, so every row titled 金币设置 is updated and redrawn. If there is no such
     * row, nothing happens.
     */
    public void updateItemRedPoint(boolean isShowRedPoint) {
        for (int i = 0; i < inputSwitchs.size(); i++) {
            InputSwitch inputSwitch = inputSwitchs.get(i);
            if ("金币设置".equals(inputSwitch.getTitle())) {
                inputSwitch.setShowRedPoint(isShowRedPoint);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type field is the view type, which onCreateViewHolder maps to a layout.
        return inputSwitchs.get(position).getType();
    }

    @Override
    public InputHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For example, SettingActivity's rows are all type 2 and get InputMenuHolder. Type 1 or
        // any value not listed here gets the title layout.
        switch (viewType) {
            case 3:
                return new InputViewHolder(LayoutInflater.from(context).inflate(R.layout.setting_input_switch, parent, false));
            case 2:
                return new InputMenuHolder(LayoutInflater.from(context).inflate(R.layout.setting_input_desc, parent, false));
            case 4:
                return new InputTipViewHolder(LayoutInflater.from(context).inflate(R.layout.setting_input_tip, parent, false));
        }
        return new InputTitleHolder(LayoutInflater.from(context).inflate(R.layout.setting_input_title, parent, false));
    }

    @Override
    public void onBindViewHolder(InputHolder holder, int position) {
        InputSwitch inputSwitch = inputSwitchs.get(position);
        // Holders are recycled, so every branch sets the click listener again, using null for rows
        // that are not clickable, so a previous row's handler cannot fire.
        if (holder instanceof InputTitleHolder) {
            ((InputTitleHolder) holder).settingTitle.setText(inputSwitch.getTitle());
            holder.itemView.setOnClickListener(null);
        } else if (holder instanceof InputMenuHolder) {
            ((InputMenuHolder) holder).settingTitle.setText(inputSwitch.getTitle());
            // Status text precedence: first 已开启 or 已关闭 from the switch status, else 去查看 when a
            // subtitle is wanted, else the text is hidden but keeps its space. The red dot line
            // after this overrides the GONE set in the last branch.
            if (inputSwitch.isNeedSwitchStatus()) {
                ((InputMenuHolder) holder).settingStatus.setText(inputSwitch.isSwitchStatus() ? "已开启" : "已关闭");
                ((InputMenuHolder) holder).settingStatus.setVisibility(View.VISIBLE);
            } else {
                if (inputSwitch.isNeedSubTitle()) {
                    ((InputMenuHolder) holder).settingStatus.setText("去查看");
                    ((InputMenuHolder) holder).settingStatus.setVisibility(View.VISIBLE);
                } else {
                    ((InputMenuHolder) holder).settingStatus.setVisibility(View.INVISIBLE);
                    ((InputMenuHolder) holder).ivRedPoint.setVisibility(View.GONE);
                }
            }
            ((InputMenuHolder) holder).ivRedPoint.setImageResource(R.drawable.shape_red_point);
            ((InputMenuHolder) holder).ivRedPoint.setVisibility(inputSwitch.isShowRedPoint() ? View.VISIBLE : View.GONE);
            // The handler captures the position and row at bind time and passes those to the
            // listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemViewListener != null) {
                        itemViewListener.onItemClick(position, inputSwitch);
                    }
                }
            });
        } else if (holder instanceof InputViewHolder) {
            ((InputViewHolder) holder).settingTitle.setText(inputSwitch.getTitle());
            ((InputViewHolder) holder).toggleVibration.setOnCheckedChangeListener(null);
            ((InputViewHolder) holder).toggleVibration.setChecked(booleanlist.get(position));
            // Rows with an empty save key get no listener, so toggling them changes only the view,
            // not booleanlist.
            if (!TextUtils.isEmpty(inputSwitch.getSaveKey())) {
                ((InputViewHolder) holder).toggleVibration.setOnCheckedChangeListener((compoundButton, aBoolean) -> {

                    // For these four keys nothing is written here; only the cached state and the
                    // change listener see the new value.
                    if (!inputSwitch.getSaveKey().equals("key_p_s_s") && !inputSwitch.getSaveKey().equals("KEY_SETTING_SWITCH_USER_EXPERIENCE_NEW_2") && !inputSwitch.getSaveKey().equals("KEY_SETTING_SWITCH_CLOUD_FETCH_NEW") && !inputSwitch.getSaveKey().equals("setting_expression_new_2")) {
                        SPUtils.put(context, inputSwitch.getSaveKey(), aBoolean);
                    }

                    // Keeping the cache in step means a row scrolled away and rebound shows the
                    // new state.
                    booleanlist.set(position, aBoolean);
                    if (itemChangeListener != null) {
                        itemChangeListener.onItemChange(position, aBoolean, inputSwitch);
                    }
                });
            }
            holder.itemView.setOnClickListener(null);
        } else if (holder instanceof InputTipViewHolder) {
        }
    }


    @Override
    public int getItemCount() {
        return inputSwitchs.size();
    }

    public class InputTitleHolder extends InputHolder {
        private TextView settingTitle;

        public InputTitleHolder(View itemView) {
            super(itemView);
            settingTitle = itemView.findViewById(R.id.settingTitle);
        }
    }

    public class InputMenuHolder extends InputHolder {
        private TextView settingTitle;
        private TextView settingStatus;
        private ImageView ivRedPoint;

        public InputMenuHolder(View itemView) {
            super(itemView);
            settingTitle = itemView.findViewById(R.id.settingTitle);
            settingStatus = itemView.findViewById(R.id.settingStatus);
            ivRedPoint = itemView.findViewById(R.id.ivRedPoint);
            // The color is resolved through SkinCompatResources once, when the holder is created.
            settingStatus.setTextColor(SkinCompatResources.getColor(context, R.color.skin_back_function_color));
        }
    }

    public class InputViewHolder extends InputHolder {
        private TextView settingTitle;
        private AppToggleButton toggleVibration;

        public InputViewHolder(View itemView) {
            super(itemView);
            settingTitle = itemView.findViewById(R.id.settingSwitchTitle);
            toggleVibration = itemView.findViewById(R.id.toggleVibration);
            toggleVibration.setCheckedColor(SkinCompatResources.getColor(context,R.color.skin_back_function_color));
        }
    }

    public class InputTipViewHolder extends InputHolder {
        private TextView tipView;

        public InputTipViewHolder(View itemView) {
            super(itemView);
            tipView = itemView.findViewById(R.id.settingTip);
        }
    }

    public class InputHolder extends RecyclerView.ViewHolder {

        public InputHolder(View itemView) {
            super(itemView);
        }
    }

    public static final String KEY_SETTING_SWITCH_QWENUMER = "KEY_SETTING_SWITCH_QWENUMER";
    public static final String KEY_SETTING_SWITCH_WORD_SIZE = "KEY_SETTING_SWITCH_WORD_SIZE";

    /**
     * SettingActivity implements this. It is called only for menu rows.
     */
    public interface ItemViewListener {
        void onItemClick(int position, InputSwitch inputSwitch);
    }

    /**
     * Called only from toggle rows with a non-empty save key, after any preference write.
     */
    public interface ItemChangeListener {
        void onItemChange(int position, boolean status, InputSwitch inputSwitch);
    }
}

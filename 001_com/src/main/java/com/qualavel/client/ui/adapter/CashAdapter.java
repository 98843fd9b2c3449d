/*
 * Drives an ExpandableListView with exactly one group and one child. The child holds a
 * three-column grid of every CashChange in the list, for single-choice selection. getGroupView
 * titles group 0, and getChildView builds a fresh GridAdapter for the group on each bind. That
 * adapter draws and handles clicks against the outer cashChanges list, so setData, setAllFalse and
 * grid clicks all act on one shared list. A grid click marks one entry selected, clears every
 * other, reports it through IClickItem and redraws the grid.
 */
package com.qualavel.client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.client.R;
import com.qualavel.client.model.CashChange;
import common.support.utils.UIUtils;
import com.qualavel.client.ui.widget.HeightGridView;

import java.util.ArrayList;
import java.util.List;

public class CashAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CashChange> cashChanges;
    private IClickItem iClickItem;
    /**
     * The group type GridAdapter draws. GridAdapter is built with the group position as its type,
     * and group 0 is the only group.
     */
    private final int TYPE_HOT_CIRCLE = 0; //提现列表

    public interface IClickItem {
        void onCashSelectItem(int position, CashChange outCash);
    }

    public CashAdapter(Context context) {
        this.context = context;
        cashChanges = new ArrayList<>();
    }

    /**
     * A null list is ignored and the previous list kept, but the view is still refreshed.
     */
    public void setData(List<CashChange> cashChangeList) {
        if (cashChangeList != null) {
            cashChanges = cashChangeList;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every selection. The refresh rebinds the child, which builds a new grid showing no
     * selected cell.
     */
    public void setAllFalse() {
        for (int i = 0; i < cashChanges.size(); i++) {
            cashChanges.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes the caller makes show on the next redraw.
     */
    public List<CashChange> getList() {
        return cashChanges;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHoldView groupHoldView;
        View view = convertView;
        if (view == null) {
            groupHoldView = new GroupHoldView();
            view = LayoutInflater.from(context).inflate(R.layout.cash_group_item, parent, false);
            groupHoldView.cashTitle = view.findViewById(R.id.cashTitle);
            view.setTag(groupHoldView);
        } else {
            groupHoldView = (GroupHoldView) view.getTag();
        }
        if (groupPosition == 0) {
            // Only group 0 gets a title, "常规提现", meaning regular withdrawal.
            groupHoldView.cashTitle.setText("常规提现");
        }
        return view;
    }

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHoldView childHoldView;
        View view = convertView;
        if (view == null) {
            childHoldView = new ChildHoldView();
            view = LayoutInflater.from(context).inflate(R.layout.cash_group_child_item, parent, false);
            childHoldView.gridView = view.findViewById(R.id.cashGridview);
            view.setTag(childHoldView);
        } else {
            childHoldView = (ChildHoldView) view.getTag();
        }
        // A new GridAdapter is made on every bind, so selection state lives only in cashChanges,
        // not in the adapter.
        childHoldView.gridAdapter = new GridAdapter(groupPosition);
        childHoldView.gridView.setNumColumns(3);
        childHoldView.gridView.setVerticalSpacing(UIUtils.dipToPx(10));
        childHoldView.gridView.setHorizontalSpacing(UIUtils.dipToPx(10));
        childHoldView.gridView.setAdapter(childHoldView.gridAdapter);
        childHoldView.gridView.setOnItemClickListener(new OnItemClick(groupPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list rows; selection happens inside the grid through each
        // cell's own click listener.
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }


    public class GridAdapter extends BaseAdapter {

        private int type;

        public GridAdapter(int type) {
            this.type = type;
        }

        @Override
        public int getCount() {
            return cashChanges.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only type TYPE_HOT_CIRCLE (0) is drawn; any other type returns convertView, which
            // may be null.
            if (type == TYPE_HOT_CIRCLE) {
                final HotCircleViewHolder hotCircleViewHolder;
                View hotCirlceView = null;
                if (convertView == null) {
                    hotCircleViewHolder = new HotCircleViewHolder();
                    hotCirlceView = LayoutInflater.from(context).inflate(R.layout.cash_child_pay_grid_item, parent, false);
                    hotCircleViewHolder.cashMoney = hotCirlceView.findViewById(R.id.cashMoney);
                    hotCircleViewHolder.cashNumber = hotCirlceView.findViewById(R.id.cashNumber);
                    hotCircleViewHolder.rootView = hotCirlceView.findViewById(R.id.rootView);
                    hotCirlceView.setTag(hotCircleViewHolder);
                } else {
                    hotCircleViewHolder = (HotCircleViewHolder) convertView.getTag();
                    hotCirlceView = convertView;
                }
                final CashChange cashChange = cashChanges.get(position);
                // The cash amount gets a "¥" prefix and the exchange number an "=" prefix.
                hotCircleViewHolder.cashMoney.setText("¥" + cashChange.getCash());
                hotCircleViewHolder.cashNumber.setText("=" + cashChange.getChangeNumber());
                // The background is set on every bind because recycled cells keep their previous
                // background.
                if (cashChange.isSelected()) {
                    hotCircleViewHolder.rootView.setBackgroundResource(R.mipmap.ic_xianzhong);
                } else {
                    hotCircleViewHolder.rootView.setBackgroundResource(R.drawable.shape_cash_grid_item_unselect_bg);
                }
                hotCircleViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already-selected cell does nothing, so the listener is not
                        // called twice for one choice.
                        if (cashChanges.get(position).isSelected()) {
                            return;
                        }
                        cashChanges.get(position).setSelected(true);
                        setOtherData(position);
                        if (iClickItem != null) {
                            iClickItem.onCashSelectItem(position, cashChange);
                        }
                        // This notifyDataSetChanged is GridAdapter's, so only the grid redraws
                        // with the new backgrounds.
                        notifyDataSetChanged();
                    }
                });
                return hotCirlceView;
            }
            return convertView;
        }

        /**
         * Reads the clicked entry's state, which the click handler has just set to true, and gives
         * every other entry the opposite. Example: with three entries and position 1 clicked,
         * entries 0 and 2 become false.
         */
        private void setOtherData(int position) {
            for (int i = 0; i < cashChanges.size(); i++) {
                boolean selected = cashChanges.get(position).isSelected();
                if (i != position) {
                    cashChanges.get(i).setSelected(!selected);
                }
            }
        }

        public class HotCircleViewHolder {
            TextView cashMoney, cashNumber;
            LinearLayout rootView;
        }
    }

    public class GroupHoldView {
        TextView cashTitle;
    }

    public class ChildHoldView {
        HeightGridView gridView;
        GridAdapter gridAdapter;
    }

    private class OnItemClick implements AdapterView.OnItemClickListener {

        private int groupPosition;

        public OnItemClick(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            switch (groupPosition) {
                case 0:
                    break;
            }
        }
    }
}

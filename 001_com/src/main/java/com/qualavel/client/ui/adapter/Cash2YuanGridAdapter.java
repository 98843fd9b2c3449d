/*
 * Fills a grid of day cells from a list of CashDays. Each cell has a label and an IndicatorSeekBar
 * that shows, but does not accept, a coin amount between the day's minimum and maximum. Views are
 * recycled through a CashViewHolder stored as the view tag, and setDaysData swaps the list and
 * redraws.
 */
package com.qualavel.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavel.client.R;
import com.qualavel.client.model.response.activites.CashDays;
import com.qualavel.client.ui.widget.cashseekbar.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.List;

public class Cash2YuanGridAdapter extends BaseAdapter {
    private Context context;

    private int dayes;

    List<CashDays> days;

    public Cash2YuanGridAdapter(Context context) {
        this.context = context;
        days = new ArrayList<>();
    }

    //设置天数
    public void setDaysData(List<CashDays> dayLists) {
        // The given list is held as is; a null list makes getCount throw NullPointerException.
        days = dayLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the CashDays entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CashViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new CashViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.cash_task_status_grid_item, parent, false);
            holder.seekBar = view.findViewById(R.id.seekBar);
            holder.day = view.findViewById(R.id.day);
            view.setTag(holder);
        } else {
            holder = (CashViewHolder) view.getTag();
        }
        CashDays cashDays = days.get(position);
        String num = "";
        // Only positions 0 to 2 get a Chinese numeral, giving labels for day one to three. From
        // position 3 on, the numeral stays empty and the label reads just "第天".
        switch (position) {
            case 0:
                num = "一";
                break;
            case 1:
                num = "二";
                break;
            case 2:
                num = "三";
                break;
        }
        holder.day.setText("第" + num + "天");
        holder.seekBar.setMin(cashDays.getMinCoin());
        holder.seekBar.setMax(cashDays.getMaxCoin());
        holder.seekBar.setProgress(cashDays.getUserCoin());
        // Returning true consumes every touch, so the user cannot drag the bar and it only shows
        // progress.
        holder.seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (cashDays.isHasFinish()) {
            // "已完成" means completed and replaces the progress text on the indicator.
            holder.seekBar.getIndicator().setProgressTextView("已完成");
        }
        // The indicator shows for today's cell or for any day with coins above zero. Other days
        // hide it with INVISIBLE rather than GONE, so it keeps its space and the cell layout does
        // not shift.
        if (cashDays.isToday() || cashDays.getUserCoin() > 0) {
            holder.seekBar.getIndicatorContentView().setVisibility(View.VISIBLE);
            holder.seekBar.needFocus(true);
        } else {
            holder.seekBar.getIndicatorContentView().setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public class CashViewHolder {
        TextView day;
        IndicatorSeekBar seekBar;
    }
}

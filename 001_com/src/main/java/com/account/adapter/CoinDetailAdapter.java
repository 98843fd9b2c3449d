/*
 * Shows a user's coin records in a RecyclerView, one row per record with its description, time and
 * amount. The adapter keeps its own ArrayList. setCoinDetailData replaces the contents, addData
 * appends a page and announces only the new range, and clear empties the list. onBindViewHolder
 * reads that list by position and formats the amount by record type. It applies a number typeface
 * that the constructor loads once.
 */
package com.account.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.account.R;
import com.account.modle.CoinDetail;

import common.support.utils.NumberTypefaceHelper;

import java.util.ArrayList;
import java.util.List;

public class CoinDetailAdapter extends RecyclerView.Adapter<CoinDetailAdapter.CoinDetailViewHolder> {

    /**
     * The adapter's own backing list: callers' lists are copied in with addAll, so later changes
     * to a caller's list show only after another set or add call.
     */
    private List<CoinDetail> list;
    private Context context;
    private Typeface typeface;

    public CoinDetailAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
        // May be null, which is why onBindViewHolder checks it before applying it to the amount
        // view.
        typeface = NumberTypefaceHelper.getTypeface(context);
    }

    public void setCoinDetailData(List<CoinDetail> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addData(List<CoinDetail> data) {
        // Taken before addAll so the notified range covers exactly the new rows, e.g. 10 existing
        // rows plus 5 added notifies positions 10 to 14; an empty page notifies zero items.
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public CoinDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.coin_detail_item, parent, false);
        return new CoinDetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CoinDetailViewHolder holder, int position) {
        CoinDetail coinDetail = list.get(position);
        // A null entry skips all binding for that position.
        if (coinDetail != null) {
            if (typeface != null) {
                holder.coin.setTypeface(typeface);
            }
            holder.coinDesc.setText(coinDetail.getSubTypeDesc());
            holder.coinDate.setText(coinDetail.getTime());
            // Type 1 gets a leading plus and the bg_default color, any other type shows the value
            // as given in txt_333333, e.g. coin 50 shows "+50" for type 1 and "50" otherwise.
            if (coinDetail.getType() == 1) {
                holder.coin.setText("+" + coinDetail.getCoin());
                holder.coin.setTextColor(context.getResources().getColor(R.color.bg_default));
            } else {
                holder.coin.setText("" + coinDetail.getCoin());
                holder.coin.setTextColor(context.getResources().getColor(R.color.txt_333333));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows the row slot, not the record.
        return position;
    }

    public class CoinDetailViewHolder extends RecyclerView.ViewHolder {
        TextView coinDesc;
        TextView coinDate;
        TextView coin;

        public CoinDetailViewHolder(View itemView) {
            super(itemView);
            coinDesc = itemView.findViewById(R.id.coin_detail_item_desc);
            coinDate = itemView.findViewById(R.id.coin_detail_item_date);
            coin = itemView.findViewById(R.id.coin_detail_item_coin);
        }
    }
}

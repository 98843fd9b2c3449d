/*
 * Binds a list of CashHistory records to rows inflated from cash_history_item. Each row shows the
 * creation time, payout channel name, status label and colour, amount and coin count. The owner
 * supplies data through setCashHistories and can register an ItemViewListener, which is told the
 * position and record of a tapped row.
 */
package com.qualavel.client.ui.getcash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.client.R;
import com.qualavel.client.model.CashHistory;
import com.qualavel.client.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CashHistoryAdapter extends RecyclerView.Adapter<CashHistoryAdapter.HistoryViewHolder> {

    /**
     * Used both to inflate rows and to resolve status text colours.
     */
    private Context context;
    private ItemViewListener itemViewListener;
    /**
     * Starts as an empty list, so getItemCount is 0 before data arrives. setCashHistories replaces
     * the reference, and a null list would make getItemCount throw on size().
     */
    private List<CashHistory> cashHistories;

    public interface ItemViewListener{
        void onItemClick(int postion,CashHistory cashHistory);
    }

    public CashHistoryAdapter(Context context) {
        this.context = context;
        cashHistories = new ArrayList<>();
    }

    public void setItemViewListener(ItemViewListener viewListener){
        this.itemViewListener = viewListener;
    }

    /**
     * Redraws every row through notifyDataSetChanged rather than computing per-item changes.
     */
    public void setCashHistories(List<CashHistory> list) {
        this.cashHistories = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.cash_history_item,parent,false);
        return new HistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder,final int position) {
        final CashHistory cashHistory = cashHistories.get(position);
        holder.timeTv.setText(TimeUtils.getCurrentTime(cashHistory.getCreateTime()));
        // Types 1 and 2 set the channel name; for other values nameTv is not written during this
        // bind.
        switch (cashHistory.getType()){
            case 1:
                holder.nameTv.setText("支付宝提现");
                break;

            case 2:
                holder.nameTv.setText("微信提现");
                break;
        }
        // Status -1, 1 and 2 map to failed, in-progress and succeeded labels with txt_999999,
        // bg_fbc048 and txt_333333 colours. Other values leave statusTv untouched.
        switch (cashHistory.getStatus()){
            case -1:
                holder.statusTv.setText("提现失败");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.txt_999999));
                break;

            case 1:
                holder.statusTv.setText("提现中");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.bg_fbc048));
                break;

            case 2:
                holder.statusTv.setText("提现成功");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.txt_333333));
                break;
        }

        holder.rmbMoneyTv.setText("¥"+ cashHistory.getAmount());
        holder.glodNameTv.setText("消耗金币");
        // The coin count is shown as its absolute value, so a record with coin -500 displays 500
        // next to the fixed label. The empty-string prefix keeps setText on its CharSequence
        // overload.
        holder.glodMoneyTv.setText(""+Math.abs(cashHistory.getCoin()));

        // A fresh listener is set on every bind and captures that bind's position and record. When
        // no itemViewListener is registered, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemViewListener != null){
                    itemViewListener.onItemClick(position, cashHistory);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cashHistories.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView timeTv,statusTv,nameTv;
        private TextView rmbMoneyTv,glodNameTv,glodMoneyTv;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.timeTv);
            statusTv = itemView.findViewById(R.id.statusTv);
            nameTv = itemView.findViewById(R.id.nameTv);
            rmbMoneyTv = itemView.findViewById(R.id.rmbMoneyTv);
            glodNameTv = itemView.findViewById(R.id.glodNameTv);
            glodMoneyTv = itemView.findViewById(R.id.glodMoneyTv);
        }
    }

}

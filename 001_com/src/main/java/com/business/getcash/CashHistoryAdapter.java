/*
 * Turns withdrawal history records into RecyclerView rows. setCashHistories replaces the whole
 * list and redraws every row. onBindViewHolder maps each record's type code to a channel label and
 * its status code to text, colour and icon, then shows the amount and the coin cost. A row tap is
 * reported to the optional ItemViewListener with its position and record.
 */
package com.business.getcash;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.R;

import common.support.model.cash.CashHistory;
import common.support.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CashHistoryAdapter extends RecyclerView.Adapter<CashHistoryAdapter.HistoryViewHolder> {
    /**
     * Starts as an empty list, so getItemCount is 0 before any data arrives.
     */
    private List<CashHistory> cashHistories;
    private Context context;
    private ItemViewListener itemViewListener;


    public void setItemViewListener(ItemViewListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    public CashHistoryAdapter(Context context) {
        this.context = context;
        cashHistories = new ArrayList<>();
    }

    public void setCashHistories(List<CashHistory> cashHistories) {
        // Keeps the caller's list object itself, not a copy.
        this.cashHistories = cashHistories;
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cash_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        final CashHistory cashHistory = cashHistories.get(position);
        holder.timeTv.setText(TimeUtils.getCurrentTime(cashHistory.getCreateTime()));
        // Type codes 1, 2 and 3 pick the Alipay, WeChat and QQ labels; no other code sets nameTv
        // here.
        switch (cashHistory.getType()) {
            case 1://ALIPAY(1, "支付宝提现"), WECHAT(2, "微信提现"), QQ(3, "QQ提现");
                holder.nameTv.setText("支付宝提现");
                break;
            case 2:
                holder.nameTv.setText("微信提现");
                break;
            case 3:
                holder.nameTv.setText("QQ提现");
        }
        // Failed (-1) and succeeded (2) share the dark text colour and show their own icon. In
        // progress (1) uses the default colour and hides the icon. Other codes change nothing
        // here.
        switch (cashHistory.getStatus()) {
            case -1:// 未通过
                holder.statusTv.setText("提现失败");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.txt_333333));
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.mipmap.ic_cash_failed);
                break;
            case 2://提现成功
                holder.statusTv.setText("提现成功");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.txt_333333));
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.mipmap.ic_cash_success);
                break;
            case 1:// 提现中
                holder.statusTv.setText("提现中");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.bg_default));
                holder.statusImage.setVisibility(View.GONE);
                break;
        }
        // 提现金额
        holder.rmbMoneyTv.setText("¥" + cashHistory.getAmount());
        // 消耗的 gold 要取绝对值
        holder.glodNameTv.setText("消耗金币");
        // For example, a coin value of -500 is shown as "500".
        holder.glodMoneyTv.setText(Math.abs(cashHistory.getCoin()) + "");

        // A new listener is built on each bind and captures that row's record; taps do nothing
        // until an ItemViewListener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewListener != null) {
                    itemViewListener.onItemClick(position , cashHistory);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cashHistories.size();
    }

    /**
     * Looks up each child view once, when the row is inflated, so binding does not search the
     * layout again.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView timeTv;
        private TextView statusTv;
        private ImageView statusImage;
        private TextView nameTv;
        private TextView rmbMoneyTv;
        private TextView glodNameTv;
        private TextView glodMoneyTv;


        public HistoryViewHolder(View itemView) {
            super(itemView);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            statusTv = (TextView) itemView.findViewById(R.id.statusTv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            rmbMoneyTv = (TextView) itemView.findViewById(R.id.rmbMoneyTv);
            glodNameTv = (TextView) itemView.findViewById(R.id.glodNameTv);
            glodMoneyTv = (TextView) itemView.findViewById(R.id.glodMoneyTv);
            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);
        }
    }

    public interface ItemViewListener {
        void onItemClick(int position, CashHistory cashHistory);
    }
}

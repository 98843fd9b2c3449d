/*
 * Binds a grid of coin-to-cash withdrawal amounts, where each tile shows the amount, its coin
 * equivalent and a tag chosen by the item type. Selection is kept as a single id in
 * mSelectAmountId. setData and updateItemStatus write that id, and bindView recomputes every
 * item's isSelected from it. That makes the stored id, not the item flag, decide which tile looks
 * selected. Tiles of type 11 waiting for the next rush show a countdown and are disabled.
 */
package com.business.carry.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.business.R;
import com.business.modle.carry.CoinCashWithDrawal;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.net.CoinHelper;
import common.support.utils.NumberTypefaceHelper;
import common.support.utils.TimeUtils;
import common.support.widget.countdownview.CountdownView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CarryCoinAdapter extends MsBaseRecycleAdapter<CoinCashWithDrawal> {
    private Typeface typeface;
    private Context mContext;
    private boolean isRefresh;
    /**
     * Holds the numeric id of the selected amount, with -1 meaning no selection.
     */
    private int mSelectAmountId;
    /**
     * These are compared against item.type in bindView: 9 gets the first-withdrawal tag, 10 and 2
     * the new-user tag, and 11 the limited-rush tag.
     */
    private static final int FIRST_AMOUNT = 9;
    public static final int THREE_AMOUNT = 10;
    public static final int NEWS_SPECIAL = 2;
    public static final int LIMIT_RED_AMOUNT = 11;
    public CarryCoinAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
        typeface = NumberTypefaceHelper.getTypeface(mContext);
    }

    public void setData(List<CoinCashWithDrawal> mList, int selectAmountId) {
        isRefresh = true;
        mSelectAmountId = selectAmountId;
        // The list is passed on as a raw ArrayList, so a List of another implementation fails this
        // cast.
        setData((ArrayList) mList);
    }

    // isAll -> true 取消所有选择
    public void updateItemStatus(String id , boolean isAll) {
        // When isAll is false, id must parse as an int, or parseInt throws NumberFormatException
        // before any item changes.
        mSelectAmountId = isAll ? -1 : Integer.parseInt(id);
        if (isAll) {
            for(CoinCashWithDrawal coinCashWithDrawal : getDatas()) {
                coinCashWithDrawal.isSelected = false;
            }
        } else {
            for(CoinCashWithDrawal coinCashWithDrawal : getDatas()) {
                // Every item id must be non-null, because equals is called on it.
                if (coinCashWithDrawal.id.equals(id)) {
                    coinCashWithDrawal.isSelected = true;
                } else {
                    coinCashWithDrawal.isSelected = false;
                }
            }
        }

        isRefresh = false;
        notifyDataSetChanged();
    }


    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object data) {

    }

    @Override
    public BaseHolder setViewHolder(View itemView, int type) {
        return new AmountHolder(itemView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object data) {
        CoinCashWithDrawal item = (CoinCashWithDrawal) data;
        // Recomputed on every bind, so the flag set by updateItemStatus is overwritten with a
        // comparison against mSelectAmountId. For example, with mSelectAmountId 5 only the item
        // whose id is "5" is selected.
        item.isSelected = item.id.equals(String.valueOf(mSelectAmountId));
        AmountHolder amountHolder = (AmountHolder) holder;
        amountHolder.tvAmount.setText(item.amount + "元");
        // item.amount must be a numeric string; parseDouble throws on anything else.
        double moneyToCoinValue = Double.parseDouble(item.amount);
        // The ",###" pattern groups thousands and drops decimals. For example, a converted value
        // of 12000 becomes "12,000", giving "抵12,000金币".
        DecimalFormat coinFormat = new DecimalFormat(",###");
        String afterCoinValue = coinFormat.format(CoinHelper.moneyConvertToCoin(moneyToCoinValue));
        amountHolder.tvAmountDescription.setText("抵" + afterCoinValue + "金币");
        // Holders are recycled, so tags, counters, countdown, lock overlay, icon and enabled state
        // are reset here before the type-specific branches set them again.
        amountHolder.ivAmountFlag.setVisibility(View.GONE);
        amountHolder.tvFinishNumber.setVisibility(View.GONE);
        amountHolder.countdownView.setVisibility(View.GONE);
        amountHolder.conLLockNewsP.setVisibility(View.GONE);
        amountHolder.ivAmountFlag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        amountHolder.tvAmount.setEnabled(true);
        amountHolder.tvAmountDescription.setEnabled(true);
        amountHolder.withdrawalItem.setEnabled(true);
        amountHolder.tvAmount.setSelected(item.isSelected);
        amountHolder.tvAmountDescription.setSelected(item.isSelected);
        amountHolder.withdrawalItem.setSelected(item.isSelected);
        int listType = item.type;
        if (FIRST_AMOUNT == listType) { // 提现第一条
            amountHolder.conLLockNewsP.setVisibility(View.GONE);
            amountHolder.ivAmountFlag.setVisibility(View.VISIBLE);
            amountHolder.ivAmountFlag.setText("限首次");
        } else if (THREE_AMOUNT == listType || NEWS_SPECIAL == listType) {
            amountHolder.ivAmountFlag.setVisibility(View.VISIBLE);
            amountHolder.ivAmountFlag.setText("新人专享");
            if (NEWS_SPECIAL == listType) {
                amountHolder.conLLockNewsP.setVisibility(View.GONE);
                // A videoStatus of 1 adds a video icon to the left of the tag text.
                if (item.videoStatus == 1) {
                    amountHolder.ivAmountFlag.setText("新人专享");
                    Drawable drawable = mContext.getDrawable(R.mipmap.ic_new_video_icon);
                    amountHolder.ivAmountFlag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                amountHolder.tvFinishNumber.setVisibility(View.VISIBLE);
                // Shows progress as used over allowed times, for example "1/3".
                amountHolder.tvFinishNumber.setText(String.format("%s/%s", item.costTimes, item.limitTimes));
            } else {
                amountHolder.tvFinishNumber.setVisibility(View.GONE);
                // Type 10 shows the lock overlay only while threeDayStatus is 0.
                amountHolder.conLLockNewsP.setVisibility(item.threeDayStatus == 0 ? View.VISIBLE : View.GONE);
            }
        } else if (LIMIT_RED_AMOUNT == listType) {
            amountHolder.ivAmountFlag.setVisibility(View.VISIBLE);
            amountHolder.conLLockNewsP.setVisibility(View.GONE);
            amountHolder.tvFinishNumber.setVisibility(View.GONE);
            amountHolder.ivAmountFlag.setText("限量抢购");
            // status 3: waiting for the next rush, show countdown and disable the item
            if (item.cashWithdrawStatus == 3) {
                amountHolder.ivAmountFlag.setVisibility(View.GONE);
                amountHolder.countdownView.setVisibility(View.VISIBLE);
                amountHolder.countdownView.start(TimeUtils.getCurrentDownTime());
                amountHolder.tvAmount.setEnabled(false);
                amountHolder.tvAmountDescription.setEnabled(false);
                amountHolder.withdrawalItem.setEnabled(false);
            }
        }
    }


    /**
     * Inner class, so it can read the adapter's typeface when it is built.
     */
    public class AmountHolder extends BaseHolder {

        View withdrawalItem;
        TextView tvAmount;
        TextView tvAmountDescription;
        TextView ivAmountFlag;
        View conLLockNewsP;
        TextView tvFinishNumber;
        CountdownView countdownView;
        public AmountHolder(View itemView) {
            super(itemView);
            withdrawalItem = itemView.findViewById(R.id.withdrawalItem);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvAmountDescription = (TextView) itemView.findViewById(R.id.tvAmountDescription);
            ivAmountFlag = (TextView) itemView.findViewById(R.id.ivAmountFlag);
            conLLockNewsP = itemView.findViewById(R.id.conLLockNewsP);
            tvFinishNumber = (TextView) itemView.findViewById(R.id.tv_finish_number);
            countdownView = (CountdownView) itemView.findViewById(R.id.iv_countdown_view);
            // NumberTypefaceHelper may return null, and in that case the default font is kept.
            if (null != typeface) {
                tvAmount.setTypeface(typeface);
            }
        }
    }

}

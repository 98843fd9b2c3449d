/*
 * Binds one withdrawal gear per day in a horizontal list. Each tile shows the day, the amount, a
 * lock icon and a label. The label is derived from the gear's status and compared against the
 * static cashBalance and userCouponNum in CashCarryHelper.
 */
package com.business.carry.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.R;
import com.business.carry.CashCarryHelper;
import com.business.modle.carry.CarrySubWithDraw;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * description: 现金皮肤提现详情档位Adapter
 */

public class CarryDetailAdapter extends BaseQuickAdapter<CarrySubWithDraw, BaseViewHolder> {

    public CarryDetailAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarrySubWithDraw item) {
        RelativeLayout carryRelayout = helper.getView(R.id.carryRelayout);
        TextView tvCarryAmount = helper.getView(R.id.tvCarryAmount);
        TextView tvNeedCarry = helper.getView(R.id.tvNeedCarry);
        ImageView ivCashLock = helper.getView(R.id.ivCashLock);
        TextView tvDays = helper.getView(R.id.tvDays);
        View trim = helper.getView(R.id.spaceLeft);
        // The left spacer is shown only on the first tile, padding the start of the row.
        int trimVisible = helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE;
        trim.setVisibility(trimVisible);
        // status: 0 normal, 1 withdrawn, 3 locked
        ivCashLock.setVisibility(item.status == 3 ? View.VISIBLE : View.GONE);
        // Withdrawn gears are disabled so their day text and background use the disabled state.
        tvDays.setEnabled(item.status != 1);
        carryRelayout.setEnabled(item.status != 1);
        tvDays.setText(String.format("第%s天", item.day));
        tvCarryAmount.setText(String.format("%s元", CashCarryHelper.getAmount(item.amount)));
        String label;
        if (item.status == 1) {
            label = "已提现";
        } else if (item.status == 0) {
            // Balance is checked before coupons. For example, amount 5 with balance 3 gives
            // "去赚现金". Amount 2 with balance 3, couponNum 2 and userCouponNum 1 gives "需2张提现券".
            if (item.amount > CashCarryHelper.cashBalance) {
                label = "去赚现金";
            } else if (item.couponNum > CashCarryHelper.userCouponNum) {
                label = String.format("需%s张提现券", item.couponNum);
            } else {
                label = "可提现";
            }
        } else {
            // Any status other than 0 or 1, including the locked status 3, shows this literal
            // label.
            label = "???";
        }
        tvNeedCarry.setText(label);
    }
}

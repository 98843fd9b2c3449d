/*
 * Binds daily withdrawal gears through the view fields inherited from BaseCashGearAdapter. It
 * shows the amount, the lock state and a status label whose text comes from
 * CashCarryHelper.getDailyGearStatusLabel. Items already withdrawn are forced to the unselected
 * state on bind.
 */
package com.business.carry.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.R;
import com.business.carry.CashCarryHelper;
import com.business.modle.carry.CashDaily;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * description: 日常提现adapter
 */

public class DailyCashAdapter extends BaseCashGearAdapter<CashDaily> {

    public DailyCashAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CashDaily item) {
        // These fields are reassigned for each row, so they must be looked up before any use in
        // this method.
        cashBgRelayout = helper.getView(R.id.cashBgRelayout);
        tvCashAmount = helper.getView(R.id.tvCashAmount);
        ivCashLock = helper.getView(R.id.ivCashLock);
        tvCashLale = helper.getView(R.id.tvCashLale);

        cashBgRelayout.setSelected(item.isSelected);
        tvCashAmount.setSelected(item.isSelected);
        // status: 1 withdrawn, 3 locked
        ivCashLock.setVisibility(item.status == 3 ? View.VISIBLE : View.GONE);
        tvCashLale.setVisibility(item.status == 3 ? View.GONE : View.VISIBLE);
        // Called with the gear amount and coupon cost; it returns 0 for "立即提现" and any other value
        // for "可提现". The result is ignored for withdrawn items.
        int cashStatusLabel = CashCarryHelper.getDailyGearStatusLabel(item.amount, item.couponNum);
        String label;
        if (item.status == 1) {
            // A withdrawn item gets the gray label background, and every other status uses the
            // normal one.
            tvCashLale.setBackground(mContext.getResources().getDrawable(R.drawable.shape_cash_item_gray_label));
            label = "已提现";
        }  else {
            if (cashStatusLabel == 0) {
                label = "立即提现";
            } else  {
                label = "可提现";
            }
            tvCashLale.setBackground(mContext.getResources().getDrawable(R.drawable.shape_cash_item_label));
        }

        tvCashLale.setText(label);
        tvCashAmount.setText(String.format("%s元", CashCarryHelper.getAmount(item.amount)));
        // The model flag is cleared too, so a withdrawn item stays unselected on later binds even
        // after the selection set at the top of this method.
        if (item.status == 1) {
            item.isSelected = false;
            cashBgRelayout.setSelected(false);
        }
    }
}

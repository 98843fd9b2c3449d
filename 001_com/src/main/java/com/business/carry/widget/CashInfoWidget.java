/*
 * Three text lines built in code. setDataInfo fills all three and decides whether the coupon line
 * shows. updateCarryInfo changes only the coupon count, and it writes the count even while that
 * line is hidden.
 */
package com.business.carry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.carry.CashCarryHelper;

/**
 * The wallet's head: coin balance, cash balance and, when the coupon withdrawal is open, the
 * coupon count.
 */
public class CashInfoWidget extends LinearLayout {
    private final TextView coinText;
    private final TextView cashText;
    private final TextView couponText;

    public CashInfoWidget(Context context) {
        this(context, null);
    }

    public CashInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        coinText = new TextView(context);
        cashText = new TextView(context);
        couponText = new TextView(context);
        cashText.setTextSize(20f);
        // The cash line is added first and drawn larger, so it stands above the coin balance.
        addView(cashText);
        addView(coinText);
        addView(couponText);
        couponText.setVisibility(GONE);
    }

    public void setDataInfo(int balance, float cashBalance, int popNum, boolean canAddPopNum) {
        cashText.setText(String.format("现金余额(元): %s", CashCarryHelper.getAmount(cashBalance)));
        // For example, a balance of 1200 reads 金币余额: 1200.
        coinText.setText(String.format("金币余额: %d", balance));
        // canAddPopNum alone decides whether the coupon line shows; the line starts hidden until
        // setDataInfo says otherwise.
        couponText.setVisibility(canAddPopNum ? VISIBLE : GONE);
        updateCarryInfo(popNum);
    }

    /** Shows the new coupon count. */
    public void updateCarryInfo(int popNum) {
        couponText.setText(String.format("提现券: %d张", popNum));
    }
}

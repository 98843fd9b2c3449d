package com.business.carry.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.business.carry.CashCarryHelper;
import com.business.carry.event.UpdateCashScrollViewHeightEvent;
import com.business.modle.carry.CarryCashData;
import com.business.modle.carry.CarryWithDraw;
import com.business.modle.carry.CashDaily;
import com.business.modle.carry.WithDrawalBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The cash withdrawal tab: the tiers of the coupon config, the daily tiers (cashCarryType 1) then
 * the withdraw tiers (cashCarryType 0), each paid from the cash balance and costing coupons.
 */
public class CashWithdrawalTab extends Fragment implements ICashTabPageAction {

    private CarryCashData carryCashData;
    private String from;
    private WithDrawalBody selected;
    private RadioGroup amountGroup;
    private TextView infoText;

    public void setCarryCashData(CarryCashData carryCashData) {
        this.carryCashData = carryCashData;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public Fragment createPage() {
        return this;
    }

    @Override
    public void decorateBottomTab(CashTabView cashTabView, boolean isSelected) {
        cashTabView.setTabText("现金提现");
        cashTabView.isShowIndicator(isSelected);
        cashTabView.setSelected(isSelected);
        cashTabView.setTabTextSize(isSelected ? 18f : 14f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        infoText = new TextView(inflater.getContext());
        root.addView(infoText);
        amountGroup = new RadioGroup(inflater.getContext());
        amountGroup.setOrientation(RadioGroup.VERTICAL);
        root.addView(amountGroup);
        showData();
        return root;
    }

    public void onCarryCashRefresh(CarryCashData carryCashData) {
        this.carryCashData = carryCashData;
        showData();
    }

    private void showData() {
        if (amountGroup == null || carryCashData == null) {
            return;
        }
        infoText.setText(String.format("现金余额: %s元", CashCarryHelper.getAmount(carryCashData.cashBalance)));
        amountGroup.setOnCheckedChangeListener(null);
        amountGroup.removeAllViews();
        WithDrawalBody keep = null;
        WithDrawalBody first = null;
        if (carryCashData.withdrawCouponConfig != null) {
            if (carryCashData.withdrawCouponConfig.dailyList != null) {
                for (CashDaily daily : carryCashData.withdrawCouponConfig.dailyList) {
                    WithDrawalBody body = body(daily.id, daily.amount, daily.couponNum, 1);
                    addTier(body, "每日提现");
                    first = first == null ? body : first;
                    keep = isSame(body) ? body : keep;
                }
            }
            if (carryCashData.withdrawCouponConfig.withdrawList != null) {
                for (CarryWithDraw withDraw : carryCashData.withdrawCouponConfig.withdrawList) {
                    WithDrawalBody body = body(withDraw.id, withDraw.amount, withDraw.couponNum, 0);
                    addTier(body, "提现");
                    first = first == null ? body : first;
                    keep = isSame(body) ? body : keep;
                }
            }
        }
        selected = keep != null ? keep : first;
        for (int i = 0; i < amountGroup.getChildCount(); i++) {
            View child = amountGroup.getChildAt(i);
            if (child.getTag() == selected) {
                ((RadioButton) child).setChecked(true);
            }
        }
        amountGroup.setOnCheckedChangeListener((group, checkedId) -> {
            View checked = group.findViewById(checkedId);
            if (checked != null) {
                selected = (WithDrawalBody) checked.getTag();
            }
        });
        EventBus.getDefault().post(new UpdateCashScrollViewHeightEvent());
    }

    private boolean isSame(WithDrawalBody body) {
        return selected != null && selected.id == body.id && selected.cashCarryType == body.cashCarryType;
    }

    private WithDrawalBody body(int id, double amount, int couponNum, int cashCarryType) {
        WithDrawalBody body = new WithDrawalBody();
        body.cashType = 0;
        body.id = id;
        body.amount = amount;
        body.carryCount = couponNum;
        body.cashCarryType = cashCarryType;
        return body;
    }

    private void addTier(WithDrawalBody body, String label) {
        RadioButton button = new RadioButton(getContext());
        button.setId(View.generateViewId());
        String state = CashCarryHelper.getDailyGearStatusLabel(body.amount, body.carryCount) == 0 ? "可兑换" : "不可兑换";
        button.setText(String.format("%s %s元 (%d张券, %s)", label, CashCarryHelper.getAmount(body.amount), body.carryCount, state));
        button.setTag(body);
        amountGroup.addView(button);
    }

    /** The withdrawal for the chosen tier, or null when there is none. */
    public WithDrawalBody getWithDrawalData() {
        return selected;
    }
}

/*
 * The fragment is its own page: createPage returns this, and onCreateView builds the daily grid
 * above a CarryCashWidget. Both are filled only if data was set before the view existed. Later
 * data arrives through onCarryCashRefresh, which refills the widget and lists the daily tiers
 * again. Calls in both directions keep the two choices exclusive: a daily tap clears the widget
 * through resetUnSelectStatus, and a widget choice calls onDailyCashItemClick to clear the daily
 * flags. getWithDrawalData reads the choice back, checking the daily tiers first and then the
 * widget's option.
 */
package com.business.carry.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.business.R;
import com.business.carry.adapter.DailyCashAdapter;
import com.business.modle.carry.CarryCashData;
import com.business.modle.carry.CarrySubWithDraw;
import com.business.modle.carry.CashDaily;
import com.business.modle.carry.WithDrawalBody;

import common.support.base.BaseApp;
import common.support.utils.ToastUtils;

import java.util.List;

/**
 * The cash withdrawal tab: the daily tiers (DailyCashAdapter) over the coupon tiers
 * (CarryCashWidget), each paid from the cash balance and costing coupons. One choice at a time: a
 * daily tier, or the open day of the tier chosen in the widget.
 */
public class CashWithdrawalTab extends Fragment implements ICashTabPageAction, IDailyCashItemClickListener {

    private CarryCashData carryCashData;
    private String from;
    private DailyCashAdapter dailyCashAdapter;
    private CarryCashWidget carryCashWidget;

    public void setCarryCashData(CarryCashData carryCashData) {
        this.carryCashData = carryCashData;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public Fragment createPage() {
        // The same instance is returned every time, so the pager and this tab share one fragment
        // and its state.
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
        RecyclerView dailyList = new RecyclerView(inflater.getContext());
        dailyList.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        dailyCashAdapter = new DailyCashAdapter(R.layout.layout_item_cash_common);
        dailyCashAdapter.setOnItemClickListener((adapter, view, position) -> onDailyClick(dailyCashAdapter.getItem(position)));
        dailyList.setAdapter(dailyCashAdapter);
        root.addView(dailyList);
        carryCashWidget = new CarryCashWidget(inflater.getContext());
        carryCashWidget.setDailyCashItemClickListener(this);
        root.addView(carryCashWidget);
        // Without data, the grid and the widget stay empty until onCarryCashRefresh brings some.
        if (carryCashData != null) {
            carryCashWidget.initData(carryCashData);
            showDaily();
        }
        return root;
    }

    public void onCarryCashRefresh(CarryCashData carryCashData) {
        this.carryCashData = carryCashData;
        // Before onCreateView there are no views; the data is kept and used when the view is
        // built.
        if (carryCashWidget != null) {
            carryCashWidget.onRefreshData(carryCashData, 0);
            showDaily();
        }
    }

    /** Lists the daily tiers again, keeping the chosen one while it is still open. */
    private void showDaily() {
        List<CashDaily> list = carryCashData.withdrawCouponConfig == null ? null : carryCashData.withdrawCouponConfig.dailyList;
        CashDaily before = selectedDaily();
        // Only the earlier choice decides the flags: the tier with the same id stays chosen unless
        // its status is now 1, meaning withdrawn today. With nothing chosen before, the new list
        // shows the flags it arrived with.
        if (list != null && before != null) {
            for (CashDaily daily : list) {
                daily.isSelected = daily.id == before.id && daily.status != 1;
            }
        }
        dailyCashAdapter.setNewData(list);
    }

    private void onDailyClick(CashDaily daily) {
        if (daily == null) {
            return;
        }
        // Status 3 is a locked tier and status 1 is a tier already withdrawn today, as the toasts
        // say; neither can be chosen.
        if (daily.status == 3) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "需完成前一个档位提现进行解锁~");
            return;
        }
        if (daily.status == 1) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "今日已完成提现,请明天再来~");
            return;
        }
        for (CashDaily item : dailyCashAdapter.getData()) {
            // The tapped item is matched by identity, not by id, so exactly one entry ends up
            // selected.
            item.isSelected = item == daily;
        }
        // Clearing the widget's choice keeps a single choice across the whole tab.
        carryCashWidget.resetUnSelectStatus();
        dailyCashAdapter.notifyDataSetChanged();
    }

    /** A tier chosen in the widget: the daily choice goes. */
    @Override
    public void onDailyCashItemClick() {
        for (CashDaily item : dailyCashAdapter.getData()) {
            item.isSelected = false;
        }
        dailyCashAdapter.notifyDataSetChanged();
    }

    private CashDaily selectedDaily() {
        // The adapter is null before onCreateView, when there is nothing to choose yet.
        if (dailyCashAdapter != null) {
            for (CashDaily item : dailyCashAdapter.getData()) {
                if (item.isSelected) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The withdrawal for the chosen tier, or null when there is none. */
    public WithDrawalBody getWithDrawalData() {
        CashDaily daily = selectedDaily();
        // A daily choice wins over the widget's. For example, daily id 5, amount 0.3 and couponNum
        // 2 give a body with id 5, amount 0.3 and carryCount 2.
        if (daily != null) {
            return body(daily.id, daily.amount, daily.couponNum);
        }
        CarrySubWithDraw sub = carryCashWidget == null ? null : carryCashWidget.getCarrySubWithDraw();
        return sub == null ? null : body(sub.id, sub.amount, sub.couponNum);
    }

    /** As CarryCashWidget posts a day option: cashType 0, cashCarryType 1. */
    private static WithDrawalBody body(int id, double amount, int couponNum) {
        WithDrawalBody body = new WithDrawalBody();
        body.id = id;
        body.amount = amount;
        body.carryCount = couponNum;
        body.cashType = 0;
        body.cashCarryType = 1;
        return body;
    }
}

/*
 * Base frame for a cash panel: it inflates a shared layout with a title, a jump row and a
 * RecyclerView, then leaves the content to subclasses through abstract hooks. Every constructor
 * ends in the three-argument one, which runs loadView once. Subclasses fill the title, choose
 * whether the jump row shows, and supply the adapter and data through initData and onRefreshData.
 */
package com.business.carry.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.R;
import com.business.carry.CashCarryHelper;
import com.business.modle.carry.CarryCashData;
import com.chad.library.adapter.base.BaseQuickAdapter;

import common.support.utils.CountUtil;

public abstract class BaseCashComponent extends FrameLayout {

    protected View cashToJumpLayout;
    protected TextView tvCashTitle;
    protected ImageView ivRightToTitle;

    protected RecyclerView cashCarryRecyclerView;
    protected BaseQuickAdapter baseQuickAdapter;


    public BaseCashComponent(@NonNull Context context) {
        this(context, null);
    }

    public BaseCashComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCashComponent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // loadView, and so the abstract hooks it calls, runs inside this super constructor, before
        // a subclass's field initializers. Overrides must therefore use only the views bound in
        // loadView.
        loadView(context);
    }

    protected void loadView(Context context) {
        View.inflate(context, R.layout.layout_carry_cash_compent, this);

        tvCashTitle = findViewById(R.id.tvCashTitle);
        ivRightToTitle = findViewById(R.id.ivRightToTitle);
        cashToJumpLayout = findViewById(R.id.cashToJumpLayout);

        cashCarryRecyclerView = findViewById(R.id.cashCarryRecyclerView);

        setTitle();

        // The starting visibility of the jump row comes from the subclass. A subclass can still
        // change it later, as CarryCashWidget does in initData.
        cashToJumpLayout.setVisibility(isShowJumpTo()?View.VISIBLE:View.GONE);
        // A tap on the jump row opens the carry screen through CashCarryHelper and records a click
        // through CountUtil.
        cashToJumpLayout.setOnClickListener(v -> {
            CashCarryHelper.onJumpToCarryMiddle(context);
            CountUtil.doClick(2,1792);
        });

        initAdapter();
    }
    abstract void setTitle();
    abstract void initAdapter();
    abstract void initData(CarryCashData carryCashData);
    abstract void onRefreshData(CarryCashData carryCashData, int onScrollState);
    abstract boolean isShowJumpTo();

}

/*
 * Abstract BaseQuickAdapter base for withdrawal-gear lists that only holds four protected view
 * fields and forwards its constructors. Subclasses such as DailyCashAdapter reassign these fields
 * inside convert on every bind.
 */
package com.business.carry.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * description: 档位提现基类
 */

public abstract class BaseCashGearAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Shared across rows, these fields point at the views of whichever row was bound most
     * recently.
     */
    protected RelativeLayout cashBgRelayout;
    protected ImageView ivCashLock;
    protected TextView tvCashAmount;
    protected TextView tvCashLale;

    public BaseCashGearAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseCashGearAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseCashGearAdapter(List<T> data) {
        super(data);
    }

}

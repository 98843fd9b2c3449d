/*
 * Binds a two-type list of CarryWithDraw entries. Type 0 rows show a single amount tile with its
 * selection and lock state. Type 1 rows show a summary header and a nested horizontal list of
 * CarrySubWithDraw gears drawn by CarryDetailAdapter. A click on a nested gear is logged and
 * reported through CountUtil, then filtered by status. It reaches the ICarrySubClickListener from
 * the constructor only when the gear is neither locked nor withdrawn today. Amount formatting and
 * the coupon count come from static state in CashCarryHelper.
 */
package com.business.carry.adapter;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.R;
import com.business.carry.CashCarryHelper;
import com.business.carry.ICarrySubClickListener;
import com.business.modle.carry.CarrySubWithDraw;
import com.business.modle.carry.CarryWithDraw;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 现金皮肤档位提现adapter
 */

public class CarryCashAmountAdapter extends BaseMultiItemQuickAdapter<CarryWithDraw, BaseViewHolder> {
    /**
     * May be null; the nested click handler checks it before forwarding.
     */
    private ICarrySubClickListener carrySubClickListener;

    public CarryCashAmountAdapter(List<CarryWithDraw> data, ICarrySubClickListener carrySubClickListener) {
        super(data);
        this.carrySubClickListener = carrySubClickListener;
        // Maps the item type 0 to the plain tile layout and 1 to the nested gear layout; any other
        // type has no registered layout.
        addItemType(0, R.layout.layout_item_cash_common);
        addItemType(1, R.layout.layout_carry_bind_amount);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarryWithDraw item) {
        int type = helper.getItemViewType();
        // A view type other than 0 or 1 matches neither case, so the row is left unbound.
        switch (type) {
            case 0:
                handleNormalItemView(helper, item);
                break;
            case 1:
                handleCarryDetailView(helper, item);
                break;
        }
    }

    private void handleNormalItemView(BaseViewHolder helper, CarryWithDraw carryWithDraw) {
        RelativeLayout carryRelayout = helper.getView(R.id.cashBgRelayout);
        TextView tvCarryAmount = helper.getView(R.id.tvCashAmount);
        ImageView ivCashLock = helper.getView(R.id.ivCashLock);
        TextView tvNeedCarry = helper.getView(R.id.tvCashLale);
        // For example, if CashCarryHelper.getAmount returns "10", the tile reads "10元".
        tvCarryAmount.setText(String.format("%s元", CashCarryHelper.getAmount(carryWithDraw.amount)));
        // The same flag on the background and the text lets their selector drawables and colours
        // switch together.
        carryRelayout.setSelected(carryWithDraw.isSelected);
        tvCarryAmount.setSelected(carryWithDraw.isSelected);
        // status 3: locked
        tvNeedCarry.setVisibility(carryWithDraw.status == 3 ? View.GONE : View.VISIBLE);
        ivCashLock.setVisibility(carryWithDraw.status == 3 ? View.VISIBLE : View.GONE);
        // The label text is the same for every status; only its visibility changes.
        tvNeedCarry.setText("提现");
    }

    private void handleCarryDetailView(BaseViewHolder helper, CarryWithDraw carryWithDraw) {
        RecyclerView recyclerView = helper.getView(R.id.carryRecyclerView);
        TextView tvLeftTipTitle = helper.getView(R.id.tvLeftTipTitle);
        TextView tvRightTipTitle = helper.getView(R.id.tvRightTipTitle);
        // The %s slots take totalDay and totalAmount as their string form, and only the amount is
        // wrapped in the accent font colour. For example, day 3 and amount 1.5 render as
        // "3日累计提现1.5元" with "1.5" coloured.
        String leftSpan = String.format("<a>%s日累计提现<font color=\"#FF809E\">%s</font>元</a>",
                carryWithDraw.totalDay, carryWithDraw.totalAmount);
        // The coupon count is read from the shared static value at bind time, so the header
        // changes only when this row is bound again.
        String rightSpan = String.format("<a>拥有提现券<font color=\"#FF809E\">%s</font>张</a>",
                CashCarryHelper.userCouponNum);
        // API 24 and above use the overload that takes mode flags; older versions fall back to the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvLeftTipTitle.setText(Html.fromHtml(leftSpan, Html.FROM_HTML_MODE_LEGACY));
            tvRightTipTitle.setText(Html.fromHtml(rightSpan, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvLeftTipTitle.setText(Html.fromHtml(leftSpan));
            tvRightTipTitle.setText(Html.fromHtml(rightSpan));
        }
        // A new layout manager and CarryDetailAdapter are created on every bind of this row, so
        // the nested list is rebuilt rather than reused.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        final CarryDetailAdapter carryAdapter = new CarryDetailAdapter(R.layout.layout_item_carry);
        recyclerView.setAdapter(carryAdapter);
        List<CarrySubWithDraw> nodes = carryWithDraw.list;
        carryAdapter.setNewData(nodes);
        double parentAmount = carryWithDraw.parentAmount;
        carryAdapter.setOnItemClickListener((adapter, view, position) -> {
            Logger.i("jackZhuCarry----->", "position:" + position + ";提现券");
            CarrySubWithDraw item = carryAdapter.getItem(position);
            // getItem yields null for a position outside the data, so the handler stops there.
            if (item == null) return;
            Map<String, String> maps = new HashMap<>();
            maps.put("type", String.valueOf(item.amount));
            maps.put("day", String.valueOf(item.day));
            // The click is reported before the status checks, so taps on locked or already
            // withdrawn gears are counted as well.
            CountUtil.doClick(2, 1795, maps);
            // status 3: locked
            if (item.status == 3) {
                ToastUtils.showSafeToast(BaseApp.getContext(), "需完成前一个档位提现进行解锁~");
                return;
            }
            // status 1: already withdrawn today
            if (item.status == 1) {
                ToastUtils.showSafeToast(BaseApp.getContext(), "今日已完成提现,请明天再来~");
                return;
            }
            // Only gears whose status is neither 3 nor 1 reach this point; their id, amount and
            // coupon cost go to the listener.
            if (carrySubClickListener != null) {
                carrySubClickListener.onCarrySubClick(item.id, item.amount, item.couponNum);
            }
        });
    }

}

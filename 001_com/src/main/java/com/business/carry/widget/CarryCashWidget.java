/*
 * Shows the withdrawal tiers from a CarryCashData as a three-column grid and tracks which tier is
 * selected. Selection lives in selectId: updateSelectDataStatus marks the matching tier, or the
 * first selectable one when selectId is 0. buildSubCashData then inserts one full-width sub row
 * (itemType 1) holding that tier's sub options, and getCashSubSelectId picks selectSubId from it.
 * initData creates the adapter, onRefreshData replaces its contents, and a tap on a tier goes
 * through the same selection path. A tap on a sub option posts an AutoCashWithDrawalEvent.
 */
package com.business.carry.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.business.carry.ICarryLessListener;
import com.business.carry.ICarrySubClickListener;
import com.business.carry.adapter.CarryCashAmountAdapter;
import com.business.carry.event.AutoCashWithDrawalEvent;
import com.business.modle.carry.CarryCashData;
import com.business.modle.carry.CarrySubWithDraw;
import com.business.modle.carry.CarryWithDraw;
import com.business.modle.carry.CarryWithDrawCouponConfig;
import com.business.modle.carry.CashDaily;
import com.business.modle.carry.CoinCashWithDrawal;
import com.business.modle.carry.WithDrawalBody;
import com.chad.library.adapter.base.BaseQuickAdapter;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CarryCashWidget extends BaseCashComponent implements BaseQuickAdapter.OnItemClickListener, ICarrySubClickListener {
    private CarryCashAmountAdapter carryCashAmountAdapter;
    //通用
    private int selectId;
    //通用，手动选择时
    private int selectSubId;
    /**
     * The first sub option with status 0 under the selected tier; it is null after
     * resetUnSelectStatus.
     */
    private CarrySubWithDraw carrySubWithDraw;
    private static final int COLUMN = 3;

    /**
     * Equals COLUMN, so the sub row lands right after the first full row of three tiers.
     */
    private static final int DEFAULT_INSERT_INDEX = 3;

    private IDailyCashItemClickListener dailyCashItemClickListener;
    @Deprecated
    private ICarryLessListener carryLessListener;

    public CarryCashWidget(@NonNull Context context) {
        this(context, null);
    }

    public CarryCashWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarryCashWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    public int getSelectSubId() {
        return selectSubId;
    }

    public CarrySubWithDraw getCarrySubWithDraw() {
        return carrySubWithDraw;
    }


    public void setDailyCashItemClickListener(IDailyCashItemClickListener dailyCashItemClickListener) {
        this.dailyCashItemClickListener = dailyCashItemClickListener;
    }

    @Deprecated
    public void setCarryLessListener(ICarryLessListener carryLessListener) {
        this.carryLessListener = carryLessListener;
    }

    @Override
    boolean isShowJumpTo() {
        return false;
    }

    @Override
    void initAdapter() {

    }

    /**
     * Span size for each grid position: a sub row (itemType 1) takes all 3 columns and a tier
     * takes 1.
     */
    private int setLayoutManager(int position) {
        CarryWithDraw carryWithDraw = carryCashAmountAdapter.getItem(position);
        // 子模块占满一整行
        if (carryWithDraw != null && carryWithDraw.itemType == 1) {
            return COLUMN;
        }
        return 1;
    }

    @Override
    void setTitle() {
        tvCashTitle.setText("提现金额");
    }

    @Override
    public void initData(CarryCashData carryCashData) {
        // An empty or missing tier list hides the whole widget and leaves the adapter untouched.
        CarryWithDrawCouponConfig carryWithDrawCouponConfig =
                carryCashData.withdrawCouponConfig;

        if (carryWithDrawCouponConfig == null || carryWithDrawCouponConfig.withdrawList == null
                || carryWithDrawCouponConfig.withdrawList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        cashToJumpLayout.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        // While a CPC cash withdrawal is active, nothing is preselected on first load.
        if (!hasCpcCashWithdrawal(carryCashData.cashWithdrawConfig)) {
            updateSelectDataStatus(carryWithDrawCouponConfig.withdrawList, true);
        }
        setAdapter(carryWithDrawCouponConfig);
    }

    @Override
    public void onRefreshData(CarryCashData carryCashData, int onScrollState) {
        CarryWithDrawCouponConfig carryWithDrawCouponConfig =
                carryCashData.withdrawCouponConfig;

        if (carryWithDrawCouponConfig == null || carryWithDrawCouponConfig.withdrawList == null
                || carryWithDrawCouponConfig.withdrawList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        cashToJumpLayout.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        // Before initData has created the adapter, a refresh only updates visibility.
        if (carryCashAmountAdapter != null) {

            carryCashAmountAdapter.getData().clear();
            // Selection is rebuilt when no CPC withdrawal is active, or when onScrollState is 0.
            if (!hasCpcCashWithdrawal(carryCashData.cashWithdrawConfig) || onScrollState == 0) {
                updateSelectDataStatus(carryWithDrawCouponConfig.withdrawList, false);
            }
            carryCashAmountAdapter.setNewData(carryWithDrawCouponConfig.withdrawList);

        }
    }

    private boolean isAvailableDailyCash(CarryWithDrawCouponConfig configData) {
        if (configData.dailyList == null || configData.dailyList.size() == 0) {
            return false;
        }

        for (CashDaily cashDaily : configData.dailyList) {
            if (cashDaily.status == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only with a non-null config, totalNum above 0 and cashWithdrawStatus other than 3.
     */
    private boolean hasCpcCashWithdrawal(CoinCashWithDrawal cashWithdrawConfig) {
        return cashWithdrawConfig != null && cashWithdrawConfig.totalNum > 0 && cashWithdrawConfig.cashWithdrawStatus != 3;
    }

    /**
     * 更新选中状态，状态为1的档位不可选中
     *
     * @param list
     * @param isInit 是否是初始化
     */
    private void updateSelectDataStatus(List<CarryWithDraw> list, boolean isInit) {

        if (list == null || list.size() == 0) {
            return;
        }
        // Example with selectId 0 and tiers [A status 1, B status 0 id 7, C]: A is deselected, B
        // is selected, selectId becomes 7, B's sub row is inserted, and the early return leaves C
        // as it was.
        for (int i = 0; i < list.size(); i++) {
            CarryWithDraw carryWithDraw = list.get(i);
            if (carryWithDraw.status == 1) {
                carryWithDraw.isSelected = false;
            } else {
                if (selectId == 0) {
                    //没有选择，默认选择第一个
                    carryWithDraw.isSelected = true;
                    selectId = carryWithDraw.id;
                    //添加子模块数据
                    buildSubCashData(list, carryWithDraw);
                    return;
                } else {
                    carryWithDraw.isSelected = carryWithDraw.id == selectId;
                    if (carryWithDraw.isSelected) {
                        //添加子模块数据
                        buildSubCashData(list, carryWithDraw);
                    }
                }
            }
        }
    }

    /**
     * 移除旧的子模块，并在第一行之后插入选中档位的子模块
     *
     * @param list
     * @param carryWithDraw
     */
    private void buildSubCashData(List<CarryWithDraw> list, CarryWithDraw carryWithDraw) {

        // Drops any earlier sub row first, so switching tiers leaves only the new one.
        checkIsHaveSubItem((list));

        List<CarrySubWithDraw> subWithDraws = carryWithDraw.list;
        if (subWithDraws != null && subWithDraws.size() > 0) {
            CarryWithDraw subCarryWithDraw = new CarryWithDraw();
            subCarryWithDraw.itemType = 1;
            subCarryWithDraw.totalAmount = carryWithDraw.totalAmount;
            subCarryWithDraw.totalDay = carryWithDraw.totalDay;
            subCarryWithDraw.parentAmount = carryWithDraw.parentAmount;
            subCarryWithDraw.list = subWithDraws;

            // With 5 tiers, the sub row goes to index 3, after the first three tiers. With 2
            // tiers, it is appended at index 2.
            if (DEFAULT_INSERT_INDEX >= list.size()) {
                list.add(subCarryWithDraw);
            } else {
                list.add(DEFAULT_INSERT_INDEX, subCarryWithDraw);
            }

            getCashSubSelectId(subWithDraws);

        }
    }

    /**
     * Takes the first sub option with status 0. If there is none, selectSubId and carrySubWithDraw
     * keep their earlier values.
     */
    private void getCashSubSelectId(List<CarrySubWithDraw> list) {
        for (CarrySubWithDraw carrySubWithDraw : list) {
            if (carrySubWithDraw.status == 0) {
                selectSubId = carrySubWithDraw.id;
                this.carrySubWithDraw = carrySubWithDraw;
                break;
            }
        }
    }

    /**
     * Clears every selection and removes all sub rows. It does nothing while selectId is already
     * 0.
     */
    public void resetUnSelectStatus() {
        if (selectId == 0) {
            return;
        }

        //reset
        selectId = 0;
        selectSubId = 0;
        carrySubWithDraw = null;

        List<CarryWithDraw> list = carryCashAmountAdapter.getData();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).itemType == 1) {
                //移除子模块
                list.remove(i);
                // Steps back because remove shifts the next item into slot i; without this, that
                // item would be skipped.
                i--;
            } else {
                list.get(i).isSelected = false;
            }
        }

        carryCashAmountAdapter.notifyDataSetChanged();
    }


    /**
     * 移除子模块化，后续再添加
     *
     * @param list
     */
    public void checkIsHaveSubItem(List<CarryWithDraw> list) {
        // Removes only the first sub row it finds, which is enough while buildSubCashData keeps at
        // most one.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).itemType == 1) {
                //移除子模块
                list.remove(i);
                break;
            }
        }
    }

    private void setAdapter(CarryWithDrawCouponConfig carryWithDrawCouponConfig) {
        if (carryCashAmountAdapter == null) {
            // The adapter is created once; later calls reuse it and only rebind the layout manager
            // and the decoration.
            carryCashAmountAdapter = new CarryCashAmountAdapter(carryWithDrawCouponConfig.withdrawList, this);
            carryCashAmountAdapter.openLoadAnimation(
                    BaseQuickAdapter.ALPHAIN);//loading 动画
            carryCashAmountAdapter.setHasStableIds(true);
        }

        cashCarryRecyclerView.setAdapter(carryCashAmountAdapter);
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getContext(), COLUMN) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return setLayoutManager(position);
            }
        });
        // The item offset is a quarter of 15 dp in pixels; for example, 30 px >> 2 gives 7 px.
        cashCarryRecyclerView.addItemDecoration(new ItemOffsetDecoration(UIUtils.dipToPx(15) >> 2));
        cashCarryRecyclerView.setLayoutManager(gridLayoutManager);
        carryCashAmountAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Logger.i("jackZhuCarry----->", "position:" + position + ";viewType:" + adapter.getItemViewType(position));
        // Taps on the full-width sub row are ignored here; its options report through
        // onCarrySubClick.
        if (adapter.getItemViewType(position) == 1) {
            return;
        }
        CarryWithDraw carryWithDraw = carryCashAmountAdapter.getItem(position);

        if (carryWithDraw == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(carryWithDraw.amount));
        // The click is recorded before the checks below, so taps on locked or already selected
        // tiers are counted too.
        CountUtil.doClick(2,1794,params);

        // A status 3 tier is locked: the tap shows an unlock hint and leaves the selection as it
        // was.
        if (carryWithDraw.status == 3) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "需完成前一个档位提现进行解锁~");
            return;
        }

        if (carryWithDraw.isSelected) {
            //已经选择
            return;
        }

        // The new id is set before updateSelectDataStatus, which reads it to move isSelected and
        // rebuild the sub row.
        selectId = carryWithDraw.id;
        //更新选中状态
        updateSelectDataStatus(carryCashAmountAdapter.getData(), false);

        carryCashAmountAdapter.notifyDataSetChanged();

        if (dailyCashItemClickListener != null) {
            dailyCashItemClickListener.onDailyCashItemClick();
        }
    }

    /**
     * Builds a WithDrawalBody from the tapped sub option and posts it; this widget does not handle
     * the withdrawal itself.
     */
    @Override
    public void onCarrySubClick(int id, double amount, int carryCount) {
        //提现金额
        WithDrawalBody withDrawalBody = new WithDrawalBody();
        withDrawalBody.amount = amount;
        withDrawalBody.carryCount = carryCount;
        withDrawalBody.id = id;
        withDrawalBody.cashType = 0;
        withDrawalBody.cashCarryType = 1;

        EventBus.getDefault().post(new AutoCashWithDrawalEvent(withDrawalBody));
    }
}

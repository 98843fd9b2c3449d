/*
 * Fragment that shows coin withdrawal gears in a three-column grid, takes its data from its
 * arguments or from onCarryCashRefresh, and keeps the chosen gear in selectWithdrawal. Gears of
 * type 11 run through CashCPCHelper: status 1 first launches an ad, status 2 withdraws at once by
 * posting AutoCashWithDrawalEvent, and status 3 cannot be chosen. When the ad task completes, the
 * registered CashCpcListener either retries the ad or reports the task to the server and posts the
 * withdrawal. The host either pulls a request body through getCashBody or receives the posted
 * event.
 */
package com.business.carry;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.business.R;
import com.business.carry.adapter.CarryCoinAdapter;
import com.business.carry.event.AutoCashWithDrawalEvent;
import com.business.carry.event.AutoRefreshCashEvent;
import com.business.getcash.CashCPCHelper;
import com.business.modle.carry.CarryCashData;
import com.business.modle.carry.CoinCashWithDrawal;
import com.business.modle.carry.WithDrawalBody;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.decoration.GridSpacingItemDecoration;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CashCoinFragment extends BaseFragment implements ICashRefreshListener, IGetCashWithdrawData {
    /**
     * Bundle key shared by getInstance, which writes the data, and afterCreate, which reads it
     * back.
     */
    private static final String CASH_INFO_KEY = "cash_info_key";

    /**
     * Current gear, shared by the click handler, the CPC listener, showData, getCashBody and
     * cpcWithdrawal.
     */
    private CoinCashWithDrawal selectWithdrawal;

    private static final int COLUMN = 3;//列数
    private CarryCashData carryCashData;
    private RecyclerView recyclerView;
    private CarryCoinAdapter amountAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_coin_cash;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            carryCashData = bundle.getParcelable(CASH_INFO_KEY);
        }
        // cashCpcListener is a field initialised at construction, so it already exists when it is
        // handed to the CashCPCHelper singleton here.
        CashCPCHelper.getInstance().setCashCpcListener(cashCpcListener);
        recyclerView = mRootView.findViewById(R.id.coin_recycler_view);
        // Turns off the grid's own vertical scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMN){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // Spacing is 9dp converted to pixels, applied across COLUMN columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(COLUMN, DisplayUtil.dip2px(9f), false));
        amountAdapter = new CarryCoinAdapter(getContext(), R.layout.item_coin_withdrawal_amount);
        recyclerView.setAdapter(amountAdapter);
        amountAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                CoinCashWithDrawal cashWithDrawal = (CoinCashWithDrawal) object;
                // The previous selection is kept so that a tap on an unavailable gear can restore
                // it.
                CoinCashWithDrawal beforeItem = selectWithdrawal;
                selectWithdrawal = cashWithDrawal;

                if (cashWithDrawal == null || amountAdapter == null) {
                    return;
                }

                if (cashWithDrawal.type == 11) { //CPC项目金币提现
                    if (cashWithDrawal.cashWithdrawStatus == 1) {
                        //gotoInspire
                        boolean bef = false;
                        // The helper's preload flag is consulted only when the gear's cpm is
                        // positive; the same flag is passed to the ad and recorded as ClickBef.
                        if (cashWithDrawal.cpm > 0)
                            bef = CashCPCHelper.getInstance().needPreload();
                        CashCPCHelper.getInstance().gotoCpcAd(getContext(), cashWithDrawal.adCode,
                                cashWithDrawal.amount, cashWithDrawal.cashWithdrawInspireCoin, bef);

                        cashWithdrawClickCount(bef, false);
                    } else if (cashWithDrawal.cashWithdrawStatus == 2) {
                        cpcWithdrawal();
                        cashWithdrawClickCount(false, true);
                    } else if (cashWithDrawal.cashWithdrawStatus == 3) {
                        // A status 3 tap reverts the selection and returns before the adapter
                        // highlight changes.
                        selectWithdrawal = beforeItem;
                        return;
                    }
                }

                // Other types, and type 11 with status 1 or 2, highlight the tapped gear's id.
                amountAdapter.updateItemStatus(cashWithDrawal.id, false);
            }
        });
    }

    /**
     * Called by CashCPCHelper once the ad task ends. evb selects the retry path; otherwise the
     * task is reported and the withdrawal proceeds.
     */
    private CashCPCHelper.CashCpcListener cashCpcListener = new CashCPCHelper.CashCpcListener() {
        @Override
        public void taskComplete(String adCode, int adScene, double amount, int cpm, boolean evb) {
            Map<String, String> map = new HashMap<>();
            // Integer division, so a cpm of 250 is reported as "2".
            map.put("ClickCpm", String.valueOf(cpm /100) );
            map.put("ClickState", "1");
            if (evb) {
                map.put("ClickState", "0");
                // The ad is retried only when the callback cpm exceeds the gear's cpm times 100.
                // For example, with gear cpm 3 a callback cpm of 350 beats 300, so the ad reopens
                // without preload and the helper's flag is cleared, while 280 only shows the busy
                // toast.
                if (selectWithdrawal != null && cpm > selectWithdrawal.cpm * 100) {
                    CashCPCHelper.getInstance().gotoCpcAd(getContext(), selectWithdrawal.adCode, selectWithdrawal.amount,
                            selectWithdrawal.cashWithdrawInspireCoin, false);
                    CashCPCHelper.getInstance().setNeedPreload(false);
                } else {
                    ToastUtils.showSafeToast(BaseApp.getContext(), "当前提现人数过多，请尝试其他档位");
                }
            } else {
                // cpcWithdrawal is called right here, not from the request's onSuccess, so the
                // withdrawal event is posted without waiting for the server reply.
                cpcTaskFinish(adCode, adScene, amount);

                cpcWithdrawal();
            }

            CountUtil.doClick(2, 1730, map);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while this tab is the visible one; setUserVisibleHint covers the tab
        // switch itself.
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the fragment is attached, so nothing is counted or
        // shown until an activity exists.
        if (getActivity() == null) return;
        if (isVisibleToUser) {
            Map<String, String> map = new HashMap<>(1);
            map.put("tab", "1");
            CountUtil.doShow(2, 1791, map);
            showData();
        }
    }

    /**
     * The data travels in the arguments bundle, so afterCreate can read it back when the fragment
     * is rebuilt.
     */
    public static CashCoinFragment getInstance(CarryCashData cashData) {
        CashCoinFragment couponFragment = new CashCoinFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CASH_INFO_KEY, cashData);
        couponFragment.setArguments(bundle);
        return couponFragment;
    }

    @Override
    public void onCarryCashRefresh(CarryCashData carryCashData) {
        this.carryCashData = carryCashData;
        showData();
    }

    private void showData() {
        // Does nothing until the adapter exists and a gear list has arrived.
        if (amountAdapter == null || carryCashData == null || carryCashData.normalWithdrawAmountList == null) {
            return;
        }

        int selectId = 0;
        if (carryCashData.normalWithdrawAmountList.size() > 0) {
            try{
                // A selection still present in the new list is kept. Otherwise the first gear is
                // chosen, or the second if the first is a type 11 gear with status 3 and the list
                // has at least two entries.
                if (selectWithdrawal == null || !carryCashData.normalWithdrawAmountList.contains(selectWithdrawal)) {
                    selectWithdrawal = carryCashData.normalWithdrawAmountList.get(0);
                    if (selectWithdrawal.type == 11 && selectWithdrawal.cashWithdrawStatus == 3 &&
                            carryCashData.normalWithdrawAmountList.size() > 1) {
                        selectWithdrawal = carryCashData.normalWithdrawAmountList.get(1);
                    }
                }
            }catch (Exception e){

            }
        }
        if (selectWithdrawal != null) {
            // selectId stays 0 when nothing is selected, for example after an empty list.
            selectId = Integer.parseInt(selectWithdrawal.id);
        }

        amountAdapter.setData(carryCashData.normalWithdrawAmountList, selectId);
    }

    @Override
    public WithDrawalBody getCashBody() {
        if (selectWithdrawal == null) {
            return null;
        }

        if (selectWithdrawal.type == 11) {
            if (selectWithdrawal.cashWithdrawStatus == 1) {
                //gotoInspire
                boolean bef = false;
                if (selectWithdrawal.cpm > 0)
                    bef = CashCPCHelper.getInstance().needPreload();
                CashCPCHelper.getInstance().gotoCpcAd(getContext(), selectWithdrawal.adCode,
                        selectWithdrawal.amount, selectWithdrawal.cashWithdrawInspireCoin, bef);
                return null;
            } else if (selectWithdrawal.cashWithdrawStatus == 3) {
                return null;
            }
        }

        WithDrawalBody body = new WithDrawalBody();
        body.cashType = 1;
        body.amount = Double.parseDouble(selectWithdrawal.amount);
        body.id = Integer.parseInt(selectWithdrawal.id);
        body.coinType = selectWithdrawal.type;
        return body;
    }

    /**
     * Builds the same body as getCashBody but posts it as an AutoCashWithDrawalEvent instead of
     * returning it; nothing happens when no gear is selected.
     */
    private void cpcWithdrawal() {
        if (selectWithdrawal != null) {
            WithDrawalBody body = new WithDrawalBody();
            body.cashType = 1;
            body.amount = Double.parseDouble(selectWithdrawal.amount);
            body.id = Integer.parseInt(selectWithdrawal.id);
            body.coinType = selectWithdrawal.type;
            EventBus.getDefault().post(new AutoCashWithDrawalEvent(body));
        }
    }

    /**
     * ClickState is "1" for a direct withdrawal, and ClickBef is inverted so that "0" means
     * preloading was needed.
     */
    private void cashWithdrawClickCount(boolean needPreload, boolean withdraw) {
        Map<String, String> map = new HashMap<>();
        map.put("ClickState", withdraw ? "1" : "0");
        map.put("ClickBef", needPreload ? "0" : "1");
        CountUtil.doClick(2, 1699, map);
    }

    //cpc任务完成
    private void cpcTaskFinish(String adCode, int adScene, double amount) {
        // Sends the ad code, scene, amount and withdraw type 11 to the server. On success it
        // requests a cash refresh and turns preloading back on for the next ad.
        BaseApp context = BaseApp.getContext();
        NetUtils.OnPostNetDataListener listener = new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("adCode", adCode);
                params.put("adScene", adScene);
                params.put("amount", amount);
                params.put("withdrawType", 11);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                EventBus.getDefault().post(new AutoRefreshCashEvent());
                CashCPCHelper.getInstance().setNeedPreload(true);
            }

            @Override
            public void onFail(int errType, String errMesg, Object data) {
            }
        };
        CQRequestTool.cpcTaskFinish(context, BaseResponse.class, listener);
    }

}

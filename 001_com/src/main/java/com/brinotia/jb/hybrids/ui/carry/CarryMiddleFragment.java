/*
 * Hosts a voucher-center child fragment in R.id.carryFragment and keeps it told about balance
 * changes. afterCreate builds the child with the app key, the member id when logged in and the
 * user type, commits it, then registers for EventBus events. Refresh requests reach it two ways:
 * OnCarryTabInfoRefreshEvent sets a config string directly on the child, while
 * OnCashCarryChangeEvent and each visible return after the first go through the ad factory's
 * notifyMsg. onDestroy destroys the child and unregisters.
 */
package com.brinotia.jb.hybrids.ui.carry;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elvenor.advlib.core.ICliFactory;
import com.elvenor.advlib.ui.front.VoucherCenterShellFragment;
import com.brinotia.jb.hybrids.R;
import com.qualavel.adlib.adcore.cpc.CPCAdManager;

import common.support.ProxyTransit;
import common.support.base.BaseFragment;
import common.support.event.OnCarryTabInfoRefreshEvent;
import common.support.event.OnCashCarryChangeEvent;
import common.support.utils.CountUtil;
import common.support.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarryMiddleFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_carry_middle;
    }

    VoucherCenterShellFragment voucherCenterShellFragment;
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Any exception during setup is swallowed, so the child may not be committed and EventBus
        // registration may not have happened.
        try{
            voucherCenterShellFragment = new VoucherCenterShellFragment();
            Bundle bundle = new Bundle();
            bundle.putString("app_key", "qujianpanclient");
            if (UserUtils.isLogin()) {
                // Guests get no memberid key at all, not an empty one.
                bundle.putString("memberid", UserUtils.getUserId());
            }
            bundle.putInt("is_ine", ProxyTransit.userType);  //用户类型
            voucherCenterShellFragment.setArguments(bundle);

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.carryFragment, voucherCenterShellFragment);
            // commitAllowingStateLoss lets the add go ahead even after the host's state is saved,
            // at the cost of the transaction not being restored.
            fragmentTransaction.commitAllowingStateLoss();

            // EventBus throws when a subscriber registers twice, so the check keeps a repeated
            // afterCreate from failing.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }catch (Exception e){

        }

    }

    /**
     * Starts true so the first visible call only records the show; later visible calls also ask
     * for a balance refresh.
     */
    private boolean isFirstLoadFragment = true;

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            if (!isFirstLoadFragment) {
                //刷新红包一面的数据
                notifyQueryCarryCount();
            }
            isFirstLoadFragment = false;
            // Recorded on every visible transition with an activity, including the first.
            CountUtil.doShow(8,1803);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The child's onDestroy is called directly in addition to this fragment's own teardown.
        if (voucherCenterShellFragment !=null)
            voucherCenterShellFragment.onDestroy();
        // Runs even when registration in afterCreate never happened.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarryTabInfoRefresh(OnCarryTabInfoRefreshEvent event) {
        if (voucherCenterShellFragment != null) {
            // This path updates the child itself and skips the ad factory.
            voucherCenterShellFragment.setConfig("need_update_total");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCashCarryChange(OnCashCarryChangeEvent event) {
        notifyQueryCarryCount();
    }

    /**
     * 通知cpm实例 查询红包余额
     */
    private void notifyQueryCarryCount() {
        // Does nothing until afterCreate has created the child; the message goes to the shared ad
        // factory, not to the child, with a fresh bundle built like afterCreate's arguments.
        if (voucherCenterShellFragment != null) {
            ICliFactory mElvenor = CPCAdManager.getInstance().getFactory();
            Bundle bundle = new Bundle();
            bundle.putInt("is_ine", ProxyTransit.userType);
            bundle.putString("app_key", "qujianpanclient");
            if (UserUtils.isLogin()) {
                bundle.putString("memberid", UserUtils.getUserId());
            }
            // Message code 4 carries the same keys as the child's arguments; memberid is left out
            // for guests.
            mElvenor.notifyMsg(4, bundle);
        }
    }

}

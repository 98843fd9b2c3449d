/*
 * Runs the wallet withdrawal screen. It requests the carry-cash data through CashApiService with
 * itself as the IRequestCarryCash callback, and handleCashInfo spreads each response into static
 * fields of CashCarryHelper, the bind-channel widget, the tab pager and the info widget. The
 * isFirstLoadData flag picks the path: the response to initData builds the tabs and the channel
 * widget once, while later responses from onRefreshData only refresh the existing ones. A submit
 * click or an AutoCashWithDrawalEvent validates a WithDrawalBody against the cached balances and
 * bind state, then sends one of three withdrawal requests chosen by CashCarryHelper's source type.
 * The EventBus subscription and the receivers registered in initViews are released in onDestroy.
 */
package com.business.carry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.business.R;
import com.business.carry.adapter.CarryCashPageAdapter;
import com.business.carry.api.CashApiService;
import com.business.carry.api.IBindListener;
import com.business.carry.api.IRequestCarryCash;
import com.business.carry.event.AutoCashWithDrawalEvent;
import com.business.carry.event.AutoRefreshCashEvent;
import com.business.carry.event.UpdateCashScrollViewHeightEvent;
import com.business.carry.widget.CashChannelWidget;
import com.business.carry.widget.CashCoinTab;
import com.business.carry.widget.CashInfoWidget;
import com.business.carry.widget.CashTabView;
import com.business.carry.widget.CashWithdrawalTab;
import com.business.carry.widget.ICashTabPageAction;
import com.business.getcash.CashCPCHelper;
import com.business.modle.carry.CarryCashData;
import com.business.modle.carry.CarryWithDrawCouponConfig;
import com.business.modle.carry.WithDrawalBody;
import com.elvenor.advlib.core.ICliFactory;
import com.qualavel.adlib.adcore.cpc.CPCAdManager;

import common.ConvertApp;
import common.biz.ServiceManager;
import common.biz.home.HomeEvents;
import common.biz.service.FastAppAdService;
import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.constant.ConstantLib;
import common.support.event.OnCarryTabInfoRefreshEvent;
import common.support.event.OnCashCarryChangeEvent;
import common.support.model.TaskInfo;
import common.support.model.response.BindAccountResponse;
import common.support.net.CoinHelper;
import common.support.tools.DialogUtil;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.dialog.PublicDialogUtils;
import common.support.widget.loading.LoadingDialog;
import common.support.widget.scroll.ParallaxScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarryCashActivity extends BaseActivity implements IBindListener, IRequestCarryCash {

    /**
     * Pages in pager order, filled once in handleCashTab: the withdrawal tab first when a coupon
     * config exists, then the coin tab.
     */
    private final List<ICashTabPageAction> cashTabs = new ArrayList<>(2);
    /**
     * Keeps selectTabIndex in step with swipes, so a later rebuild or decoration starts on the
     * page the user last chose.
     */
    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            CarryCashActivity.this.selectTabIndex = position;
            // Page 0 is mapped to the withdrawal message and every other page to the coin message.
            CarryCashActivity.this.currentMessage = (position == 0) ? CARRY_WITHDRAWAL_CASH : COIN_CASH;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Restyles the custom CashTabView of each tab: the selected tab gets the indicator, the
     * selected state and 18sp text, and the tab being left goes back to 14sp with no indicator.
     */
    private final TabLayout.OnTabSelectedListener onTabSelectedListener =
            new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    CashTabView cashTabView = (CashTabView) tab.getCustomView();
                    if (cashTabView != null) {
                        cashTabView.isShowIndicator(true);
                        cashTabView.setSelected(true);
                        cashTabView.setTabTextSize(18f);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    CashTabView cashTabView = (CashTabView) tab.getCustomView();
                    if (cashTabView != null) {
                        cashTabView.isShowIndicator(false);
                        cashTabView.setSelected(false);
                        cashTabView.setTabTextSize(14f);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            };
    /**
     * Public keys for the two tab pages; currentMessage holds one of them.
     */
    public static final String CARRY_WITHDRAWAL_CASH = "CARRY_WITHDRAWAL_CASH";
    public static final String COIN_CASH = "COIN_CASH";
    private ParallaxScrollView cashScrollView;
    private CashChannelWidget cashChannelWidget;
    private TabLayout tbCash;
    private ViewPager cashPager;
    private CarryCashPageAdapter carryCashPageAdapter;
    private CashWithdrawalTab cashWithdrawalTab;
    private CashCoinTab cashCoinTab;
    private TextView cashSubmit;
    private String currentMessage;

    private CashInfoWidget cashInfoWidget;

    LoadingDialog loadingDialog;

    /**
     * Index of the page to show, 0 by default; it is set by swipes and by the "go to coin
     * withdrawal" dialog.
     */
    private int selectTabIndex;

    /**
     * Entry source taken from the launch intent and passed to both tabs and to the show counter.
     */
    private String from = "";

    /**
     * True only for the response to initData; onRefreshData clears it so later responses update
     * views instead of rebuilding them.
     */
    private boolean isFirstLoadData;

    @Override
    protected int getContentView() {
        return R.layout.layout_carry_cash;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
        // Opens the rule dialog, then records the click with CountUtil.
        showRuleDialog();
        CountUtil.doClick(BaseApp.getContext(), 2, 134);
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
        this.setStatusbarDarkMode();
        this.setTitleText("我的钱包");
        this.setRightText("提现说明");
        cashScrollView = findViewById(R.id.cashScrollView);
        cashChannelWidget = findViewById(R.id.cashChannelWidget);
        tbCash = findViewById(R.id.tbCash);
        cashPager = findViewById(R.id.cashPager);
        cashSubmit = findViewById(R.id.cashSubmit);
        cashInfoWidget = findViewById(R.id.cashInfo);
        loadingDialog = new LoadingDialog(this);
        cashSubmit.setOnClickListener(this);
        // The guard prevents a second registration if initViews runs again; onDestroy does the
        // matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both receivers are released in onDestroy; keep the two lists of calls paired.
        CashCPCHelper.getInstance().registerCpcReceiver(this);
        CashCarryHelper.registerCarryCashProvideBroadcast(this);
    }

    @Override
    protected void initData() {
        // Must be set before the request is made, because handleCashInfo reads it when the
        // response arrives.
        isFirstLoadData = true;
        CashApiService.getCarryCashInfo(this);
        cashChannelWidget.setLoadingDialog(loadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is missing, so from can end up null even
            // though the field starts as an empty string.
            from = getIntent().getStringExtra("from");
        }
        final Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("FromPage", from);
        CountUtil.doShow(BaseApp.getContext(), 2, 17, stringStringMap);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch onto the existing instance reloads the data through the refresh path, so the
        // tabs are kept and refreshed rather than rebuilt.
        onRefreshData();
    }

    /**
     * Builds the bundle for the CPC ad factory from the coupon config's user type, plus the member
     * id when logged in. onSuccess calls it only for the first load.
     */
    private void notifyCpcGetCarryConfig(int type) {
        ICliFactory factory = CPCAdManager.getInstance().getFactory();
        Bundle bundle = new Bundle();
        bundle.putInt("is_ine", type);
        bundle.putString("app_key", "YOUR_APP_KEY");
        if (UserUtils.isLogin()) {
            bundle.putString("memberid", UserUtils.getUserId());
        }
        factory.notifyMsg(3, bundle);
    }

    /**
     * Shows the withdrawal-rules dialog. Outside clicks do not close it, so the "got it" button is
     * the only way out; in the fast-app build the rule text is replaced in code.
     */
    public void showRuleDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.layout_withdraw_info)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView tv = holder.getView(R.id.tvRuleDescripe);
                        if (ConvertApp.isFastApp()) {
                            tv.setText("1.提现申请将在1~3个工作日左右审批到账；如遇到高峰期，可能延迟到账，烦请耐心等待。\n" +
                                    "2.申请QQ提现需要保证QQ钱包实名认证。\n" +
                                    "3.请及时关注提现记录，查看提现状态。");
                        }
                        holder.setOnClickListener(R.id.tvIKnow, view -> dialog.dismiss());
                    }
                })
                .setDimAmount(0.8f)
                .setOutCancel(false)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getSupportFragmentManager());
    }

    /**
     * Clears the first-load flag and requests the data again; each path in handleCashInfo then
     * refreshes the existing widgets and tabs.
     */
    void onRefreshData() {
        isFirstLoadData = false;
        CashApiService.getCarryCashInfo(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cashSubmit) {
            // Both tabs are null until the first response has built them, so a click before that
            // does nothing.
            if (cashWithdrawalTab == null && cashCoinTab == null) {
                return;
            }
            // The withdrawal tab's visible hint decides which tab's body is submitted; when that
            // tab is absent or hidden, the coin tab's body is used.
            if (cashWithdrawalTab != null && cashWithdrawalTab.getUserVisibleHint()) {
                withDrawalRequest(cashWithdrawalTab.getWithDrawalData());
                return;
            }
            withDrawalRequest(cashCoinTab.getWithDrawalData());
        }

    }

    /**
     * Validates the body and then sends one of three withdrawal calls. Failures show the server
     * message unless the activity is finishing. Success refreshes the data, with the full success
     * dialog for the coin and wallet paths.
     */
    private void withDrawalRequest(WithDrawalBody withDrawalBody) {
        if (withDrawalBody == null) {
            return;
        }
        if (!checkoutIsCanCash(withDrawalBody)) {
            return;
        }
        // The helper's source type (0 coin, 1 the hundred-cash path, anything else wallet) differs
        // from the body's own cashType that checkoutIsCanCash tested.
        int cashType = CashCarryHelper.getCashSourceType(withDrawalBody);
        //金币提现
        if (cashType == 0) {
            // Coin withdrawal sends the selected channel, the coin type, the item id and the
            // Alipay user id held by the channel widget.
            CashApiService.getCash(cashChannelWidget.getCurrentCashChannelType(), withDrawalBody.coinType, withDrawalBody.id, cashChannelWidget.getAliUserId(), new ICashListener() {
                @Override
                public void onSuccess(String message) {
                    onCashSuccess(message);
                }

                @Override
                public void onFail(int code, String msg, Object data) {
                    if (CarryCashActivity.this.isFinishing()) {
                        return;
                    }
                    ToastUtils.showCustomToast(CarryCashActivity.this, msg);
                }
            });
        } else if (cashType == 1) {//100现金提现
            // This path sends only the channel and the ad code. Success shows a short toast and
            // refreshes, without the success dialog or the change event.
            CashApiService.oneHundredCashWithdraw(cashChannelWidget.getCurrentCashChannelType(), withDrawalBody.adCode, new ICashListener() {
                @Override
                public void onSuccess(String message) {
                    ToastUtils.showSafeToast(BaseApp.getContext(), "提现申请已提交");
                    onRefreshData();
                }

                @Override
                public void onFail(int code, String msg, Object data) {
                    if (CarryCashActivity.this.isFinishing()) {
                        return;
                    }
                    ToastUtils.showCustomToast(CarryCashActivity.this, msg);
                }
            });
        } else { //钱包提现
            // Wallet withdrawal also sends the cached coupon count and the helper's source type.
            CashApiService.getCarryCash(CashCarryHelper.userCouponNum, cashChannelWidget.getCurrentCashChannelType(), cashType, withDrawalBody.id, new ICashListener() {
                @Override
                public void onSuccess(String message) {
                    onCashSuccess(message);
                }

                @Override
                public void onFail(int code, String msg, Object data) {
                    if (CarryCashActivity.this.isFinishing()) {
                        return;
                    }
                    ToastUtils.showCustomToast(CarryCashActivity.this, msg);
                }
            });
        }
    }

    /**
     * Shows the success dialog, reloads the balances, counts the show, and posts
     * OnCashCarryChangeEvent so other screens can update.
     */
    private void onCashSuccess(String message) {
        if (isFinishing()) {
            return;
        }
        DialogUtil.showPermissionJumpToSetTip(this,
                R.mipmap.ic_chenggong,
                message,
                "预计1～3个工作日审批到账\n" + "可到提现记录查看状态",
                "知道了",
                null);
        onRefreshData();
        CountUtil.doShow(BaseApp.getContext(), 2, 136);
        EventBus.getDefault().post(new OnCashCarryChangeEvent());
    }

    /**
     * A bind result counts only when it has a data part; then the dialog, a refresh and a count
     * tagged with the channel type follow. A response without data does nothing.
     */
    @Override
    public void onBindSuccess(BindAccountResponse response, int channelType) {
        if (isFinishing()) {
            return;
        }
        if (response != null && response.getData() != null) {
            DialogUtil.showPermissionJumpToSetTip(this,
                    R.mipmap.ic_chenggong,
                    response.getMessage(),
                    response.getData().getSubMsg(),
                    "确定",
                    new DialogUtil.DialogClickListener() {
                        @Override
                        public void onDialogClick() {
                        }
                    });
            onRefreshData();
            Map<String, String> map = new HashMap();
            map.put("type", String.valueOf(channelType));
            CountUtil.doShow(BaseApp.getContext(), 2, 129, map);
        }
    }

    /**
     * Failures without a payload, or whose payload has no data part, end in a toast that falls
     * back to the default text when msg is empty. A full response shows the error dialog and a
     * count instead. A payload of another type shows nothing.
     */
    @Override
    public void onBindFail(int code, String msg, Object data, int channelType) {
        if (isFinishing()) {
            return;
        }
        if (data == null) {
            ToastUtils.showCustomToast(BaseApp.getContext(), TextUtils.isEmpty(msg) ? "绑定失败" : msg);
            return;
        }
        if (data instanceof BindAccountResponse) {
            BindAccountResponse response = (BindAccountResponse) data;
            if (response != null && response.getData() != null) {
                DialogUtil.showPermissionJumpToSetTip(this,
                        R.mipmap.ic_wrong,
                        response.getMessage(),
                        response.getData().getSubMsg(),
                        "确定",
                        null);
                Map<String, String> map = new HashMap();
                map.put("type", String.valueOf(channelType));
                CountUtil.doShow(BaseApp.getContext(), 2, 130, map);
                return;
            }
            ToastUtils.showCustomToast(BaseApp.getContext(), TextUtils.isEmpty(msg) ? "绑定失败" : msg);
        }
    }

    /**
     * Response callback for getCarryCashInfo, used by both the first load and every refresh.
     */
    @Override
    public void onSuccess(CarryCashData carryCashBody) {
        handleCashInfo(carryCashBody);
        // The CPC notify is sent only once per activity instance, and only when a coupon config
        // exists.
        if (isFirstLoadData && carryCashBody.withdrawCouponConfig != null) {
            notifyCpcGetCarryConfig(carryCashBody.withdrawCouponConfig.userType);
        }
    }

    /**
     * The order matters: the static balances and coupon fields are written first, because the
     * bind, tab and validation code read them from CashCarryHelper.
     */
    private void handleCashInfo(CarryCashData carryCashBody) {
        CashCarryHelper.balance = carryCashBody.balance;
        CashCarryHelper.cashBalance = carryCashBody.cashBalance;
        CarryWithDrawCouponConfig carryWithDrawCouponConfig = carryCashBody.withdrawCouponConfig;
        // Without a coupon config the previous coupon count and user type stay in the helper.
        if (carryWithDrawCouponConfig != null) {
            CashCarryHelper.userCouponNum = carryWithDrawCouponConfig.userCouponNum;
            CashCarryHelper.userType = carryWithDrawCouponConfig.userType;
        }
        handleBindInfo(carryCashBody);
        handleCashTab(carryCashBody);
        showCashInfo(carryCashBody);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result with RESULT_OK counts, from any request code, as does request code 4112 with
        // any result code.
        if (4112 == requestCode || resultCode == RESULT_OK) {
            Logger.i("CarryCash----->", "onActivityResult action onRefreshData");
            if (intent != null) {
                int voucherCount = intent.getIntExtra("voucher_count", 0);
                Logger.i("CarryCash----->", "onActivityResult voucherCount:" + voucherCount);
                // Only a positive count is applied. For example, with 3 cached and 5 returned, a
                // tab refresh event is posted and 5 is stored and shown; with 3 returned, nothing
                // is posted but the widget is still updated.
                if (voucherCount > 0) {
                    if (voucherCount != CashCarryHelper.userCouponNum) {
                        EventBus.getDefault().post(new OnCarryTabInfoRefreshEvent());
                    }
                    CashCarryHelper.userCouponNum = voucherCount;
                    cashInfoWidget.updateCarryInfo(voucherCount);
                }
            }
        }
    }

    /**
     * On refresh the existing tabs get the new data. On the first load the pager is built once, so
     * a later response can never add the withdrawal tab.
     */
    private void handleCashTab(CarryCashData carryCashBody) {
        if (!isFirstLoadData) {
            if (cashCoinTab != null) {
                cashCoinTab.onCarryCashRefresh(carryCashBody);
            }
            if (cashWithdrawalTab != null) {
                cashWithdrawalTab.onCarryCashRefresh(carryCashBody);
            }
            return;
        }
        // The built-in indicator is hidden, because each CashTabView draws its own indicator.
        tbCash.setSelectedTabIndicatorHeight(0);
        if (carryCashBody.withdrawCouponConfig != null) {
            cashWithdrawalTab = new CashWithdrawalTab();
            cashWithdrawalTab.setCarryCashData(carryCashBody);
            cashWithdrawalTab.setFrom(this.from);
            cashTabs.add(cashWithdrawalTab);
        }
        cashCoinTab = new CashCoinTab();
        cashCoinTab.setCarryCashData(carryCashBody);
        cashCoinTab.setFrom(this.from);
        cashTabs.add(cashCoinTab);
        carryCashPageAdapter = new CarryCashPageAdapter(getSupportFragmentManager());
        cashPager.setAdapter(carryCashPageAdapter);
        carryCashPageAdapter.setData(cashTabs);
        tbCash.setupWithViewPager(cashPager);
        // Keeping every page alive means a tab keeps its fragment and selection when the user
        // swipes away.
        cashPager.setOffscreenPageLimit(cashTabs.size());
        // Fixed tabs are created by setupWithViewPager only after the adapter has its data, so
        // getTabAt below finds them.
        cashPager.setCurrentItem(this.selectTabIndex);
        for (int i = 0; i < cashTabs.size(); i++) {
            CashTabView cashTabView = new CashTabView(this);
            final TabLayout.Tab tabAt = tbCash.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(cashTabView);
                // Each page styles its own custom tab view; only the page at selectTabIndex starts
                // in the selected look.
                cashTabs.get(i).decorateBottomTab(cashTabView, i == selectTabIndex);
            }
        }
        // The listeners are added after setup, so the initial selection does not reach
        // onTabSelectedListener; decorateBottomTab has already styled it.
        cashPager.addOnPageChangeListener(onPageChangeListener);
        tbCash.addOnTabSelectedListener(onTabSelectedListener);
    }

    private void handleBindInfo(CarryCashData carryCashBody) {
        // On refresh the bind list is re-applied for the channel the user already chose.
        // Exceptions are printed and ignored so a refresh cannot crash the screen.
        if (!isFirstLoadData) {
            int channelType = cashChannelWidget.getCurrentCashChannelType();
            try {
                cashChannelWidget.onRefreshBindInfo(carryCashBody.qqWithdrawShown, carryCashBody.binds, channelType);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return;
        }
        cashChannelWidget.setLoadingDialog(loadingDialog);
        int channelType = cashChannelWidget.getCurrentCashChannelType();
        // A current channel of 0 is replaced by 2 on the first load; for example 0 becomes 2 while
        // 1 stays 1.
        cashChannelWidget.setData(carryCashBody.qqWithdrawShown, carryCashBody.binds, channelType == 0 ? 2 : channelType, this);
    }

    /**
     * The coupon count is shown only when a coupon config exists: with config and userCouponNum 4,
     * popNum is 4 and canAddPopNum is true; without config, 0 and false.
     */
    private void showCashInfo(CarryCashData carryCashBody) {
        if (cashInfoWidget == null || carryCashBody == null) {
            return;
        }
        boolean canAddPopNum = carryCashBody.withdrawCouponConfig != null;
        int popNum = canAddPopNum ? carryCashBody.withdrawCouponConfig.userCouponNum : 0;
        cashInfoWidget.setDataInfo(carryCashBody.balance, (float) carryCashBody.cashBalance, popNum, canAddPopNum);
    }

    /**
     * Returns false after showing the matching prompt. Body cashType 0 needs the amount covered by
     * cashBalance and enough coupons. Type 1 needs the amount covered by the coin balance
     * converted to money. Any other type needs a bound channel.
     */
    private boolean checkoutIsCanCash(WithDrawalBody withDrawalBody) {
        if (withDrawalBody.cashType == 0) {
            if (withDrawalBody.amount > CashCarryHelper.cashBalance) {
                showWithdrawalLessDialog();
                return false;
            }
            if (!CashCarryHelper.isAvailableCouponNum(withDrawalBody.carryCount)) {
                onCarryLess(withDrawalBody.amount, withDrawalBody.carryCount);
                return false;
            }
        } else if (withDrawalBody.cashType == 1) {
            // For example, if 10000 coins converted to 1.0, then an amount of 1.5 fails and the
            // coin prompt opens.
            double moneyCanWithdrawal = CoinHelper.coinConvertToMoney(CashCarryHelper.balance);
            if (withDrawalBody.amount > moneyCanWithdrawal) {
                showCoinLessDialog();
                return false;
            }
        } else {
            if (!cashChannelWidget.isBindChannelType()) {
                ToastUtils.showSafeToast(BaseApp.getContext(), CashCarryHelper.getUnBindMessage(cashChannelWidget.getCurrentCashChannelType()));
                return false;
            }
        }
        return true;
    }

    /**
     * Offers two ways out when coupons are short: jump to the carry middle page, or watch a
     * rewarded video through FastAppAdService. The video option is shown only when CashCarryHelper
     * allows it.
     */
    public void onCarryLess(double money, int canWithdrawalCount) {
        new CarryCashNotEnoughDialog.Builder(this)
                .setAmount(money)
                .setCouponNum(canWithdrawalCount)
                .setShowVideo(CashCarryHelper.isCanGotoVideo())
                .setTotalCouponNum(CashCarryHelper.userCouponNum)
                .setCarryJumpToMiddleListener(new ICarryJumpToMoreListener() {
                    @Override
                    public void onJumpToCarryMiddle() {
                        CashCarryHelper.onJumpToCarryMiddle(CarryCashActivity.this);
                    }
                })
                .setCarryToVideoListener(new ICarryToVideo() {
                    @Override
                    public void onCarryVideo() {
                        TaskInfo taskInfo = new TaskInfo();
                        taskInfo.adPositionId = "act_xianjinquanjl_1";
                        // CashCarryHelper.reportVideo is passed as the ad callback, so the reward
                        // is reported there and not in this activity.
                        ServiceManager.getService(FastAppAdService.class).showAd(2, 41, taskInfo, CashCarryHelper::reportVideo, null);
                    }
                })
                .build()
                .show();
    }

    /**
     * A failed data load is ignored: the views keep their previous state and no message is shown.
     */
    @Override
    public void onFail(int code, String msg, Object data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases everything registered in initViews, so the broadcasts and events stop reaching
        // a destroyed activity.
        CashCPCHelper.getInstance().unregisterCpcReceiver(this);
        CashCarryHelper.unregisterBroadcastReceiver(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoCashWithDrawalEvent(AutoCashWithDrawalEvent event) {
        // Lets another component start a withdrawal with its own body; it goes through the same
        // checks and routing as a submit click.
        if (event == null || event.getWithDrawalBody() == null) {
            return;
        }
        WithDrawalBody withDrawalBody = event.getWithDrawalBody();
        if (!checkoutIsCanCash(withDrawalBody)) {
            return;
        }
        withDrawalRequest(withDrawalBody);
    }

    /**
     * Any component can trigger the refresh path by posting this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoRefreshCashEvent(AutoRefreshCashEvent event) {
        onRefreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateScrollViewHeightEvent(UpdateCashScrollViewHeightEvent event) {
        if (cashScrollView != null) {
            // The post defers the scroll to a later message on the main looper, after this handler
            // returns, so it runs once the pending height change is handled.
            new Handler().post(() -> cashScrollView.fullScroll(View.FOCUS_DOWN));
        }
    }

    /**
     * The confirm button switches the pager to page 1 and stores that index for later rebuilds and
     * decoration.
     */
    private void showWithdrawalLessDialog() {
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog("",
                "现金不足，去金币提现", this, "取消", "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicDialogUtils.getInstance().dismissDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicDialogUtils.getInstance().dismissDialog();
                        selectTabIndex = 1;
                        cashPager.setCurrentItem(selectTabIndex);
                    }
                });
    }

    /**
     * The confirm button opens the main screen through ARouter with its ad turned off, asks it to
     * switch to the "makeMoney" tab, and finishes this activity.
     */
    private void showCoinLessDialog() {
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog("金币不足",
                "去赚钱页赚取金币吧~", this, "取消", "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicDialogUtils.getInstance().dismissDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicDialogUtils.getInstance().dismissDialog();
                        ARouter.getInstance().build("/main/index")
                                .withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                        // Sent after navigation so the main screen can switch to that tab once it
                        // is in front.
                        HomeEvents.TabSwitchEvent.send("makeMoney", true);
                        CarryCashActivity.this.finish();
                    }
                });
    }
}

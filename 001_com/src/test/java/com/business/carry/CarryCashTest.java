/*
 * Tests the wallet page CarryCashActivity against a fresh AppServer whose balance and config are
 * set per test. A coupon broadcast handled by CashCarryHelper is tested too. Before opening the
 * page, tests prepare state in a fixed order: the login info is refreshed so an account object
 * exists, the WeChat channel is bound, and the app config holding the coin rate is fetched. open
 * then waits for the withdrawal tab and its first day. The checks find rows by their visible text
 * and tap the enclosing RecyclerView item.
 */
package com.business.carry;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.business.R;
import com.business.carry.api.CashApiService;
import com.business.carry.api.IBindListener;
import com.business.carry.widget.CarryCashWidget;
import com.business.carry.widget.CashWithdrawalTab;
import com.business.withdrawals.CashPresenter;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appserver.AppServer;
import common.support.base.BaseApp;
import common.support.model.config.AppConfig;
import common.support.model.response.BindAccountResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wallet page: the coins and cash the server holds for the signed-in user, the coin tiers of
 * CashCoinFragment and the coupon tiers of CarryCashWidget withdrawn through it, binding Alipay.
 */
@RunWith(RobolectricTestRunner.class)
public class CarryCashTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The first text view whose text contains text (or, starting with "=", equals the rest). */
    private static TextView find(View view, String text) {
        // Only views that are shown count, so text on a view, or under an ancestor, that is not
        // visible is skipped.
        if (view instanceof TextView && view.isShown()) {
            String shown = ((TextView) view).getText().toString();
            // A leading "=" asks for an exact match: "=1元" matches only "1元", while plain "1元"
            // would also match a text such as "11元".
            if (text.startsWith("=") ? shown.equals(text.substring(1)) : shown.contains(text)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows text. */
    private static void tapRow(View root, String text) {
        View v = find(root, text);
        // Climbs from the matched text to the view that is a direct child of a RecyclerView, the
        // row's item view, and clicks that; the text must lie inside a list row, otherwise the
        // climb fails at the root.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Returns the first added fragment of the type, or null while none is attached yet; open waits
     * on that.
     */
    private static <T extends Fragment> T page(CarryCashActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Binds WeChat, the page's first channel, for the signed-in user. */
    private void bindWeChat() {
        // The account object is awaited before the bind request is sent; binding then waits for
        // its success callback, and a failure leaves calls empty, so the wait fails.
        new CashPresenter(null).refreshLoginInfo();
        assertTrue(AppTestEnv.idleUntil(() -> UserUtils.getAccountObject() != null));
        List<String> calls = new java.util.ArrayList<>();
        CashApiService.requestBind("WX1234", "2", new IBindListener() {
            @Override
            public void onBindSuccess(BindAccountResponse response, int channelType) {
                calls.add("bound");
            }

            @Override
            public void onBindFail(int code, String msg, Object data, int channelType) {
            }
        });
        assertTrue(AppTestEnv.idleUntil(() -> calls.contains("bound")));
    }

    private CarryCashActivity open() {
        CarryCashActivity activity = Robolectric.buildActivity(CarryCashActivity.class).setup().get();
        // The page counts as ready when the withdrawal tab is attached and "第1天" is visible, which
        // means the coupon tiers have loaded.
        assertTrue(AppTestEnv.idleUntil(() -> page(activity, CashWithdrawalTab.class) != null
                && shows(activity.getWindow().getDecorView(), "第1天")));
        return activity;
    }

    /** The app config (its coin exchange rate), as the start-up fetches it. */
    private static void fetchConfig() {
        CQRequestTool.getConfig(BaseApp.getContext(), AppConfig.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // Saving the config is what the wait below checks, so the config is in place
                // before the page is opened.
                ConfigUtils.saveConfig(((AppConfig) response).data);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
            }
        });
        assertTrue(AppTestEnv.idleUntil(() -> ConfigUtils.getConfig() != null));
    }

    @Test
    public void aCoinTierOfTheCoinPageWithdrawsTheCoins() {
        // With 12345 coins and the 1元 tier costing 10,000 coins, a withdrawal leaves 12345 − 10000
        // = 2345, the balance the server must reach.
        server.state().setBalance(12345);
        bindWeChat();
        fetchConfig();
        CarryCashActivity activity = open();
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "金币余额: 12345"));
        ((ViewPager) activity.findViewById(R.id.cashPager)).setCurrentItem(1);
        // The pager was switched to item 1, the coin page; its rows appear once the tiers load.
        View coins = page(activity, CashCoinFragment.class).getView();
        assertTrue(AppTestEnv.idleUntil(() -> shows(coins, "=1元") && shows(coins, "抵10,000金币")));
        tapRow(coins, "=1元");
        activity.findViewById(R.id.cashSubmit).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> server.state().balance() == 2345));
    }

    @Test
    public void aRateWithoutAnEndingDecimalStillShowsTheCoinsOfATier() {
        // At a rate of 0.0003, 1元 is 1 / 0.0003 = 3333.33… coins, a quotient without a terminating
        // decimal; the tier is still expected to read "抵3,333金币".
        server.state().setConfig("coinExchangeRate", new java.math.BigDecimal("0.0003"));
        fetchConfig();
        CarryCashActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.cashPager)).setCurrentItem(1);
        View coins = page(activity, CashCoinFragment.class).getView();
        assertTrue(AppTestEnv.idleUntil(() -> shows(coins, "=1元") && shows(coins, "抵3,333金币")));
    }

    @Test
    public void theOpenDayOfTheChosenCouponTierWithdrawsFromTheCash() {
        bindWeChat();
        CarryCashActivity activity = open();
        View tab = page(activity, CashWithdrawalTab.class).getView();
        // Tapping the row marked "可提现" withdraws that day's coupon tier; the server's couponCash
        // then reads "1.7" and couponNum reads 2.
        tapRow(tab, "可提现");
        assertTrue(AppTestEnv.idleUntil(() -> "1.7".equals(server.state().config("couponCash"))));
        assertEquals(2, server.state().config("couponNum"));
        // The page reloads: day 1 is withdrawn, day 2 opens.
        assertTrue(AppTestEnv.idleUntil(() -> shows(tab, "已提现")));
    }

    @Test
    public void aLockedTierOrOneOverTheCashIsRefused() {
        // With 0.1 cash, tapping the 5元 tier leaves the selection unchanged, and submitting the
        // current tier shows the insufficient-cash dialog; no withdraw request is sent and the
        // cash stays 0.1.
        server.state().setConfig("couponCash", "0.1");
        bindWeChat();
        CarryCashActivity activity = open();
        View tab = page(activity, CashWithdrawalTab.class).getView();
        CarryCashWidget widget = findType(tab, CarryCashWidget.class);
        int chosen = widget.getSelectId();
        tapRow(tab, "=5元");
        assertEquals(chosen, widget.getSelectId());
        activity.findViewById(R.id.cashSubmit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "现金不足"));
        assertFalse(server.requests().toString().contains("cashWithdraw4Coupon"));
        assertEquals("0.1", server.state().config("couponCash"));
    }

    private static <T extends View> T findType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T w = findType(((ViewGroup) view).getChildAt(i), type);
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void tappingTheUnboundAlipayLineBindsItThroughTheAlipaySignIn() {
        // The signed-in user's account, as the app keeps it after a login.
        new CashPresenter(null).refreshLoginInfo();
        assertTrue(AppTestEnv.idleUntil(() -> UserUtils.getAccountObject() != null));
        CarryCashActivity page = open();
        View root = page.getWindow().getDecorView();
        // The channel list: Alipay, WeChat.
        findType(page.findViewById(R.id.cashChannelWidget), RecyclerView.class).getChildAt(0).performClick();
        Map<String, String> signIn = new HashMap<>();
        signIn.put("resultStatus", "9000");
        signIn.put("result", "success=true&result_code=200&auth_code=AC3141&user_id=2088002");
        // The next PayTask call reports this result map; position 0 of the channel list, tapped
        // above, is Alipay.
        PayTask.setNextResult(signIn);
        // Tapping the unbound line runs the sign-in, after which the page is expected to show the
        // bound Alipay account line.
        find(root, "您还未绑定支付宝帐号").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> shows(root, "提现支付宝帐号: 支付宝用户3141")));
    }

    @Test
    public void aFailedCouponGrantAddsNoCoupons() {
        // The receiver is registered before the broadcast, and the sync send delivers it before
        // unregistering. Without the registration the count would stay 3 even if the failure
        // handling broke.
        CashCarryHelper.registerCarryCashProvideBroadcast(BaseApp.getContext());
        CashCarryHelper.userCouponNum = 3;
        Intent intent = new Intent(CashCarryHelper.NOTICE_CARRY_ACTION);
        intent.putExtra("action", CashCarryHelper.ADD_VOUCHER_COUNT);
        intent.putExtra("addCount", 2);
        // addResult 0 marks the grant as failed, so adding 2 must leave the count at 3, not 5.
        intent.putExtra("addResult", 0);
        LocalBroadcastManager.getInstance(BaseApp.getContext()).sendBroadcastSync(intent);
        CashCarryHelper.unregisterBroadcastReceiver(BaseApp.getContext());
        assertEquals(3, CashCarryHelper.userCouponNum);
    }
}

/*
 * Drives the cash-out screens end to end against an in-process AppServer under Robolectric. Each
 * test seeds the server's state, opens CashActivity by a route, an intent or a WeChat sign-in
 * reply, acts on its views, then checks both the screen and the server. setUp signs the user in
 * and loads the account before any page opens, since the pages read UserUtils' account object.
 * Robolectric only records started activities, so each test takes the recorded intent and builds
 * the next screen from it. Views are found by their visible text, and async work is awaited
 * through AppTestEnv.idleUntil.
 */
package com.business.getcash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.business.widget.DownAppDialog;
import com.business.withdrawals.CashPresenter;
import com.business.withdrawals.ICashView;
import com.qualavel.client.App;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.ui.MainA;
import com.qualavel.client.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import appserver.AppServer;
import common.support.fwindow.KbOneHundredRedDialog;
import common.support.helper.ProcessKVHelper;
import common.support.route.ARouterManager;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cash-out page: binding a payout account, withdrawing coins, the records, and the ways in. */
@RunWith(RobolectricTestRunner.class)
public class CashPageTest {

    /**
     * Started fresh per test and stopped in tearDown; its state() both seeds the data the app
     * loads and records what the app sent, such as withdrawals and the balance.
     */
    private AppServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
        // Signs the client in with the server's token, so the calls below act on the account whose
        // mobile and balance are set next.
        UserUtils.setToken(server.state().token());
        server.state().setMobile("13800001111");
        // The pages show 25000 coins as about 2.5 yuan, so 10000 coins make one yuan; the withdraw
        // test relies on this when 1元 takes the balance to 15000.
        server.state().setBalance(25000);
        // A presenter with no view is enough to fetch the login info; the wait holds the test
        // until UserUtils has the account object, which the cash page reads when it opens.
        new CashPresenter(null).refreshLoginInfo();
        assertTrue(AppTestEnv.idleUntil(() -> UserUtils.getAccountObject() != null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search from view for the first TextView (buttons included, as they extend
     * TextView) whose text contains the given piece; returns null if none does, and visibility is
     * not checked here.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Like find, but only RadioButtons whose text equals text exactly, so "1元" does not also match
     * an option such as "0.1元" that merely contains it.
     */
    private static RadioButton radio(View view, String text) {
        if (view instanceof RadioButton && ((RadioButton) view).getText().toString().equals(text)) {
            return (RadioButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioButton found = radio(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True only when the first view found for text is itself VISIBLE; a hidden earlier match hides
     * a visible later one, and the parents' visibility is not looked at.
     */
    private static boolean shows(Activity page, String text) {
        View view = find(page.getWindow().getDecorView(), text);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The app's own toast shows its text in a custom layout. */
    private static String lastToast() {
        // Null when no toast was shown yet; otherwise the text of the textView inside the latest
        // toast's own view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(common.support.R.id.textView)).getText().toString();
    }

    private CashActivity openByRoute() {
        // Opens the cash page the way the app does; the page is built from the recorded intent,
        // which must name CashActivity.
        ARouterManager.gotoCashActivity(app, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CashActivity.class.getName(), next.getComponent().getClassName());
        CashActivity page = Robolectric.buildActivity(CashActivity.class, next).setup().get();
        // Both the balance line for the seeded 25000 coins and the loaded "1元" option must appear
        // before a test may pick an amount.
        assertTrue(AppTestEnv.idleUntil(() -> shows(page, "金币余额: 25000（约2.5元）")
                && radio(page.getWindow().getDecorView(), "1元") != null));
        return page;
    }

    @Test
    public void bindAlipayThenWithdrawOnTheRoutedPage() {
        CashActivity page = openByRoute();
        Map<String, String> signIn = new HashMap<>();
        signIn.put("resultStatus", "9000");
        signIn.put("result", "success=true&result_code=200&auth_code=AC5678&user_id=2088001");
        // The next Alipay sign-in returns status 9000 with auth_code AC5678; the bound account the
        // test waits for, 支付宝用户5678, ends in the same four digits as that code.
        PayTask.setNextResult(signIn);
        find(page.getWindow().getDecorView(), "去绑定").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> shows(page, "提现支付宝帐号: 支付宝用户5678")));

        radio(page.getWindow().getDecorView(), "1元").setChecked(true);
        // With 1元 chosen, one withdrawal reaches the server and costs 10000 coins: 25000 − 10000 =
        // 15000, on the server first and then on the page.
        find(page.getWindow().getDecorView(), "立即提现").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> server.state().withdrawals().size() == 1));
        assertEquals(15000, server.state().balance());
        assertTrue(AppTestEnv.idleUntil(() -> shows(page, "金币余额: 15000")));
    }

    @Test
    public void anAlipayWithoutContractBindsNothingAndNothingIsWithdrawn() {
        CashActivity page = openByRoute();
        // No sign-in result is primed here, so the sign-in fails with the 支付宝授权失败 toast and the
        // unbound notice stays.
        find(page.getWindow().getDecorView(), "去绑定").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> "支付宝授权失败".equals(lastToast())));
        assertTrue(shows(page, "您还未绑定支付宝帐号～"));

        radio(page.getWindow().getDecorView(), "1元").setChecked(true);
        // Withdrawing while unbound is refused on the page, with the unbound text as a toast, and
        // the server gets no withdrawal.
        find(page.getWindow().getDecorView(), "立即提现").performClick();
        assertEquals("您还未绑定支付宝帐号～", lastToast());
        assertTrue(server.state().withdrawals().isEmpty());
    }

    @Test
    public void theWeChatSignInBindsWeChatAndTheRecordOpensItsDetail() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "WX0042";
        // A successful WeChat sign-in reply (errCode 0, code WX0042) finishes the entry screen and
        // starts CashActivity; the page later shows the account as 微信用户0042.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(CashActivity.class.getName(), next.getComponent().getClassName());

        CashActivity page = Robolectric.buildActivity(CashActivity.class, next).setup().get();
        // The WeChat tab must be chosen before the WeChat account line shows and the withdrawal
        // goes to WeChat.
        radio(page.getWindow().getDecorView(), "微信").setChecked(true);
        assertTrue(AppTestEnv.idleUntil(() -> shows(page, "提现微信帐号: 微信用户0042")
                && radio(page.getWindow().getDecorView(), "1元") != null));
        radio(page.getWindow().getDecorView(), "1元").setChecked(true);
        find(page.getWindow().getDecorView(), "立即提现").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> server.state().withdrawals().size() == 1));

        // The records page, its record and the detail are each built from the intent the previous
        // screen started.
        find(page.getWindow().getDecorView(), "提现记录").performClick();
        CashListActivity list = Robolectric.buildActivity(CashListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertTrue(AppTestEnv.idleUntil(() -> shows(list, "微信提现") && shows(list, "提现中")));
        View record = find(list.getWindow().getDecorView(), "微信提现");
        // The record's text view has no click listener of its own; climbing the parents finds the
        // row view that opens the detail.
        while (!record.hasOnClickListeners()) {
            record = (View) record.getParent();
        }
        record.performClick();
        CashInfoActivity info = Robolectric.buildActivity(CashInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail shows the 1 yuan amount, the channel, the account and the pending state of
        // the withdrawal just made.
        assertTrue(shows(info, "¥1") && shows(info, "微信") && shows(info, "微信用户0042") && shows(info, "正在提现中"));
    }

    @Test
    public void anOptionThatAsksForAnAppOpensItsDownloadDialogWhichDownloadsIt() {
        // A 2048-byte file on the server serves as the app to download; the option below links to
        // it by url.
        server.state().publishFile("/apk/game.apk", new byte[2048]);
        Map<String, Object> apk = new HashMap<>();
        apk.put("packageName", "com.example.game");
        apk.put("appName", "小游戏");
        apk.put("url", server.baseUrl() + "/apk/game.apk");
        Map<String, Object> order = new HashMap<>();
        order.put("name", "qjp");
        Map<String, Object> option = new HashMap<>();
        option.put("id", "9");
        option.put("type", 1);
        option.put("amount", "0.3");
        option.put("apkOrderConfig", Collections.singletonList(order));
        option.put("apkList", Collections.singletonList(apk));
        // The only withdraw option is 0.3 yuan, type 1, and its apkOrderConfig and apkList ask for
        // that app before paying out.
        server.state().setConfig("withdrawAmounts", Collections.singletonList(option));

        // The authCode extra binds WeChat directly, without the sign-in screen; the page then
        // shows 微信用户0077.
        Intent intent = new Intent(app(), CashActivity.class).putExtra("authCode", "WX0077");
        CashActivity page = Robolectric.buildActivity(CashActivity.class, intent).setup().get();
        radio(page.getWindow().getDecorView(), "微信").setChecked(true);
        assertTrue(AppTestEnv.idleUntil(() -> shows(page, "微信用户0077")
                && radio(page.getWindow().getDecorView(), "0.3元") != null));
        radio(page.getWindow().getDecorView(), "0.3元").setChecked(true);
        // Instead of a withdrawal, the click opens a DownAppDialog fragment; the wait's result is
        // not asserted, so an empty fragment list fails at get(0) below.
        find(page.getWindow().getDecorView(), "立即提现").performClick();
        AppTestEnv.idleUntil(() -> !page.getSupportFragmentManager().getFragments().isEmpty());

        DownAppDialog dialog = (DownAppDialog) page.getSupportFragmentManager().getFragments().get(0);
        View view = dialog.getDialog().getWindow().getDecorView();
        assertTrue(find(view, "小游戏") != null && find(view, "立即下载") != null);
        // The download button fetches the file; once done the dialog offers 立即安装, and still
        // nothing is withdrawn.
        view.findViewById(com.business.R.id.layoutDownBtn).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> find(view, "立即安装") != null));
        assertTrue(server.state().withdrawals().isEmpty());
    }

    @Test
    public void theCashBalancePopOverTheKeyboardOpensTheCashPage() {
        ShadowChoreographer.setPaused(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The pop is built over a plain host activity with 2.5 as the money it shows; clicking its
        // background starts CashActivity from the application and dismisses the pop.
        KbOneHundredRedDialog pop = new KbOneHundredRedDialog.Builder(host).setMoney(2.5)
                .create(host.getWindow().getDecorView());
        pop.show();
        assertTrue(find(pop.getWindow().getDecorView(), "2.5") != null);
        pop.findViewById(common.support.R.id.new_red_bg).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CashActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(pop.isShowing());
    }

    @Test
    public void anInstalledDownloadTaskAppIsRewardedWhenTheCashPageOpens() {
        Map<String, Object> recommend = new HashMap<>();
        recommend.put("appName", "小说");
        recommend.put("apkPackage", "com.example.novel");
        recommend.put("downloadUrl", server.baseUrl() + "/apk/novel.apk");
        recommend.put("coin", 300);
        recommend.put("eventId", 9001);
        // A recommended download task for com.example.novel worth 300 coins, under eventId 9001.
        server.state().setConfig("appRecommendList", Collections.singletonList(recommend));
        server.state().setConfig("thirtyCentStatus", 1);
        AppTestEnv.enableKeyboard();
        // The keyboard, the saved i_a_p flag and the two permissions are set before the home page
        // is built; the wait below proves it fetched the download task.
        ProcessKVHelper.saveBoolean("i_a_p", true);
        shadowOf(app).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainA.class).setup();
        assertTrue(AppTestEnv.idleUntil(() -> App.getInstance().getDownAppUserTaskForSmallAct() != null));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.novel";
        // The package is installed only after the task is loaded; the drain loop then empties the
        // intents the home page started, so the next one taken is the cash page's.
        shadowOf(app.getPackageManager()).installPackage(installed);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home page started
        }

        ARouterManager.gotoCashActivity(app, 1);
        CashActivity page = Robolectric.buildActivity(CashActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Opening the cash page rewards the installed app: 25000 + 300 = 25300 on the page and on
        // the server, with the 已奖励300金币 toast.
        assertTrue(AppTestEnv.idleUntil(() -> shows(page, "金币余额: 25300")));
        assertEquals("已奖励300金币", lastToast());
        assertEquals(25300, server.state().balance());
    }

    private Application app() {
        return app;
    }

    /**
     * Runs the idle wait until the wall clock passes millis from now, giving pending async work
     * time when the test checks that nothing happened.
     */
    private static void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppTestEnv.idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void oneHundredCashNeedsAFinishedTask() {
        List<String> calls = new CopyOnWriteArrayList<>();
        String[] amount = new String[1];
        // A dynamic proxy as the view: it records every method name called on it and keeps the
        // first argument of getCashAmount; every call returns null.
        ICashView view = (ICashView) Proxy.newProxyInstance(ICashView.class.getClassLoader(),
                new Class[]{ICashView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("getCashAmount")) {
                        amount[0] = (String) args[0];
                    }
                    return null;
                });
        CashPresenter presenter = new CashPresenter(view);
        // Binds with AC9999 first, and waits for onBindSuccess before any withdraw.
        presenter.requestBind("AC9999", "1");
        assertTrue(AppTestEnv.idleUntil(() -> calls.contains("onBindSuccess")));

        // Nothing earned yet: refused without a word.
        presenter.oneHundredCashWithdraw(1, "slot7");
        // Half a second lets any toast appear before checking that none did.
        waitMillis(500);
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // slot7 is priced at "50.00"; finishing its task with that 50.0 then lets the same
        // withdrawal through with 提现申请已提交.
        presenter.getCashAmount("slot7", 2);
        assertTrue(AppTestEnv.idleUntil(() -> amount[0] != null));
        assertEquals("50.00", amount[0]);
        presenter.cpcTaskFinish("slot7", 2, Double.parseDouble(amount[0]));
        waitMillis(500);
        presenter.oneHundredCashWithdraw(1, "slot7");
        assertTrue(AppTestEnv.idleUntil(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast())));
    }
}

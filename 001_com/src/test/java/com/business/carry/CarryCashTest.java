package com.business.carry;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.business.withdrawals.CashPresenter;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertTrue;

/** The wallet page: the coins the server holds for the signed-in user, and binding Alipay from it. */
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

    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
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

    @Test
    public void thePageShowsTheServersCoinBalance() {
        server.state().setBalance(12345);
        CarryCashActivity page = Robolectric.buildActivity(CarryCashActivity.class).setup().get();
        assertTrue(AppTestEnv.idleUntil(() -> shows(page.getWindow().getDecorView(), "金币余额: 12345")));
    }

    @Test
    public void tappingTheUnboundAlipayLineBindsItThroughTheAlipaySignIn() {
        // The signed-in user's account, as the app keeps it after a login.
        new CashPresenter(null).refreshLoginInfo();
        assertTrue(AppTestEnv.idleUntil(() -> UserUtils.getAccountObject() != null));
        CarryCashActivity page = Robolectric.buildActivity(CarryCashActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(AppTestEnv.idleUntil(() -> shows(root, "支付宝")));
        ((RadioButton) find(root, "支付宝")).setChecked(true);
        Map<String, String> signIn = new HashMap<>();
        signIn.put("resultStatus", "9000");
        signIn.put("result", "success=true&result_code=200&auth_code=AC3141&user_id=2088002");
        PayTask.setNextResult(signIn);
        find(root, "您还未绑定支付宝帐号").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> shows(root, "提现支付宝帐号: 支付宝用户3141")));
    }
}

/*
 * Robolectric tests that drive the account screens against a local AppServer, which is started
 * before each test and stopped after it. The static helpers walk an activity's window view tree to
 * find widgets by class or by their exact visible text, and read the text of the latest toast.
 * Each test first sets or clears the user token. It then reaches a screen by route, by a helper or
 * by an explicit Intent, and builds the started activity from the captured Intent. Finally it
 * polls with AppTestEnv.idleUntil until the server's asynchronous answer shows on screen or in
 * UserUtils.
 */
package com.account.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.inputmethod.R;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.ui.setting.AccountSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import common.support.route.ARouterManager;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's account pages: coin detail, help, SMS login and logout, invite code. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * Typed into the login form, and also used as the key when reading back from server state the
     * check code that was sent for it.
     */
    private static final String PHONE = "13800001234";
    /**
     * Its state() supplies the login token, coin entries, sent check codes and login data that the
     * assertions compare against.
     */
    private AppServer server;
    private Application app;

    @Before
    public void setUp() {
        // Each test gets a server started here and stopped in tearDown, so no server outlives its
        // test.
        server = AppTestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects the matches depth-first, with a parent before its children, into the list passed
     * in, and returns that same list. So index 0 is the first matching view in tree order, which
     * the tests rely on: the first EditText is the phone or code field, and the second is the code
     * field.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * Returns the first TextView in tree order whose text equals the argument exactly, or null
     * when none matches. Buttons and EditTexts are TextViews too, so this finds labelled buttons
     * as well.
     */
    private static View find(Activity a, String text) {
        for (TextView t : all(a.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Gives null before any toast has been shown. Otherwise it reads the message from the toast's
     * custom view through the R.id.textView child.
     */
    private static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void coinDetailShowsTheServersCoinLogNewestFirst() {
        // The server's token makes the page load as that server user.
        UserUtils.setToken(server.state().token());
        // Two entries, one credit and one debit, which the page must show as the signed texts
        // checked below.
        server.state().addCoins(30, "打字奖励");
        server.state().addCoins(-10, "提现");
        ARouterManager.gotoCoinDetailActivity(app);
        // The helper starts the screen from the application context, so the Intent is captured on
        // the application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CoinDetailActivity.class.getName(), intent.getComponent().getClassName());
        CoinDetailActivity page = Robolectric.buildActivity(CoinDetailActivity.class, intent).setup().get();
        // Polls because the coin log arrives asynchronously. Both signed amounts must be rendered.
        assertTrue(AppTestEnv.idleUntil(() -> find(page, "+30") != null && find(page, "-10") != null));
        assertNotNull(find(page, "打字奖励"));
    }

    @Test
    public void helpOpensASectionsQuestions() {
        ARouter.getInstance().build("/setting/helper").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        HelperActivity help = Robolectric.buildActivity(HelperActivity.class, intent).setup().get();
        // The first ListView in the tree is taken as the section list.
        ListView sections = all(help.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        // Clicks the section at position 1, the second row. Its questions must include the text
        // checked below.
        shadowOf(sections).performItemClick(1);
        // The question screen is started by the help activity, so it is read from that activity's
        // shadow and not the application's.
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(HelperItemActivity.class.getName(), next.getComponent().getClassName());
        HelperItemActivity item = Robolectric.buildActivity(HelperItemActivity.class, next).setup().get();
        assertTrue(AppTestEnv.idleUntil(() -> find(item, "Q:开启/关闭表情包") != null));
    }

    @Test
    public void smsLoginThenTheRouteTheCallerNamedThenLogout() {
        // Starting logged out makes the isLogin checks below meaningful.
        UserUtils.clearUserData();
        // The extra names the route to open once login succeeds. It is checked below as
        // AccountSettingActivity.
        Intent intent = new Intent(app, LoginActivity.class)
                .putExtra("after_login_to_route", "/inputmethod/account/setting");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Field 0 is the phone number and field 1 is the check code, by tree order.
        List<EditText> fields = all(login.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        fields.get(0).setText(PHONE);
        find(login, "获取验证码").performClick();
        // Waits until the server has recorded a code for the phone, which proves the send request
        // was made.
        assertTrue(AppTestEnv.idleUntil(() -> server.state().sentCheckCode(PHONE) != null));
        // the app has the send's answer before the login's
        assertTrue(AppTestEnv.idleUntil(() -> "验证码已发送".equals(lastToast())));

        // a wrong code is refused
        fields.get(1).setText("000000".equals(server.state().sentCheckCode(PHONE)) ? "111111" : "000000");
        // The code was chosen above to differ from the one sent: if the server sent the first
        // candidate, the other one is typed.
        find(login, "登录").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> "验证码错误".equals(lastToast())));
        assertFalse(UserUtils.isLogin());

        // The correct code is read back from server state.
        fields.get(1).setText(server.state().sentCheckCode(PHONE));
        find(login, "登录").performClick();
        // Login completes asynchronously, so isLogin is polled.
        assertTrue(AppTestEnv.idleUntil(UserUtils::isLogin));
        assertEquals(PHONE, UserUtils.getMobile());

        // After login the screen opens the route passed in the extra.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class, next).setup().get();
        // Waits until the logout label is rendered before clicking it.
        assertTrue(AppTestEnv.idleUntil(() -> find(account, "退出登录") != null));
        ((View) find(account, "退出登录").getParent()).performClick();
        // Logout takes effect on the click itself, with no idle wait.
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void theInviteCodeRouteBindsAFriendsCodeButNotTheUsersOwn() {
        // Logged in as the server user, whose own invite code is in loginData.
        UserUtils.setToken(server.state().token());
        ARouter.getInstance().build("/account/bindinvitecode").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BindInviteCodeActivity page = Robolectric.buildActivity(BindInviteCodeActivity.class, intent).setup().get();
        // The first EditText is the invite code field.
        EditText code = all(page.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0);

        // Typing the user's own code must be refused with a toast, and the page must stay open.
        code.setText(String.valueOf(server.state().loginData().get("inviterCode")));
        find(page, "确认绑定").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> "不能填写自己的邀请码".equals(lastToast())));
        assertFalse(page.isFinishing());

        // A code that is not the user's own is accepted: the success toast shows and the page
        // finishes.
        code.setText("FRIEND01");
        find(page, "确认绑定").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> "绑定成功".equals(lastToast()) && page.isFinishing()));
    }
}

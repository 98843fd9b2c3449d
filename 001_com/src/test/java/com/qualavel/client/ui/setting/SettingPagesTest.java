/*
 * Drives the settings screens under Robolectric against a local AppServer that is started fresh
 * for each test, and stores the token that server issued as the user's token. Rows are reached by
 * their visible title: find walks the view tree depth-first, and row takes the title's parent as
 * the tappable row. Each step builds the next screen from the Intent the previous one recorded as
 * started, because Robolectric records starts without running them. AppTestEnv.idleUntil polls
 * until rows loaded after setup, dialogs or stored values appear.
 */
package com.qualavel.client.ui.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.inputmethod.R;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;
import common.support.route.ARouterManager;
import common.support.utils.SPUtils;
import common.support.utils.TimeUtils;
import common.support.utils.UserUtils;
import common.support.widget.AppToggleButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's settings pages: input settings, push notices, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    /**
     * Started in setUp and stopped in tearDown, so no server state carries over between tests.
     */
    private AppServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
        // The pages then send the same token the server handed out.
        UserUtils.setToken(server.state().token());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose whole text equals
     * text, or null when none matches. Unlike EntertainmentTabTest.find, it also matches views
     * that are not visible.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The settings row whose title reads text. */
    private static View row(Activity a, String text) {
        View title = find(a.getWindow().getDecorView(), text);
        // Null passes through so that callers can poll on row(...) != null while the page is still
        // filling in its rows.
        return title == null ? null : (View) title.getParent();
    }

    /**
     * Reads the newest toast through the R.id.textView in its custom view, so that view must
     * contain that id; null if no toast has been shown yet.
     */
    private static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void theMeTabsSettingRouteOpensSettingsThenTheInputPage() {
        // The route calls startActivity on the application, and the shadow only records it, so the
        // test reads the recorded Intent and builds the activity itself.
        ARouterManager.gotoSettingActivity(app, "meFragment");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // The rows are added after setup, hence the polling.
        assertTrue(AppTestEnv.idleUntil(() -> row(settings, "输入设置") != null));

        row(settings, "输入设置").performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(InputSettingActivity.class.getName(), next.getComponent().getClassName());
        InputSettingActivity input = Robolectric.buildActivity(InputSettingActivity.class, next).setup().get();
        assertTrue(AppTestEnv.idleUntil(() -> row(input, "智能纠错") != null));

        // Every row's switch has the id toggleVibration, whatever it controls, so the row found by
        // title is what picks the error-correction switch.
        AppToggleButton toggle = (AppToggleButton) row(input, "智能纠错").findViewById(R.id.toggleVibration);
        // The switch starts on. Turning it off must write false at once, and passing the default
        // true to get means a missing key also fails the assertion.
        assertTrue(toggle.isChecked());
        toggle.setChecked(false);
        assertFalse((Boolean) SPUtils.get(app, "KEY_SETTING_SWITCH_ERRORCORRECT", true));
    }

    @Test
    public void switchingPushNoticesOffIsConfirmedAndSentToTheServer() {
        // The same InputSettingActivity shows the push page when KEY_INPUTSWITCHTITLE carries that
        // page's title.
        Intent intent = new Intent(app, InputSettingActivity.class).putExtra("KEY_INPUTSWITCHTITLE", "推送设置");
        InputSettingActivity page = Robolectric.buildActivity(InputSettingActivity.class, intent).setup().get();
        // Waits for the row and also for key_p_s_s to read true, so the switch is only touched
        // once its "on" state has been stored.
        assertTrue(AppTestEnv.idleUntil(() -> row(page, "推送消息通知") != null
                && (Boolean) SPUtils.get(app, "key_p_s_s", false)));

        // the 300 ms click guard keeps its last time in a static that outlives another test's clock
        ReflectionHelpers.setStaticField(TimeUtils.class, "lastClick300msTime", 0L);
        ((AppToggleButton) row(page, "推送消息通知").findViewById(R.id.toggleVibration)).setChecked(false);
        // Turning the switch off raises a confirmation dialog, and its tvICons view confirms it.
        // The wait's result is not asserted, but the next line throws if no dialog appeared.
        AppTestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvICons).performClick();
        // The default true makes the wait end only once false has actually been written.
        assertTrue(AppTestEnv.idleUntil(() -> !(Boolean) SPUtils.get(app, "key_p_s_s", true)));

        // reopened, the page reads the server's "off" back
        InputSettingActivity again = Robolectric.buildActivity(InputSettingActivity.class, intent).setup().get();
        assertTrue(AppTestEnv.idleUntil(() -> row(again, "推送消息通知") != null));
        assertFalse(((AppToggleButton) row(again, "推送消息通知").findViewById(R.id.toggleVibration)).isChecked());
    }

    @Test
    public void theAboutRouteOpensAboutWhichChecksForAnUpdate() {
        // The about page is opened by its route path string instead of through ARouterManager.
        ARouter.getInstance().build("/account/setting/about").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // Tapping updateVersion asks the server for a newer version. The test expects the
        // up-to-date toast, so this server must report no newer version.
        about.findViewById(R.id.updateVersion).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> "已经是最新版本".equals(lastToast())));
    }
}

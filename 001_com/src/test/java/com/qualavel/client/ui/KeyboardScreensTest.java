package com.qualavel.client.ui;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.qualavel.client.AppTestEnv;
import com.qualavel.client.R;
import com.qualavel.client.pinyin.utils.QjpFloatGameRedUtils;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import common.support.fwindow.FloatBallService;
import common.support.fwindow.KBActivteFloatBall;
import common.support.fwindow.KbvSideInfo;
import common.support.helper.ProcessKVHelper;
import common.support.model.KeyboardTask;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the keyboard opens in the app (the trampoline into the home screen, the keyboard
 * set-up screen, the policy gate) and the float ball it shows over chat apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifImageView.class, instrumentedPackages = "pl.droidsonroids.gif")
public class KeyboardScreensTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        clearConfigCache();
        server = AppTestEnv.startServer();
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A user who agreed to the policy and set the keyboard up, as the keyboard's users are.
        AppTestEnv.enableKeyboard();
        UserModeUtils.setUserMode(app, UserModeUtils.USER_MODE_COMPLETE);
        ProcessKVHelper.saveBoolean("i_a_p", true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        clearConfigCache();
    }

    /** The app config cache is static: start and leave each test without one. */
    private static void clearConfigCache() throws Exception {
        java.lang.reflect.Field cached = ConfigUtils.class.getDeclaredField("config");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /** RouterActivity as the coin strip opens it: type 1 (keyboard task), the task when there is one. */
    private RouterActivity openRouter(KeyboardTask task) {
        Intent intent = new Intent(app, RouterActivity.class)
                .putExtra("type", 1)
                .putExtra("has_keyboard_icon_config", true);
        if (task != null) {
            intent.putExtra("has_keyboard_task_info", task);
        }
        return Robolectric.buildActivity(RouterActivity.class, intent).setup().get();
    }

    /**
     * Lets time pass in small steps, so that work posted while it passes (views attach on the
     * first frame, then post their delayed work) runs as well.
     */
    private static void runFor(Duration duration) {
        for (long ms = 0; ms < duration.toMillis(); ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The screen the started intent opens (resolved through the manifest's intent filters). */
    private String resolvedClass(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    private static String currentTabText(MainA main) {
        ViewPager pager = main.findViewById(R.id.vp_home);
        TabLayout tabs = main.findViewById(R.id.tl_home);
        TextView text = tabs.getTabAt(pager.getCurrentItem()).getCustomView().findViewById(R.id.tv_tab_text);
        return text.getText().toString();
    }

    @Test
    public void routerOpensHomeWithTheKeyboardTaskAndCloses() {
        KeyboardTask task = new KeyboardTask();
        task.setTaskId(7);
        task.setTaskCode("100001");
        task.setTitle("打字任务");

        RouterActivity router = openRouter(task);
        assertTrue("the trampoline stays open", router.isFinishing());

        Intent next = shadowOf(router).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(Uri.parse("qualavel://app/main"), next.getData());
        assertEquals(MainA.class.getName(), resolvedClass(next));
        assertTrue(next.getBooleanExtra("has_keyboard_icon_config", false));
        KeyboardTask sent = (KeyboardTask) next.getSerializableExtra("has_keyboard_task_info");
        assertEquals("100001", sent.getTaskCode());

        MainA main = Robolectric.buildActivity(MainA.class, next).setup().get();
        assertFalse(main.isFinishing());
        TabLayout tabs = main.findViewById(R.id.tl_home);
        assertTrue(tabs.getTabCount() > 0);
    }

    @Test
    public void routerWithoutTaskOpensHomeOnTheMakeMoneyTab() {
        RouterActivity router = openRouter(null);
        assertTrue(router.isFinishing());
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(MainA.class.getName(), resolvedClass(next));
        assertNull(next.getSerializableExtra("has_keyboard_task_info"));

        MainA main = Robolectric.buildActivity(MainA.class, next).setup().get();
        runFor(Duration.ofMillis(500));
        assertEquals("赚钱", currentTabText(main));
    }

    @Test
    public void routerWithUnknownTypeOpensNothing() {
        Intent intent = new Intent(app, RouterActivity.class);
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, intent).setup().get();
        assertTrue(router.isFinishing());
        assertNull(shadowOf(router).getNextStartedActivity());
    }

    @Test
    public void homeLinkToAWebPageOpensItWithTheChannel() {
        assertEquals(server.baseUrl() + "/h5/page?channel=push", webPageOpenedBy(server.baseUrl() + "/h5/page"));
        // a link naming an outside address opens no web page
        assertNull(webPageOpenedBy("https://news.example/page"));
    }

    /** The web page that a home link with page=h5 and this url opens, or null. */
    private String webPageOpenedBy(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qualavel://app/main?page=h5&channel=push&url="
                + Uri.encode(url))).setClass(app, MainA.class);
        ActivityController<MainA> home = Robolectric.buildActivity(MainA.class, link).setup();
        Intent next;
        String page = null;
        while ((next = shadowOf(home.get()).getNextStartedActivity()) != null) {
            if (next.hasExtra("key_h5_url")) {
                page = next.getStringExtra("key_h5_url");
            }
        }
        home.pause().stop().destroy();
        return page;
    }

    @Test
    public void keyboardSetUpScreenGoesHomeOnceTheKeyboardIsDefault() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The screen checks again 2.5 s after it opens: enabled and default, so it goes home.
        assertNull(AppTestEnv.nextStarted(start));
        runFor(Duration.ofSeconds(3));
        assertEquals(MainA.class.getName(), AppTestEnv.nextStarted(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void keyboardSetUpScreenWalksThroughBothStepsWithItsCoinGift() {
        setKeyboard(false, false);
        ParameterConfig config = new ParameterConfig();
        config.keyboardSettingsEventCoin = 200;
        ConfigUtils.saveConfig(config);

        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        runFor(Duration.ofSeconds(3));
        assertFalse(start.isFinishing());
        // Step one (enable the keyboard in the system list) is the one to tap.
        assertTrue(start.findViewById(R.id.tvStartBtnFirst).isEnabled());
        assertFalse(start.findViewById(R.id.tvStartBtnSecond).isEnabled());
        // The coin gift: the whole of it, and half on each step.
        assertEquals("200", ((TextView) start.findViewById(R.id.threeCoinNumerTv)).getText().toString());
        assertEquals("100", ((TextView) start.findViewById(R.id.firstGold)).getText().toString());
        assertEquals("100", ((TextView) start.findViewById(R.id.secondGold)).getText().toString());

        // Step one opens the system's input method list, with the guide over it (last started).
        start.findViewById(R.id.tvStartBtnFirst).performClick();
        assertEquals(PermissionGuideActivity.class.getName(), AppTestEnv.nextStarted(start));
        shadowOf(start).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());

        // Back from the system list with the keyboard enabled: step two (make it the default).
        setKeyboard(true, false);
        controller.pause().resume();
        assertFalse(start.findViewById(R.id.tvStartBtnFirst).isEnabled());
        assertTrue(start.findViewById(R.id.tvStartBtnSecond).isEnabled());

        // The user picks it in the system picker, and the system tells the screen's receiver
        // (a protected broadcast only the system sends): the screen goes home.
        setKeyboard(true, true);
        Intent changed = new Intent(Intent.ACTION_INPUT_METHOD_CHANGED);
        int delivered = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(changed.getAction())) {
                receiver.getBroadcastReceiver().onReceive(receiver.getContext(), changed);
                delivered++;
            }
        }
        assertEquals(1, delivered);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainA.class.getName(), AppTestEnv.nextStarted(start));
        assertTrue(start.isFinishing());
    }

    /** The keyboard's state in the system: enabled in the list, and the default. */
    private void setKeyboard(boolean enabled, boolean isDefault) {
        InputMethodInfo info = new InputMethodInfo(app.getPackageName(),
                "com.qualavel.client.pinyin.PinyinIME", "keyboard", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(
                enabled ? Collections.singletonList(info) : Collections.<InputMethodInfo>emptyList());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                isDefault ? info.getId() : "");
    }

    @Test
    public void keyboardPolicyGateStartsTheAppOnConsentAndCloses() {
        ProcessKVHelper.saveBoolean("i_a_p", false);
        PermissionPolicyActivity gate = Robolectric.buildActivity(PermissionPolicyActivity.class).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no policy dialog", dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(ProcessKVHelper.getBoolean("i_a_p", false));
        // The start-up after consent fetches the app config; storage is granted, so the gate closes.
        assertTrue("start-up did not run", AppTestEnv.idleUntil(
                () -> ConfigUtils.getConfig() != null && gate.isFinishing()));
    }

    @Test
    public void homePolicyDialogOnTheFirstLaunchLinksToTheAgreementAndPrivacyPages() {
        ActivityController<MainA> home = Robolectric.buildActivity(MainA.class, new Intent(app, MainA.class)).setup();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        CharSequence message = ((TextView) dialog.findViewById(android.R.id.message)).getText();
        home.pause().stop().destroy();
        assertTrue(message instanceof android.text.Spanned);
        assertEquals(2, ((android.text.Spanned) message).getSpans(0, message.length(),
                android.text.style.ClickableSpan.class).length);
    }

    @Test
    public void keyboardPermissionScreenClosesWhenNothingIsLacking() {
        // Both permissions are granted: the see-through screen has nothing to ask and closes.
        KeyboardPermissionActivity screen = Robolectric.buildActivity(KeyboardPermissionActivity.class).setup().get();
        assertTrue("the see-through screen stays over the others", screen.isFinishing());
    }

    @Test
    public void floatBallShowsTheSideActivityOverWeChatAndHidesOnRequest() {
        server.state().addSideActivity(31, "红包", 2, 90, "", 10, 3);
        ShadowSettings.setCanDrawOverlays(true);
        SPUtils.put(app, "k_s_s_k", 1);
        // A phone has a home app; the keyboard compares it with the app in front.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);

        // The keyboard comes up in WeChat: it asks for WeChat's side activities (env 2).
        QjpFloatGameRedUtils.handleGameRedFloatWithOLPermission(app, "com.tencent.mm");
        assertTrue("float ball not started", AppTestEnv.idleUntil(() -> shadowOf(app).peekNextStartedService() != null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatBallService.class.getName(), started.getComponent().getClassName());
        java.util.ArrayList<KbvSideInfo> data = started.getParcelableArrayListExtra(FloatBallService.KEY_CONFIG_DATA);
        assertEquals(31, data.get(0).timeId);
        assertEquals(2, data.get(0).env);

        ServiceController<FloatBallService> service = Robolectric.buildService(FloatBallService.class, started)
                .create().startCommand(0, 1);
        assertTrue(FloatBallService.isStart);
        WindowManager windowManager = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        assertTrue("no ball on screen", ballShown(windowManager));

        // Another app comes to the front: the keyboard tells the running ball to hide.
        QjpFloatGameRedUtils.handleGameRedFloatWithOLPermission(app, "com.example.notes");
        runFor(Duration.ofMillis(200));
        assertFalse(ballShown(windowManager));

        service.destroy();
        assertFalse(FloatBallService.isStart);
    }

    private static boolean ballShown(WindowManager windowManager) {
        for (android.view.View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof KBActivteFloatBall) {
                return true;
            }
        }
        return false;
    }
}

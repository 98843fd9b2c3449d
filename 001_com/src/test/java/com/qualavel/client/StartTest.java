package com.qualavel.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.qualavel.client.pinyin.InputMethodGuideActivity;
import com.qualavel.client.pinyin.guide.UserModeGuideActivity;
import com.qualavel.client.ui.GuideActivity;
import com.qualavel.client.ui.MainA;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import appserver.AppServer;
import common.support.helper.ProcessKVHelper;
import common.support.utils.ConfigUtils;
import common.support.utils.UserModeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: the launcher's consent, the way to the home screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        // The typing page's bubbles roam forever: frames run only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GuideActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    private static void tap(AlertDialog dialog, int which) {
        // Frames run only as the clock moves: let the dialog lay out before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        dialog.getButton(which).performClick();
        // Advances again after the click, so whatever the click posts, such as a second dialog, is
        // in place before the caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private AlertDialog consentDialog() {
        // The latest alert dialog of the whole test, so right after a tap it is the dialog that
        // tap opened, if it opened one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no consent dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String tabText(MainA main, int index) {
        TabLayout tabs = main.findViewById(R.id.tl_home);
        // The label sits in the tab's custom view under tv_tab_text.
        TextView text = tabs.getTabAt(index).getCustomView().findViewById(R.id.tv_tab_text);
        return text.getText().toString();
    }

    @Test
    public void launcherAsksConsentBeforeAnythingElse() {
        GuideActivity guide = launch();
        AlertDialog dialog = consentDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("《隐私政策》") && message.contains("《用户协议》"));
        // Runs the looper the full 10 s, so a screen started late would still be caught by the
        // check below.
        AppTestEnv.idleUntil(() -> false);
        assertNull(AppTestEnv.nextStarted(guide));
        // i_a_p stays false while consent is pending; false is also the default passed in.
        assertFalse(ProcessKVHelper.getBoolean("i_a_p", false));
    }

    @Test
    public void declineThenLeaveFinishesWithoutConsent() {
        GuideActivity guide = launch();
        // The first decline must bring up a second dialog, fetched again by consentDialog;
        // declining that one too finishes the launcher.
        tap(consentDialog(), DialogInterface.BUTTON_NEGATIVE);
        tap(consentDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(guide.isFinishing());
        assertFalse(ProcessKVHelper.getBoolean("i_a_p", false));
    }

    @Test
    public void consentWithKeyboardSetUpLeadsToHomeWithFourTabs() {
        AppTestEnv.enableKeyboard();
        UserModeUtils.setUserMode(RuntimeEnvironment.getApplication(), UserModeUtils.USER_MODE_COMPLETE);
        GuideActivity guide = launch();
        tap(consentDialog(), DialogInterface.BUTTON_POSITIVE);
        // Read right after the tap without waiting, so agreeing must store i_a_p at once.
        assertTrue(ProcessKVHelper.getBoolean("i_a_p", false));
        // MainA is built only after both hold: the guide has started MainA and the config has been
        // loaded from the server.
        assertTrue("home not opened", AppTestEnv.idleUntil(
                () -> MainA.class.getName().equals(AppTestEnv.nextStarted(guide)) && ConfigUtils.getConfig() != null));

        // Built from the guide's own intent, so any extras the guide put in reach MainA.
        MainA main = Robolectric.buildActivity(MainA.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        TabLayout tabs = main.findViewById(R.id.tl_home);
        assertEquals(4, tabs.getTabCount());
    }

    @Test
    public void firstOpenWithoutKeyboardGoesToTheKeyboardGuide() {
        // Neither the keyboard nor a user mode is set up, so the keyboard guide must come first.
        GuideActivity guide = launch();
        tap(consentDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppTestEnv.idleUntil(
                () -> InputMethodGuideActivity.class.getName().equals(AppTestEnv.nextStarted(guide))));
    }

    @Test
    public void firstOpenWithUnsetUserModeGoesToTheModeGuide() {
        // The keyboard is enabled but no user mode is set, so the way stops at the user-mode
        // guide.
        AppTestEnv.enableKeyboard();
        GuideActivity guide = launch();
        tap(consentDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppTestEnv.idleUntil(
                () -> UserModeGuideActivity.class.getName().equals(AppTestEnv.nextStarted(guide))));
    }

    @Test
    public void deepLinkPageOpensTheNamedTab() {
        AppTestEnv.enableKeyboard();
        // Stores i_a_p as true, the value agreeing in the launcher stores, before MainA is opened
        // directly.
        ProcessKVHelper.saveBoolean("i_a_p", true);
        // The page query parameter picks the tab: typing must select TAB_INDEX_TYPING, and money
        // must select TAB_INDEX_MAKE_MONEY.
        Intent typing = new Intent(Intent.ACTION_VIEW, Uri.parse("qualavel://app/main?page=typing"));
        MainA main = Robolectric.buildActivity(MainA.class, typing).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_home);
        assertEquals(MainA.TAB_INDEX_TYPING, pager.getCurrentItem());
        assertEquals("打字", tabText(main, MainA.TAB_INDEX_TYPING));

        Intent money = new Intent(Intent.ACTION_VIEW, Uri.parse("qualavel://app/main?page=money"));
        main = Robolectric.buildActivity(MainA.class, money).setup().get();
        pager = main.findViewById(R.id.vp_home);
        assertEquals(MainA.TAB_INDEX_MAKE_MONEY, pager.getCurrentItem());
        assertEquals("赚钱", tabText(main, MainA.TAB_INDEX_MAKE_MONEY));
    }
}

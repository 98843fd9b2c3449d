package com.qualavel.entertainment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.client.AppTestEnv;
import com.qualavel.client.ui.GuideActivity;
import com.qualavel.client.ui.MainA;
import com.qualavel.entertainment.game.presenter.HangGameManager;
import com.qualavel.entertainment.game.view.activity.TTGameActivity;
import com.qualavel.entertainment.task.view.fragment.EntertainmentFragment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;
import common.support.kv.KVStorage;
import common.support.time.TrueTime;
import common.support.utils.ConfigUtils;
import common.support.utils.UserModeUtils;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's entertainment tab ("福利"): games, the hang game and the task rewards. */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentTabTest {

    private AppServer server;
    private MainA main;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        ShadowChoreographer.setPaused(true);
        AppTestEnv.enableKeyboard();
        UserModeUtils.setUserMode(RuntimeEnvironment.getApplication(), UserModeUtils.USER_MODE_COMPLETE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the program as the launcher does, agrees, opens the home and its entertainment tab. */
    private View openTab() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> MainA.class.getName().equals(AppTestEnv.nextStarted(guide))
                && ConfigUtils.getConfig() != null));
        main = Robolectric.buildActivity(MainA.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        ((ViewPager) main.findViewById(com.qualavel.client.R.id.vp_home)).setCurrentItem(MainA.TAB_INDEX_ENTERTAINMENT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EntertainmentFragment && f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        throw new AssertionError("no entertainment tab");
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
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

    private static boolean shows(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Dialog dialogIn(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog();
            }
            Dialog d = f.isAdded() ? dialogIn(f.getChildFragmentManager().getFragments()) : null;
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    private Dialog latestDialog() {
        return dialogIn(main.getSupportFragmentManager().getFragments());
    }

    @Test
    public void gamesTheServerListsAreShownAndPlayingOneIsReported() throws InterruptedException {
        server.state().addGame("cm_game_2");
        server.state().addGame("not_in_the_sdk");
        server.state().addGame("cm_game_1");
        View tab = openTab();
        assertTrue(AppTestEnv.idleUntil(() -> find(tab, "小游戏二") != null && find(tab, "小游戏一") != null));

        ((View) find(tab, "小游戏一").getParent()).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> !server.state().records("/pastime/click").isEmpty()));
        Map<String, Object> click = server.state().records("/pastime/click").get(0);
        assertEquals("cm_game_1", click.get("relateId"));
        assertEquals("2", click.get("type"));

        // Taps within a second of the last one are ignored.
        Thread.sleep(1000);
        tab.findViewById(R.id.moreViewCons).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        while (more != null && (more.getComponent() == null
                || !TTGameActivity.class.getName().equals(more.getComponent().getClassName()))) {
            more = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("more games not opened", more);
        TTGameActivity games = Robolectric.buildActivity(TTGameActivity.class, more).setup().get();
        assertNotNull(find(games.getWindow().getDecorView(), "小游戏五"));
    }

    @Test
    public void hangGameDailyCountsAreCollectedAndExchangedForCoins() {
        View tab = openTab();
        // A new day: the daily typing counts (the store limit, 60000) are offered first.
        assertTrue(AppTestEnv.idleUntil(() -> latestDialog() != null && latestDialog().isShowing()));
        View dialog = latestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "60000"));
        dialog.findViewById(R.id.btn_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        tab.findViewById(R.id.btn_collect).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> server.state().hangStore() == 60000));
        long before = server.state().balance();
        tab.findViewById(R.id.btn_exchange).performClick();
        // 100 typing counts a coin.
        assertTrue(AppTestEnv.idleUntil(() -> server.state().balance() == before + 600));
        assertEquals(0, server.state().hangStore());
    }

    @Test
    public void hangGameTypingCountStaysWhenItsCollectFails() {
        UserUtils.setToken(server.state().token());
        HangGameManager.release();
        HangGameManager game = HangGameManager.getInstance();
        server.stop();
        game.setTotalTypingCount(25);
        game.setCollecting(true);
        game.collectTyping(game.getTotalTypingCount());
        assertTrue(AppTestEnv.idleUntil(() -> !game.isCollecting()));
        // the game keeps counting while the clock runs: the 25 come back on top of that
        assertTrue(game.getTotalTypingCount() >= 25);
        HangGameManager.release();
    }

    @Test
    public void aReachedAchievementIsClaimedForItsCoins() {
        server.state().clearAchievements();
        server.state().addAchievement("9", "访问娱乐1天", "visit", 1, 50);
        View tab = openTab();
        // Showing the tab counts today's visit; the task page then offers the reward.
        assertTrue(AppTestEnv.idleUntil(() -> !server.state().pastimeVisits().isEmpty()));
        find(tab, "任务奖励").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> find(tab, "可领取") != null));
        long before = server.state().balance();
        find(tab, "可领取").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> server.state().balance() == before + 50));
        assertTrue(AppTestEnv.idleUntil(() -> find(tab, "可领取") == null));
    }

    @Test
    public void hangGameTimeWhileAwayIsCollectedOnceAtTheNextStart() {
        UserUtils.setToken(server.state().token());
        HangGameManager.release();
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // Left 10.5 s ago with the auto-collect prop on (61 s left): 1 s to its next collect, then
        // three 3 s periods, at the base rate of 1 a second, make 10 counts.
        KVStorage saved = KVStorage.get("hanggame_storage");
        saved.saveBoolean("hanggame_imported", true);
        saved.saveLong("key_hang_game_total_count", 0);
        saved.saveString("key_hang_game_prop_list", "[{\"key\":\"key_auto_collect\",\"remainTime\":61000,\"time\":600000}]");
        // The game's clock: the server's time once an earlier start synced it, else the device's.
        boolean synced = ReflectionHelpers.getStaticField(TrueTime.class, "synced");
        saved.saveLong("key_hang_game_last_time", (synced ? TrueTime.now().getTime() : System.currentTimeMillis()) - 10500);
        HangGameManager.getInstance();
        assertTrue(AppTestEnv.idleUntil(() -> server.state().hangStore() > 0));
        assertEquals(10, server.state().hangStore());
        HangGameManager.release();
    }
}

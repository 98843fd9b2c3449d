/*
 * A Robolectric test of the Me page's task list against a local AppServer. The setup logs in and
 * marks first launch and the policy as done, then builds MainA and drains the screens it opens by
 * itself. It then adds a MeFragment and waits until the adapter shows every task that has coins.
 * Each tap finds a task's adapter position by its code, lays the RecyclerView out at a fixed size
 * so that a holder exists, and clicks the status view. The test then checks the effect of that
 * tap: a started Intent, a server request or a shown dialog. The second test stores a used-up
 * daily limit for the video task before building the page.
 */
package com.account.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.account.R;
import com.account.adapter.TaskCoinAdapter;
import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.brinotia.jb.makeexpression.ui.ExpressionSelectBottomDialog;
import com.qualavel.adlib.adcontent.view.video.AdInVideoBaseActivity;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.ui.MainA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import appserver.AppServer;
import common.support.model.TaskLimit;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me page's task list as the server sends it: each task's tap reaches the handler its code,
 * channel and mode name (the video task plays the reward video, the share task asks for the share
 * and shows the share panel, the expression task opens the maker, a web task opens its page).
 */
@RunWith(RobolectricTestRunner.class)
public class MeTasksTest {

    /**
     * Its state().tasks() is the list the page receives, and the list the positions are computed
     * from.
     */
    private AppServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
        // These run before any MainA is built: the token, a first launch already done, an accepted
        // policy and the keyboard enabled.
        UserUtils.setToken(server.state().token());
        SPUtils.put(app, "FIRST_LANUCH_APP", false);
        SPUtils.setPolicy(app, true);
        AppTestEnv.enableKeyboard();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts only tasks with a positive coin value, because the list shows only those, as the
     * item-count check in the test confirms. For example, with tasks [A coin 5, B coin 0, C coin
     * 3], C is at position 1. Throws AssertionError when the code is absent or its coin value is 0
     * or less.
     */
    private static int position(List<Map<String, Object>> tasks, String code) {
        int i = 0;
        for (Map<String, Object> t : tasks) {
            if (((Number) t.get("coin")).intValue() <= 0) {
                continue;
            }
            if (code.equals(t.get("code"))) {
                return i;
            }
            i++;
        }
        throw new AssertionError("no task " + code);
    }

    /**
     * An exact 1080x600 measure and layout makes the RecyclerView bind holders. Only positions
     * that fit within those 600 pixels get one; otherwise the holder is null and the assertion
     * fails. The click goes to the taskStatus view, not to the whole row.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("task " + position + " not shown", holder);
        holder.itemView.findViewById(R.id.taskStatus).performClick();
    }

    /**
     * The one-element array lets the lambda keep the Intent it found. Both the activity's shadow
     * and the application's shadow are checked, because a handler may start a screen from either
     * one. Each getNextStartedActivity call consumes what it returns.
     */
    private Intent nextStarted(Activity home) {
        Intent[] next = new Intent[1];
        AppTestEnv.idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
                || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no screen started", next[0]);
        return next[0];
    }

    @Test
    public void eachTaskTapReachesItsHandler() {
        MainA home = Robolectric.buildActivity(MainA.class, new Intent()).setup().get();
        // Drains the screens started during MainA's own setup, so that nextStarted later sees only
        // screens started by a tap.
        while (shadowOf(home).getNextStartedActivity() != null || shadowOf(app).getNextStartedActivity() != null) {
            // the screens the home screen opened by itself
        }
        MeFragment page = new MeFragment();
        // commitNow makes getView available straight away for the findViewById below.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.jiliTaskrecyclerView);
        List<Map<String, Object>> tasks = server.state().tasks();
        // The expected item count: tasks whose coin value is positive.
        long withCoins = tasks.stream().filter(t -> ((Number) t.get("coin")).intValue() > 0).count();
        assertTrue("tasks not shown", AppTestEnv.idleUntil(() -> list.getAdapter() instanceof TaskCoinAdapter
                && list.getAdapter().getItemCount() == withCoins));

        // the video task plays the reward video
        tap(list, position(tasks, "G8_WATCH_VIDEO"));
        Intent video = nextStarted(home);
        // The video Intent is resolved through the package manager to the activity declared for
        // it, which must be AdInVideoBaseActivity.
        ResolveInfo info = app.getPackageManager().resolveActivity(video, 0);
        assertNotNull("no screen for " + video.getAction(), info);
        assertEquals(AdInVideoBaseActivity.class.getName(), info.activityInfo.name);

        // the share task asks for the share and shows the share panel
        tap(list, position(tasks, "G_FENXIANG"));
        // The share task first requests GET /share from the server.
        assertTrue(AppTestEnv.idleUntil(() -> server.requests().contains("GET /share")));
        assertTrue("no share panel", AppTestEnv.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Any showing dialog other than the expression maker counts as the share panel.
            return d != null && d.isShowing() && !(d instanceof ExpressionSelectBottomDialog);
        }));
        // The share panel is closed before the next task is tapped.
        ShadowDialog.getLatestDialog().dismiss();

        // the expression task opens the maker
        tap(list, position(tasks, "G94_BIAOQING_ZHIZUO"));
        // The maker must be the latest dialog and it must be showing.
        assertTrue(AppTestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ExpressionSelectBottomDialog
                && ShadowDialog.getLatestDialog().isShowing()));

        // the sign-in task is a web task: its page is one the server serves
        tap(list, position(tasks, "N20_SIGN_UP"));
        Intent web = nextStarted(home);
        // The web task opens its page as an ACTION_VIEW Intent on a URL built from the server's
        // base URL.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.baseUrl() + "/h5/makemoney.html", web.getDataString());
    }

    @Test
    public void theVideoTaskStopsOnceTodaysCountIsUsedUp() {
        // The limit is saved under the video task's code before MainA and the page are built, so
        // the page starts with it.
        TaskLimit usedUp = new TaskLimit();
        usedUp.code = "G8_WATCH_VIDEO";
        TaskHelper.saveTaskLimit(usedUp.code, usedUp);
        MainA home = Robolectric.buildActivity(MainA.class, new Intent()).setup().get();
        MeFragment page = new MeFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.jiliTaskrecyclerView);
        List<Map<String, Object>> tasks = server.state().tasks();
        assertTrue("tasks not shown", AppTestEnv.idleUntil(() -> list.getAdapter() instanceof TaskCoinAdapter
                && list.getAdapter().getItemCount() > 0));
        tap(list, position(tasks, "G8_WATCH_VIDEO"));
        // After the tap, the stored remaining daily count for the task is still 0.
        assertEquals(0, TaskHelper.getTaskLimit(usedUp.code).remainDailyCountLimit);
    }
}

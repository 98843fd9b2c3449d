/*
 * Opens each ad screen the way AdSdkManager.showAdV2 does, by a started intent, and checks it
 * against the in-process server. Robolectric only records starts, so nextStarted takes the intent
 * from the test application or from the one ARouter holds. openStartedAdScreen checks that the
 * manifest resolves that intent to the expected activity, then builds it. The assertions then
 * watch dialogs, views and the server's balance.
 */
package com.qualavel.adlib;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.adlib.adcontent.view.inter.AdInterBaseActivity;
import com.qualavel.adlib.adcontent.view.patchad.AdPatchBaseActivity;
import com.qualavel.adlib.adcontent.view.pop.AdPopBaseActivity;
import com.qualavel.adlib.adcontent.view.video.AdInVideoBaseActivity;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import appserver.AppState;
import common.biz.service.ad.AdCoinReceiverLister;
import common.biz.service.ad.AdListener;
import common.support.model.TaskInfo;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad screens as AdSdkManager starts them by intent action: the reward pop claims coins from
 * the server, the reward video plays a CPC video and hands the reward on to the home screen, the
 * content and interstitial screens show a CPC ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // AdFactory is a singleton, so a listener left bound would let one test's callbacks reach
        // the next.
        AdFactory.getInstance().unBindAdListener();
        server.stop();
    }

    private static TaskInfo task(String adPositionId) {
        TaskInfo info = new TaskInfo();
        info.adPositionId = adPositionId;
        return info;
    }

    /**
     * The next screen started from the application, also from the one ARouter was initialised with
     * (the first test's, in one JVM).
     */
    private Intent nextStarted() throws Exception {
        // _ARouter keeps its context in a private static mContext, read here by reflection; it may
        // be null before ARouter is set up, which the wait below allows for.
        Field field = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        field.setAccessible(true);
        Application router = (Application) field.get(null);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand out the intent it took; each poll drains one
        // recorded intent from each application.
        AppTestEnv.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                || (router != null && (next[0] = shadowOf(router).getNextStartedActivity()) != null));
        assertNotNull("no screen started", next[0]);
        return next[0];
    }

    /** The screen the ad intent that was started last opens (as the system resolves it), created. */
    private Activity openStartedAdScreen(Class<? extends Activity> expected) throws Exception {
        Intent intent = nextStarted();
        // Resolving the intent's action through the package manager checks that the manifest maps
        // it to the expected screen before it is built.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no screen for " + intent.getAction(), info);
        assertEquals(expected.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Depth-first check for any TextView under view whose text contains text; visibility is
     * ignored.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean dialogShows(String text) {
        // Only the latest dialog is looked at, and it must still be showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    @Test
    public void typingCoinPopClaimsTheCoinsAndOffersToDoubleThem() throws Exception {
        long before = server.state().balance();
        List<Integer> received = new ArrayList<>();
        TaskInfo info = task("key_coin_1");
        // The pop claims coins under the typing event id, and the listener records the coin count
        // the server granted.
        info.eventId = Integer.parseInt(AppState.TYPING_EVENT_ID);
        AdSdkManager.getInstance().showAdV2(1, 0, info, null, new AdCoinReceiverLister() {
            @Override
            public void onReceiverCoinSuccess(int balance, int coin) {
                received.add(coin);
            }

            @Override
            public void onReceiverCoinError(int code, String message) {
            }
        });
        openStartedAdScreen(AdPopBaseActivity.class);
        assertTrue(AppTestEnv.idleUntil(() -> dialogShows("恭喜获得奖励")));
        assertEquals(1, received.size());
        // The server balance rose by exactly the coins reported, and the reward dialog also offers
        // the video that doubles them.
        assertEquals(before + received.get(0), server.state().balance());
        assertTrue(dialogShows("看视频金币翻倍"));
    }

    @Test
    public void popShowsTheCapDialogWhenTheServerRefusesMoreCoins() throws Exception {
        // With a daily limit of 1 and 5 coins granted already, the limit is passed, so the claim
        // is refused and the balance stays at before.
        server.state().setConfig(AppState.CONFIG, "dailyCoinLimit", 1);
        server.state().grant(5, "test");
        TaskInfo info = task("key_coin_1");
        info.eventId = Integer.parseInt(AppState.TYPING_EVENT_ID);
        long before = server.state().balance();
        AdSdkManager.getInstance().showAdV2(1, 0, info, null, null);
        openStartedAdScreen(AdPopBaseActivity.class);
        assertTrue(AppTestEnv.idleUntil(() -> dialogShows("今日金币获取已达上限")));
        assertEquals(before, server.state().balance());
    }

    @Test
    public void rewardVideoPlaysToTheEndAndReportsTheClose() throws Exception {
        // Set by OnAdClosed, which must have run by the time the video screen finishes.
        boolean[] closed = new boolean[1];
        AdSdkManager.getInstance().showAdV2(2, 4, task("key_coin_2"), new AdListener() {
            @Override
            public void OnAdClosed() {
                closed[0] = true;
            }
        }, null);
        Activity video = openStartedAdScreen(AdInVideoBaseActivity.class);
        assertTrue(AppTestEnv.idleUntil(video::isFinishing));
        assertTrue("the reward was not reported", closed[0]);
    }

    @Test
    public void rewardVideoOfAPositionWithoutChannelsShowsTheLimitPop() throws Exception {
        // An empty channel list for key_coin_2 leaves the video nothing to play; the screen
        // finishes and starts the pop screen instead, with page action 32 and the position
        // video_openlimit_1.
        server.state().setAdPosition("key_coin_2", new ArrayList<>());
        AdSdkManager.getInstance().showAdV2(2, 9, task("key_coin_2"), null, null);
        Activity video = openStartedAdScreen(AdInVideoBaseActivity.class);
        Intent pop = nextStarted();
        assertTrue(video.isFinishing());
        assertEquals(AdFactory.ACTION_POP_AD, pop.getAction());
        assertEquals(32, pop.getIntExtra(Constants.POP_PAGE_ACTION, 0));
        assertEquals("video_openlimit_1", ((TaskInfo) pop.getSerializableExtra(Constants.TASK_INFO)).adPositionId);
    }

    @Test
    public void contentAdShowsTheCpcAd() throws Exception {
        // The 3 here opens the content screen, whose view_cpc shows a CPC ad with the 广告 label.
        AdSdkManager.getInstance().showAdV2(3, 0, task("task_coin_1"), null, null);
        Activity page = openStartedAdScreen(AdPatchBaseActivity.class);
        View cpc = page.findViewById(R.id.view_cpc);
        assertTrue(AppTestEnv.idleUntil(() -> cpc.getVisibility() == View.VISIBLE && shows(cpc, "广告")));
    }

    @Test
    public void interstitialClosesWhenItsAdIsOpened() throws Exception {
        // Started by hand with the action and this package, so it resolves to this app's screen;
        // starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(AdInterBaseActivity.ACTION_INTENT_CONTENT).setPackage(app.getPackageName());
        intent.putExtra(Constants.TASK_INFO, task("task_coin_1"));
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity page = openStartedAdScreen(AdInterBaseActivity.class);
        ViewGroup cpc = page.findViewById(R.id.view_cpc);
        assertTrue(AppTestEnv.idleUntil(() -> cpc.getChildCount() > 0));
        // Clicking the ad view loaded into view_cpc finishes the interstitial.
        cpc.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }
}

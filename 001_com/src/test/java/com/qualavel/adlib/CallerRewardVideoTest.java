/*
 * Checks that a reward video opened with AdSdkManager.showAd and a caller listener rewards only
 * through that listener. A Pops subscriber on the default EventBus records every PopWindowEvent
 * while the video runs. The test builds the video activity from the intent the call started and
 * waits until it finishes by itself. It then asserts that the listener's flag is set, that no pop
 * was posted and that no further screen was started. setUp puts the server's token into UserUtils
 * before any request is made.
 */
package com.qualavel.adlib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.qualavel.adlib.adcontent.view.video.AdInVideoBaseActivity;
import com.qualavel.client.AppTestEnv;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import common.support.model.event.PopWindowEvent;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reward video whose caller takes the reward in its own listener (AdSdkManager.showAd): after
 * the video only that listener hears of it, no keyboard coin pop is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerRewardVideoTest {

    private AppServer server;

    /** The keyboard's side of the video: the pops it is asked to show. */
    public static class Pops {
        /**
         * Every PopWindowEvent posted while this object is registered is appended, so an empty
         * list means no pop was asked for.
         */
        final List<PopWindowEvent> asked = new ArrayList<>();

        @Subscribe
        public void onPop(PopWindowEvent event) {
            asked.add(event);
        }
    }

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
    }

    @After
    public void tearDown() {
        // Unbinds the listener that showAd left on the shared AdFactory singleton, so a later test
        // cannot call into this test's lambda.
        AdFactory.getInstance().unBindAdListener();
        server.stop();
    }

    @Test
    public void onlyTheCallerHearsOfTheWatchedVideo() {
        Pops pops = new Pops();
        EventBus.getDefault().register(pops);
        // A one-element array, because the lambda can only write into an effectively final holder.
        boolean[] rewarded = new boolean[1];
        AdSdkManager.getInstance().showAd("act_money_speed_2", 2, () -> rewarded[0] = true);

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no video started", intent);
        Activity video = Robolectric.buildActivity(AdInVideoBaseActivity.class, intent).setup().get();
        // Waiting on isFinishing rather than a fixed time lets the reward listener and any pop run
        // before the checks below read them.
        assertTrue(AppTestEnv.idleUntil(video::isFinishing));
        assertTrue("the caller takes the reward", rewarded[0]);
        assertTrue("no keyboard coin pop", pops.asked.isEmpty());
        assertNull("no other screen", shadowOf(app).getNextStartedActivity());
        EventBus.getDefault().unregister(pops);
    }
}

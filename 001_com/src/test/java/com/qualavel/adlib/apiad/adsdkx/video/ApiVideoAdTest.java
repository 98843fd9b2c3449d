/*
 * Requests reward videos of API channels (channel type 5) through AdVideoRequestFactory and
 * follows them through playback. The shared request helper records callback names into events and
 * keeps the loaded object, and tests poll both with AppTestEnv.idleUntil. The main test expects
 * the server's video URL, a cached file for it, the player's title, show before complete, the
 * player finishing and opening the end card, and a track request reaching the server after the
 * card closes. The other tests cover the landing page's lifecycle and an empty slot ending in
 * error 1002 with nothing loaded.
 */
package com.qualavel.adlib.apiad.adsdkx.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.qualavel.adlib.R;
import com.qualavel.adlib.adcore.reuqest.video.AdVideoCallBack;
import com.qualavel.adlib.adcore.reuqest.video.AdVideoRequestFactory;
import com.qualavel.adlib.apiad.adsdkx.inface.Video;
import com.qualavel.adlib.apiad.adsdkx.uitls.DownLoadAdManager;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reward video of an API channel (DSP code 5): the ad comes from the ad server (the stand-in,
 * through AdApiUrls), its video is cached, it plays in AdVideoPlayerActivity and the end of
 * playback reaches the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiVideoAdTest {

    private AppServer server;
    /**
     * Callback names in arrival order; the tests check only whether a name is present, never the
     * order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Null until onADSuccess runs on a later looper pass, which is why the tests poll it instead
     * of reading it at once.
     */
    private Object loaded;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void request(Activity host, String slot) {
        // Channel type 5 sends the request to the ad server, whose base URL AppTestEnv points at
        // the local server.
        AdChannelBean channel = new AdChannelBean(5);
        channel.setDspPositionCode(slot);
        new AdVideoRequestFactory(channel, false).requestAdVideo(host, new AdVideoCallBack() {
            @Override
            public void onADSuccess(Object o) {
                loaded = o;
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            // The empty callbacks are the ones none of the tests assert on.
            @Override
            public void showCommonAdVideo() {
            }

            @Override
            public void onADLoad() {
                events.add("load");
            }

            @Override
            public void onADShow() {
                events.add("show");
            }

            @Override
            public void onADClick() {
            }

            @Override
            public void onADClose() {
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onVideoReward(Bundle bundle) {
            }

            @Override
            public void reqTimeOut() {
            }
        });
    }

    @Test
    public void apiRewardVideoLoadsPlaysToTheEndAndReportsCompletion() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        request(host, "api_video_2");
        assertTrue(AppTestEnv.idleUntil(() -> loaded != null));
        Video video = (Video) loaded;
        // showDisplayVideo returns true and starts the player from the host, so the host's shadow
        // is asked for the next activity.
        assertTrue(video.showDisplayVideo(host));
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(AdVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the server's reward.mp4 URL under VIDEO_URL_KEY; the same extra is read
        // back below to check the cache.
        assertEquals(server.baseUrl() + "/adx/video/reward.mp4", play.getStringExtra(AdVideoPlayerActivity.Companion.getVIDEO_URL_KEY()));
        // The download into the cache finishes off the main thread, so the check polls until the
        // file is there or 10 s pass.
        assertTrue(AppTestEnv.idleUntil(() -> DownLoadAdManager.isHaveCacheFile(host, play.getStringExtra(AdVideoPlayerActivity.Companion.getVIDEO_URL_KEY()))));

        AdVideoPlayerActivity player = Robolectric.buildActivity(AdVideoPlayerActivity.class, play).setup().get();
        // The title is a fixed prefix followed by the slot code, here api_video_2, so requesting
        // another slot changes the expected text.
        assertEquals("视频广告 api_video_2", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(events.contains("show"));
        // complete must still be missing right after setup, which proves the completion awaited
        // next comes from playback running on the looper.
        assertFalse(events.contains("complete"));
        assertTrue(AppTestEnv.idleUntil(() -> events.contains("complete")));
        assertTrue(player.isFinishing());
        // The same completion both finishes the player and starts the end card, which is read from
        // the player's shadow.
        Intent endCard = shadowOf(player).getNextStartedActivity();
        assertEquals(AdVideoBrowserActivity.class.getName(), endCard.getComponent().getClassName());
        AdVideoBrowserActivity page = Robolectric.buildActivity(AdVideoBrowserActivity.class, endCard).setup().get();
        page.findViewById(R.id.ivCloseVideo).performClick();
        assertTrue(page.isFinishing());
        // Closing the end card must lead to at least one request on /adx/track, which the server
        // records under that path.
        assertTrue(AppTestEnv.idleUntil(() -> !server.state().records("/adx/track").isEmpty()));
    }

    @Test
    public void theAdLandingPageClosesCleanly() {
        // The landing page reads its URL from the same ADBROWSER_URL extra as the browser page;
        // here it is the server's root.
        Intent open = new Intent().putExtra(AdVideoBrowserActivity.ADBROWSER_URL, server.baseUrl() + "/");
        ActivityController<AdLandingActivity> landing = Robolectric.buildActivity(AdLandingActivity.class, open).setup();
        // Runs the whole teardown, so an exception thrown in pause, stop or destroy fails the
        // test.
        landing.pause().stop().destroy();
        assertTrue(landing.get().isDestroyed());
    }

    @Test
    public void anAdRequestWithoutSlotFailsIntoTheErrorCallback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty slot code must end in onError with code 1002 and never reach onADSuccess.
        request(host, "");
        assertTrue(AppTestEnv.idleUntil(() -> events.contains("error 1002")));
        assertEquals(null, loaded);
    }
}

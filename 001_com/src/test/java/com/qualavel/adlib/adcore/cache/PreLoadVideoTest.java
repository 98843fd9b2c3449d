/*
 * Points the server's config for the common preload position at an API video channel, asks
 * FastAppAdService to preload, then waits for PreLoadVideoManager to report a cached video for
 * that position. Fetching takes the entry out of the cache: the first fetch gives an entity
 * holding a Video, the second gives null.
 */
package com.qualavel.adlib.adcore.cache;

import com.qualavel.adlib.apiad.adsdkx.inface.Video;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AdRoutes;
import appserver.AppServer;
import common.biz.ServiceManager;
import common.biz.service.FastAppAdService;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The make-money page's preload (FastAppAdService.preLoadVideoToCache) goes through
 * PreLoadVideoManager: the common position's config comes from the server, its channel's video is
 * loaded and kept for the next reward video.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoadVideoTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void preloadCachesAVideoOfTheCommonPositionsChannel() {
        // Must be set before the preload call, because the preload reads this position's config
        // from the server.
        server.state().setAdPosition(PreLoadVideoManager.adPosition, AdRoutes.apiVideoChannel("api_video_2"));
        // Proves the cache starts empty, so the true awaited below can only come from this
        // preload.
        assertFalse(PreLoadVideoManager.init().isHaveCache(PreLoadVideoManager.adPosition));
        ServiceManager.getService(FastAppAdService.class).preLoadVideoToCache();
        assertTrue(AppTestEnv.idleUntil(() -> PreLoadVideoManager.init().isHaveCache(PreLoadVideoManager.adPosition)));
        AdVideoEntity entity = PreLoadVideoManager.init().fetchCashVideo(PreLoadVideoManager.adPosition);
        assertTrue(entity.getVideoObj() instanceof Video);
        // fetchCashVideo hands the cached video out once and leaves the position empty, so a
        // second fetch returns null.
        assertNull(PreLoadVideoManager.init().fetchCashVideo(PreLoadVideoManager.adPosition));
    }
}

/*
 * Opens WebviewFullActivity with a page on the local server and checks that its WebView is asked
 * to load exactly that address. It then calls the activity's addCoin directly: the server balance
 * must rise, and the answer must reach the page as a load of a javascript:addCoinCallback( URL.
 * The second test destroys the activity while the credit is still in flight.
 */
package com.qualavel.client.ui.webview;

import android.content.Intent;
import android.webkit.WebView;

import com.qualavel.client.AppTestEnv;
import com.qualavel.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import appserver.AppServer;
import common.support.net.Urls;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen web page: it opens the address it is given, and its page's addCoin call credits
 * the task's coins and answers the page with the coins.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewFullTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageAddsCoinsThroughTheServer() {
        String page = Urls.getBaseUrl() + "/h5/makemoney.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewFullActivity.class)
                .putExtra("key_h5_url", page).putExtra("title", "任务");
        WebviewFullActivity activity = Robolectric.buildActivity(WebviewFullActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The WebView shadow records loads instead of rendering them, so the last loaded URL is
        // the one requested.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        long before = server.state().balance();
        // Called the way the page's script would call it, with the argument "16".
        activity.addCoin("16");
        // The reply to the page arrives as a javascript: URL load, so the last loaded URL switches
        // to the callback only after the server has answered.
        assertTrue(AppTestEnv.idleUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:addCoinCallback(")));
        assertTrue(server.state().balance() > before);
    }

    @Test
    public void coinsAnsweredAfterThePageClosedDoNotCrash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewFullActivity.class)
                .putExtra("key_h5_url", Urls.getBaseUrl() + "/h5/makemoney.html").putExtra("title", "任务");
        ActivityController<WebviewFullActivity> controller = Robolectric.buildActivity(WebviewFullActivity.class, intent).setup();
        long before = server.state().balance();
        controller.get().addCoin("16");
        // The user closes the page while the coins are being credited.
        controller.pause().stop().destroy();
        // The credit still completes on the server after the activity is destroyed.
        assertTrue(AppTestEnv.idleUntil(() -> server.state().balance() > before));
        // Keeps the looper running for about another second of wall-clock time, so a reply that
        // comes back after destroy is handled. The wait's result is ignored, and the test passes
        // as long as nothing throws.
        long answered = System.currentTimeMillis() + 1000;
        AppTestEnv.idleUntil(() -> System.currentTimeMillis() > answered);
    }
}

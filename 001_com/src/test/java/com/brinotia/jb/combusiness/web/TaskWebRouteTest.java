/*
 * A Robolectric test of the task web routes against a local AppServer. A throwaway Activity
 * navigates by ARouter with a URL and a title as extras, as the task list does. The test then
 * checks which activity the route opens and, for the task page, that its WebView loads the given
 * URL unchanged.
 */
package com.brinotia.jb.combusiness.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The task web pages, opened by route with a URL as the task list opens them. */
@RunWith(RobolectricTestRunner.class)
public class TaskWebRouteTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A fresh source Activity is built for each call, so the started Intent is read from that
     * activity's shadow. The key_h5_url and title extras are the ones the opened page reads.
     */
    private Intent navigate(String path, String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build(path).withString("key_h5_url", url).withString("title", "任务").navigation(from);
        AppTestEnv.idleUntil(() -> AppTestEnv.nextStarted(from) != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened for " + path, next);
        return next;
    }

    @Test
    public void taskRouteOpensTheTaskPageOnTheGivenUrl() {
        String url = server.baseUrl() + "/h5/makemoney.html";
        Intent next = navigate("/combusiness/webview", url);
        assertEquals(TaskWebViewActivity.class.getName(), next.getComponent().getClassName());
        // create() is enough for the page to load its URL into the WebView.
        TaskWebViewActivity page = Robolectric.buildActivity(TaskWebViewActivity.class, next).create().get();
        // The page loads the URL exactly as given.
        assertEquals(url, shadowOf((WebView) page.webView.getView()).getLastLoadedUrl());

        // The same extras on the sign detail route open SignDetailWebActivity.
        next = navigate("/combusiness/signdetail", url);
        assertEquals(SignDetailWebActivity.class.getName(), next.getComponent().getClassName());
    }
}

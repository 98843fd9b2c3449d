/*
 * A Robolectric test of MakeMoneyWebFragment.playVideoAd against a local AppServer, with the user
 * logged in. MainA opens on the money tab by deep link, and the test polls until the tab's WebView
 * exists. It then clears the Intents started so far and calls playVideoAd. It resolves the started
 * Intent to AdInVideoBaseActivity and builds that screen, which finishes by itself. Last, it waits
 * for the tab to load the named callback with '200' into its WebView.
 */
package com.brinotia.jb.hybrids;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.brinotia.jb.hybrids.ui.MakeMoneyWebFragment;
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
import org.robolectric.shadows.ShadowChoreographer;

import appserver.AppServer;
import common.support.helper.ProcessKVHelper;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The make-money page's video task: its playVideoAd plays the reward video, then the page hears the result. */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyVideoAdTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
        ShadowChoreographer.setPaused(true);
        AppTestEnv.enableKeyboard();
        ProcessKVHelper.saveBoolean("i_a_p", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playVideoAdPlaysTheRewardVideoAndCallsThePageBack() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qualavel://app/main?page=money"));
        MainA main = Robolectric.buildActivity(MainA.class, intent).setup().get();
        // A one-element array, so the polling lambda can assign the tab.
        MakeMoneyWebFragment[] tab = new MakeMoneyWebFragment[1];
        AppTestEnv.idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MakeMoneyWebFragment && ((MakeMoneyWebFragment) f).mWebView != null) {
                    tab[0] = (MakeMoneyWebFragment) f;
                }
            }
            return tab[0] != null;
        });
        assertNotNull("no make-money tab", tab[0]);
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the queue means the next started Intent is the one from playVideoAd.
        shadowOf(app).clearNextStartedActivities();

        // The last argument names the page callback, which is expected below as
        // javascript:playADCallback('200').
        tab[0].playVideoAd("5", "task_tongyong_2", "playADCallback");
        Intent[] started = new Intent[1];
        assertTrue(AppTestEnv.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The video Intent is resolved through the package manager to its declared activity.
        ResolveInfo screen = app.getPackageManager().resolveActivity(started[0], 0);
        assertEquals(AdInVideoBaseActivity.class.getName(), screen.activityInfo.name);
        Activity video = Robolectric.buildActivity(AdInVideoBaseActivity.class, started[0]).setup().get();
        // The video screen is polled until it finishes; only after that does the page callback
        // follow.
        assertTrue(AppTestEnv.idleUntil(video::isFinishing));

        WebView page = (WebView) tab[0].mWebView.getView();
        // The result reaches the page as the string '200' passed to the named callback.
        assertTrue(AppTestEnv.idleUntil(() -> "javascript:playADCallback('200')".equals(shadowOf(page).getLastLoadedUrl())));
    }
}

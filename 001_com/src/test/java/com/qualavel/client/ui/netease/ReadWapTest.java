/*
 * Robolectric test that opens ReadWapActivity on a book URL of the test server and checks two
 * results: the static Account.sYDSDKAuth ticket built for the server's user, and the URL the web
 * view loaded. setUp stores the server token as the user's, so the ticket request is made for that
 * user.
 */
package com.qualavel.client.ui.netease;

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

import appserver.AppServer;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The NetEase reader page signs the user in with the server's ticket before it loads the book. */
@RunWith(RobolectricTestRunner.class)
public class ReadWapTest {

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
    public void theBookLoadsWithTheUsersTicket() {
        String book = server.baseUrl() + "/book/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadWapActivity.class)
                .putExtra("url", book).putExtra("title", "小说").putExtra("task_id", 7);
        ReadWapActivity page = Robolectric.buildActivity(ReadWapActivity.class, intent).setup().get();
        assertTrue(AppTestEnv.idleUntil(() -> Account.sYDSDKAuth != null));
        // The ticket string itself is the failure message, so a mismatch shows what was built.
        assertTrue(Account.sYDSDKAuth, Account.sYDSDKAuth.startsWith("uid=" + server.state().userId() + "&"));
        // The layout holds a wrapper web view; its getView returns the platform WebView, whose
        // Robolectric shadow records loaded URLs.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.readwebView)).getView();
        assertEquals(book, shadowOf(web).getLastLoadedUrl());
    }
}

/*
 * Robolectric tests of MakeMoneyWebFragment's bridge methods, called directly as the page script
 * would call them, against a local AppServer. The setup opens MainA by deep link on the money tab
 * and polls until the fragment's WebView exists. The fragment answers its page by loading
 * javascript:callback(...) URLs, so the tests read the WebView's last loaded URL as the last
 * script. The sign-in, confirm and home-info calls are checked against the server's balance, and
 * task clicks against the Intent they start and the visit the opened page records.
 */
package com.brinotia.jb.hybrids;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinotia.jb.combusiness.web.TaskWebViewActivity;
import com.google.gson.Gson;
import com.brinotia.jb.hybrids.ui.MakeMoneyWebFragment;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.ui.MainA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appserver.AppServer;
import common.support.R;
import common.support.helper.ProcessKVHelper;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The make-money tab of MainA, called as its page's script calls it: a sign-in gets a ticket,
 * the ticket is confirmed into coins, the home info then reports the new balance; a second
 * sign-in the same day is refused and the refusal shown; a task the page taps opens its page by the
 * task's channel, and that page reports the visit.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyBridgeTest {

    private AppServer server;
    /**
     * Found in setUp. It is the first fragment of its type whose mWebView is set.
     */
    private MakeMoneyWebFragment tab;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
        ShadowChoreographer.setPaused(true);
        AppTestEnv.enableKeyboard();
        ProcessKVHelper.saveBoolean("i_a_p", true);
        // The deep link with page=money makes MainA show the make-money tab.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qualavel://app/main?page=money"));
        MainA main = Robolectric.buildActivity(MainA.class, intent).setup().get();
        // Polls the fragment list because the tab and its WebView are created asynchronously.
        AppTestEnv.idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MakeMoneyWebFragment && ((MakeMoneyWebFragment) f).mWebView != null) {
                    tab = (MakeMoneyWebFragment) f;
                }
            }
            return tab != null;
        });
        assertNotNull("no make-money tab", tab);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The last script the tab handed to its page. */
    private String lastScript() {
        // Returns an empty string before any load, so callers can use startsWith without a null
        // check.
        String url = shadowOf((WebView) tab.mWebView.getView()).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /**
     * Asks for a ticket with the server's sign-up event id and waits for the onTicket callback.
     * The callback's argument is JSON inside an escaped string, so quotes arrive as
     * backslash-quote. The pattern matches ticket\":\" followed by word characters; for example,
     * ticket\":\"ab12\" yields ab12.
     */
    private String signIn() {
        tab.invokeSignAddCoin("/coin/add", "post", "{\"eventId\":\"" + server.state().config("signUpEventId") + "\"}", "onTicket");
        assertTrue("no ticket", AppTestEnv.idleUntil(() -> lastScript().startsWith("javascript:onTicket(")));
        Matcher m = Pattern.compile("ticket\\\\\":\\\\\"(\\w+)").matcher(lastScript());
        assertTrue(lastScript(), m.find());
        return m.group(1);
    }

    @Test
    public void signInTicketIsConfirmedIntoCoins() {
        String ticket = signIn();
        // A ticket alone adds no coins; only the confirm does.
        assertEquals(0, server.state().balance());
        tab.invokeSignConfirmCoin("/coin/confirm", "post", "{\"ticket\":\"" + ticket + "\"}", "onConfirm");
        assertTrue(AppTestEnv.idleUntil(() -> lastScript().startsWith("javascript:onConfirm(")));
        // Confirming the ticket credits 10 coins.
        assertEquals(10, server.state().balance());

        tab.invokeHomeInfoApi("/home/info", "get", "", "onHome");
        assertTrue(AppTestEnv.idleUntil(() -> lastScript().startsWith("javascript:onHome(")));
        // The balance appears in escaped form inside the callback argument.
        assertTrue(lastScript(), lastScript().contains("\\\"balance\\\":10"));
    }

    @Test
    public void secondSignInTheSameDayGetsNoTicket() {
        signIn();
        // A different callback name tells whether this refusal reaches the page. The last script
        // must still be the first onTicket, so onAgain is never called.
        tab.invokeSignAddCoin("/coin/add", "post", "{\"eventId\":\"" + server.state().config("signUpEventId") + "\"}", "onAgain");
        assertTrue("no refusal shown", AppTestEnv.idleUntil(() -> ShadowToast.getLatestToast() != null));
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.textView);
        assertEquals("今天已经签到过了", text.getText().toString());
        assertTrue(lastScript().startsWith("javascript:onTicket("));
    }

    @Test
    public void pageRequestAnswerWithAQuoteReachesThePageWhole() {
        // A value containing a quote checks that the answer's escaping keeps it intact.
        server.state().setConfig("noticeText", "It's done");
        tab.invokeJsRequestApi("/config", "get", "", "onConfig");
        assertTrue(AppTestEnv.idleUntil(() -> lastScript().startsWith("javascript:onConfig(")));
        String script = lastScript();
        // Strips the callback prefix and the closing parenthesis, then parses the argument as a
        // JSON string literal to recover the raw answer.
        String data = new Gson().fromJson(script.substring("javascript:onConfig(".length(), script.length() - 1), String.class);
        assertTrue(data, data.contains("\"noticeText\":\"It's done\""));
    }

    /** The page the tab opened last for a task the page tapped. */
    private Intent openedTaskPage() {
        // The task page is started from the tab's host activity.
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertNotNull("no page opened", next);
        assertEquals(TaskWebViewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void tappedTaskOpensItsPageByChannel() {
        String url = server.baseUrl() + "/h5/task.html";
        // A partner (channel 4) H5 task gets the user and device on its address.
        tab.invokeTaskClick("{\"id\":5,\"channel\":4,\"mode\":5,\"name\":\"t\",\"url\":\"" + url + "\"}", "");
        // The task has id 5, channel 4 and mode 5. Its address gets userId and deviceId query
        // parameters added.
        Intent page = openedTaskPage();
        String opened = page.getStringExtra("key_h5_url");
        assertTrue(opened, opened.startsWith(url + "?userId=") && opened.contains("&deviceId="));
        // The page reports the visit of its task.
        Robolectric.buildActivity(TaskWebViewActivity.class, page).create();
        assertTrue(AppTestEnv.idleUntil(() -> !server.state().records("/pastime/click").isEmpty()));
        assertEquals("5", server.state().records("/pastime/click").get(0).get("relateId"));
        // Tasks from id 22 on open their own address as it is.
        tab.invokeTaskClick("{\"id\":30,\"channel\":4,\"mode\":5,\"name\":\"t\",\"url\":\"" + url + "\"}", "");
        // With id 30 the address is passed on unchanged.
        assertEquals(url, openedTaskPage().getStringExtra("key_h5_url"));
    }
}

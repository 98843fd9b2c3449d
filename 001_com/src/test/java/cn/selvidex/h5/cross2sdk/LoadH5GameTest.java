/*
 * Robolectric tests that launch the game portal activity with a link and check which address its
 * web view loads. The helper open builds and resumes the activity, then reads the last load from
 * the platform WebView's shadow; one test covers which links are accepted, the other the one-time
 * sign-in address.
 */
package cn.selvidex.h5.cross2sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.selvidex.h5.cross2sdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 game portal: which address a link opens, and the platform user's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoadH5GameTest {

    private static String open(String link) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LoadH5GameActivity.class).putExtra(Const.CHANNEL_LINK, link)
                .putExtra(Const.HEADER_TITLE, "游戏");
        // setup() takes the activity through create, start and resume, so the load has been issued
        // when it returns.
        LoadH5GameActivity page = Robolectric.buildActivity(LoadH5GameActivity.class, intent).setup().get();
        // The layout holds a wrapper view; getView yields the platform WebView, whose Robolectric
        // shadow records loads.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.web_h5)).getView();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void onlyPortalLinksAreOpenedOthersFallBackToThePortal() {
        assertEquals("https://ch1.h5.gameportal.example/game", open("https://ch1.h5.gameportal.example/game"));
        // A bare host without a scheme is opened with https added.
        assertEquals("https://ch1.gameportal.example", open("ch1.gameportal.example"));
        // Hosts outside the portal's pattern, and a missing link, open Const.PLATFORM_LINK
        // instead.
        assertEquals(Const.PLATFORM_LINK, open("https://other.example/game"));
        assertEquals(Const.PLATFORM_LINK, open(null));
    }

    @Test
    public void aPlatformUserIsSignedInOnTheNextVisit() {
        Context app = RuntimeEnvironment.getApplication();
        Cross2SDKApi.init(app, true, "ch1");
        Cross2Bridge.sendUserInfo2Cross2(app, new UserInfo("u42", "小明", "13800000000", "1", "", true));
        String game = "https://ch1.h5.gameportal.example/game_id/7";
        String signIn = open(game);
        assertEquals("ch1.h5.gameportal.example", Uri.parse(signIn).getHost());
        // The nickname is not ASCII, so it appears percent-encoded; the game link is encoded too
        // and comes last.
        assertTrue(signIn, signIn.contains("&openid=u42&promote_account=ch1&nickname=" + Uri.encode("小明")));
        // gid is the number that follows game_id in the link, here 7.
        assertTrue(signIn, signIn.contains("&gid=7&sign="));
        assertTrue(signIn, signIn.endsWith("&url=" + Uri.encode(game)));
        // The sign-in is used once: the next visit opens the link itself.
        assertEquals(game, open(game));
    }
}

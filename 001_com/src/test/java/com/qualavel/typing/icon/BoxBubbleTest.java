/*
 * Turns on typingBoxAdFlag in the server config, clicks a BoxBubble and follows the screens its
 * click starts. These are a pop activity whose DialogFragment offers the video, the video
 * activity, then MainA carrying POP_PAGE_ACTION, and the reward pop. Nothing may be paid before
 * the video. Afterwards the balance must rise and the last coin-log entry must carry the box
 * title. openStarted drains Robolectric's recorded starts and resolves each Intent through the
 * package manager, so Intents that do not name their class still match.
 */
package com.qualavel.typing.icon;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.qualavel.adlib.Constants;
import com.qualavel.adlib.R;
import com.qualavel.adlib.adcontent.view.pop.AdPopBaseActivity;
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

import appserver.AppServer;
import appserver.AppState;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The typing tab's box when the server's answer asks for a video first (adFlag): the pop offers
 * the video, and once it is watched the box's coins are claimed (openBoxAfterAd), once.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxBubbleTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
        UserUtils.setToken(server.state().token());
        // Stores first launch as done and the policy as accepted before any screen opens.
        SPUtils.put(app, "FIRST_LANUCH_APP", false);
        SPUtils.setPolicy(app, true);
        AppTestEnv.enableKeyboard();
        // the home screen asks for these before it goes on to its config (and the pop it is handed)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The first started screen that resolves to the expected one and carries the extra (others
     * started meanwhile are skipped), created.
     */
    private <T extends Activity> T openStarted(Class<T> expected, String extra) {
        // A one-slot array, because the lambda can capture only effectively final locals.
        Intent[] found = new Intent[1];
        // The wait's result is ignored. The assertNotNull below reports a missing start by its
        // class name.
        AppTestEnv.idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Resolving through the package manager also matches Intents that name only an
                // action.
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info != null && expected.getName().equals(info.activityInfo.name)
                        && (extra == null || next.hasExtra(extra))) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("no " + expected.getSimpleName() + " started", found[0]);
        return Robolectric.buildActivity(expected, found[0]).setup().get();
    }

    private static DialogFragment dialog(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only the activity's top-level fragments are searched. The first DialogFragment among
            // them is taken.
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aBoxWithAdFlagPaysItsCoinsAfterTheVideo() {
        server.state().setConfig(AppState.CONFIG, "typingBoxAdFlag", true);
        long before = server.state().balance();
        // The click is made with the application context, so every screen it starts is recorded on
        // the application's shadow.
        new BoxBubble(0, 3).invokeClick(app);

        // the pop offers the video; nothing is paid yet
        AdPopBaseActivity offer = openStarted(AdPopBaseActivity.class, null);
        assertTrue("no video offer", AppTestEnv.idleUntil(() -> dialog(offer) != null
                && dialog(offer).getView() != null));
        // The balance is unchanged while the offer is showing.
        assertEquals(before, server.state().balance());
        // The view with id btninbiDouble starts the video.
        dialog(offer).getView().findViewById(R.id.btninbiDouble).performClick();

        Activity video = openStarted(AdInVideoBaseActivity.class, null);
        // Waits until the video screen finishes itself.
        assertTrue(AppTestEnv.idleUntil(video::isFinishing));
        // the video hands the claim to the home screen, which shows the reward pop
        openStarted(MainA.class, Constants.POP_PAGE_ACTION);
        openStarted(AdPopBaseActivity.class, null);
        assertTrue("box coins not paid", AppTestEnv.idleUntil(() -> server.state().balance() > before));
        // The newest coin-log entry's title must be the box title string.
        assertEquals("打字宝箱", server.state().coinLog().get(server.state().coinLog().size() - 1).get("title"));
    }
}

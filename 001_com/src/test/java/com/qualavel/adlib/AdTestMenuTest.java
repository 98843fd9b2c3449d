/*
 * Drives the hidden ad test menu through Robolectric against an AppServer started before each test
 * and stopped after it. One test goes from the select screen to the position page. It types a
 * position, picks spinner entry 2 and taps request, then checks that the started ad screen carries
 * the content-ad action and that position in its task info. The other test refreshes the ad config
 * from the server and checks that a newly built config page lists one row per server position.
 */
package com.qualavel.adlib;

import android.content.Intent;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.qualavel.adlib.adtest.view.AdConfigTestActivity;
import com.qualavel.adlib.adtest.view.AdPositionTestActivity;
import com.qualavel.adlib.adtest.view.AdTestSelectActivity;
import com.qualavel.adlib.utils.AdConfigUtils;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import common.support.model.TaskInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hidden ad test menu: an ad position requested by hand, and the ad config list. */
@RunWith(RobolectricTestRunner.class)
public class AdTestMenuTest {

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
    public void positionTestRequestsTheTypedPositionAsTheChosenAdType() {
        AdTestSelectActivity menu = Robolectric.buildActivity(AdTestSelectActivity.class).setup().get();
        menu.findViewById(R.id.btn_position_id).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(AdPositionTestActivity.class.getName(), next.getComponent().getClassName());
        // The position page is built from the very intent the menu started, so whatever extras the
        // menu put in it reach the page as they would on a device.
        AdPositionTestActivity page = Robolectric.buildActivity(AdPositionTestActivity.class, next).setup().get();
        ((EditText) page.findViewById(R.id.edt_ad_position)).setText("task_coin_1");
        ((AppCompatSpinner) page.findViewById(R.id.spinnerType)).setSelection(2);
        // With an always-true condition idleUntil runs the main looper exactly once, letting
        // posted work such as the spinner's selection run before the tap reads the page.
        AppTestEnv.idleUntil(() -> true);
        page.findViewById(R.id.btn_request_ad).performClick();
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(ad);
        // The test ties spinner entry 2 to AdFactory.ACTION_CONTENT_AD, so reordering the
        // spinner's entries breaks this assertion.
        assertEquals(AdFactory.ACTION_CONTENT_AD, ad.getAction());
        assertEquals("task_coin_1", ((TaskInfo) ad.getSerializableExtra(Constants.TASK_INFO)).adPositionId);
    }

    @Test
    public void configPageListsEachChannelOfTheRefreshedConfig() {
        AdConfigTestActivity page = Robolectric.buildActivity(AdConfigTestActivity.class).setup().get();
        // The expected count is read from the server's own position list, so the test holds for
        // whatever number of positions the server starts with.
        int positions = server.state().adPositions().size();
        page.findViewById(R.id.btn_refresh).performClick();
        // The wait ends only once the stored config has one entry per server position; if that
        // never happens within 10 s, idleUntil returns false and the assertion fails.
        assertTrue(AppTestEnv.idleUntil(() -> AdConfigUtils.getAdConfig() != null
                && AdConfigUtils.getAdConfig().getData().size() == positions));
        // The row count is read from a newly created page, whose list is built from the config
        // that the refresh stored.
        AdConfigTestActivity again = Robolectric.buildActivity(AdConfigTestActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.list_ad_config);
        // One channel per position.
        assertEquals(positions, list.getAdapter().getItemCount());
    }
}

/*
 * Robolectric test that follows the route to the expression guide screen, builds that screen from
 * the intent the route started, and checks its video container and back button. An AppServer is
 * started through AppTestEnv before the test and stopped in tearDown.
 */
package com.qualavel.client.ui.activity;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.alibaba.android.arouter.launcher.ARouter;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The expression maker's how-to video, opened by its route; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class ExpressGuideVideoTest {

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
    public void theGuideRouteOpensTheVideoAndBackClosesIt() {
        // Navigating with the application context records the start on the application's shadow,
        // not on an activity.
        ARouter.getInstance().build("/main/expression/guide").navigation(RuntimeEnvironment.getApplication());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExpressGuideVideoActivity.class.getName(), next.getComponent().getClassName());
        // The routed intent is reused so the screen sees whatever extras the route put on it.
        ExpressGuideVideoActivity page = Robolectric.buildActivity(ExpressGuideVideoActivity.class, next).setup().get();
        RelativeLayout box = page.findViewById(R.id.videoContains);
        assertTrue(box.getChildAt(0) instanceof VideoView);
        page.findViewById(R.id.ivBack).performClick();
        assertTrue(page.isFinishing());
    }
}

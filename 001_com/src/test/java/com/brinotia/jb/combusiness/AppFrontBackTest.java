/*
 * Robolectric tests of the foreground and background tracking that the Application registers when
 * it starts. The tests save a config with the open-screen ad enabled, then drive a plain Activity
 * through lifecycle steps. They count AppBackEvents through an EventBus subscriber, and scan the
 * started Intents for an ad screen carrying TaskInfo.isOpenAd. Stopping the only screen counts as
 * going to the background, and restarting it counts as a hot start. A see-through keyboard screen
 * or a recreate must not count as either.
 */
package com.brinotia.jb.combusiness;

import android.app.Activity;
import android.content.Intent;

import com.qualavel.adlib.Constants;
import com.qualavel.adlib.adcontent.view.inter.AdInterBaseActivity;
import com.qualavel.client.ui.KeyboardPermissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import common.support.base.BaseApp;
import common.support.model.InterAdConfig;
import common.support.model.TaskInfo;
import common.support.model.config.ParameterConfig;
import common.support.model.event.AppBackEvent;
import common.support.utils.ConfigUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's foreground/background tracking as the Application registers it at its start. */
@RunWith(RobolectricTestRunner.class)
public class AppFrontBackTest {

    /**
     * Counted by onAppBack. JUnit makes a new test instance for each test, so every test starts
     * from 0.
     */
    private int backEvents;

    /**
     * EventBus calls this only while the instance is registered, which happens in the tests that
     * count events.
     */
    @Subscribe
    public void onAppBack(AppBackEvent event) {
        backEvents++;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void backgroundPostsBackEventAndOnlyARealScreenMakesAHotStart() {
        BaseApp app = BaseApp.getContext();
        // The open-screen ad is enabled before any screen starts, so a hot start has an ad to
        // show.
        ParameterConfig config = new ParameterConfig();
        config.adOpenScreenConfig = new InterAdConfig();
        config.adOpenScreenConfig.enable = 1;
        ConfigUtils.saveConfig(config);
        EventBus.getDefault().register(this);
        ShadowApplication started = shadowOf(app);

        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        // The first screen of the process is a cold start, and it shows no open ad.
        assertTrue("the first start is a cold start", app.getLauncherMode());
        assertFalse(openAdStarted(started));

        // Stopping the only visible screen moves the app to the background: exactly one event is
        // posted, and launcher mode turns off.
        home.pause().stop();
        assertEquals(1, backEvents);
        assertFalse(app.getLauncherMode());

        // a see-through screen opened from the keyboard while the app is away is no return
        Robolectric.buildActivity(KeyboardPermissionActivity.class).setup().pause().stop().destroy();
        // The keyboard screen's whole lifecycle posts no event and shows no ad.
        assertEquals(1, backEvents);
        assertFalse(openAdStarted(started));

        // Restarting the home screen is the return to the foreground.
        home.restart().start().resume();
        assertTrue("the return is a hot start and shows the open ad", openAdStarted(started));
    }

    @Test
    public void turningTheScreenMakesNoHotStart() {
        ParameterConfig config = new ParameterConfig();
        config.adOpenScreenConfig = new InterAdConfig();
        config.adOpenScreenConfig.enable = 1;
        ConfigUtils.saveConfig(config);
        ShadowApplication started = shadowOf(BaseApp.getContext());
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        // A background and return cycle first, whose ad is consumed here, so the check after
        // recreate sees only new starts.
        home.pause().stop();
        home.restart().resume();
        assertTrue(openAdStarted(started));

        // recreate destroys and creates the screen again. That must start no open ad.
        home.recreate();
        assertFalse("turning the screen is no return to the foreground", openAdStarted(started));
    }

    @Test
    public void turningTheScreenPostsNoBackEvent() {
        EventBus.getDefault().register(this);
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();

        // recreate must post no back event either.
        home.recreate();
        assertEquals("turning the screen is no going to the background", 0, backEvents);
    }

    /**
     * Consumes started Intents up to and including the first ad-screen Intent, then returns that
     * Intent's TaskInfo.isOpenAd. It returns false when no ad Intent is queued. Because it drains
     * the queue, each call sees only screens started after the previous call.
     */
    private static boolean openAdStarted(ShadowApplication started) {
        Intent intent;
        while ((intent = started.getNextStartedActivity()) != null) {
            if (AdInterBaseActivity.ACTION_INTENT_CONTENT.equals(intent.getAction())) {
                TaskInfo task = (TaskInfo) intent.getSerializableExtra(Constants.TASK_INFO);
                assertNotNull(task);
                return task.isOpenAd;
            }
        }
        return false;
    }
}

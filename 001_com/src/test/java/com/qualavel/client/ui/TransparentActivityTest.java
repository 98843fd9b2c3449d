/*
 * Robolectric tests that post a sticky EventBus event, build TransparentActivity, then check the
 * intent it started, that the event was removed and that the screen finished. Each test posts
 * before setup, so the event is already waiting when the screen starts. The controller field
 * carries the built screen to tearDown, which destroys it and clears every sticky event so none
 * leaks into the next test. Package-manager entries are arranged on the Robolectric shadow before
 * the screen starts.
 */
package com.qualavel.client.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareImageMedia;

import org.greenrobot.eventbus.EventBus;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import common.support.model.event.OpenAppEvent;
import common.support.model.event.OpenUrlEvent;
import common.support.model.event.share.UMImageShareEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helper screen that runs a sticky event posted from the keyboard side and closes. */
@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    private Application app;
    /**
     * Set by each test when it builds the screen; tearDown drives it through pause, stop and
     * destroy.
     */
    private ActivityController<TransparentActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reset before every test, as the picture share hands its file through the app's file
        // provider.
        AppTestEnv.forgetFileProviderRoots();
    }

    @After
    public void tearDown() {
        // As the finished screen would: it leaves the process-wide event bus.
        controller.pause().stop().destroy();
        // Sticky events stay in the default bus after the screen is gone; any left here would be
        // delivered to the next test's screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void openUrlEventOpensTheBrowserAndCloses() {
        String url = "https://news.example/page";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        // Registers a handler for this exact VIEW intent, so the package manager can resolve the
        // URL to an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);

        EventBus.getDefault().postSticky(new OpenUrlEvent(url));
        controller = Robolectric.buildActivity(TransparentActivity.class).setup();
        TransparentActivity screen = controller.get();

        // getNextStartedActivity pops the first intent the screen started; null would mean nothing
        // was launched.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());
        // The screen must remove the sticky event once it has run it.
        assertNull(EventBus.getDefault().getStickyEvent(OpenUrlEvent.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openAppEventIsHandledOnceAndCloses() {
        EventBus.getDefault().postSticky(new OpenAppEvent("com.other.app"));
        controller = Robolectric.buildActivity(TransparentActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        // Left sticky, the event would open the app again on every later start of this screen.
        assertNull(EventBus.getDefault().getStickyEvent(OpenAppEvent.class));
    }

    @Test
    public void weChatPictureShareGoesToWeChat() throws IOException {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installed on the shadow package manager so the share target counts as present on the
        // device.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // Shared pictures lie in external storage, where the app's file provider reaches.
        File picture = new File(Environment.getExternalStorageDirectory(), "meme.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The four bytes are the PNG file signature; the share only needs the file to exist at
            // this path.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ShareImageMedia media = new ShareImageMedia();
        media.setImagePath(picture.getPath());

        EventBus.getDefault().postSticky(new UMImageShareEvent(PlatformType.WEIXIN, media));
        controller = Robolectric.buildActivity(TransparentActivity.class).setup();
        TransparentActivity screen = controller.get();

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("image/*", sent.getType());
        // The picture travels as a Parcelable stream extra, not as a plain path string.
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(EventBus.getDefault().getStickyEvent(UMImageShareEvent.class));
    }
}

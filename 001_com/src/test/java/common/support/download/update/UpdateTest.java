/*
 * Robolectric tests that start the home activity MainA against a local AppServer whose version
 * config names 99.0.0, and check the UpdateDialog it shows. Each test calls returningUser first,
 * so stored flags and permissions are in place before the activity is built. Each then polls with
 * AppTestEnv.idleUntil instead of asserting at once. The forced case checks that the dialog cannot
 * be dismissed. The download case publishes a known file, presses the update button, and checks
 * both the installer intent and the bytes saved to disk.
 */
package common.support.download.update;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lzy.okserver.OkDownload;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.R;
import com.qualavel.client.ui.business.update.UpdateDialog;
import com.qualavel.client.ui.MainA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import appserver.AppServer;
import appserver.AppState;
import common.support.helper.ProcessKVHelper;
import common.support.utils.SPUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update job: the home screen finds a newer version and shows UpdateDialog; its update button downloads the package (OkDownload) and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        // Pauses Robolectric's Choreographer, so frame callbacks run only as the main looper's
        // clock is advanced, which the idleUntil and idleFor calls below do.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods whether the test passed or failed, so the server is always
        // stopped.
        server.stop();
    }

    /** A user who has used the app before: policy agreed, keyboard on, not the first launch. */
    private static Application returningUser() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted on the Robolectric shadow, so permission checks the app
        // makes while starting report them as held.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestEnv.enableKeyboard();
        ProcessKVHelper.saveBoolean("i_a_p", true);
        SPUtils.put(app, "FIRST_LANUCH_APP", false);
        SPUtils.setPolicy(app, true);
        return app;
    }

    @Test
    public void forcedUpdateOffersNoWayToCloseTheDialog() {
        returningUser();
        // 99.0.0 is set above the version under test, so the home screen's check sees a newer
        // release; forceUpdate 1 marks that release as forced.
        server.state().setConfig(AppState.VERSION_CONFIG, "version", "99.0.0");
        server.state().setConfig(AppState.VERSION_CONFIG, "forceUpdate", 1);
        // setup() drives the activity through create, start, resume and becoming visible, as a
        // launch would.
        Robolectric.buildActivity(MainA.class, new Intent()).setup();
        assertTrue("no update dialog", AppTestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // With forceUpdate 1 the close icon must be GONE, and the back press below must leave the
        // dialog showing, so no path closes it but the update.
        assertEquals(View.GONE, dialog.findViewById(R.id.ivClose).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void homeOffersNewerVersionAndDownloadsIt() throws Exception {
        Application app = returningUser();
        // 20000 bytes, all set to 7: a known body that the saved file is compared against byte for
        // byte at the end.
        byte[] apk = new byte[20000];
        Arrays.fill(apk, (byte) 7);
        // Served by the test server at this path; the url config below points the update at it, on
        // the server's own address.
        server.state().publishFile("/d/app-99.apk", apk);
        server.state().setConfig(AppState.VERSION_CONFIG, "version", "99.0.0");
        server.state().setConfig(AppState.VERSION_CONFIG, "url", server.baseUrl() + "/d/app-99.apk");

        // The download folder is created first, so the file has a directory to be written into.
        new File(OkDownload.getInstance().getFolder()).mkdirs();
        Robolectric.buildActivity(MainA.class, new Intent()).setup();
        assertTrue("no update dialog", AppTestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // Advances the paused main looper by 50 ms, so work posted while the dialog was being
        // shown runs before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        dialog.findViewById(R.id.confirm_btn).performClick();

        // The name the saved package is expected under, built from the advertised version 99.0.0,
        // inside OkDownload's folder.
        File saved = new File(OkDownload.getInstance().getFolder(), "qjp_v99.0.0.apk");
        // peekNextStartedActivity leaves the intent in the queue, so repeated polling loses
        // nothing; getNextStartedActivity below then takes it.
        assertTrue("installer not opened", AppTestEnv.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction())));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer must be an ACTION_VIEW with the APK MIME type and a non-null data Uri. The
        // saved file must then equal the published 20000 bytes exactly, so a truncated download
        // fails.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(install.getData());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}

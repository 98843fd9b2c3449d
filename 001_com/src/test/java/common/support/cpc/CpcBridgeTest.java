/*
 * Checks two paths from the keyboard side into the app. The first wires a bind to the action
 * com.qualavel.client.action.wread to a real IWriteReadService binder. It then writes the
 * float-window switch through SPAdUtils and reads it back from the app's stored value and through
 * the asynchronous callback. The second sends the CpcAppStoreReceiver broadcast and expects
 * CashActivity to start.
 */
package common.support.cpc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.business.getcash.CashActivity;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.IWriteReadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyboard side's bridge to the app: ad switches over the bound service, the app-store broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CpcBridgeTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void keyboardWritesTheAdSwitchThroughTheServiceAndReadsItBack() {
        // What binding to the manifest's service gives on a device.
        Intent bind = new Intent("com.qualavel.client.action.wread").setPackage("com.qualavel.client");
        // Robolectric does not bind services by itself, so this hands back the service's own
        // onBind binder for that Intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, IWriteReadService.class),
                Robolectric.setupService(IWriteReadService.class).onBind(bind));

        // The write goes through the bound service, so it is polled for. The assertion repeats the
        // check so a failure shows the actual value.
        SPAdUtils.saveFloatWindowStatusFormKB(0);
        AppTestEnv.idleUntil(() -> SPAdUtils.getBgSwitchStatus(app) == 0);
        assertEquals(0, SPAdUtils.getBgSwitchStatus(app));

        // -1 marks that no answer has come yet, distinct from the 0 written.
        AtomicInteger read = new AtomicInteger(-1);
        SPAdUtils.getFloatWindowSwitchStatus(read::set);
        assertTrue(AppTestEnv.idleUntil(() -> read.get() == 0));
    }

    @Test
    public void appStoreBroadcastOpensTheCashPage() {
        app.sendBroadcast(new Intent(CpcAppStoreReceiver.action).setPackage(app.getPackageName()));
        // The condition is never true, so this just runs the looper until idleUntil gives up,
        // letting the broadcast be delivered and the receiver start the page.
        AppTestEnv.idleUntil(() -> false);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(CashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("13", open.getStringExtra("from"));
    }
}

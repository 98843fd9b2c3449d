package common.support.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brinotia.innotechpush.BrinotiaPushManager;
import com.brinotia.innotechpush.bean.BrinotiaMessage;
import com.brinotia.innotechpush.receiver.PushReciver;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lzy.okgo.OkGo;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.R;
import com.qualavel.client.ui.MainA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.charset.StandardCharsets;
import java.util.List;

import appserver.AppServer;
import common.support.base.BaseApp;
import common.support.helper.ProcessKVHelper;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both push channels: the device id reported to the server, and messages turned into pages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String SET_CLIENT_ID = "GET /push/setClientId";

    private AppServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void push(String action, String custom) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(PushReciver.EXTRA_MESSAGE, new BrinotiaMessage(custom)));
        AppTestEnv.idleUntil(() -> false);
    }

    private void getui(Intent event) {
        Robolectric.buildService(GTPushIntentService.class, event).create().startCommand(0, 1);
    }

    @Test
    public void startingThePushSdkReportsTheGuid() {
        // As PolicyLaunchTask does once the open id arrives.
        BrinotiaPushManager.getInstance().initPushSDK(BaseApp.getContext());
        assertTrue(AppTestEnv.idleUntil(() -> server.requests().contains(SET_CLIENT_ID)));
        assertTrue(server.unknownPaths().isEmpty());
    }

    @Test
    public void clickedNotificationOpensTheEntertainmentTab() {
        push(PushReciver.ACTION_CLICKED, "{\"type\":\"3\",\"taskid\":\"t7\"}");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals("qualavel://app/main", open.getDataString());
        PushExtraDataEntity msg = open.getParcelableExtra("pushMsg");
        assertEquals("3", msg.getType());
        ViewPager pager = openHome(open);
        assertTrue(AppTestEnv.idleUntil(() -> pager.getCurrentItem() == 2));
    }

    @Test
    public void notificationWithPlainExtrasOpensItsTab() {
        Intent open = new Intent(app, MainA.class).putExtra("jumpType", "3").putExtra("wTitle", "娱乐");
        ViewPager pager = openHome(open);
        assertTrue(AppTestEnv.idleUntil(() -> pager.getCurrentItem() == 2));
    }

    /** The home screen a set-up keyboard user reaches through this intent, and its tab pager. */
    private ViewPager openHome(Intent open) {
        AppTestEnv.enableKeyboard();
        ProcessKVHelper.saveBoolean("i_a_p", true);
        ShadowChoreographer.setPaused(true);
        shadowOf(app).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainA main = Robolectric.buildActivity(MainA.class, open).setup().get();
        return main.findViewById(R.id.vp_home);
    }

    @Test
    public void messagesThatAreNotJsonOpenNothing() {
        push(PushReciver.ACTION_PASS_THROUGH, "not json");
        push(PushReciver.ACTION_CLICKED, "not json");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void getuiClientIdIsSavedSentInHeadersAndBound() {
        QjpPushManager.getInstance().init();
        Intent event = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
             started = shadowOf(app).getNextStartedService()) {
            if (started.hasExtra(GTIntentService.EXTRA_CLIENT_ID)) {
                event = started;
            }
        }
        assertNotNull("no client id from the SDK", event);
        String cid = event.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
        getui(event);

        assertEquals(cid, SPUtils.get(app, "save_client_id", ""));
        assertEquals(cid, OkGo.getInstance().getCommonHeaders().headersMap.get("clientId"));
        assertTrue(AppTestEnv.idleUntil(() -> server.requests().contains(SET_CLIENT_ID)));
    }

    @Test
    public void getuiPassThroughBecomesANotificationThatOpensHome() {
        AppTestEnv.enableKeyboard();
        String payload = "{\"extraData\":{\"type\":\"1\",\"title\":\"今日金币\",\"content\":\"快来领取\"}}";
        getui(new Intent(app, GTPushIntentService.class)
                .putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage("app", "task1", "msg1",
                        app.getPackageName(), "cid", payload.getBytes(StandardCharsets.UTF_8))));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("今日金币", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("qualavel://app/main", open.getDataString());
        assertEquals("1", ((PushExtraDataEntity) open.getParcelableExtra("pushMsg")).getType());
    }
}

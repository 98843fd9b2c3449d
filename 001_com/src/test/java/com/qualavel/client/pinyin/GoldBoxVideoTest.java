/*
 * Checks the keyboard gold box's video reward against the test server. setUp grants the phone and
 * storage permissions, sets the complete user mode, creates PinyinIME and hosts its input view in
 * an activity window before starting input. The test opens the box and measures the coins it pays.
 * It taps watch and follows the started intent into the ad video activity until that activity
 * finishes itself. It then follows the next intent into MainA, where the balance must reach the
 * start plus twice the box's coins.
 */
package com.qualavel.client.pinyin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.qualavel.adlib.adcontent.view.video.AdInVideoBaseActivity;
import com.qualavel.adlib.addialog.mvp.view.KeyboardGoldBoxDialog;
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
import org.robolectric.shadows.ShadowDialog;


import appserver.AppServer;
import common.support.helper.ProcessKVHelper;
import common.support.utils.UserModeUtils;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keyboard's gold box: opened over the keyboard it pays its coins; its video, watched to the
 * end, brings the home screen with the box's extra reward, claimed with the box's ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldBoxVideoTest {

    private AppServer server;
    private Application app;
    private PinyinIME ime;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        // The token from the server's state makes the keyboard's coin requests count against this
        // server's balance.
        UserUtils.setToken(server.state().token());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestEnv.enableKeyboard();
        UserModeUtils.setUserMode(app, UserModeUtils.USER_MODE_COMPLETE);
        ProcessKVHelper.saveBoolean("i_a_p", true);
        ime = Robolectric.buildService(PinyinIME.class).create().get();
        View inputView = ime.onCreateInputView();
        ime.onCreateCandidatesView();
        // The keyboard's window, which the pops over the keyboard need: an activity window here.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(inputView);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.tencent.mm";
        ime.onStartInputView(info, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles until some activity start is recorded and returns it. The assignment inside the lambda
     * both stores the intent and gives the loop its stop condition. The assertion makes a missing
     * start fail with a message rather than a null pointer later on.
     */
    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        AppTestEnv.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no screen started", next[0]);
        return next[0];
    }

    @Test
    public void theBoxVideoWatchedToTheEndDoublesTheBoxOnTheServer() {
        long before = server.state().balance();
        ime.showGoldBoxPop(0);
        // The box is read right after it is shown, so it is the latest dialog and no other dialog
        // has opened since.
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof KeyboardGoldBoxDialog);
        TextView watch = box.findViewById(R.id.txt_btn_watch);
        assertTrue("the box opens", AppTestEnv.idleUntil(() -> server.state().balance() > before));
        // The box's own payout, for example a start of 1000 and 1050 after opening gives 50. The
        // final check then expects 1100.
        long boxCoins = server.state().balance() - before;
        AppTestEnv.idleUntil(() -> box.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);

        watch.performClick();
        Intent videoIntent = nextStarted();
        // Resolving through the package manager checks that the intent really maps to the video
        // activity. The activity is then built from that same intent, so it sees the intent's
        // extras.
        ResolveInfo screen = app.getPackageManager().resolveActivity(videoIntent, 0);
        assertEquals(AdInVideoBaseActivity.class.getName(), screen.activityInfo.name);
        Activity video = Robolectric.buildActivity(AdInVideoBaseActivity.class, videoIntent).setup().get();
        assertTrue(AppTestEnv.idleUntil(video::isFinishing));

        // The home screen opens with the box's extra reward, claimed with the box's ticket.
        Intent home = nextStarted();
        assertEquals(MainA.class.getName(), home.getComponent().getClassName());
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(MainA.class, home).setup();
        assertTrue("the extra reward is paid",
                AppTestEnv.idleUntil(() -> server.state().balance() == before + 2 * boxCoins));
        // The server's request log confirms that the reward came through the box's double
        // endpoint.
        assertTrue(server.requests().contains("GET /coin/box/double"));
        Dialog extra = ShadowDialog.getLatestDialog();
        assertTrue(extra instanceof KeyboardGoldBoxDialog && extra.isShowing());
        TextView more = extra.findViewById(R.id.txt_btn_watch);
        // The button's text is polled because it changes only after the reward reply arrives.
        assertTrue("the dialog offers more tasks",
                AppTestEnv.idleUntil(() -> "更多赚钱任务".equals(more.getText().toString())));
    }
}

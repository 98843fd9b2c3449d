/*
 * Robolectric tests of SignDetailActivity against the test server. Each test opens the page with
 * the sign-in part of /home/info, fetched through the app's own request code as the home page
 * would pass it. The server state is arranged first (days already signed), then the page is built,
 * and the tests wait on the reward dialog, the recommended task grid or the server balance.
 * nextStarted and openStarted follow the chain of screens a doubling opens: the ad video, the sign
 * detail web page and the reward pop, each built in turn from the intent that started it.
 */
package com.qualavel.client.ui.activity.sign;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinotia.jb.combusiness.web.SignDetailWebActivity;
import com.qualavel.adlib.adcontent.view.pop.AdPopBaseActivity;
import com.qualavel.adlib.adcontent.view.video.AdInVideoBaseActivity;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.R;
import com.qualavel.typing.recommend.RecommendTaskGrid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import common.support.model.HomeResponse;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.response.home.SignUp;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.NetUtils;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.Serializable;

/**
 * The sign-in detail page ("/sign/detail"), opened with the home page's sign-in data as the app
 * passes it: opening it claims today's sign-in, shows the reward dialog and the recommended tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class SignDetailTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
    }


    @After
    public void tearDown() {
        server.stop();
    }

    /** The sign-in part of /home/info, as the home page hands it to the detail page. */
    private SignUp signUp() {
        // A one-element array lets the anonymous listener hand back its result, since it can only
        // capture final locals.
        SignUp[] got = new SignUp[1];
        CQRequestTool.getHomePageInfo(RuntimeEnvironment.getApplication(), HomeResponse.class,
                new NetUtils.OnGetNetDataListener<HomeResponse>() {
                    @Override
                    public void onSuccess(HomeResponse response) {
                        got[0] = response.data.signUpResp;
                    }

                    @Override
                    public void onFail(int code, String msg, HomeResponse response) {
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }
                });
        // onFail stores nothing, so a failed request leaves got[0] null and the assertNotNull
        // below fails, rather than the page receiving null.
        AppTestEnv.idleUntil(() -> got[0] != null);
        assertNotNull(got[0]);
        return got[0];
    }

    private static Fragment dialog(SignDetailActivity activity) {
        // Returns the first DialogFragment the activity's fragment manager holds, or null while
        // none is shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void openingTheDetailClaimsTheSecondDayOfTheRun() {
        // With yesterday already signed, today's claim is the second day of the run, which the
        // test expects to pay 20 coins.
        server.state().addSignDay(server.state().today().minusDays(1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignDetailActivity.class)
                .putExtra("key_sign_detail", (Serializable) signUp());
        SignDetailActivity activity = Robolectric.buildActivity(SignDetailActivity.class, intent).setup().get();

        assertTrue("no reward dialog", AppTestEnv.idleUntil(() -> dialog(activity) != null));
        TextView coins = dialog(activity).getView().findViewById(R.id.tv_get_coin);
        assertEquals("20", coins.getText().toString());
        assertEquals(20, server.state().balance());
        assertTrue(server.state().signedToday());
        RecommendTaskGrid tasks = activity.findViewById(R.id.div_recommend_task);
        assertTrue("no recommended tasks", AppTestEnv.idleUntil(() -> tasks.getAdapter().getItemCount() > 0));
    }

    @Test
    public void alreadySignedTodayClaimsNothingMore() {
        // Today is signed on the server before the page opens, so the balance read next is the one
        // the page must leave unchanged.
        server.state().signIn();
        long balance = server.state().balance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignDetailActivity.class)
                .putExtra("key_sign_detail", (Serializable) signUp());
        SignDetailActivity activity = Robolectric.buildActivity(SignDetailActivity.class, intent).setup().get();

        RecommendTaskGrid tasks = activity.findViewById(R.id.div_recommend_task);
        // Waiting for the task grid first lets the page finish loading; checking for no dialog
        // right after setup would pass before any reply had arrived.
        assertTrue(AppTestEnv.idleUntil(() -> tasks.getAdapter().getItemCount() > 0));
        assertEquals(null, dialog(activity));
        assertEquals(balance, server.state().balance());
        assertEquals("已连续签到1天", ((TextView) activity.findViewById(R.id.tv_sign_days)).getText().toString());
    }

    /** The first screen started for the expected one (others started meanwhile are skipped). */
    private static Intent nextStarted(Class<? extends Activity> expected) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        AppTestEnv.idleUntil(() -> {
            Intent next;
            // Each getNextStartedActivity call removes the intent it returns, so screens skipped
            // here cannot be found by a later call.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Resolving through the package manager also matches implicit intents, which carry
                // no component class name.
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info != null && expected.getName().equals(info.activityInfo.name)) {
                    found[0] = next;
                    // Returning true ends the idle wait as soon as the expected screen appears.
                    return true;
                }
            }
            return false;
        });
        assertNotNull("no " + expected.getSimpleName() + " started", found[0]);
        return found[0];
    }

    private static <T extends Activity> T openStarted(Class<T> expected) {
        return Robolectric.buildActivity(expected, nextStarted(expected)).setup().get();
    }

    @Test
    public void todaysSignInCoinsAreDoubledOnceAfterTheVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignDetailActivity.class)
                .putExtra("key_sign_detail", (Serializable) signUp());
        SignDetailActivity activity = Robolectric.buildActivity(SignDetailActivity.class, intent).setup().get();
        assertTrue("no reward dialog", AppTestEnv.idleUntil(() -> dialog(activity) != null));
        ((DialogFragment) dialog(activity)).dismiss();
        long signed = server.state().balance();
        // The server's reward for the current run length is what a doubling adds on top of the
        // balance after signing.
        int reward = server.state().signReward(server.state().signRun());

        // today's cell offers the doubling; the video plays to its end
        RecyclerView days = activity.findViewById(R.id.signRecyclerView);
        View[] today = new View[1];
        assertTrue("no doubling offered", AppTestEnv.idleUntil(() -> {
            // The list is measured and laid out by hand on each poll; without a layout pass the
            // RecyclerView creates no view holders to find.
            days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            days.layout(0, 0, 1080, 400);
            RecyclerView.ViewHolder h = days.findViewHolderForAdapterPosition(0);
            // Position 0 is taken as today's cell; its coin view gets a click listener once the
            // doubling is offered.
            today[0] = h == null ? null : h.itemView.findViewById(R.id.ivCoin);
            return today[0] != null && today[0].hasOnClickListeners();
        }));
        today[0].performClick();
        Activity video = openStarted(AdInVideoBaseActivity.class);
        // The test waits for the ad screen to finish itself before looking for the screens started
        // after it.
        assertTrue(AppTestEnv.idleUntil(video::isFinishing));

        // the video hands the doubling to the sign detail page, which shows the reward pop
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Each screen in the chain is built and set up in the order it was started, so whatever it
        // starts on creation is queued for the next lookup.
        openStarted(SignDetailWebActivity.class);
        openStarted(AdPopBaseActivity.class);
        assertTrue("not doubled", AppTestEnv.idleUntil(() -> server.state().balance() == signed + reward));

        // a second doubling is refused
        String[] refused = new String[1];
        // Asking the server directly for a second doubling must end in onGetError, with the
        // balance still at signed plus reward.
        CoinHelper.signDoubleCoin(app, new CoinHelper.DoubleCoinListener() {
            @Override
            public void onGetDoubleCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
            }

            @Override
            public void onGetError(int code, String message) {
                refused[0] = message;
            }
        });
        assertTrue(AppTestEnv.idleUntil(() -> refused[0] != null));
        assertEquals(signed + reward, server.state().balance());
    }
}


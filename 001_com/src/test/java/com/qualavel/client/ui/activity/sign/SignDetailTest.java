package com.qualavel.client.ui.activity.sign;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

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
import common.support.model.response.home.SignUp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        AppTestEnv.idleUntil(() -> got[0] != null);
        assertNotNull(got[0]);
        return got[0];
    }

    private static Fragment dialog(SignDetailActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void openingTheDetailClaimsTheSecondDayOfTheRun() {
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
        server.state().signIn();
        long balance = server.state().balance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignDetailActivity.class)
                .putExtra("key_sign_detail", (Serializable) signUp());
        SignDetailActivity activity = Robolectric.buildActivity(SignDetailActivity.class, intent).setup().get();

        RecommendTaskGrid tasks = activity.findViewById(R.id.div_recommend_task);
        assertTrue(AppTestEnv.idleUntil(() -> tasks.getAdapter().getItemCount() > 0));
        assertEquals(null, dialog(activity));
        assertEquals(balance, server.state().balance());
        assertEquals("已连续签到1天", ((TextView) activity.findViewById(R.id.tv_sign_days)).getText().toString());
    }
}

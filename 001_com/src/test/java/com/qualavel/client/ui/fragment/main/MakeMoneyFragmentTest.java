/*
 * Robolectric test that sets the server balance, builds MainA as the host and adds a fresh
 * MakeMoneyFragment over its content, then waits for the coin text to show that balance. setUp
 * starts the server, signs in with its token, and writes stored flags and the keyboard state
 * before any screen is built.
 */
package com.qualavel.client.ui.fragment.main;

import android.content.Intent;
import android.widget.TextView;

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

import appserver.AppServer;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertTrue;

/**
 * The older make-money page, shown in the home screen: it loads /home/info and shows the user's
 * coins in its coin module.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyFragmentTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
        // Written before MainA is built, so its start reads these stored values.
        SPUtils.put(RuntimeEnvironment.getApplication(), "FIRST_LANUCH_APP", false);
        SPUtils.setPolicy(RuntimeEnvironment.getApplication(), true);
        AppTestEnv.enableKeyboard();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheCoinsFromTheHomeInfo() {
        server.state().setBalance(1234);
        MainA home = Robolectric.buildActivity(MainA.class, new Intent()).setup().get();
        MakeMoneyFragment page = new MakeMoneyFragment();
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        TextView coins = page.getView().findViewById(R.id.tvCoinCount);
        // A balance of 1234 on the server must show as the text 1234 once /home/info has answered.
        assertTrue(AppTestEnv.idleUntil(() -> "1234".equals(coins.getText().toString())));
    }
}

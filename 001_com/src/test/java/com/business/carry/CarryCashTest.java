package com.business.carry;

import android.widget.TextView;

import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertTrue;

/** The cash-out page shows the wallet the server holds for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class CarryCashTest {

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

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void thePageShowsTheServersCoinBalance() {
        server.state().setBalance(12345);
        CarryCashActivity page = Robolectric.buildActivity(CarryCashActivity.class).setup().get();
        assertTrue(AppTestEnv.idleUntil(() -> shows(page.getWindow().getDecorView(), "金币余额: 12345")));
    }
}

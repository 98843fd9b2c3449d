/*
 * Robolectric tests that seed the test server's coin history, open Cash2YuanActivity and wait for
 * its grid and status text to reflect that history. setUp starts the server and stores its token
 * as the user's, so the page's requests are made as that user. The status helper reads the text
 * both tests compare.
 */
package com.qualavel.client.ui.activity.cash2yuan;

import android.widget.GridView;
import android.widget.TextView;

import com.business.getcash.CashActivity;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import appserver.AppServer;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The "two yuan" cash-out page: it loads the activity's days from /two/info and shows how many
 * days are still to do; with every day done its button opens the cash-out page.
 */
@RunWith(RobolectricTestRunner.class)
public class Cash2YuanTest {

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

    private static TextView status(Cash2YuanActivity activity) {
        return activity.findViewById(R.id.cashTvStatus);
    }

    @Test
    public void showsTheDaysStillToDo() {
        server.state().addCoins(150, "typing");
        Cash2YuanActivity activity = Robolectric.buildActivity(Cash2YuanActivity.class).setup().get();

        GridView days = activity.findViewById(R.id.cashGridview);
        // The grid is filled only after /two/info answers, so the test idles until it holds seven
        // days; with 150 typing coins today, the status text reports six days still to do.
        assertTrue("no days", AppTestEnv.idleUntil(() -> days.getAdapter().getCount() == 7));
        assertEquals("还需6天，即可解锁", status(activity).getText().toString());
    }

    @Test
    public void everyDayDoneOpensTheCashOutPage() {
        LocalDate today = server.state().today();
        // i runs from 6 down to 0, so each of the seven days ending today earns 100 typing coins,
        // with the server's clock moved to that day; the loop leaves the clock back on today.
        for (int i = 6; i >= 0; i--) {
            server.state().setToday(today.minusDays(i));
            server.state().addCoins(100, "typing");
        }
        Cash2YuanActivity activity = Robolectric.buildActivity(Cash2YuanActivity.class).setup().get();

        assertTrue(AppTestEnv.idleUntil(() -> "立即提现".equals(status(activity).getText().toString())));
        activity.findViewById(R.id.cashBtnStatus).performClick();
        assertEquals(CashActivity.class.getName(), AppTestEnv.nextStarted(activity));
    }
}

/*
 * Hosts MainGameFragment in a bare FragmentActivity and checks that a game seeded on the local
 * server is listed. After the server is stopped, a freshly shown page must still list that game
 * and keep its error view gone. The second page can only get the game from what the first showing
 * saved, because no server answers by then.
 */
package com.qualavel.entertainment.game.view.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.qualavel.client.AppTestEnv;
import com.qualavel.entertainment.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.support.utils.UserUtils;

import static com.qualavel.entertainment.EntertainmentTabTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The games page shows the server's games and, when the server cannot be reached, the last ones it had. */
@RunWith(RobolectricTestRunner.class)
public class MainGameFragmentTest {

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

    /**
     * commitNow attaches the fragment synchronously, so its view exists when this returns.
     */
    private static View show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainGameFragment page = MainGameFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView();
    }

    @Test
    public void gamesAreShownAndKeptForWhenTheServerIsAway() {
        server.state().addGame("cm_game_3");
        View page = show();
        assertTrue(AppTestEnv.idleUntil(() -> find(page, "小游戏三") != null));

        server.stop();
        View offline = show();
        assertTrue(AppTestEnv.idleUntil(() -> find(offline, "小游戏三") != null));
        // GONE, not merely covered by the list, shows that the saved games took the place of the
        // error state.
        assertEquals(View.GONE, offline.findViewById(R.id.view_error).getVisibility());
    }
}

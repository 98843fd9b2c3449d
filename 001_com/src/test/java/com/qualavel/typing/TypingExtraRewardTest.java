/*
 * Opens MainA on its typing page through a deep link and waits until the extra-task list holds
 * four items. The test registers itself on EventBus and counts ExtraRewardRefreshEvent posts.
 * report calls reportTask, waits for one more post, and keeps the list from the latest post in
 * shown. Once every task has been reported, the last item reads COMPLETE, the claim pays 200
 * coins, and a further report shows it as RECEIVED.
 */
package com.qualavel.typing;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.qualavel.client.AppTestEnv;
import com.qualavel.client.R;
import com.qualavel.client.ui.MainA;
import com.qualavel.typing.reward.ExtraRewardRefreshEvent;
import com.qualavel.typing.reward.ExtraTaskHelper;
import com.qualavel.typing.reward.TaskRewardItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import appserver.AppServer;
import common.support.helper.ProcessKVHelper;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The typing tab's extra tasks: the tab shows the four; once each is reported the reward can be
 * claimed, it pays its coins once and then shows as received.
 */
@RunWith(RobolectricTestRunner.class)
public class TypingExtraRewardTest {

    private AppServer server;
    /**
     * Written by the subscriber and read inside polling lambdas. volatile makes each read see the
     * latest write.
     */
    private volatile List<TaskRewardItem> shown;
    private volatile int refreshes;

    @Subscribe
    public void onRefresh(ExtraRewardRefreshEvent event) {
        shown = event.list;
        refreshes++;
    }

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
        ShadowChoreographer.setPaused(true);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private void report(String code) {
        // Waiting on the post count rather than on shown ties each report to its own refresh, even
        // when the list content does not change.
        int before = refreshes;
        ExtraTaskHelper.getInstance().reportTask(code);
        assertTrue(AppTestEnv.idleUntil(() -> refreshes > before));
    }

    @Test
    public void doneExtraTasksPayTheRewardOnce() {
        AppTestEnv.enableKeyboard();
        ProcessKVHelper.saveBoolean("i_a_p", true);
        // The page=typing query opens the typing tab directly.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qualavel://app/main?page=typing"));
        MainA main = Robolectric.buildActivity(MainA.class, intent).setup().get();
        assertTrue("extra tasks not shown", AppTestEnv.idleUntil(() -> {
            RecyclerView list = main.findViewById(R.id.typing_task_reward_recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 4;
        }));

        report("TYPING_ACCELERATE");
        report("RED_ENVELOPE");
        report("BOX");
        // DIGITAL_COIN is reported three times before the last item is checked.
        for (int i = 0; i < 3; i++) {
            report("DIGITAL_COIN");
        }
        assertEquals("COMPLETE", shown.get(shown.size() - 1).extraTaskCode);

        long balance = server.state().balance();
        ExtraTaskHelper.getInstance().getExtraRewardCoin(main);
        // Exactly 200 more coins.
        assertTrue(AppTestEnv.idleUntil(() -> server.state().balance() == balance + 200));
        // Another BOX report is made only to get a fresh list. Its last item must now read
        // RECEIVED.
        report("BOX");
        assertEquals("RECEIVED", shown.get(shown.size() - 1).extraTaskCode);
    }
}

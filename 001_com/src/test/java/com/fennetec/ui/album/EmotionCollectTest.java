/*
 * Checks the meme collection page against the in-process server. Two memes are liked through
 * ExpressionModleImpl, and the page is opened by its ARouter route from the recorded intent. Edit
 * mode's select, delete and confirm steps are then driven by view ids. Each test waits for the
 * list to load before acting, and afterwards checks the dislike request and the editor bar's
 * visibility.
 */
package com.fennetec.ui.album;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.R;
import com.fennetec.modle.ExpressionModleImpl;
import com.qualavel.client.AppTestEnv;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import appserver.AppServer;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "My collection" (the Me tab's route "/collect/my"): the collected memes, and deleting some. */
@RunWith(RobolectricTestRunner.class)
public class EmotionCollectTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        // The like and dislike calls carry the server's token, so they count for the seeded user.
        UserUtils.setToken(server.state().token());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Collects two memes, then opens the collection page through its route, with them listed. */
    private EmotionCollectDetailActivity openTwoCollectedMemes() {
        ExpressionModleImpl model = new ExpressionModleImpl(RuntimeEnvironment.getApplication());
        model.likeEmotionCollect("4", null);
        model.likeEmotionCollect("9", null);
        // server.requests() logs each call as "METHOD path"; exactly two like posts mean both
        // memes were collected before the page loads.
        assertTrue(AppTestEnv.idleUntil(() -> server.requests().stream()
                .filter("POST /favorite/user/like"::equals).count() == 2));

        // ARouter only records the start on the application, and the page is built from that
        // intent.
        ARouter.getInstance().build("/collect/my").navigation(RuntimeEnvironment.getApplication());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EmotionCollectDetailActivity page = Robolectric.buildActivity(EmotionCollectDetailActivity.class, next)
                .setup().get();
        SwipeRecyclerView list = page.findViewById(R.id.emotionRecycleView);
        // The two memes after the "add" entry.
        assertTrue(AppTestEnv.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3));
        return page;
    }

    @Test
    public void collectedMemesAreListedAndDeletedInEditMode() {
        EmotionCollectDetailActivity page = openTwoCollectedMemes();
        // Enters edit mode, where the select-all and delete controls used next act on the list.
        page.titleBarRightClick();
        page.findViewById(R.id.tvSelectAll).performClick();
        page.findViewById(R.id.tvDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog sends the dislike; with all memes gone the empty view shows and
        // the editor bar is hidden again.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> page.findViewById(R.id.emotionEmptyView).getVisibility() == View.VISIBLE));
        assertTrue(server.requests().contains("POST /favorite/user/dislike"));
        assertEquals(View.GONE, page.findViewById(R.id.emotionEditor).getVisibility());
    }

    @Test
    public void deletingSomeMemesLeavesEditModeWithTheToolbarHidden() {
        EmotionCollectDetailActivity page = openTwoCollectedMemes();
        SwipeRecyclerView list = page.findViewById(R.id.emotionRecycleView);
        page.titleBarRightClick();
        // The list is measured and laid out by hand at 1080 by 1920 so that it has child views;
        // without layout getChildAt(0) would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Tapping the first child in edit mode selects it, so delete has something to remove.
        list.getChildAt(0).performClick();
        page.findViewById(R.id.tvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> server.requests().contains("POST /favorite/user/dislike")));
        // The editor bar hides even though not every meme was deleted.
        assertTrue(AppTestEnv.idleUntil(() -> page.findViewById(R.id.emotionEditor).getVisibility() == View.GONE));
    }
}

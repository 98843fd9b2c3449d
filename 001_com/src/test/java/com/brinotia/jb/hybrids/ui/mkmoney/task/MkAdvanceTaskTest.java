package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinotia.jb.hybrids.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.support.model.UserTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The make-money page's advanced task card. */
@RunWith(RobolectricTestRunner.class)
public class MkAdvanceTaskTest {

    private static UserTask task(String code, String buttonName) {
        UserTask task = new UserTask();
        task.code = code;
        task.name = code;
        task.buttonName = buttonName;
        task.status = 1;
        return task;
    }

    @Test
    public void theVideoRowShowsItsButtonWhenItsCountdownEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MkAdvanceTaskComponent card = new MkAdvanceTaskComponent(activity);
        activity.setContentView(card);
        card.setData(2, Arrays.asList(task("G8_WATCH_VIDEO", "看视频"), task("G8_SHARE", "去分享")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = card.findViewById(R.id.taskRecyclerView);
        TextView videoButton = rows.getChildAt(0).findViewById(R.id.tvTaskBtn);
        TextView shareButton = rows.getChildAt(1).findViewById(R.id.tvTaskBtn);
        assertEquals("倒计时", videoButton.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("看视频", videoButton.getText().toString());
        assertEquals("去分享", shareButton.getText().toString());
    }
}

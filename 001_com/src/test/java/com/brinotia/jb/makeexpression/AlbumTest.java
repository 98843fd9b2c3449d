/*
 * Drives the album entry against a local AppServer started for each test. A RouteActivity built
 * with type 1 must start AlbumActivity. That page's grid holds a nested horizontal list of hot
 * templates at position 0 and the camera cell after it. Each started intent is popped from the
 * shadow queue and used to build the next activity, so every step depends on the intent the
 * previous page produced. The server's token is stored before any page is built, so requests carry
 * the signed-in user.
 */
package com.brinotia.jb.makeexpression;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.ui.AlbumActivity;
import com.brinotia.jb.makeexpression.ui.CaptureActivity;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The maker's album: hot templates above the photos, the camera cell, a template opens the maker. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
        // The storage permission is granted before any activity is built, so every page finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theUploadEntryShowsHotTemplatesAndTheCameraCell() {
        // The select dialog's upload button: the route page with type 1.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("type", 1)
                .putExtra("fromInt", 2);
        RouteActivity router = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, next).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // The hot row and the camera cell (the test device has no photos).
        assertTrue(AppTestEnv.idleUntil(() -> grid.getAdapter().getItemCount() == 2));
        // findViewByPosition only returns children that have been laid out, so the grid gets a
        // full-screen size first; without this the lookup returns null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        RecyclerView hot = (RecyclerView) grid.getLayoutManager().findViewByPosition(0);
        assertEquals(8, hot.getAdapter().getItemCount());

        grid.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(CaptureActivity.class.getName(), AppTestEnv.nextStarted(album));
        // getNextStartedActivity pops the queue, so the camera intent is dropped here and the next
        // read sees the intent the hot template starts.
        shadowOf(album).getNextStartedActivity();

        hot.measure(1080, 300);
        hot.layout(0, 0, 1080, 300);
        hot.getLayoutManager().findViewByPosition(0).performClick();
        Intent make = shadowOf(album).getNextStartedActivity();
        assertEquals(ExpressionMakeActivity.class.getName(), make.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/emotion/img/1.jpg", make.getStringExtra("imageUrl"));
    }
}

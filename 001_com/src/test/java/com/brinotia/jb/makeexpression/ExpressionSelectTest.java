/*
 * Tests the two entries of the bottom sheet the Me tab opens, each against a fresh AppServer. "全部"
 * leads to the user's uploaded templates. The watermark entry leads through RouteActivity to the
 * watermark manager. Data is put on the server first through the app's own request helpers; then
 * the sheet is opened from a blank host activity and the started intents are followed page by
 * page. List cells are looked up by adapter position after a forced layout. Each step waits with
 * idleUntil for the server round trip before checking counts, texts and server state.
 */
package com.brinotia.jb.makeexpression;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.model.response.UploadTemplateResponse;
import com.brinotia.jb.makeexpression.ui.ExpressionBrowseActivity;
import com.brinotia.jb.makeexpression.ui.ExpressionMakeManageActivity;
import com.brinotia.jb.makeexpression.ui.ExpressionSelectBottomDialog;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.brinotia.jb.makeexpression.ui.WaterMarkManageActivity;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's "make expression" sheet: its "全部" (the user's templates) and its watermark page. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionSelectTest {

    private AppServer server;
    /**
     * Set by openSheet, and read afterwards to take the intents the sheet starts from the host.
     */
    private Activity host;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The sheet as the Me tab opens it, over the host's content view. */
    private ExpressionSelectBottomDialog openSheet() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The sheet is anchored to the host's content view and told it comes from the Me tab, as
        // the app opens it.
        ExpressionSelectBottomDialog sheet = ExpressionSelectBottomDialog.newInstance(host,
                host.findViewById(android.R.id.content), ExpressionSelectBottomDialog.FROM_ME_FRAGMENT);
        sheet.show();
        return sheet;
    }

    /**
     * Depth-first search returning the first view of the given type, or null if the tree holds
     * none.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Forces a full-screen measure and layout before every lookup, because findViewByPosition only
     * sees laid-out children and the item count changes between calls.
     */
    private static View cell(RecyclerView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void allOpensTheUsersUploadedTemplates() throws IOException {
        // The same small cache file is uploaded twice in one request, so the server holds two
        // templates for the user.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "template.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3});
        }
        Map<String, Object> answered = new HashMap<>();
        CQRequestTool.postUserExpressionTemplate(RuntimeEnvironment.getApplication(), "imgFiles",
                Arrays.asList(picture, picture), "", UploadTemplateResponse.class, new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> maps) {
                        return maps;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        answered.put("data", data);
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        answered.put("fail", msg);
                    }
                });
        // Only a success puts "data" into the map; a failure only stores its message under "fail",
        // so this assertion does not pass.
        assertTrue(AppTestEnv.idleUntil(() -> answered.containsKey("data")));

        openSheet().findViewById(R.id.all).performClick();
        Intent manage = shadowOf(host).getNextStartedActivity();
        // The sheet's intent is resolved through the package manager, and its class name is set
        // from the match, so the built activity is the one the intent really resolves to.
        ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(manage, 0);
        assertEquals(ExpressionMakeManageActivity.class.getName(), home.activityInfo.name);

        ExpressionMakeManageActivity page = Robolectric.buildActivity(ExpressionMakeManageActivity.class,
                manage.setClassName(RuntimeEnvironment.getApplication(), home.activityInfo.name)).setup().get();
        RecyclerView grid = first(page.getWindow().getDecorView(), RecyclerView.class);
        // The two templates, newest first, then the upload tile.
        assertTrue(AppTestEnv.idleUntil(() -> grid.getAdapter().getItemCount() == 3));
        // Position 0 is the newest template, expected to carry upload id 18 and to open the browse
        // page as a user upload from template management.
        cell(grid, 0).performClick();
        Intent browse = shadowOf(page).getNextStartedActivity();
        EmotionBean template = browse.getParcelableExtra("emotion");
        assertEquals(18, template.getUploadId());
        assertTrue(template.isUserUpload());
        assertEquals(ExpressionBrowseActivity.FROM_TEMPLATE_MANAGE, browse.getIntExtra(ExpressionBrowseActivity.KEY_BROWSE_FROM, -1));
        // Position 2, after the two templates, is the upload tile, which goes through
        // RouteActivity.
        cell(grid, 2).performClick();
        assertEquals(RouteActivity.class.getName(), AppTestEnv.nextStarted(page));
    }

    @Test
    public void theWatermarkPageListsAddsPicksAndDeletes() {
        // The first watermark is created through the model before any page opens; waiting on its
        // request makes sure it exists when the list loads.
        new ExpressionModleImpl(RuntimeEnvironment.getApplication()).uploadWatermark("小明出品", "", null);
        assertTrue(AppTestEnv.idleUntil(() -> server.requests().contains("POST /watermark/addWatermark")));

        openSheet().findViewById(R.id.water_mark).performClick();
        Intent route = shadowOf(host).getNextStartedActivity();
        RouteActivity router = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(WaterMarkManageActivity.class.getName(), next.getComponent().getClassName());
        WaterMarkManageActivity page = Robolectric.buildActivity(WaterMarkManageActivity.class, next).setup().get();
        RecyclerView list = first(page.getWindow().getDecorView(), RecyclerView.class);
        // The watermark and the add tile.
        assertTrue(AppTestEnv.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("小明出品", ((TextView) cell(list, 0).findViewById(R.id.text_view)).getText().toString());

        cell(list, 1).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        first(add.getWindow().getDecorView(), EditText.class).setText("周末快乐");
        // Confirming the dialog adds the new text; the list grows to 3, with the new watermark at
        // position 1, ahead of the add tile.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("周末快乐", ((TextView) cell(list, 1).findViewById(R.id.text_view)).getText().toString());

        // A tap picks the watermark in use.
        assertEquals(View.GONE, cell(list, 1).findViewById(R.id.check_image).getVisibility());
        // Tapping a watermark sets it as the one in use on the server, and its check mark then
        // shows.
        cell(list, 1).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> server.state().watermark() != null));
        assertEquals("周末快乐", server.state().watermark().get("watermarkText"));
        assertTrue(AppTestEnv.idleUntil(() -> cell(list, 1).findViewById(R.id.check_image).getVisibility() == View.VISIBLE));

        // "管理", choose the one in use, "删除".
        View decor = page.getWindow().getDecorView();
        findText(decor, "管理").performClick();
        // In manage mode the list holds 2 items although there are two watermarks plus the add
        // tile, so the add tile is not shown while managing.
        assertEquals(2, list.getAdapter().getItemCount());
        cell(list, 1).performClick();
        findText(decor, "删除").performClick();
        // "管理" showing again marks the end of manage mode; the count of 2 then means one watermark
        // plus the add tile, with the first watermark remaining.
        assertTrue(AppTestEnv.idleUntil(() -> findText(decor, "管理") != null));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("小明出品", ((TextView) cell(list, 0).findViewById(R.id.text_view)).getText().toString());
        // The deleted watermark was the one in use, and the server's watermark is then null.
        assertNull(server.state().watermark());
        assertTrue(server.requests().contains("POST /watermark/deleteWatermark"));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

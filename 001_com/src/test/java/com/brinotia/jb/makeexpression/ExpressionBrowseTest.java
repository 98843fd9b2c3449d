/*
 * Exercises the browse page for a library meme and the make-then-browse path, each against a fresh
 * AppServer. Every test checks both the UI and the request strings the server logged. Pages are
 * reached as the app reaches them: the presenter or RouteActivity starts an intent, the test pops
 * it from the shadow queue and builds the target with it. The maker is driven through the first
 * EditText and the "完成" label, both found by searching the view tree. The upload result travels on
 * to the browse page as the parcelled "emotion" extra.
 */
package com.brinotia.jb.makeexpression;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.ui.ExpressionBrowseActivity;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import appserver.AppServer;
import common.support.utils.UserUtils;
import common.support.widget.tag.TagGroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One meme's page (tags, collect, report) and making an expression from a template. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionBrowseTest {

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
     * Builds the minimal bean for a library item, an id and the template type with no URL, so the
     * rest of the meme comes from the server's details request.
     */
    private static EmotionBean libraryMeme(String imgId) {
        EmotionBean bean = new EmotionBean();
        bean.setImgId(imgId);
        bean.setImgType(EmotionBean.TYPE_TEMPLATE);
        return bean;
    }

    /**
     * Opens the page through the presenter from a blank host activity and builds it from the
     * intent the presenter started, so the extras are exactly those the presenter sets.
     */
    private static ExpressionBrowseActivity open(EmotionBean bean) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ExpressionMakePresenterImpl().openExpressionBrowse(host, bean, ExpressionBrowseActivity.FROM_SEARCH);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ExpressionBrowseActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; it returns null when
     * none matches, and callers tap the result directly, so a missing label fails with a
     * NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first EditText in depth-first order; the maker tests rely on the caption field
     * being the first one found.
     */
    private static View findEdit(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aMemeShowsItsTagsAndIsCollectedAndUncollected() {
        ExpressionBrowseActivity page = open(libraryMeme("3"));
        TagGroup tags = page.findViewById(R.id.expression_tags);
        // The page takes the meme's details from the server: its tags, then the add-tag button.
        assertTrue(AppTestEnv.idleUntil(() -> tags.getChildCount() > 1));
        // The wait above needs more than one child because the add-tag button follows the tags;
        // once it passes, child 0 is the first tag.
        assertEquals("哈哈", ((TextView) tags.getChildAt(0)).getText().toString());
        TextView collectText = page.findViewById(R.id.collect_text);
        assertEquals("收藏", collectText.getText().toString());

        // The first tap must switch the label to "已收藏" and hit the favor endpoint with this meme's
        // id 3; the second tap toggles it back.
        page.findViewById(R.id.collect_button).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> "已收藏".equals(collectText.getText().toString())));
        assertTrue(server.requests().contains("GET /images/types/1/favor/3"));

        page.findViewById(R.id.collect_button).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> "收藏".equals(collectText.getText().toString())));
    }

    @Test
    public void aReportNeedsAReasonAndThenDisablesTheButton() {
        ExpressionBrowseActivity page = open(libraryMeme("6"));
        TextView report = page.findViewById(R.id.report_button);
        // Waiting for the details request first means the meme is loaded before report is tapped.
        assertTrue(AppTestEnv.idleUntil(() -> server.requests().contains("GET /images/types/1/ids/6")));
        report.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // Confirming with no reason picked must leave the dialog open; only after "其他" is chosen
        // does the second confirm send the complaint.
        find(content, "举报").performClick();
        assertTrue(dialog.isShowing());
        find(content, "其他").performClick();
        find(content, "举报").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> "已举报".equals(report.getText().toString())));
        assertFalse(dialog.isShowing());
        // Besides the new label, the button is left unclickable, and the complaint request for id
        // 6 is logged.
        assertFalse(report.isClickable());
        assertTrue(server.requests().contains("GET /user/image/templates/complaint/6"));
    }

    @Test
    public void aTemplateWithTextIsUploadedAndItsBrowsePageSharesIt() throws IOException {
        // The select dialog's template row: the route page with type 3 and the template's picture.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("type", 3).putExtra("imageUrl", server.baseUrl() + "/emotion/img/2.jpg")
                .putExtra("expressionId", 2L);
        RouteActivity router = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(ExpressionMakeActivity.class.getName(), next.getComponent().getClassName());

        ExpressionMakeActivity maker = Robolectric.buildActivity(ExpressionMakeActivity.class, next).setup().get();
        View root = maker.getWindow().getDecorView();
        ((EditText) findEdit(root)).setText("周末快乐");
        find(root, "完成").performClick();

        // The picture is uploaded; the browse page shows it under the id the server gave it.
        assertTrue(AppTestEnv.idleUntil(() -> shadowOf(maker).peekNextStartedActivity() != null));
        // The wait used peekNextStartedActivity, which leaves the intent queued, so this pop still
        // finds it.
        Intent browse = shadowOf(maker).getNextStartedActivity();
        EmotionBean made = browse.getParcelableExtra("emotion");
        assertTrue(made.isLocal() && made.isUserCreatedExpression());
        // 17 is the id the server gives this upload; the browse page later fetches
        // /user/image/templates/17 with it.
        assertEquals(17, made.getUploadId());
        // The made picture is a local file; its URI path is kept so its bytes can be compared at
        // the end with what the server serves.
        File picture = new File(Uri.parse(made.getUrl()).getPath());
        assertTrue(server.requests().contains("POST /upload/user/images"));
        ExpressionBrowseActivity page = Robolectric.buildActivity(ExpressionBrowseActivity.class, browse).setup().get();
        // A user-made expression shows the complete button instead of edit, and its collect slot
        // reads "删除".
        assertEquals(View.VISIBLE, page.findViewById(R.id.complete_button).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.edit_button).getVisibility());
        assertEquals("删除", ((TextView) page.findViewById(R.id.collect_text)).getText().toString());
        assertTrue(AppTestEnv.idleUntil(() -> server.requests().contains("GET /user/image/templates/17")));

        // Share: the audit has passed, the share dialog sends the picture to WeChat.
        PackageInfo wechat = new PackageInfo();
        // The package is registered with the shadow package manager, so the share dialog finds
        // that app installed.
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        page.findViewById(R.id.share_button).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.wechatLayout).performClick();
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertFalse(share.isShowing());
        // The server keeps the picture as uploaded.
        try (InputStream served = new URL(server.baseUrl() + "/emotion/user/17.png").openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), readAll(served));
        }
    }

    @Test
    public void aFailedUploadLeavesTheMakerOpenToTryAgain() {
        Intent make = new Intent(RuntimeEnvironment.getApplication(), ExpressionMakeActivity.class)
                .putExtra("imageUrl", server.baseUrl() + "/emotion/img/2.jpg");
        ExpressionMakeActivity maker = Robolectric.buildActivity(ExpressionMakeActivity.class, make).setup().get();
        View root = maker.getWindow().getDecorView();
        ((EditText) findEdit(root)).setText("周末快乐");
        // Stopping the server before the tap makes the upload fail; the test then expects the
        // button enabled again, no page started and the maker still open.
        server.stop();
        View done = find(root, "完成");
        done.performClick();
        assertTrue(AppTestEnv.idleUntil(done::isEnabled));
        assertNull(shadowOf(maker).getNextStartedActivity());
        assertFalse(maker.isFinishing());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop; a zero count cannot occur
        // with a non-empty buffer.
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

/*
 * Checks that sharing from the browse page sends an image through ACTION_SEND to the chosen app's
 * package. This holds both for a library template and for the expression made from it with the
 * maker. Each test starts an AppServer, registers the two target packages with the shadow package
 * manager and calls AppTestEnv.forgetFileProviderRoots before any page opens. The share helper
 * taps the share button, waits for the dialog and taps the platform row. It then checks the
 * outgoing intent's package, its MIME type and the authority of its stream URI.
 */
package com.brinotia.jb.makeexpression;

import android.app.Activity;
import android.app.Application;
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

import appserver.AppServer;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing from the browse page: a library template and an expression made from it go out as pictures. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionShareTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        UserUtils.setToken(server.state().token());
        app = RuntimeEnvironment.getApplication();
        AppTestEnv.forgetFileProviderRoots();
        // Both target apps are registered, so the share dialog can send to either of them.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Matches the first view of type whose text equals text, or any view of type when text is
     * null; with a non-null text the view is cast to TextView, so type must then be a TextView
     * kind.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps share on the page, then the platform's row; checks that a picture file of the app goes to its app. */
    private void share(ExpressionBrowseActivity page, int platform, String pkg) {
        page.findViewById(R.id.share_button).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        // The platform row is looked up in the latest dialog, so the wait above must first have
        // seen that dialog showing.
        ShadowDialog.getLatestDialog().findViewById(platform).performClick();
        Intent send = shadowOf(page).getNextStartedActivity();
        assertNotNull("nothing sent", send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(pkg, send.getPackage());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the authority is checked: the picture must be exposed through this app's
        // FileProvider.
        assertEquals("com.qualavel.client.fileprovider", stream.getAuthority());
    }

    @Test
    public void aLibraryTemplateAndAnExpressionMadeFromItGoToTheChosenAppAsPictures() {
        EmotionBean meme = new EmotionBean();
        meme.setImgId("3");
        meme.setImgType(EmotionBean.TYPE_TEMPLATE);
        // Besides the id and the template type, this bean carries the picture URL.
        meme.setUrl(server.baseUrl() + "/emotion/img/3.jpg");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ExpressionMakePresenterImpl().openExpressionBrowse(host, meme, ExpressionBrowseActivity.FROM_SEARCH);
        ExpressionBrowseActivity page = Robolectric.buildActivity(ExpressionBrowseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The details request is waited on, so the page has loaded before share is tapped.
        assertTrue(AppTestEnv.idleUntil(() -> server.requests().contains("GET /images/types/1/ids/3")));
        // The template is drawn with its text into a picture of the app's cache, which is sent.
        share(page, R.id.wechatLayout, "com.tencent.mm");

        // Edit: the maker puts the text on it, uploads it and opens the browse page of the new one.
        page.findViewById(R.id.edit_button).performClick();
        // Edit on a library template opens the maker; its started intent is popped and built
        // directly.
        ExpressionMakeActivity maker = Robolectric.buildActivity(ExpressionMakeActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        View root = maker.getWindow().getDecorView();
        ((EditText) find(root, EditText.class, null)).setText("周末快乐");
        find(root, TextView.class, "完成").performClick();
        // Peek leaves the browse intent queued, so the next line can pop it.
        assertTrue(AppTestEnv.idleUntil(() -> shadowOf(maker).peekNextStartedActivity() != null));
        ExpressionBrowseActivity made = Robolectric.buildActivity(ExpressionBrowseActivity.class,
                shadowOf(maker).getNextStartedActivity()).setup().get();
        // The made picture (a file of the app) is sent once its audit has passed.
        share(made, R.id.qqLayout, "com.tencent.mobileqq");
    }
}

package com.qualavel.client.ui.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.account.ui.HelperActivity;
import com.account.ui.LoginActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.lzy.okserver.OkDownload;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import appserver.AppServer;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the help page: text, a contact and a picked picture reach the server (the picture through the OSS upload). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedbackTest.LiteralInetAddresses.class)
public class FeedbackTest {

    /**
     * On a device InetAddresses.isNumericAddress only parses an address literal; under Robolectric
     * it resolves the name, so "localhost" would count as an IP and OSS would not send it as Host.
     */
    @Implements(android.net.InetAddresses.class)
    public static class LiteralInetAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+|.*:.*");
        }
    }

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        // On a device SoLoader (Fresco's first step in App.onCreate) reads the app's native library
        // folder; Robolectric's application info has none. In its test mode Fresco starts as there.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private byte[] png;

    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static View text(View root, String text) {
        for (TextView t : all(root, TextView.class, new ArrayList<>())) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** A sign-in with an SMS code: the app keeps the upload settings of the server's config. */
    private void signIn() {
        String phone = "13800001234";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        View root = login.getWindow().getDecorView();
        List<EditText> fields = all(root, EditText.class, new ArrayList<>());
        fields.get(0).setText(phone);
        text(root, "获取验证码").performClick();
        assertTrue(AppTestEnv.idleUntil(() -> server.state().sentCheckCode(phone) != null));
        fields.get(1).setText(server.state().sentCheckCode(phone));
        text(root, "登录").performClick();
        assertTrue("upload settings not kept", AppTestEnv.idleUntil(() ->
                String.valueOf(server.state().config("ossEndpoint")).equals(UserUtils.getOssEndpoint())));
    }

    /**
     * From the help page to feedback after a sign-in: text, a contact and one picked picture, then
     * submit. With rotateKey the server's key changes after the app kept the old one.
     */
    private FeedbackActivity submitWithPicture(boolean rotateKey) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserUtils.clearUserData();
        signIn();
        if (rotateKey) {
            server.state().setConfig("ossAccessKeyId", "ak-2");
        }
        new File(OkDownload.getInstance().getFolder()).mkdirs();

        ARouter.getInstance().build("/setting/helper").navigation(app);
        HelperActivity help = Robolectric.buildActivity(HelperActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        help.findViewById(R.id.helper_feedback).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();

        ((EditText) page.findViewById(R.id.edi)).setText("候选词有时不出来");
        ((EditText) page.findViewById(R.id.qqEdi)).setText("10001");
        RecyclerView pictures = page.findViewById(R.id.recyclerView);
        assertTrue(AppTestEnv.idleUntil(() -> pictures.getChildCount() == 1));
        pictures.getChildAt(0).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        png = new byte[3000];
        Arrays.fill(png, (byte) 5);
        File shot = new File(app.getExternalFilesDir(null), "shot.png");
        Files.write(shot.toPath(), png);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        assertTrue("picture not added", AppTestEnv.idleUntil(() -> pictures.getAdapter().getItemCount() == 2));

        page.findViewById(R.id.doCommit).performClick();
        return page;
    }

    @Test
    public void helpPageSendsFeedbackWithTextAndPicture() throws Exception {
        FeedbackActivity page = submitWithPicture(false);
        assertTrue("feedback not received", AppTestEnv.idleUntil(() -> !server.state().feedbacks().isEmpty()));
        Map<String, Object> feedback = server.state().feedbacks().get(0);
        assertEquals("候选词有时不出来", feedback.get("content"));
        assertEquals("10001", feedback.get("contact"));
        List<?> urls = (List<?>) feedback.get("pictures");
        assertEquals(1, urls.size());
        URL stored = new URL(String.valueOf(urls.get(0)));
        try (InputStream in = new URL(server.baseUrl() + stored.getPath()).openStream()) {
            assertArrayEquals(png, readAll(in));
        }
        assertTrue(AppTestEnv.idleUntil(page::isFinishing));
    }

    @Test
    public void aRefusedPictureUploadSendsNoFeedbackAndKeepsThePageOpen() throws Exception {
        FeedbackActivity page = submitWithPicture(true);
        assertTrue(AppTestEnv.idleUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith("PUT /feedback/"))));
        // refused (the key the app kept is no longer the config's): no feedback follows, and the page stays for another try
        assertFalse(AppTestEnv.idleUntil(() -> server.requests().contains("POST /feedback")));
        assertTrue(server.state().feedbacks().isEmpty());
        assertFalse(page.isFinishing());
        // the page tells the user that the upload failed
        assertTrue(AppTestEnv.idleUntil(() -> ShadowToast.getLatestToast() != null
                && text(ShadowToast.getLatestToast().getView(), "上传失败") != null));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

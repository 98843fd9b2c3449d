/*
 * Walks through the app's start and prints what it sees instead of checking it; it asserts
 * nothing. After starting the server and preparing the device, it launches GuideActivity with a
 * launcher intent, shows the consent dialog and taps agree. It then waits until the guide has
 * started a screen and the config is loaded, builds MainA from that intent and shows it. If a
 * home-screen dialog is up, it taps that dialog's 同意 button and shows the screen again. show
 * prints every visible text and writes a PNG, while tap and print walk the view tree depth first.
 */
package com.qualavel.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.client.ui.GuideActivity;
import com.qualavel.client.ui.MainA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import appserver.AppServer;
import common.support.utils.UserModeUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the server stand-in, creates the
 * Application named in the manifest, launches the launcher activity, prints what each screen shows
 * and writes a PNG of it to 001_com/target/screens. The device has the keyboard enabled and set as
 * default and a user mode chosen, so that consent leads to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppTestEnv.startServer();
        // The typing page's bubbles roam forever: frames run only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        // The finally block stops the server even when a step throws.
        try {
            AppTestEnv.enableKeyboard();
            // The chosen user mode, together with the keyboard enabled above, lets consent lead to
            // the home screen rather than to one of the guides, as StartTest's guide tests show.
            UserModeUtils.setUserMode(RuntimeEnvironment.getApplication(), UserModeUtils.USER_MODE_COMPLETE);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
            // The result is ignored: with no dialog after 10 s, show prints no dialog and the cast
            // on the agree tap below fails on null.
            AppTestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            show("1-launcher", guide, ShadowDialog.getLatestDialog());

            System.out.println(">>> tapping the consent dialog's agree button");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestEnv.idleUntil(() -> AppTestEnv.nextStarted(guide) != null
                    && common.support.utils.ConfigUtils.getConfig() != null);
            Intent next = shadowOf(guide).getNextStartedActivity();
            System.out.println(">>> launcher opened " + next.getComponent().getClassName());
            MainA main = Robolectric.buildActivity(MainA.class, next).setup().get();
            // A never-true condition runs the looper for the full 10 s, so requests and delayed
            // dialogs of the home screen have time to appear.
            AppTestEnv.idleUntil(() -> false);
            Dialog dialog = ShadowDialog.getLatestDialog();
            show("2-home", main, dialog != null && dialog.isShowing() ? dialog : null);
            // The tap happens only when a showing dialog holds a clickable text view reading 同意,
            // and only then is the third screen written.
            if (dialog != null && dialog.isShowing() && tap(dialog.getWindow().getDecorView(), "同意")) {
                System.out.println(">>> tapping the home screen's consent dialog's agree button");
                show("3-home", main, null);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(String name, Activity activity, Dialog dialog) throws Exception {
        // Frames run only as the clock moves: let the screen lay out and draw first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        System.out.println("=== screen " + name + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        if (dialog != null) {
            System.out.println("  --- dialog on top:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        // A view that has not been laid out has zero size, and createBitmap rejects zero, so 480
        // by 800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // Black at alpha 0x66, about 40 percent, dims the screen under the dialog.
            canvas.drawColor(0x66000000);
            canvas.save();
            // Centres the dialog on the screen: with a 480-wide root and a 400-wide dialog, the
            // shift is (480 - 400) / 2 = 40 pixels.
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // A relative path resolved against the working directory, which is the module folder when
        // the PNGs land in 001_com/target/screens.
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: " + png.getAbsolutePath() + ")");
    }

    private static boolean tap(View view, String text) {
        // A text view whose text matches but which is not clickable is passed over, and the search
        // goes on to the rest of the tree.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Stops at the first match in depth-first order, so at most one view is clicked.
                if (tap(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list of texts in tree
                // order.
                print(group.getChildAt(i), indent);
            }
        }
    }
}

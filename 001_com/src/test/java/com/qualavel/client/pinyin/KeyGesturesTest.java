/*
 * Exercises touch gestures on single key views of PinyinIME. setUp builds an editor that forwards
 * its selection changes to onUpdateSelection and wraps its connection so that key events reach the
 * field. It then starts the service through doStartInput before attaching the input view. Helpers
 * find a key's view by its SoftKey tag and replay down, move and up events at its middle;
 * holdSpace advances the clock a second so the long press opens the voice panel. The tests cover
 * speech typing with and without the microphone permission and with the engine taken from server
 * config, plus cursor and pinyin-clearing slides with their settings on and off.
 */
package com.qualavel.client.pinyin;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.qualavel.client.AppTestEnv;
import com.qualavel.client.pinyin.helper.InputServiceRequstHelper;
import com.qualavel.client.pinyin.widiget.popwindows.VoicePanelWindow;
import com.speech.helper.SpeechHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import appserver.AppServer;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Touches on the keys of the keyboard started as the system starts an input method: holding space
 * speaks (the voice panel), the sideways slides of the input settings on space and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyGesturesTest {

    private AppServer server;
    private Application app;
    private PinyinIME ime;
    private EditText editText;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.widget.LinearLayout screen = new android.widget.LinearLayout(activity);
        screen.setOrientation(android.widget.LinearLayout.VERTICAL);
        // The editor reports its selection to the keyboard, as the system does for the input method.
        editText = new EditText(activity) {
            @Override
            protected void onSelectionChanged(int selStart, int selEnd) {
                super.onSelectionChanged(selStart, selEnd);
                // EditText can report a selection while it is still being constructed, before ime
                // is assigned, so the null check is needed.
                if (ime != null) {
                    ime.onUpdateSelection(-1, -1, selStart, selEnd, -1, -1);
                }
            }
        };
        screen.addView(editText);
        activity.setContentView(screen);
        editText.requestFocus();
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.example.editor";
        InputConnection ic = new android.view.inputmethod.InputConnectionWrapper(editText.onCreateInputConnection(info), true) {
            @Override
            public boolean sendKeyEvent(android.view.KeyEvent event) {
                return editText.dispatchKeyEvent(event);
            }
        };
        ime = Robolectric.buildService(PinyinIME.class).create().get();
        // The connection and editor info must be in place before the input view is created, as in
        // the system's start order.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ReflectionHelpers.ClassParameter.from(InputConnection.class, ic),
                ReflectionHelpers.ClassParameter.from(EditorInfo.class, info),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        View inputView = ime.onCreateInputView();
        ime.onCreateCandidatesView();
        screen.addView(inputView);
        ime.onStartInputView(info, false);
        AppTestEnv.idleUntil(() -> true);
    }

    @After
    public void tearDown() {
        // The heard text, the cached config, the speech engine and EventBus are all reset, so a
        // value set in one test never reaches the next.
        System.clearProperty(SpeechHelper.HEARD_TEXT);
        server.stop();
        // Nulling the cached config makes the next test read its config fresh, so the engine type
        // fetched in the ali test does not carry over.
        ReflectionHelpers.setStaticField(ConfigUtils.class, "config", null);
        SpeechHelper.getInstance(app).setSpeechEngine(app, "");
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }

    /**
     * Looks the key up by its Android key code, then finds the view tagged with that same SoftKey
     * object. The assertion names the code if the layout has no such key.
     */
    private View keyView(int code) {
        SoftKey key = ime.mSkbContainer.findKey(code, null);
        assertNotNull("key " + code, key);
        return findTagged(ime.mSkbContainer.mSkv, key);
    }

    /**
     * Searches depth first in child order and compares tags by identity. Only the exact SoftKey
     * instance matches, and it returns null when nothing matches.
     */
    private static View findTagged(View view, Object tag) {
        if (view.getTag() == tag) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The event's down time and event time are both the current uptime. It is recycled once
     * dispatched, because MotionEvent.obtain takes it from a pool.
     */
    private static void touch(View key, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        key.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the key at its middle, slides by dx, dy and lets go. */
    private static void slide(View key, float dx, float dy) {
        // Starts at the key's middle, so a slide of 0, 0 is a plain tap.
        float x = key.getWidth() / 2f;
        float y = key.getHeight() / 2f;
        touch(key, MotionEvent.ACTION_DOWN, x, y);
        touch(key, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(key, MotionEvent.ACTION_UP, x + dx, y + dy);
        AppTestEnv.idleUntil(() -> true);
    }

    /** Holds space until the voice panel opens, slides by dy while it is open, lets go. */
    private void holdSpace(float dy) {
        // 62 is Android's KeyEvent code for space.
        View space = keyView(62);
        float x = space.getWidth() / 2f;
        float y = space.getHeight() / 2f;
        touch(space, MotionEvent.ACTION_DOWN, x, y);
        // Advancing the looper clock by one second lets the long-press timer fire. A shorter hold
        // would leave the panel closed and fail the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertTrue("the voice panel opens", panel instanceof VoicePanelWindow && panel.isShowing());
        touch(space, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(space, MotionEvent.ACTION_UP, x, y + dy);
        AppTestEnv.idleUntil(() -> true);
        assertFalse("the panel closes on release", panel.isShowing());
    }

    @Test
    public void holdingSpaceTypesWhatIsHeardUnlessSlidUpAndATapTypesASpace() {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The property supplies the text that the speech helper hands back as heard.
        System.setProperty(SpeechHelper.HEARD_TEXT, "你好世界");
        slide(keyView(62), 0, 0);
        // A tap on space types a single space; the heard text is later appended after it.
        assertEquals(" ", editText.getText().toString());

        holdSpace(0);
        assertEquals(" 你好世界", editText.getText().toString());

        // A slide 200 pixels up while the panel is open cancels the input, so the text is
        // unchanged.
        holdSpace(-200);
        assertEquals("a slide up before release types nothing", " 你好世界", editText.getText().toString());

        // Without the microphone permission the recognizer fails and the permission guide opens.
        shadowOf(app).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        View space = keyView(62);
        touch(space, MotionEvent.ACTION_DOWN, space.getWidth() / 2f, space.getHeight() / 2f);
        // Without the permission the same one-second hold starts the permission guide instead, and
        // the panel is not left showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestEnv.idleUntil(() -> true);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals("com.qualavel.client.ui.PermissionGuideActivity", guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("IS_AUDIO_PERMISSION_APPLY", false));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        touch(space, MotionEvent.ACTION_UP, space.getWidth() / 2f, space.getHeight() / 2f);
        // Releasing after the failed start types nothing more.
        assertEquals(" 你好世界", editText.getText().toString());
    }

    @Test
    public void holdingSpaceWithTheAliEngineTypesWhatIsHeard() {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        System.setProperty(SpeechHelper.HEARD_TEXT, "你好世界");
        // The engine type is set on the server and fetched through getAppConfig. The test waits
        // until the cached config holds it before pressing space.
        server.state().setConfig("nlsType", "ali");
        InputServiceRequstHelper.getAppConfig(ime);
        assertTrue(AppTestEnv.idleUntil(() -> ConfigUtils.getConfig() != null && "ali".equals(ConfigUtils.getConfig().nlsType)));
        View space = keyView(62);
        touch(space, MotionEvent.ACTION_DOWN, space.getWidth() / 2f, space.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Held until the engine has the token that the server issued.
        assertTrue(AppTestEnv.idleUntil(() -> server.state().nlsTokenValid(SPUtils.getString(app, "key_ali_token", ""))));
        touch(space, MotionEvent.ACTION_UP, space.getWidth() / 2f, space.getHeight() / 2f);
        // The field starts empty in this test, so the heard text is the whole content.
        assertTrue(AppTestEnv.idleUntil(() -> "你好世界".equals(editText.getText().toString())));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertTrue(server.requests().contains("GET /nls/ali/token"));
    }

    @Test
    public void slidesOnSpaceAndDeleteFollowTheirSettings() {
        // One step is 20 dp in pixels, for example 20 px at density 1. Then -(2 * step + 1) is -41
        // px, just past two steps, so the cursor moves from 4 to 2.
        float step = 20 * app.getResources().getDisplayMetrics().density;
        editText.setText("abcd");
        editText.setSelection(4);
        AppTestEnv.idleUntil(() -> true);

        // On (as by default): two steps left on space move the cursor two places and type nothing.
        slide(keyView(62), -(2 * step + 1), 0);
        assertEquals("abcd", editText.getText().toString());
        assertEquals(2, editText.getSelectionStart());
        // A left slide on delete clears the pinyin typed so far.
        for (int code : new int[]{42, 37}) { // n i
            ime.mSkbContainer.onKeyPressed(ime.mSkbContainer.findKey(code, null));
        }
        assertEquals("ni", ime.mDecInfo.getComposingStr());
        // A left slide just past one step on delete, code 67, clears the whole composing string
        // and leaves the committed text untouched.
        slide(keyView(67), -(step + 1), 0);
        assertEquals("", ime.mDecInfo.getComposingStr());
        assertEquals("abcd", editText.getText().toString());

        // Off: the same slides are plain key presses.
        SPUtils.put(app, "KEY_SETTING_SWITCH_MOVE_CURSOR", false);
        SPUtils.put(app, "KEY_SETTING_SWITCH_SLIDING_DELETE", false);
        slide(keyView(62), -(2 * step + 1), 0);
        // With cursor moving off, the slide is a plain space typed at the cursor, which still sits
        // at 2, giving "ab cd".
        assertEquals("ab cd", editText.getText().toString());
        for (int code : new int[]{42, 37}) {
            ime.mSkbContainer.onKeyPressed(ime.mSkbContainer.findKey(code, null));
        }
        slide(keyView(67), -(step + 1), 0);
        // With sliding delete off, the slide deletes one letter, so "ni" becomes "n".
        assertEquals("n", ime.mDecInfo.getComposingStr());
    }
}

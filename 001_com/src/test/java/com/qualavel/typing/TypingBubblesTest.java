/*
 * Starts PinyinIME the way the system starts an input method: it creates the service, builds its
 * input and candidate views, places the input view in a plain activity's window and begins input
 * on a text field. The test loads the bubble rules from the local server, presses space until
 * TypingProgressManager reports a bubble and checks that the first is a CoinBubble. It then clicks
 * the bubble with that activity. The claim must raise the server balance and remove the bubble.
 */
package com.qualavel.typing;

import android.app.Activity;
import android.app.Application;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.qualavel.client.AppTestEnv;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.SkbContainer;
import com.qualavel.client.pinyin.SoftKey;
import com.qualavel.typing.icon.CoinBubble;
import com.qualavel.typing.icon.InputProgressBubble;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Typing on the keyboard, started as the system starts an input method, feeds the typing page:
 * its progress manager puts up a coin bubble, and claiming the bubble pays on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TypingBubblesTest {

    private AppServer server;
    private PinyinIME ime;
    private Activity window;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        Application app = RuntimeEnvironment.getApplication();
        AppTestEnv.enableKeyboard();
        // The view callbacks are invoked by hand because nothing binds the service here.
        ime = Robolectric.buildService(PinyinIME.class).create().get();
        View inputView = ime.onCreateInputView();
        ime.onCreateCandidatesView();
        window = Robolectric.buildActivity(Activity.class).setup().get();
        // The input view needs a window to attach to, and the plain activity supplies one.
        window.setContentView(inputView);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.example.editor";
        ime.onStartInputView(info, false);
        // Runs whatever onStartInputView posted before the test begins typing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typingPutsUpABubbleWhoseClaimPaysOnTheServer() {
        TypingProgressManager manager = TypingProgressManager.getInstance();
        // The typing page fetches the bubble rules when it opens.
        manager.refreshBubbleConfig();
        // Waited for so the rules are in place before any key is pressed.
        assertTrue(AppTestEnv.idleUntil(() -> manager.getBubbleConfig() != null));

        SkbContainer skb = ime.mSkbContainer;
        // 62 is KeyEvent.KEYCODE_SPACE.
        SoftKey space = skb.findKey(62, null);
        assertNotNull(space);
        List<InputProgressBubble> bubbles = manager.getAllBubbles();
        // Presses space at most 100 times and stops as soon as a bubble exists, so no extra typing
        // is counted.
        for (int i = 0; i < 100 && bubbles.isEmpty(); i++) {
            skb.onKeyPressed(space);
            bubbles = manager.getAllBubbles();
        }
        assertTrue("typing puts up a coin bubble", !bubbles.isEmpty() && bubbles.get(0) instanceof CoinBubble);

        long before = server.state().balance();
        // The activity is passed as the context for the bubble's click.
        bubbles.get(0).onClick(window);
        assertTrue("the claim pays on the server", AppTestEnv.idleUntil(() -> server.state().balance() > before));
        assertTrue("the claimed bubble goes", AppTestEnv.idleUntil(() -> manager.getAllBubbles().isEmpty()));
    }
}

/*
 * Drives the keyboard's collect window end to end against a local test server. setUp builds a chat
 * activity holding an EditText, wraps that field's InputConnection, starts PinyinIME through its
 * doStartInput path, and only then creates the input view and adds it to the same screen. The
 * single test has the server record a liked expression, opens the collect window from the toolbar
 * and sends that expression. It then switches topbar tabs to type and delete emoji and face-font
 * text, and finally closes the window or swaps it for the expression strip. Each step idles the
 * main looper so that server replies and posted UI work land before the next assertion.
 */
package com.qualavel.client.pinyin;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.fennetec.modle.ExpressionModleImpl;
import com.qualavel.client.AppTestEnv;
import com.qualavel.client.R;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;
import common.support.utils.UserModeUtils;
import common.support.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The toolbar's collect button opens the collect window over the keyboard, started as the system
 * starts an input method: emoji typed and deleted, a collected expression sent into the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionCollectWindowTest {

    private AppServer server;
    private Application app;
    private PinyinIME ime;
    private View inputView;
    private EditText editText;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
        // The token from the server's own state is stored, so the keyboard's requests carry a
        // token this server issued.
        UserUtils.setToken(server.state().token());
        AppTestEnv.enableKeyboard();
        UserModeUtils.setUserMode(app, UserModeUtils.USER_MODE_COMPLETE);
        // The chat's input field, on a screen with the keyboard's view.
        android.app.Activity chat = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.widget.LinearLayout screen = new android.widget.LinearLayout(chat);
        screen.setOrientation(android.widget.LinearLayout.VERTICAL);
        editText = new EditText(chat);
        screen.addView(editText);
        chat.setContentView(screen);
        editText.requestFocus();
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        // The test later checks that the send intent targets this same package name, so the two
        // values must stay in step.
        info.packageName = "com.tencent.mm";
        // Key events such as delete are dispatched straight to the EditText. Every other call
        // passes through to the field's own connection.
        InputConnection ic = new android.view.inputmethod.InputConnectionWrapper(editText.onCreateInputConnection(info), true) {
            @Override
            public boolean sendKeyEvent(android.view.KeyEvent event) {
                return editText.dispatchKeyEvent(event);
            }
        };
        ime = Robolectric.buildService(PinyinIME.class).create().get();
        // Called by reflection with restarting set to false, as the system would start an input
        // method. This order matters: the service must hold this connection and editor info before
        // the input view is created.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ReflectionHelpers.ClassParameter.from(InputConnection.class, ic),
                ReflectionHelpers.ClassParameter.from(EditorInfo.class, info),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        inputView = ime.onCreateInputView();
        ime.onCreateCandidatesView();
        // Adding the input view to the activity's screen gives it a window, which the pops shown
        // over the keyboard need.
        screen.addView(inputView);
        ime.onStartInputView(info, false);
        AppTestEnv.idleUntil(() -> true);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing EventBus's static default instance makes the next test get a fresh bus, so
        // subscribers registered by this keyboard do not carry over.
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }

    /**
     * Lays the view out at a fixed 1080 by 800 size so its RecyclerViews bind rows. Without a
     * layout, findViewHolderForAdapterPosition returns null and tap fails.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 800);
    }

    /**
     * The row must already be laid out. The assertion names the position, so a missing row fails
     * with a readable message.
     */
    private static void tap(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        holder.itemView.performClick();
        AppTestEnv.idleUntil(() -> true);
    }

    @Test
    public void theCollectButtonShowsThePanelsThatTypeDeleteAndSendACollectedExpression() {
        // Likes expression "4" through the model, so the collect list later holds one server item.
        // The wait that follows confirms the POST reached the server.
        new ExpressionModleImpl(app).likeEmotionCollect("4", null);
        assertTrue(AppTestEnv.idleUntil(() -> server.requests().contains("POST /favorite/user/like")));

        InputMethodPopHelper pops = InputMethodPopHelper.getInstance();
        // The first click on the collect button opens the window and selects its icon. A second
        // click closes it again.
        inputView.findViewById(R.id.clickCollectLayout).performClick();
        assertTrue("the collect window shows", pops.isEmotionCollectWindowShow());
        assertTrue("the collect icon shows selected", inputView.findViewById(R.id.ivCollect).isSelected());
        View window = pops.getEmotionCollectPop().getContentView();

        // First the collected expressions: the add entry, then the one from the server.
        RecyclerView collected = window.findViewById(R.id.collectList);
        assertEquals(View.VISIBLE, collected.getVisibility());
        // Two items are expected, the add entry plus the liked one. The wait is needed because the
        // list fills only after the server replies.
        assertTrue(AppTestEnv.idleUntil(() -> collected.getAdapter().getItemCount() == 2));
        layout(window);
        // Position 1 is the server's expression, because position 0 is always the add entry.
        tap(collected, 1);
        // A one-element array lets the lambda hand the intent back out, since a lambda can only
        // capture effectively final locals.
        Intent[] sent = new Intent[1];
        assertTrue("the expression goes to the chat app as an image", AppTestEnv.idleUntil(() -> {
            sent[0] = shadowOf(app).getNextStartedActivity();
            return sent[0] != null;
        }));
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertEquals("com.tencent.mm", sent[0].getPackage());

        // The topbar's first tab: emoji; a tap types one, the delete key deletes it.
        RecyclerView tabs = window.findViewById(R.id.collectTopbar).findViewById(R.id.recycler);
        tap(tabs, 0);
        View emoji = window.findViewById(R.id.collectEmoji);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        assertEquals(View.GONE, collected.getVisibility());
        // The emoji panel was GONE at the previous layout, so it is laid out again; otherwise its
        // rows have no view holders yet.
        layout(window);
        tap(emoji.findViewById(R.id.emojiContainerContent), 0);
        assertEquals("😀", editText.getText().toString());
        emoji.findViewById(R.id.backspace).performClick();
        AppTestEnv.idleUntil(() -> true);
        // The emoji is two UTF-16 chars, so an empty field after one delete shows the whole pair
        // was removed.
        assertEquals("", editText.getText().toString());

        // The face fonts type too; the button closes the window again.
        tap(tabs, 1);
        View faceFont = window.findViewById(R.id.collectFaceFont);
        assertEquals(View.VISIBLE, faceFont.getVisibility());
        layout(window);
        tap(faceFont.findViewById(R.id.faceFontContainerContent), 0);
        assertEquals("(^_^)", editText.getText().toString());
        inputView.findViewById(R.id.clickCollectLayout).performClick();
        assertFalse(pops.isEmotionCollectWindowShow());
        assertFalse(inputView.findViewById(R.id.ivCollect).isSelected());

        // With the window open, the emotion icon opens the expression strip, shown selected.
        inputView.findViewById(R.id.clickCollectLayout).performClick();
        // With the collect window open, the emotion button closes it and opens the strip, so the
        // two never show together.
        inputView.findViewById(R.id.clickEmotionLayout).performClick();
        assertFalse(pops.isEmotionCollectWindowShow());
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.keyboard_emotion).getVisibility());
        assertTrue(inputView.findViewById(R.id.ivEmotion).isSelected());
    }
}

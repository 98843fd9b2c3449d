/*
 * Drives the pinyin keyboard end to end inside Robolectric. setUp builds an activity holding an
 * EditText and wraps its input connection so that sent key events go through the view's own
 * dispatch. It then brings PinyinIME up in the order the system uses and lets posted work run.
 * Tests press soft keys through the keyboard's SkbContainer and read candidates from
 * candidateContainerV2, so each action is followed by idling before its result is checked. The
 * test server and EventBus's default instance are reset in tearDown. KeyboardManager is one shared
 * instance, so tests that change the layout switch it back.
 */
package com.qualavel.client.pinyin;

import android.app.Application;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The keyboard started as the system starts an input method: typing pinyin and picking a word. */
@RunWith(RobolectricTestRunner.class)
public class TypingTest {

    private AppServer server;
    private ServiceController<PinyinIME> controller;
    /**
     * The created service; tests reach its mSkbContainer and candidateContainerV2 fields directly.
     */
    private PinyinIME ime;
    /**
     * The only text field, so every commit is read back from its text.
     */
    private EditText editText;

    @Before
    public void setUp() {
        // Started before any keyboard code is created, and stopped in tearDown.
        server = AppTestEnv.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The editor the keyboard types into, on a screen (key events reach it through its window).
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.widget.LinearLayout screen = new android.widget.LinearLayout(activity);
        screen.setOrientation(android.widget.LinearLayout.VERTICAL);
        editText = new EditText(activity);
        screen.addView(editText);
        activity.setContentView(screen);
        editText.requestFocus();
        // The same EditorInfo goes to the editor's onCreateInputConnection and to the keyboard's
        // start methods, so both sides describe one field.
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.example.editor";
        // Key events go to the editor as the system's input dispatch would deliver them.
        InputConnection ic = new android.view.inputmethod.InputConnectionWrapper(editText.onCreateInputConnection(info), true) {
            @Override
            public boolean sendKeyEvent(android.view.KeyEvent event) {
                // Returns what the editor's dispatch returns, so a key the editor does not handle
                // reports false to the keyboard.
                return editText.dispatchKeyEvent(event);
            }
        };
        // As the system starts an input method: create, bind the editor's connection (onStartInput),
        // make the input and candidates views, start the input view.
        controller = Robolectric.buildService(PinyinIME.class);
        ime = controller.create().get();
        // doStartInput is reached by reflection. The boolean is the restarting flag, so false
        // makes this a fresh start rather than a restart.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ReflectionHelpers.ClassParameter.from(InputConnection.class, ic),
                ReflectionHelpers.ClassParameter.from(EditorInfo.class, info),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        // Both views must exist before onStartInputView is called with the same EditorInfo.
        View inputView = ime.onCreateInputView();
        ime.onCreateCandidatesView();
        // The keyboard view is shown on the same screen, so its views count as shown.
        screen.addView(inputView);
        ime.onStartInputView(info, false);
        // Lets the work posted during start-up run before any test presses a key; the condition
        // already holds, so it waits for nothing more.
        AppTestEnv.idleUntil(() -> true);
    }

    @After
    public void tearDown() {
        server.stop();
        // The app registers its subscribers on the default bus at every start.
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }

    /**
     * Presses a soft key as a touch would, by looking it up in the current layout by code and
     * label, then lets posted work run so the next assertion sees the result.
     */
    private void press(int code, String label) {
        SkbContainer skb = ime.mSkbContainer;
        SoftKey key = skb.findKey(code, label);
        // Fails with the code and label in the message when the current layout has no such key,
        // for example a nine-key code pressed on the 26-key layout.
        assertNotNull("key " + code + " " + label, key);
        skb.onKeyPressed(key);
        AppTestEnv.idleUntil(() -> true);
    }

    private void typeLetters(String letters) {
        for (char c : letters.toCharArray()) {
            // Maps a lowercase letter onto Android's KeyEvent letter codes, which start at
            // KEYCODE_A = 29: 'a' gives 29, 'n' gives 42, 'z' gives 54. Any other character gives
            // a code outside that range.
            press(c - 'a' + 29, null);
        }
    }

    @Test
    public void theManifestRegistersTheKeyboardAsTheSystemFindsInputMethods() {
        // android.view.InputMethod is the action the system uses to find input method services;
        // the package restriction limits the count to this app.
        android.content.Intent intent = new android.content.Intent("android.view.InputMethod")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<android.content.pm.ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(intent, android.content.pm.PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        android.content.pm.ServiceInfo service = found.get(0).serviceInfo;
        assertEquals(PinyinIME.class.getName(), service.name);
        assertEquals(android.Manifest.permission.BIND_INPUT_METHOD, service.permission);
        // A nonzero value means the android.view.im meta-data entry holds a resource id.
        assertTrue(service.metaData.getInt("android.view.im") != 0);
    }

    @Test
    public void typingNihaoAndPickingTheFirstCandidateCommitsChinese() {
        typeLetters("nihao");
        List<JavaCandidateData> words = ime.candidateContainerV2.wordAdapter.getData();
        assertFalse(words.isEmpty());
        // The engine's first candidate for nihao must be 你好, because the click below picks the
        // first view.
        assertEquals("你好", words.get(0).m_text);
        List<TextView> views = ime.candidateContainerV2.getWordViews();
        views.get(0).performClick();
        AppTestEnv.idleUntil(() -> true);
        // The editor holds only the committed word, so no pinyin letters were left in it.
        assertEquals("你好", editText.getText().toString());
    }

    @Test
    public void partialChoiceThenRestThenSpaceAndDelete() {
        typeLetters("zhongguo");
        // Pick the single character for the first syllable, then the rest.
        List<JavaCandidateData> words = ime.candidateContainerV2.wordAdapter.getData();
        // -1 marks not found; the loop keeps the last index whose text is 中.
        int single = -1;
        for (int i = 0; i < words.size(); i++) {
            if ("中".equals(words.get(i).m_text)) {
                single = i;
            }
        }
        assertTrue(single >= 0);
        // Picking by index takes only the first syllable. The candidates then cover just the rest,
        // so 国 must come first.
        ime.candidateContainerV2.onWordClick(single);
        assertEquals("国", ime.candidateContainerV2.wordAdapter.getData().get(0).m_text);
        press(62, null); // space commits the first candidate
        assertEquals("中国", editText.getText().toString());
        press(67, null); // delete with nothing composing deletes in the editor
        assertEquals("中", editText.getText().toString());
    }

    @Test
    public void afterAPickFollowUpWordsAndCloudPredictionsCome() {
        // Set before typing so the complete user mode is already in force when the pick below asks
        // for follow-up words.
        common.support.utils.UserModeUtils.setUserMode(RuntimeEnvironment.getApplication(),
                common.support.utils.UserModeUtils.USER_MODE_COMPLETE);
        typeLetters("nihao");
        // Commits 你好, which starts the follow-up phase checked next.
        ime.candidateContainerV2.getWordViews().get(0).performClick();
        AppTestEnv.idleUntil(() -> true);
        assertEquals("你好", editText.getText().toString());
        // Follow-up words for 你好 (from 你好吗), taken from the word table.
        assertTrue(ime.candidateContainerV2.isThinksData());
        assertEquals("吗", ime.candidateContainerV2.wordAdapter.getData().get(0).m_text);
        // The cloud prefetch for the follow-up words answered and reached the engine.
        assertTrue(com.qualavel.client.pinyin.helper.InputEveryStatusMananger.getInstance().cloudAssociateResponseCount > 0);
        // Picking a follow-up word types it.
        ime.candidateContainerV2.getWordViews().get(0).performClick();
        AppTestEnv.idleUntil(() -> true);
        // The follow-up word is appended after the committed 你好, not in place of it.
        assertEquals("你好吗", editText.getText().toString());
    }

    @Test
    public void nineKeyKeyboardTypesPinyinByDigits() {
        // After this press the keyboard must be in nine-key mode, and the digit codes below must
        // exist in that layout.
        press(-5, null);
        assertTrue(com.qualavel.client.pinyin.KeyboardManager.getInstance().isT9KeyBoardMode());
        for (int code : new int[]{54, 52, 52, 50, 54}) { // 6 4 4 2 6 = ni hao
            press(code, null);
        }
        // The digit sequence alone must give 你好 as the first candidate, as the letters did on the
        // 26-key layout.
        assertEquals("你好", ime.candidateContainerV2.wordAdapter.getData().get(0).m_text);
        ime.candidateContainerV2.getWordViews().get(0).performClick();
        AppTestEnv.idleUntil(() -> true);
        assertEquals("你好", editText.getText().toString());
        // Switches back so the shared KeyboardManager leaves this test in 26-key mode.
        press(-6, null);
        assertTrue(com.qualavel.client.pinyin.KeyboardManager.getInstance().isQuertyKeyBoardMode());
    }

    @Test
    public void symbolKeyboardEnterAndClipboardCache() {
        press(-3, null);
        // Looked up by its label with code 0, so the key is matched by @ rather than by a code.
        press(0, "@");
        assertEquals("@", editText.getText().toString());
        press(-7, null);
        // 66 is Android's KEYCODE_ENTER; after the -7 press it must reach the editor as a line
        // break.
        press(66, null);
        assertEquals("@\n", editText.getText().toString());
        android.content.ClipboardManager cm = (android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The test only sets the system clipboard; the keyboard must notice the change itself and
        // add the text to its cache.
        cm.setPrimaryClip(android.content.ClipData.newPlainText("t", "复制的文字"));
        AppTestEnv.idleUntil(() -> true);
        // The only clip set in this test is expected first in the cache list.
        assertEquals("复制的文字", com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager.INSTANCE
                .getCacheList().get(0));
    }

    @Test
    public void settingsMenuOpensOverTheKeyboardAndSwitchesToNineKeys() {
        com.qualavel.client.pinyin.helper.InputMethodPopHelper pops = com.qualavel.client.pinyin.helper.InputMethodPopHelper.getInstance();
        // Toggles the settings pop; it is called once here, so it shows.
        pops.showOrDismissSettingPop();
        assertTrue(pops.isSettingPopShowing());
        // The second entry switches between the 26-key and the 9-key keyboard.
        android.view.ViewGroup menu = (android.view.ViewGroup) pops.getSettingPop().getContentView();
        menu.getChildAt(1).performClick();
        // The one click both closes the pop and changes the mode.
        assertFalse(pops.isSettingPopShowing());
        assertTrue(com.qualavel.client.pinyin.KeyboardManager.getInstance().isT9KeyBoardMode());
        assertNotNull(ime.mSkbContainer.findKey(54, null)); // the MNO key of the 9-key keyboard
        // Back to the 26-key layout for the shared KeyboardManager.
        press(-6, null);
    }

    @Test
    public void englishKeyboardTypesLetters() {
        // After -2 the letter keys must type into the editor directly instead of composing pinyin.
        press(-2, null);
        typeLetters("hi");
        // Space (Android's KEYCODE_SPACE, 62) adds a space after the letters rather than
        // committing a candidate.
        press(62, null);
        assertEquals("hi ", editText.getText().toString());
    }
}

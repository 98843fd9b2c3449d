/*
 * Tests the keyboard's coin strip, gold box pop, settings pop, expression strip and daily task
 * against the test server. setUp writes a local config and a matching server config of five keys
 * per strip. It confirms a coin ticket at once and registers the hybrids service, then creates
 * PinyinIME and puts its input view into an activity window before starting input. Keys are
 * pressed directly through the SkbContainer found in the view tree, so no touch dispatch or layout
 * is needed for typing. tearDown stops the server and clears ConfigUtils' cached config by
 * reflection, so the next test starts from its own saved config.
 */
package com.qualavel.client.pinyin;

import android.app.Application;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.qualavel.client.AppTestEnv;
import com.qualavel.client.R;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.widiget.spark.SparkButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import common.support.helper.ProcessKVHelper;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;
import common.support.widget.CircularProgressBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keyboard's coin and expression parts, started as the system starts an input method: typing
 * fills the gold-coin strip, a claim adds the coins on the server; the toolbar opens the settings
 * pop; the expression strip shows the memes of the typed word and sends one into the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardCoinsTest {

    /** Keys that fill the strip once (config effectiveClickCount). */
    private static final int KEYS_PER_STRIP = 5;

    private AppServer server;
    private Application app;
    private PinyinIME ime;
    private View inputView;

    @Before
    public void setUp() {
        server = AppTestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestEnv.enableKeyboard();
        UserModeUtils.setUserMode(app, UserModeUtils.USER_MODE_COMPLETE);
        ProcessKVHelper.saveBoolean("i_a_p", true);
        // Past the first-open tip, which comes before the first claim.
        SPUtils.put(app, "IS_FIRST_OPEN_SOFTKEYBOARD_V1", false);
        ParameterConfig config = new ParameterConfig();
        config.keyboardEventId = "15";
        config.effectiveClickCount = KEYS_PER_STRIP;
        // The config is saved before the service is created, so the keyboard reads the strip size
        // of 5 from its first start.
        ConfigUtils.saveConfig(config);
        // Today's time reward already taken, so a full strip goes straight to the typing coins
        // (a due time reward is offered first); the service starts without a known status.
        appserver.AppState.Result timeReward = server.state().addCoinTicket("16");
        // The ticket is confirmed at once, so the server counts that reward as already claimed.
        server.state().confirmTicket((String) timeReward.data.get("ticket"));
        common.biz.ServiceManager.registerService(common.biz.service.HybridsService.class,
                new common.biz.impl.HybridsServiceImpl());
        // The same on the server, which the keyboard asks again when it starts.
        server.state().setConfig("effectiveClickCount", KEYS_PER_STRIP);
        server.state().setConfig("keyboardEventId", "15");

        ime = Robolectric.buildService(PinyinIME.class).create().get();
        inputView = ime.onCreateInputView();
        ime.onCreateCandidatesView();
        // The keyboard's window: the pops over the keyboard need the input view in a window with
        // a token. The test's stand-in for it is an activity window holding the input view.
        android.app.Activity window = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        window.setContentView(inputView);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.tencent.mm";
        ime.onStartInputView(info, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The cache is a private static field, so it is cleared by reflection.
        java.lang.reflect.Field cached = ConfigUtils.class.getDeclaredField("config");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /**
     * Each press of the same key counts one toward the strip. Five presses fill it when
     * KEYS_PER_STRIP is 5.
     */
    private void typeKeys(int count) {
        SkbContainer skb = findSkbContainer(inputView);
        assertNotNull("keyboard", skb);
        SoftKey key = skb.findKey(36, null); // 'h'
        assertNotNull("key h", key);
        for (int i = 0; i < count; i++) {
            skb.onKeyPressed(key);
        }
    }

    /**
     * Searches depth first and returns the first SkbContainer found, or null when the view tree
     * has none.
     */
    private static SkbContainer findSkbContainer(View view) {
        if (view instanceof SkbContainer) {
            return (SkbContainer) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SkbContainer found = findSkbContainer(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void typingFillsTheStripAndAClaimAddsCoinsOnTheServer() {
        CircularProgressBar progress = inputView.findViewById(R.id.coin_progress);
        SparkButton coin = inputView.findViewById(R.id.ivCoin);
        assertNotNull("gold-coin strip", progress);
        // The progress maximum comes from effectiveClickCount, so it equals the configured 5.
        assertEquals(KEYS_PER_STRIP, (int) progress.getProgressMax());

        typeKeys(2);
        assertTrue("progress grows while typing", progress.getCirCleProgress() > 0);
        assertFalse("not claimable yet", coin.isChecked());

        // Two presses plus KEYS_PER_STRIP - 2 more makes exactly 5, which fills the strip and
        // marks the coin button checked.
        typeKeys(KEYS_PER_STRIP - 2);
        assertTrue("a full strip can be claimed", coin.isChecked());

        long before = server.state().balance();
        inputView.findViewById(R.id.layGold).performClick();
        assertTrue("the claim adds coins on the server",
                AppTestEnv.idleUntil(() -> server.state().balance() > before));
        // Exactly one typing claim is recorded, because the time reward was already taken in
        // setUp.
        assertEquals("paid as the typing coin task", 1, server.state().typingClaimsToday());
        assertFalse("the coin button goes back to gray", coin.isChecked());
    }

    @Test
    public void theGoldBoxPopShowsOverTheKeyboard() {
        ime.showGoldBoxPop(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog pop = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(pop instanceof com.qualavel.adlib.addialog.mvp.view.KeyboardGoldBoxDialog);
        assertTrue(pop.isShowing());
    }

    @Test
    public void theToolbarOpensTheSettingsPop() {
        View settings = inputView.findViewById(R.id.clickSettingLayout);
        assertNotNull("toolbar", settings);
        settings.performClick();
        // idleUntil's result is ignored here; the assertion that follows reports the failure.
        AppTestEnv.idleUntil(() -> InputMethodPopHelper.getInstance().isSettingPopShowing());
        assertTrue(InputMethodPopHelper.getInstance().isSettingPopShowing());
    }

    @Test
    public void theExpressionStripShowsTheMemesOfTheTypedWordAndSendsOneIntoTheChat() throws Exception {
        // The chat's input field holds the typed word.
        android.app.Activity chat = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.widget.EditText field = new android.widget.EditText(chat);
        chat.setContentView(field);
        field.setText("哈哈");
        field.setSelection(2);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.tencent.mm";
        android.view.inputmethod.InputConnection ic = field.onCreateInputConnection(info);
        info.packageName = "com.tencent.mm";
        // The connection and editor info are written straight into the service's own fields, so
        // the service's current connection and editor info point at this field.
        setServiceField("mStartedInputConnection", ic);
        setServiceField("mInputEditorInfo", info);

        inputView.findViewById(R.id.clickEmotionLayout).performClick();
        com.fennetec.ui.keyboard.EmotionWidget strip = inputView.findViewById(R.id.keyboard_emotion);
        assertEquals(View.VISIBLE, strip.getVisibility());
        android.support.v7.widget.RecyclerView list = findRecycler(strip);
        assertNotNull("meme list", list);
        // The list is polled until the adapter is set, has items and no longer holds mock data,
        // which shows the server's memes have replaced them.
        assertTrue("memes of the word arrive", AppTestEnv.idleUntil(() -> list.getAdapter() != null
                && ((com.fennetec.ui.keyboard.EmotionAdapter) list.getAdapter()).getAdapterItemCount() > 0
                && !((com.fennetec.ui.keyboard.EmotionAdapter) list.getAdapter()).isMock()));
        com.fennetec.ui.keyboard.EmotionAdapter adapter = (com.fennetec.ui.keyboard.EmotionAdapter) list.getAdapter();
        // Every item must be one of the two memes the server returns for the word.
        for (com.fennetec.modle.bean.EmotionBean bean : adapter.getmDatas()) {
            assertTrue("a meme of 哈哈: " + bean.getImgName(),
                    "哈哈哈".equals(bean.getImgName()) || "笑死我了".equals(bean.getImgName()));
        }

        // The strip is laid out at 1080 by 600 so its rows get view holders; without this,
        // position 0 has none.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 600);
        android.support.v7.widget.RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull("first meme shown", first);
        first.itemView.performClick();
        android.content.Intent[] sent = new android.content.Intent[1];
        assertTrue("the meme goes to the chat app as an image", AppTestEnv.idleUntil(() -> {
            sent[0] = shadowOf(app).getNextStartedActivity();
            return sent[0] != null;
        }));
        assertEquals(android.content.Intent.ACTION_SEND, sent[0].getAction());
        assertEquals("com.tencent.mm", sent[0].getPackage());
        // The image travels as EXTRA_STREAM on the send intent.
        assertNotNull(sent[0].getParcelableExtra(android.content.Intent.EXTRA_STREAM));
    }

    @Test
    public void theDailyKeyboardTaskIsShownOnTheStripAndItsPrizeClaimed() {
        // Today's keyboard task: one typing claim, 100 coins.
        server.state().setKeyboardDailyTask(7, 1, 100);
        ime.goldService.showTaskView();
        android.widget.TextView status = inputView.findViewById(R.id.tvTaskStatus);
        android.widget.TextView name = inputView.findViewById(R.id.taskName);
        // The task's name and status arrive only after the server's reply, so the test waits for
        // the name first.
        assertTrue("the task arrives", AppTestEnv.idleUntil(() -> name.getText().toString().contains("打字领金币")));
        assertEquals("完成", status.getText().toString());

        // One full strip and one claim make up the single typing claim the task needs.
        typeKeys(KEYS_PER_STRIP);
        long start = server.state().balance();
        inputView.findViewById(R.id.layGold).performClick();
        assertTrue(AppTestEnv.idleUntil(() -> server.state().balance() > start));

        // showTaskView is called again to refetch the status, which now reads the claimable label.
        ime.goldService.showTaskView();
        assertTrue("the task can be claimed", AppTestEnv.idleUntil(() -> "领取".equals(status.getText().toString())));
        long beforePrize = server.state().balance();
        inputView.findViewById(R.id.taskLayout).performClick();
        assertTrue("the prize is added on the server",
                AppTestEnv.idleUntil(() -> server.state().balance() == beforePrize + 100));
        assertTrue(server.state().keyboardDailyTaskReceived());
    }

    /**
     * Looks the field up on InputMethodService rather than PinyinIME, because getDeclaredField
     * finds only fields declared on that exact class. setAccessible lets private framework fields
     * be written.
     */
    private void setServiceField(String name, Object value) throws Exception {
        java.lang.reflect.Field field = android.inputmethodservice.InputMethodService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(ime, value);
    }

    /**
     * Searches depth first and returns the first RecyclerView found, or null when the tree has
     * none.
     */
    private static android.support.v7.widget.RecyclerView findRecycler(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            return (android.support.v7.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.support.v7.widget.RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

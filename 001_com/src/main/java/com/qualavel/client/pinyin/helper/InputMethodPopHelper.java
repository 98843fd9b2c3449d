/*
 * Singleton that owns every PopupWindow shown over the keyboard and keeps at most one of each
 * kind. init must supply the PinyinIME first. Every show method checks canShow and does nothing
 * when the keyboard view has no window. Each show method also acts as a toggle: when its pop is
 * open it is dismissed and nothing is built. Choices made in a pop go back to PinyinIME and the
 * toolbar service. The collect window listens on EventBus while it may be open.
 */
package com.qualavel.client.pinyin.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennetec.adapter.EmotionKeyboardCollectAdapter;
import com.fennetec.extend.adapter.FaceFontDetailAdapter;
import com.fennetec.extend.ui.EmojiWidget;
import com.fennetec.extend.ui.EmotionTopbarWidget;
import com.fennetec.extend.ui.FaceFontWidget;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.response.EmotionResponse;
import com.fennetec.ui.album.EmotionAlbumRecomdActivity;
import com.qualavel.client.R;
import com.qualavel.client.pinyin.InputModeSwitcher;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.ui.RouterActivity;

import common.biz.ServiceManager;
import common.biz.service.FastAppComService;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.net.IGetResultListener;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.UniCodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The pops over the keyboard: the settings menu (keyboard settings, 9-key/26-key, earn coins,
 * hide keyboard), the keyboard mode choice, the text/emoji mode choice, and the collect window.
 */
public class InputMethodPopHelper {
    private static final String TAG = "InputMethodPopHelper";
    /**
     * The two conversion directions handed to notificationEmojiTools; emojiMode starts at
     * text-to-emoji.
     */
    public static final int EMOJI_MODE_TEXT_TO_EMOJI = 0;
    public static final int EMOJI_MODE_EMOJI_TO_TEXT = 1;
    private static final InputMethodPopHelper INSTANCE = new InputMethodPopHelper();

    private PinyinIME ime;
    private InputModeSwitcher inputModeSwitcher;
    private PopupWindow settingPop;
    private PopupWindow kbModePop;
    /**
     * The pop that dismissHardKBModePw closes and that showEmojiModeSeletPop fills.
     */
    private PopupWindow emojiModePop;
    /**
     * Coin entry of the most recently built settings pop, kept so updateMenuItem can change it
     * while that pop exists.
     */
    private TextView coinItem;
    /**
     * Last value from updateMenuItem; each newly built settings pop reads it, so a fresh menu
     * hides the coin entry too.
     */
    private boolean inCloseTime;
    private PopupWindow emotionCollectPop;
    private int emojiMode = EMOJI_MODE_TEXT_TO_EMOJI;

    public static InputMethodPopHelper getInstance() {
        return INSTANCE;
    }

    public void init(PinyinIME ime, InputModeSwitcher inputModeSwitcher) {
        this.ime = ime;
        this.inputModeSwitcher = inputModeSwitcher;
    }

    /** The pops are built when the input view exists; old ones are dropped. */
    public void initAllPopWindow() {
        // Only closes the open pops and drops three references; each show method builds a fresh
        // pop when it is next asked.
        dismissAllPopWindow();
        settingPop = null;
        kbModePop = null;
        emojiModePop = null;
    }

    public void destroy() {
        dismissAllPopWindow();
        settingPop = null;
        kbModePop = null;
        emojiModePop = null;
        // With ime null, canShow fails and every show method is a no-op until init runs again.
        ime = null;
    }

    public void dismissAllPopWindow() {
        dismissSettingPop();
        dismissKBModePw();
        dismissHardKBModePw();
        dismissEmotionCollectWindow();
    }

    /**
     * One tappable menu line: 14 dp padding, 16 sp dark grey centred text, with the given click
     * listener.
     */
    private TextView item(Context context, String text, View.OnClickListener l) {
        TextView tv = new TextView(context);
        int pad = DisplayUtil.dip2px(context, 14);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(text);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(l);
        return tv;
    }

    /**
     * Full width with wrapping height. INPUT_METHOD_NOT_NEEDED lets the pop cover the input method
     * area instead of being moved above it.
     */
    private PopupWindow makePop(LinearLayout content) {
        PopupWindow pop = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pop.setOutsideTouchable(true);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        return pop;
    }

    private boolean canShow() {
        // ime is checked first because destroy clears it. A null window token means viewContonal
        // is not attached, and showAtLocation would fail on it.
        return ime != null && ime.viewContonal != null && ime.viewContonal.getWindowToken() != null;
    }

    /**
     * A failed show is only logged, so the caller's field keeps a pop that never showed and whose
     * isShowing is false.
     */
    private void showOverKeyboard(PopupWindow pop) {
        try {
            pop.showAtLocation(ime.viewContonal, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            Logger.e(TAG, "show pop failed: " + e.getMessage());
        }
    }

    public PopupWindow getSettingPop() {
        return settingPop;
    }

    public boolean isSettingPopShowing() {
        return settingPop != null && settingPop.isShowing();
    }

    /**
     * Rebuilt on every open, so the keyboard-mode label matches the mode at opening time and
     * coinItem points at the newest menu.
     */
    private PopupWindow buildSettingPop() {
        Context context = ime;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(item(context, "键盘设置", v -> {
            dismissSettingPop();
            FastAppComService service = ServiceManager.getService(FastAppComService.class);
            if (service != null) {
                service.jumpToInputSetting(ime, false);
            }
            CountUtil.doClick(ime, 9, 60);
        }));
        // The label names the mode that is not current; the tap reads the mode again, so it always
        // switches to whichever mode is not current at tap time.
        content.addView(item(context, KeyboardManager.getInstance().isT9KeyBoardMode() ? "切换全键盘" : "切换九宫格", v -> {
            dismissSettingPop();
            ime.switchKeyBoardMode(KeyboardManager.getInstance().isT9KeyBoardMode() ? KeyboardManager.MODE_QWERTY : KeyboardManager.MODE_T9);
        }));
        coinItem = item(context, "赚金币", v -> {
            dismissSettingPop();
            Intent intent = new Intent(ime, RouterActivity.class);
            intent.putExtra("type", 1);
            // The service context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ime.startActivity(intent);
        });
        coinItem.setVisibility(inCloseTime ? View.GONE : View.VISIBLE);
        content.addView(coinItem);
        content.addView(item(context, "收起键盘", v -> {
            dismissSettingPop();
            ime.requestHideSelf(0);
        }));
        return makePop(content);
    }

    /** Opens the settings menu over the keyboard, or closes it when open. */
    public void showOrDismissSettingPop() {
        // dismissSettingPop returns true only when it closed an open menu, which makes this call a
        // toggle.
        if (dismissSettingPop()) {
            return;
        }
        if (!canShow()) {
            return;
        }
        // The keyboard-mode pop is closed first so the two pops do not stack.
        dismissKBModePw();
        settingPop = buildSettingPop();
        showOverKeyboard(settingPop);
    }

    public boolean dismissSettingPop() {
        if (settingPop != null && settingPop.isShowing()) {
            settingPop.dismiss();
            return true;
        }
        return false;
    }

    /** The 26-key / 9-key choice. */
    public void showKBModePop() {
        // The toggle check runs before canShow, so an open pop is still closed even when the
        // keyboard has lost its window.
        if (dismissKBModePw() || !canShow()) {
            return;
        }
        dismissSettingPop();
        LinearLayout content = new LinearLayout(ime);
        content.setOrientation(LinearLayout.HORIZONTAL);
        TextView qwerty = item(ime, "全键盘", v -> {
            dismissKBModePw();
            ime.switchKeyBoardMode(KeyboardManager.MODE_QWERTY);
        });
        TextView t9 = item(ime, "九宫格", v -> {
            dismissKBModePw();
            ime.switchKeyBoardMode(KeyboardManager.MODE_T9);
        });
        // Zero width with weight 1 on both options gives each one half of the row.
        content.addView(qwerty, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(t9, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        kbModePop = makePop(content);
        showOverKeyboard(kbModePop);
    }

    public boolean dismissKBModePw() {
        if (kbModePop != null && kbModePop.isShowing()) {
            kbModePop.dismiss();
            return true;
        }
        return false;
    }

    /** The hardware-keyboard mode pop shares the mode choice. */
    public boolean dismissHardKBModePw() {
        if (emojiModePop != null && emojiModePop.isShowing()) {
            emojiModePop.dismiss();
            return true;
        }
        return false;
    }

    /** Text-to-emoji or emoji-to-text for the conversion widget. */
    public void showEmojiModeSeletPop() {
        // The same toggle as the keyboard-mode pop; unlike that one, this method leaves the
        // settings menu as it is.
        if (dismissHardKBModePw() || !canShow()) {
            return;
        }
        LinearLayout content = new LinearLayout(ime);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(item(ime, "文字转表情", v -> selectEmojiMode(EMOJI_MODE_TEXT_TO_EMOJI)),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(item(ime, "表情转文字", v -> selectEmojiMode(EMOJI_MODE_EMOJI_TO_TEXT)),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        emojiModePop = makePop(content);
        showOverKeyboard(emojiModePop);
    }

    private void selectEmojiMode(int mode) {
        // The mode is stored before the IME is notified, so getEmojiMode already returns the new
        // value while notificationEmojiTools runs.
        emojiMode = mode;
        dismissHardKBModePw();
        if (ime != null) {
            ime.notificationEmojiTools(true, mode);
        }
        updateEmojiStatus();
    }

    public int getEmojiMode() {
        return emojiMode;
    }

    /** Shows the conversion state on the toolbar's emotion icon. */
    public void updateEmojiStatus() {
        // The toolbar service can be null; any exception it throws is only logged at debug level.
        if (ime != null && ime.toolBarServiceInterface != null) {
            try {
                ime.toolBarServiceInterface.setEmotionIconStatus(false);
            } catch (Exception e) {
                Logger.d(TAG, "emoji status: " + e.getMessage());
            }
        }
    }

    /** Hides the coin entries while the coin features are closed. */
    public void updateMenuItem(boolean inCloseTime) {
        // Stored even when no menu exists, so the next buildSettingPop applies it.
        this.inCloseTime = inCloseTime;
        if (coinItem != null) {
            coinItem.setVisibility(inCloseTime ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The collect window over the keyboard: its topbar switches between the emoji, face-font and
     * collected-expression panels (collected first). Emoji and face fonts are typed into the
     * editor, the emoji panel's delete key deletes, a collected expression is sent as the
     * expression strip sends one.
     */
    public void showOrDismissEmotionCollectWindow() {
        if (dismissEmotionCollectWindow() || !canShow()) {
            return;
        }
        // The settings and keyboard-mode pops close so they do not stay under the collect window.
        dismissSettingPop();
        dismissKBModePw();
        emotionCollectPop = buildEmotionCollectPop();
        // Takes the larger of the keyboard height and 260 dp converted by DisplayUtil. For
        // example, a 600 px keyboard where 260 dp is 780 px gets a 780 px window.
        int height = Math.max(ime.viewContonal.getHeight(), DisplayUtil.dip2px(ime, 260));
        emotionCollectPop.setHeight(height);
        showOverKeyboard(emotionCollectPop);
        // Marks the collect state on the toolbar; dismissEmotionCollectWindow sets it back to
        // false when it closes the window.
        setCollectStatus(true);
        // EventBus throws when the same subscriber registers twice, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private PopupWindow buildEmotionCollectPop() {
        // Inflated with no parent, so the layout's root params are not applied; the pop sets the
        // width and the caller sets the height.
        View content = LayoutInflater.from(ime).inflate(R.layout.pop_emotion_collect, null);
        EmotionTopbarWidget topbar = content.findViewById(R.id.collectTopbar);
        EmojiWidget emoji = content.findViewById(R.id.collectEmoji);
        FaceFontWidget faceFont = content.findViewById(R.id.collectFaceFont);
        RecyclerView list = content.findViewById(R.id.collectList);
        // After a topbar tap exactly one panel matching the item's type is visible; a type
        // matching none hides all three.
        topbar.setOnItemClickListener((pos, item) -> {
            emoji.setVisibility(item.getType() == EmotionTopbarWidget.ItemEntity.TYPE_EMOJI ? View.VISIBLE : View.GONE);
            faceFont.setVisibility(item.getType() == EmotionTopbarWidget.ItemEntity.TYPE_FACE_FONT ? View.VISIBLE : View.GONE);
            list.setVisibility(item.getType() == EmotionTopbarWidget.ItemEntity.TYPE_EMOTION ? View.VISIBLE : View.GONE);
        });
        // One listener serves emoji and face fonts: a non-empty label is converted by
        // UniCodeUtils.unicodeToString and committed as text, and empty labels are ignored.
        FaceFontDetailAdapter.FaceFontItemListener typer = (pos, item) -> {
            if (ime != null && !TextUtils.isEmpty(item.getLabel())) {
                ime.commitResultText(UniCodeUtils.unicodeToString(item.getLabel()));
            }
        };
        emoji.setFaceFontItemListener(typer);
        faceFont.setFaceFontItemListener(typer);
        // Deletion is handed to the IME's postDeleteKey rather than done on the editor here.
        emoji.setOnEmojiDeleteListener(() -> {
            if (ime != null) {
                ime.postDeleteKey();
            }
        });

        EmotionKeyboardCollectAdapter adapter = new EmotionKeyboardCollectAdapter(0);
        adapter.setOnEmotionListener((bean, position, word, type) -> {
            if (ime == null) {
                return;
            }
            if (TextUtils.isEmpty(bean.getImgId())) {
                // the add entry: more expressions to collect, as on the collect page
                dismissEmotionCollectWindow();
                Intent intent = new Intent(ime, EmotionAlbumRecomdActivity.class);
                intent.putExtra(EmotionAlbumRecomdActivity.FROM_KEY, 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ime.startActivity(intent);
                return;
            }
            // Every other entry goes to the IME with its position, word and type unchanged.
            ime.handleEmotionCollectClick(bean, position, word, type);
        });
        list.setLayoutManager(new GridLayoutManager(ime, 4));
        list.setAdapter(adapter);
        // The grid starts empty and is filled only when success delivers an EmotionResponse; any
        // other result or a failure leaves it as it is, and a failure is only logged.
        new ExpressionModleImpl(ime).getEmotionCollectList(new IGetResultListener() {
            @Override
            public void success(Object result) {
                if (result instanceof EmotionResponse) {
                    adapter.refreshData(((EmotionResponse) result).getData(), true);
                }
            }

            @Override
            public void fial(Object result) {
                Logger.d(TAG, "collected expressions: " + result);
            }
        }, 1);

        // Unlike makePop, no background drawable is set here, and the height is set by
        // showOrDismissEmotionCollectWindow.
        PopupWindow pop = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        return pop;
    }

    private void setCollectStatus(boolean open) {
        if (ime != null && ime.toolBarServiceInterface != null) {
            ime.toolBarServiceInterface.setCollectEmotionStatus(open);
        }
    }

    /** The topbar's back posts this: the collect window closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        // Only a hidden event closes the window; visible events are ignored.
        if (!event.isVisible) {
            dismissEmotionCollectWindow();
        }
    }

    public PopupWindow getEmotionCollectPop() {
        return emotionCollectPop;
    }

    public boolean isEmotionCollectWindowShow() {
        return emotionCollectPop != null && emotionCollectPop.isShowing();
    }

    public boolean dismissEmotionCollectWindow() {
        // Unregisters on every call, even when nothing is showing, so after any dismiss the helper
        // stops receiving OnSoftVisibleEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The reference and the toolbar state are reset only when an open window was closed; the
        // true result makes the show method a toggle.
        if (isEmotionCollectWindowShow()) {
            emotionCollectPop.dismiss();
            emotionCollectPop = null;
            setCollectStatus(false);
            return true;
        }
        return false;
    }
}

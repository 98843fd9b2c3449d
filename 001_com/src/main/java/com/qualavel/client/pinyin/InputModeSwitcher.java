/*
 * Holds the keyboard's current input mode and the mode to return to after symbols. Every change
 * goes through setInputMode, which also tells IMCoreService whether the core should take T9
 * digits. The Chinese mode is never stored here: each time it is needed, it is derived from the
 * keyboard choice saved in KeyboardManager. requestInputWithSkb picks the mode from the editor's
 * input type when input starts, and switchModeForUserKey handles the switch keys. SkbContainer
 * then loads the XML that getSkbLayout returns for the new mode.
 */
package com.qualavel.client.pinyin;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;

/**
 * The keyboard's input mode: Chinese 26-key, Chinese 9-key, English (lower/upper case) or
 * symbols, chosen by the editor and by the switch keys, with the keyboard layout for each mode.
 */
public class InputModeSwitcher {
    /** Chinese on the 26-key keyboard; the core takes characters. */
    public static final int MODE_SKB_CHINESE = 0x11000000;
    /** Chinese on the 9-key keyboard; the core takes digits. */
    public static final int MODE_SKB_CHINESE_T9 = 0x61000000;
    /**
     * Lower and upper case share one keyboard XML, so SkbContainer only relabels the keys when
     * switching between them.
     */
    public static final int MODE_SKB_ENGLISH_LOWER = 0x21000000;
    public static final int MODE_SKB_ENGLISH_UPPER = 0x22000000;
    public static final int MODE_SKB_SYMBOL = 0x31000000;

    /** Switch key codes of the keyboard XMLs. */
    public static final int KEYCODE_SHIFT = -1;
    /**
     * These codes are matched in switchModeForUserKey; KEYCODE_SETTING and KEYCODE_HIDE are
     * handled by isFuncationKey instead.
     */
    public static final int KEYCODE_TO_ENGLISH = -2;
    public static final int KEYCODE_TO_SYMBOL = -3;
    public static final int KEYCODE_TO_CHINESE = -4;
    public static final int KEYCODE_TO_T9 = -5;
    public static final int KEYCODE_TO_QWERTY = -6;
    public static final int KEYCODE_SYMBOL_BACK = -7;
    public static final int KEYCODE_SETTING = -20;
    public static final int KEYCODE_HIDE = -21;

    private final PinyinIME mImeService;
    private int mInputMode;
    /**
     * The mode that requestBackToPreviousSkb returns to; setInputMode keeps it at the last mode
     * entered other than symbols.
     */
    private int mPreviousInputMode;
    /**
     * Filled by prepareToggleStates from the current editor; it stays IME_ACTION_NONE until that
     * method runs.
     */
    private int mEditorAction = EditorInfo.IME_ACTION_NONE;
    private boolean mEnglishWord;

    public InputModeSwitcher(PinyinIME imeService) {
        mImeService = imeService;
        // Starts in the Chinese mode of the saved keyboard, and tells the core at once, so the
        // first keys are read correctly as digits or letters.
        mInputMode = chineseMode();
        mPreviousInputMode = mInputMode;
        IMCoreService.setT9Mode(mInputMode == MODE_SKB_CHINESE_T9);
    }

    private int chineseMode() {
        return KeyboardManager.getInstance().isT9KeyBoardMode() ? MODE_SKB_CHINESE_T9 : MODE_SKB_CHINESE;
    }

    public int getInputMode() {
        return mInputMode;
    }

    private void setInputMode(int mode) {
        // On an unchanged mode the method returns early, so neither the previous mode nor the core
        // flag is touched.
        if (mode == mInputMode) {
            return;
        }
        // For example, going from Chinese 26-key to symbols saves Chinese 26-key. Going to
        // lower-case English saves lower-case English itself, so leaving symbols later lands on
        // the last non-symbol mode.
        if (mode != MODE_SKB_SYMBOL) {
            mPreviousInputMode = mode;
        } else {
            mPreviousInputMode = mInputMode;
        }
        mInputMode = mode;
        // Only Chinese 9-key turns the core's T9 flag on; every other mode, English included,
        // turns it off.
        IMCoreService.setT9Mode(mode == MODE_SKB_CHINESE_T9);
    }

    /** The keyboard XML of the current mode. */
    public int getSkbLayout() {
        // The default branch covers MODE_SKB_CHINESE and any value not listed here, which all get
        // the 26-key keyboard.
        switch (mInputMode) {
            case MODE_SKB_CHINESE_T9:
                return R.xml.skb_t9;
            case MODE_SKB_ENGLISH_LOWER:
            case MODE_SKB_ENGLISH_UPPER:
                return R.xml.skb_english;
            case MODE_SKB_SYMBOL:
                return R.xml.skb_symbol;
            default:
                return R.xml.skb_qwerty;
        }
    }

    public boolean isChineseText() {
        return mInputMode == MODE_SKB_CHINESE || mInputMode == MODE_SKB_CHINESE_T9;
    }

    public boolean isChineseTextWithSkb() {
        return isChineseText();
    }

    public boolean isEnglishWithSkb() {
        return mInputMode == MODE_SKB_ENGLISH_LOWER || mInputMode == MODE_SKB_ENGLISH_UPPER;
    }

    public boolean isEnglishUpperCaseWithSkb() {
        return mInputMode == MODE_SKB_ENGLISH_UPPER;
    }

    /** English with word candidates; this keyboard types English letter by letter. */
    public boolean isEnglishWord() {
        return mEnglishWord && isEnglishWithSkb();
    }

    public boolean isChineseT9AndQWERTYMode(int keyBoardMode) {
        // The argument is a KeyboardManager keyboard value, not a mode of this class; handwriting
        // and stroke keyboards give false.
        return isChineseText() && (keyBoardMode == KeyboardManager.MODE_T9 || keyBoardMode == KeyboardManager.MODE_QWERTY);
    }

    public boolean isNotChineseT9AndQWERTYMode(int keyBoardMode) {
        return !isChineseT9AndQWERTYMode(keyBoardMode);
    }

    public boolean changeEnglishUpper() {
        // Only lower case moves to upper case; in any other mode nothing changes and the method
        // returns false.
        if (mInputMode == MODE_SKB_ENGLISH_LOWER) {
            setInputMode(MODE_SKB_ENGLISH_UPPER);
            return true;
        }
        return false;
    }

    public boolean changeEnglishLower() {
        if (mInputMode == MODE_SKB_ENGLISH_UPPER) {
            setInputMode(MODE_SKB_ENGLISH_LOWER);
            return true;
        }
        return false;
    }

    /** The enter key does a plain new line (the editor asks for no action). */
    public boolean isEnterNoramlState() {
        return mEditorAction == EditorInfo.IME_ACTION_NONE || mEditorAction == EditorInfo.IME_ACTION_UNSPECIFIED;
    }

    public int getEditorAction() {
        return mEditorAction;
    }

    public void prepareToggleStates(boolean needSkb) {
        EditorInfo info = mImeService.getCurrentInputEditorInfo();
        // IME_FLAG_NO_ENTER_ACTION forces a plain enter even when an action is set. Otherwise the
        // action bits are kept, for example IME_ACTION_SEARCH for a search field. A null editor
        // gives IME_ACTION_NONE.
        mEditorAction = info == null || (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0
                ? EditorInfo.IME_ACTION_NONE : info.imeOptions & EditorInfo.IME_MASK_ACTION;
    }

    /** A hardware keyboard types Chinese again after the editor changed. */
    public void switchLanguageWithHkb() {
        // Only the symbol mode is left here; English modes stay as they are.
        if (mInputMode == MODE_SKB_SYMBOL) {
            setInputMode(chineseMode());
        }
    }

    /**
     * Picks the mode for an editor: English for e-mail, web address and password fields, symbols
     * (digits) for number and phone fields, Chinese otherwise. Returns the status icon (none).
     */
    public int requestInputWithSkb(EditorInfo editorInfo) {
        int mode = chineseMode();
        if (editorInfo != null) {
            // Class and variation are separate bit fields of inputType. For example,
            // TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD gives lower-case English.
            int cls = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
            int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
            if (cls == InputType.TYPE_CLASS_NUMBER || cls == InputType.TYPE_CLASS_PHONE || cls == InputType.TYPE_CLASS_DATETIME) {
                mode = MODE_SKB_SYMBOL;
            } else if (cls == InputType.TYPE_CLASS_TEXT && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    || variation == InputType.TYPE_TEXT_VARIATION_URI || variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
                mode = MODE_SKB_ENGLISH_LOWER;
            }
        }
        // Any real mode change in setInputMode overwrites this value, so it stays only when the
        // new mode equals the current one. For example, moving from English to a number field
        // saves English as the previous mode.
        mPreviousInputMode = chineseMode();
        setInputMode(mode);
        // Reads the enter action of the editor that is starting, so the enter key matches the new
        // field.
        prepareToggleStates(true);
        return 0;
    }

    /**
     * Handles a switch key; returns the status icon to show (none).
     */
    public int switchModeForUserKey(int userKey) {
        switch (userKey) {
            case KEYCODE_SHIFT:
                // Shift goes to upper case from any mode except upper case, Chinese and symbols
                // included; from upper case it goes to lower case.
                setInputMode(mInputMode == MODE_SKB_ENGLISH_UPPER ? MODE_SKB_ENGLISH_LOWER : MODE_SKB_ENGLISH_UPPER);
                break;
            case KEYCODE_TO_ENGLISH:
                setInputMode(MODE_SKB_ENGLISH_LOWER);
                break;
            case KEYCODE_TO_SYMBOL:
                setInputMode(MODE_SKB_SYMBOL);
                break;
            case KEYCODE_TO_CHINESE:
                setInputMode(chineseMode());
                break;
            case KEYCODE_TO_T9:
                // The 9-key and 26-key switches save the keyboard choice first and then enter
                // Chinese on it.
                switchKeyBoardMode(KeyboardManager.MODE_T9);
                break;
            case KEYCODE_TO_QWERTY:
                switchKeyBoardMode(KeyboardManager.MODE_QWERTY);
                break;
            case KEYCODE_SYMBOL_BACK:
                return requestBackToPreviousSkb();
            default:
                break;
        }
        return 0;
    }

    /** Back from the symbol keyboard to the mode before it. */
    public int requestBackToPreviousSkb() {
        if (mInputMode == MODE_SKB_SYMBOL) {
            // If the saved previous mode is symbols, the Chinese mode of the saved keyboard is
            // used instead.
            setInputMode(mPreviousInputMode == MODE_SKB_SYMBOL ? chineseMode() : mPreviousInputMode);
        }
        return 0;
    }

    /** Chooses the Chinese keyboard (0 9-key, 1 26-key) and shows it. */
    public void switchKeyBoardMode(int keyBoardMode) {
        // The choice must be saved first, because chineseMode reads it; reversing the two lines
        // would pick the old keyboard.
        KeyboardManager.getInstance().setKeyBoardMode(mImeService, keyBoardMode);
        setInputMode(chineseMode());
    }

    /**
     * Keys that act on the keyboard itself rather than on the input: settings and hide.
     */
    public boolean isFuncationKey(int keyCode, ChoiceNotifier choiceNotifier, SkbContainer skbContainer) {
        // The settings key counts as handled even when there is no notifier to tell.
        if (keyCode == KEYCODE_SETTING) {
            if (choiceNotifier != null) {
                choiceNotifier.onKBSetting();
            }
            return true;
        }
        if (keyCode == KEYCODE_HIDE) {
            mImeService.requestHideSelf(0);
            return true;
        }
        return false;
    }
}

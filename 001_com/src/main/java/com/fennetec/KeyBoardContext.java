/*
 * A process-wide singleton through which the keyboard and the expression strip share state. The
 * mode, the word-meme flag and the click latch are volatile, so a write on one thread is seen by
 * readers on others. Closing the word memes forces the mode back to typing, while hockInput sets
 * the flag from the word and forwards it to the one registered receiver. isOtherModeDisabled reads
 * the user mode afresh on each call.
 */
package com.fennetec;

import common.support.base.BaseApp;
import common.support.utils.UserModeUtils;

/**
 * State the keyboard shares with the expression strip: which panel the keyboard shows (typing or
 * the expression strip), whether the strip shows the memes of a typed word, the typed word hook,
 * and the one-click latch of the strip's items.
 */
public class KeyBoardContext {

    /** The expression strip covers the keys. */
    public static final int MODE_EXPRESSION = 1;
    /** Plain typing. */
    public static final int MODE_TYPING = 2;

    /**
     * Receives the word the strip should show memes for (empty: back to the plain list).
     */
    public interface EmotionHockInput {
        void hockInputText(String word);
    }

    private static volatile KeyBoardContext instance;

    private volatile int currentKeyBoardMode = MODE_TYPING;
    private volatile boolean wordEmotionOpen;
    private volatile boolean emotionItemClicked;
    private EmotionHockInput emotionHockInput;

    private KeyBoardContext() {
    }

    /**
     * In this double-checked lock, the volatile instance ensures other threads see a fully built
     * object once they see the reference; the inner check stops two threads from both creating
     * one.
     */
    public static KeyBoardContext getInstance() {
        if (instance == null) {
            synchronized (KeyBoardContext.class) {
                if (instance == null) {
                    instance = new KeyBoardContext();
                }
            }
        }
        return instance;
    }

    /**
     * Any int is accepted; no value is checked against the two constants.
     */
    public void setCurrentKeyBoardMode(int mode) {
        currentKeyBoardMode = mode;
    }

    public int getCurrentKeyBoardMode() {
        return currentKeyBoardMode;
    }

    /**
     * True while another panel (the expression strip) is shown over the keys: the settings and
     * keyboard-mode pops wait until the keyboard is back to typing.
     */
    public boolean isNeedToSwitchToOtherMode() {
        // Any mode other than MODE_TYPING counts, including values other than the two constants.
        return currentKeyBoardMode != MODE_TYPING;
    }

    /**
     * The basic user mode (plain keyboard) has no expression features.
     */
    public boolean isOtherModeDisabled() {
        // True only when a user mode has been set and it is not the complete mode; an unset mode
        // leaves the features enabled.
        return !UserModeUtils.isUserModeUnset(BaseApp.getContext())
                && !UserModeUtils.isCompleteUserMode(BaseApp.getContext());
    }

    public boolean isWordEmotionOpen() {
        return wordEmotionOpen;
    }

    public void setWordEmotionOpen(boolean open) {
        wordEmotionOpen = open;
        // Closing the word memes also returns the keyboard to typing; opening them leaves the mode
        // unchanged.
        if (!open) {
            currentKeyBoardMode = MODE_TYPING;
        }
    }

    public boolean isEmotionItemClicked() {
        return emotionItemClicked;
    }

    /**
     * Nothing here resets the latch; it keeps its value until it is set again.
     */
    public void setEmotionItemClicked(boolean clicked) {
        emotionItemClicked = clicked;
    }

    /**
     * Only one receiver is kept; setting another replaces it, and null detaches it. The field is
     * not volatile, unlike the flags.
     */
    public void setEmotionHockInput(EmotionHockInput hockInput) {
        emotionHockInput = hockInput;
    }

    /**
     * Hands a typed word to the expression strip, which then shows the memes of that word.
     */
    public void hockInput(String word) {
        // Null and empty both close the word memes, but unlike setWordEmotionOpen the mode is not
        // reset; for example, "哈哈" sets the flag to true and "" sets it to false.
        wordEmotionOpen = word != null && !word.isEmpty();
        if (emotionHockInput != null) {
            // Null is passed on as an empty string, so the receiver never sees null.
            emotionHockInput.hockInputText(word == null ? "" : word);
        }
    }
}

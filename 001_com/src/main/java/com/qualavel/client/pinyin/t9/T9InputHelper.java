/*
 * Returns the 9-key input to idle through the owning PinyinIME. It optionally resets the UI first,
 * then runs the service's idle reset, then empties the left syllable column.
 */
package com.qualavel.client.pinyin.t9;

import com.qualavel.client.pinyin.PinyinIME;

/**
 * The 9-key keyboard's part of the input: back to idle clears the typed digits, the candidates
 * and the syllable column.
 */
public class T9InputHelper {
    private final PinyinIME ime;

    public T9InputHelper(PinyinIME ime) {
        this.ime = ime;
    }

    /**
     * Clears the 9-key input; resetUi also clears the candidate bar and composing text.
     */
    public void resetToIdleStateForT9(boolean resetUi) {
        // With no service there is nothing to reset, so the call does nothing.
        if (ime == null) {
            return;
        }
        if (resetUi) {
            ime.resetKBUI();
        }
        ime.resetToIdleState(false);
        if (ime.mSkbContainer != null) {
            ime.mSkbContainer.clearLeftDatas();
        }
    }
}

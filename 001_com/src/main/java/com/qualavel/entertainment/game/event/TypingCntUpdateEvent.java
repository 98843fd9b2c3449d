/*
 * Carries one flag, fixed at construction, that reports whether the typing-count limit applies.
 */
package com.qualavel.entertainment.game.event;

public class TypingCntUpdateEvent {
    private boolean isTypingCntLimit;

    public TypingCntUpdateEvent(boolean isTypingCntLimit) {
        this.isTypingCntLimit = isTypingCntLimit;
    }

    public boolean isTypingCntLimit() {
        return isTypingCntLimit;
    }
}

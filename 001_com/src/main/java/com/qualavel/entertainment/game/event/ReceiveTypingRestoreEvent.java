/*
 * Carries one typing count in a public field that is set at construction.
 */
package com.qualavel.entertainment.game.event;

public class ReceiveTypingRestoreEvent {
    public long typingCount;

    public ReceiveTypingRestoreEvent(long typingCount) {
        this.typingCount = typingCount;
    }
}

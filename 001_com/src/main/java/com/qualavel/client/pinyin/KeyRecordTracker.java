/*
 * Counts the keys pressed and keeps the last key code, telling PinyinService about each key; the
 * class is a process-wide singleton.
 */
package com.qualavel.client.pinyin;

import com.qualavel.client.service.PinyinService;

/**
 * Counts the keys pressed since the last candidate was chosen and reports each key to
 * PinyinService's listeners.
 */
public class KeyRecordTracker {
    private static final KeyRecordTracker INSTANCE = new KeyRecordTracker();
    private int keyCount;
    private int lastKeyCode;

    public static KeyRecordTracker getInstance() {
        return INSTANCE;
    }

    public void onProcessKey(int keyCode) {
        keyCount++;
        lastKeyCode = keyCode;
        PinyinService.onKeyTyped();
    }

    public int getKeyCount() {
        return keyCount;
    }

    public int getLastKeyCode() {
        return lastKeyCode;
    }

    public void reset() {
        // Clears only the count; getLastKeyCode still returns the last key.
        keyCount = 0;
    }
}

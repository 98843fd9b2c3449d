/*
 * Holds the keys and row settings of one keyboard layout, named by skbLayout; the key list starts
 * empty and sticky starts true until set.
 */
package com.qualavel.client.pinyin;

import java.util.ArrayList;
import java.util.List;

/**
 * One keyboard as read from its XML: its keys, whether it stays after a key (sticky) and the
 * vertical margin between key rows.
 */
public class SoftKeyboard {
    private final int skbLayout;
    private final List<SoftKey> keys = new ArrayList<>();
    private boolean sticky = true;
    private int keyYMargin;

    public SoftKeyboard(int skbLayout) {
        this.skbLayout = skbLayout;
    }

    public int getSkbLayout() {
        return skbLayout;
    }

    /**
     * Returns the list itself, not a copy, so keys added through it become part of this keyboard.
     */
    public List<SoftKey> getKeys() {
        return keys;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public int getKeyYMargin() {
        return keyYMargin;
    }

    public void setKeyYMargin(int keyYMargin) {
        this.keyYMargin = keyYMargin;
    }
}

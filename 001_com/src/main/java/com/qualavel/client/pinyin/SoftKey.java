/*
 * Holds one key's code, label, width and repeat flag, plus where it was pressed and its laid-out
 * bounds, and sorts the key into a kind by the sign of its code.
 */
package com.qualavel.client.pinyin;

/**
 * One key of a soft keyboard, as read from the keyboard XML: a positive code is an Android key
 * code, a negative code a keyboard switch, code 0 types the label.
 */
public class SoftKey {
    public int keyCode;
    public String keyLabel;
    public float width = 1f;
    public boolean repeat;
    /** Where the key was pressed, in the key's own pixels. */
    public int pressX;
    public int pressY;
    /** Bounds of the key in its SoftKeyboardView, set at layout. */
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public SoftKey(int keyCode, String keyLabel) {
        this.keyCode = keyCode;
        this.keyLabel = keyLabel;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public String getKeyLabel() {
        return keyLabel;
    }

    /**
     * For any non-zero code exactly one of the first two tests holds; code 0 with a null or empty
     * label passes none of the three.
     */
    public boolean isKeyCodeKey() {
        return keyCode > 0;
    }

    public boolean isUserDefKey() {
        return keyCode < 0;
    }

    public boolean isUniStrKey() {
        return keyCode == 0 && keyLabel != null && keyLabel.length() > 0;
    }
}

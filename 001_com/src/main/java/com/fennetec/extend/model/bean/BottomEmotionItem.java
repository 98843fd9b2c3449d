/*
 * An immutable tab label: FaceFontHelper creates one per group header, and getText gives back the
 * key used for the symbol map lookup.
 */
package com.fennetec.extend.model.bean;

/**
 * A group tab of the emoji or face-font footbar; its text is the group's key in the symbol map.
 */
public class BottomEmotionItem {
    private String text;

    public BottomEmotionItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

package com.fennetec.ui.album;

/**
 * Selection changes in an editable meme grid: one picked or unpicked, all picked (count of
 * items) or none.
 */
public interface IEmotionSelectAction {
    void selected();

    void unSelected();

    void selectedAll(int count);

    void unSelectAll();
}

/*
 * Process-wide holder of the one symbol-board PopupWindow. The owner registers the window with
 * setSymbolWindow, and dismissSymbolKb closes it if it is showing and drops the reference.
 */
package com.qualavel.client.pinyin.symbolkb;

import android.widget.PopupWindow;

/**
 * The full-screen symbol board shown over the keyboard (from the candidate bar); closing the
 * candidate window closes it too.
 */
public class SymbolKBHelper {
    private static final SymbolKBHelper INSTANCE = new SymbolKBHelper();
    private PopupWindow symbolWindow;

    public static SymbolKBHelper getInstance() {
        return INSTANCE;
    }

    public void setSymbolWindow(PopupWindow window) {
        symbolWindow = window;
    }

    public boolean isShowing() {
        return symbolWindow != null && symbolWindow.isShowing();
    }

    public void dismissSymbolKb() {
        if (isShowing()) {
            symbolWindow.dismiss();
        }
        // Cleared even when the window was not showing, so isShowing stays false until a new
        // window is set.
        symbolWindow = null;
    }
}

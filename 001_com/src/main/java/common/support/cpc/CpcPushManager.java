/*
 * The three methods read and write one boolean in ProcessKVHelper under KEY_INPUT_WINDOW_SHOWING;
 * until a value has been written, isWindowShowing reports false.
 */
package common.support.cpc;

import android.content.Context;

import common.support.helper.ProcessKVHelper;

/**
 * Knows whether the keyboard's input window is on screen, so push-style ad popups are held back
 * while the user is typing. The keyboard service stores the state under KEY_INPUT_WINDOW_SHOWING
 * in the process-shared store.
 */
public class CpcPushManager {

    public static final String KEY_INPUT_WINDOW_SHOWING = "cpc_input_window_showing";

    public static void setWindowShown(Context context) {
        // Show and hide calls simply overwrite the flag, so whichever call came last decides the
        // state.
        ProcessKVHelper.saveBoolean(KEY_INPUT_WINDOW_SHOWING, true);
    }

    public static void setWindowHidden(Context context) {
        ProcessKVHelper.saveBoolean(KEY_INPUT_WINDOW_SHOWING, false);
    }

    public static boolean isWindowShowing(Context context) {
        return ProcessKVHelper.getBoolean(KEY_INPUT_WINDOW_SHOWING, false);
    }
}

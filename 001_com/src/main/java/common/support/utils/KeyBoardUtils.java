/*
 * Thin wrappers over InputMethodManager that do nothing when given a null argument. Opening
 * focuses the field first because the input method serves only the focused view.
 */
package common.support.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard for an input field.
 */
public class KeyBoardUtils {

    /**
     * Focuses the field and asks the input method to show the keyboard for it.
     */
    public static void openKeybord(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        // showSoftInput has no effect for a view that does not have focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            // If the forced show already raised the keyboard, the toggle's hide step with
            // HIDE_IMPLICIT_ONLY leaves a forced keyboard up; if it did not, the toggle shows it
            // forced.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void closeKeybord(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was shown; a field with no window has a null
            // token and nothing is hidden.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * True when the input method is currently serving this view.
     */
    public static boolean isKeybordActive(Context context, View view) {
        if (context == null || view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive tells whether the view is the input method's current target, not whether the
        // keyboard is visible.
        return imm != null && imm.isActive(view);
    }
}

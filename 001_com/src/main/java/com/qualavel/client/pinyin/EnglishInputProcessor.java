/*
 * Maps one key event to a character and, when realAction is true, applies it to the editor; when
 * realAction is false it only answers whether the key would be handled.
 */
package com.qualavel.client.pinyin;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

/**
 * Types English letter by letter: letters (upper case when asked), digits, comma, period,
 * apostrophe, space and enter are committed; delete removes the character before the cursor.
 */
public class EnglishInputProcessor {

    public boolean processKey(InputConnection inputContext, KeyEvent event, boolean upperCase, boolean realAction, PinyinIME ime) {
        if (inputContext == null || event == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        int keyChar = 0;
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            // Letter codes are consecutive, so the offset from KEYCODE_A picks the letter;
            // example: KEYCODE_C is two past KEYCODE_A and gives c, or C in upper case.
            keyChar = keyCode - KeyEvent.KEYCODE_A + (upperCase ? 'A' : 'a');
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            keyChar = keyCode - KeyEvent.KEYCODE_0 + '0';
        } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
            keyChar = ',';
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
            keyChar = '.';
        } else if (keyCode == KeyEvent.KEYCODE_APOSTROPHE) {
            keyChar = '\'';
        } else if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == 133) {
            keyChar = ' ';
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            keyChar = '\n';
        }
        if (!realAction) {
            // A trial call reports delete and every mapped key as handled without touching the
            // editor.
            return keyChar != 0 || keyCode == KeyEvent.KEYCODE_DEL;
        }
        // Key code 134 also deletes one character before the cursor.
        if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == 134) {
            inputContext.deleteSurroundingText(1, 0);
            return true;
        }
        if (keyChar == 0) {
            return false;
        }
        // The 1 places the cursor after the committed character.
        inputContext.commitText(String.valueOf((char) keyChar), 1);
        return true;
    }
}

/*
 * Stands in front of whatever input connection the service currently has. Every override first
 * calls current(), which points the wrapper at that connection, and then forwards the call. When
 * there is none it returns false, null or 0 instead, so callers can keep one instance for the
 * service's whole life. sendKeyChar and deleteVoiceText are the extra entry points; they go
 * through the same retargeting.
 */
package com.qualavel.client.pinyin;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * The service's input connection: every call goes to the editor's current connection (which
 * changes from editor to editor), and a typed character is sent the way a key would be.
 */
public class WrapperInputConnection extends InputConnectionWrapper {
    /**
     * The service is asked again on every call, because the connection it returns changes whenever
     * the user moves to another editor.
     */
    private final PinyinIME mIme;

    public WrapperInputConnection(PinyinIME ime) {
        // Starts with no target; the true flag lets setTarget change the target later, which
        // current() does on every call.
        super(null, true);
        mIme = ime;
    }

    /**
     * Must run before any super call: without it super would forward to a stale connection, or to
     * none at all.
     */
    private InputConnection current() {
        InputConnection ic = mIme.getCurrentInputConnection();
        setTarget(ic);
        return ic;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // The && short-circuits, so super is never reached while there is no connection, and the
        // call reports false.
        return current() != null && super.commitText(text, newCursorPosition);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        return current() != null && super.setComposingText(text, newCursorPosition);
    }

    @Override
    public boolean finishComposingText() {
        return current() != null && super.finishComposingText();
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return current() != null && super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        // Reads give null when there is no editor, which callers must be ready to handle.
        return current() == null ? null : super.getTextBeforeCursor(n, flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return current() == null ? null : super.getTextAfterCursor(n, flags);
    }

    @Override
    public android.view.inputmethod.ExtractedText getExtractedText(android.view.inputmethod.ExtractedTextRequest request, int flags) {
        return current() == null ? null : super.getExtractedText(request, flags);
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return current() == null ? null : super.getSelectedText(flags);
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        // With no editor the answer is 0, meaning no caps mode is requested.
        return current() == null ? 0 : super.getCursorCapsMode(reqModes);
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        return current() != null && super.setComposingRegion(start, end);
    }

    @Override
    public boolean commitCompletion(android.view.inputmethod.CompletionInfo text) {
        return current() != null && super.commitCompletion(text);
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return current() != null && super.performContextMenuAction(id);
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return current() != null && super.clearMetaKeyStates(states);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return current() != null && super.sendKeyEvent(event);
    }

    @Override
    public boolean beginBatchEdit() {
        return current() != null && super.beginBatchEdit();
    }

    @Override
    public boolean endBatchEdit() {
        return current() != null && super.endBatchEdit();
    }

    @Override
    public boolean setSelection(int start, int end) {
        return current() != null && super.setSelection(start, end);
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        return current() != null && super.performEditorAction(editorAction);
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return current() != null && super.requestCursorUpdates(cursorUpdateMode);
    }

    /**
     * Removes text the voice input put on screen before it puts the longer result there.
     */
    public boolean deleteVoiceText(int beforeLength, int afterLength) {
        // Goes through the overridden deleteSurroundingText, so it retargets and gets the same
        // null check as every other call.
        return deleteSurroundingText(beforeLength, afterLength);
    }

    /**
     * Types one character: a new line as an enter key (or the editor's action), anything else as
     * committed text.
     */
    public void sendKeyChar(char ch) {
        // Retargets once here; the super calls below then go straight to that connection without
        // checking again.
        if (current() == null) {
            return;
        }
        // A new line is sent as a down and up pair of the Enter key, so the editor handles it as a
        // key press rather than as inserted text.
        if (ch == '\n') {
            super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            // A cursor position of 1 leaves the cursor just after the committed character.
            super.commitText(String.valueOf(ch), 1);
        }
    }
}

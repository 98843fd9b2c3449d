/*
 * Callbacks the conversion strip relies on: two conversion calls whose first array element it
 * shows, a send that carries that result, and notices for its close and mode buttons.
 */
package com.qualavel.client.pinyin.widiget.emoji;

/**
 * What the text/emoji conversion widget needs from the keyboard.
 */
public interface TextTransformEmojiListener {
    /** Text with words turned into emoji; the first element is the converted text. */
    String[] geTextToEmojiFromCore(String source);

    /** Text with emoji turned into words; the first element is the converted text. */
    String[] getEmojiToTextFromCore(String source);

    /** Put the converted text in place of the editor's text. */
    void onClickSend(String result);

    void closeEmojiWidget();

    /**
     * Called on a tap on the mode label; the strip keeps its status until showEmojiWidget is
     * called again.
     */
    void changeEmojiMode();
}

/*
 * Contract of the all-candidates window: buildWindow makes it with the candidates and the keyboard
 * callbacks, show places it, and the update methods refresh its content while it is open.
 */
package com.qualavel.client.popwindow.candidate;

import android.content.Context;
import android.view.View;

import com.qualavel.client.pinyin.dwsdk.InputCandidate;

/**
 * The window with all candidates, opened from the candidate bar's arrow over the keyboard.
 */
public interface ICandidateWindow {
    /**
     * width and height are the window size; action receives the taps.
     */
    void buildWindow(Context context, String composing, InputCandidate candidate, LMoreCandidateAction action,
                     int width, int height, boolean isEnglish, boolean isHaveCorrect);

    void show(View anchor);

    void dismissWindow();

    boolean isShowing();

    /** After a delete: the new candidates and composing text. */
    void updateDataAfterDelete(InputCandidate candidate, String composing);

    /** The composing text with a focused candidate. */
    void updateSyllStr(String composing);
}

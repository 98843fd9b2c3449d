/*
 * Callbacks the all-candidates window makes into the keyboard for its buttons and items.
 */
package com.qualavel.client.popwindow.candidate;

import com.lib.pinyincore.JavaCandidateData;

/**
 * What the "all candidates" window asks of the keyboard.
 */
public interface LMoreCandidateAction {
    /** Close the window and go back to the candidate bar. */
    void flodView();

    /** Delete the last typed key. */
    void deleteSyllable();

    /**
     * wordIndex is the item's position in the window's candidate list.
     */
    void candidateWordItemClick(int wordIndex, JavaCandidateData javaCandidate);

    void syllableItemClick(int symbolIndex, String keyValue);

    void onChangeFocusMoreCandidate(int index);
}

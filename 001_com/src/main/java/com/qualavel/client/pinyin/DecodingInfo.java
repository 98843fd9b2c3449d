/*
 * Tracks one composing session for the pinyin keyboard. Key presses grow the surface buffer.
 * chooseDecodingCandidate asks IMCoreService to pick a candidate and refreshes the composing text,
 * and setmComposingStr works out how much of that text is words already chosen. preparePredicts
 * and prepareAppCompletions refill the shared candidate list, which choosePredictChoice reads, and
 * reset clears all of it between sessions.
 */
package com.qualavel.client.pinyin;

import android.view.inputmethod.CompletionInfo;

import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard's copy of what is being composed: the spelling typed (surface string), the
 * composing text the core shows, and the plain candidate strings for editor completions and
 * predictions.
 */
public class DecodingInfo {
    /**
     * Cap on the spelling length; isSplStrFull already reports full one below it.
     */
    private static final int MAX_SPL_LEN = 40;

    private final PinyinIME mService;
    private final StringBuffer mSurface = new StringBuffer();
    private String mComposingStr = "";
    private int mFixedLen;
    private boolean mFinished;
    public List<String> mCandidatesList = new ArrayList<>();

    public DecodingInfo(PinyinIME service) {
        mService = service;
    }

    public void reset() {
        mSurface.setLength(0);
        mComposingStr = "";
        mFixedLen = 0;
        mFinished = false;
        resetCandidates();
    }

    public void resetCandidates() {
        mCandidatesList.clear();
    }

    public void clearSurfaceStr() {
        mSurface.setLength(0);
    }

    /**
     * Example: 39 letters gives 39 >= 39, so it reports full.
     */
    public boolean isSplStrFull() {
        return mSurface.length() >= MAX_SPL_LEN - 1;
    }

    public void addSplChar(char ch, boolean reset) {
        // With reset, the new letter starts a fresh spelling instead of extending the old one.
        if (reset) {
            mSurface.setLength(0);
        }
        mSurface.append(ch);
    }

    public int length() {
        return mSurface.length();
    }

    public boolean charBeforeCursorIsSeparator() {
        return mSurface.length() > 0 && mSurface.charAt(mSurface.length() - 1) == '\'';
    }

    public void prepareDeleteBeforeCursor() {
        // On an empty spelling nothing is removed, and the composing text becomes the spelling
        // either way.
        if (mSurface.length() > 0) {
            mSurface.deleteCharAt(mSurface.length() - 1);
        }
        mComposingStr = mSurface.toString();
    }

    /**
     * Returns the live buffer, not a copy, so changing it changes the spelling.
     */
    public StringBuffer getOrigianlSplStr() {
        return mSurface;
    }

    public String getComposingStr() {
        return mComposingStr == null ? "" : mComposingStr;
    }

    public void setmComposingStr(String composingStr) {
        mComposingStr = composingStr == null ? "" : composingStr;
        // Leading characters that are not pinyin letters are the words already chosen.
        int fixed = 0;
        // Example: two Chinese characters followed by ni'hao give a fixed length of 2, since the
        // scan stops at the n.
        while (fixed < mComposingStr.length()) {
            char c = mComposingStr.charAt(fixed);
            if ((c >= 'a' && c <= 'z') || c == '\'' || (c >= '0' && c <= '9')) {
                break;
            }
            fixed++;
        }
        mFixedLen = fixed;
    }

    /** The chosen words at the front of the composing text. */
    public String getComposingStrActivePart() {
        // The min guards against a fixed length longer than the text.
        return getComposingStr().substring(0, Math.min(mFixedLen, getComposingStr().length()));
    }

    public int getSplStrDecodedLen() {
        return mFixedLen;
    }

    public boolean selectionFinished() {
        return mFinished;
    }

    public boolean canDoPrediction() {
        // Same flag as selectionFinished: predictions come only once the core has reported the
        // choice complete.
        return mFinished;
    }

    /**
     * Chooses candidate candId of the core (or, below 0, keeps the typed spelling).
     */
    public void chooseDecodingCandidate(int candId) {
        if (candId < 0) {
            mComposingStr = mSurface.toString();
            mFinished = false;
            return;
        }
        // A non-null return means the whole input is chosen and is the final text; otherwise the
        // core's partly chosen composing string is taken.
        String done = IMCoreService.chooseCandidate(candId);
        mFinished = done != null;
        mComposingStr = mFinished ? done : IMCoreService.getComposingStr();
        // Recomputes the fixed length for the new text.
        setmComposingStr(mComposingStr);
    }

    public void choosePredictChoice(int candId) {
        // Out-of-range ids are ignored; a valid one makes the whole prediction fixed and finished.
        if (candId >= 0 && candId < mCandidatesList.size()) {
            mComposingStr = mCandidatesList.get(candId);
            mFixedLen = mComposingStr.length();
            mFinished = true;
        }
    }

    /** Follow-up words for the text before the cursor. */
    public void preparePredicts(CharSequence history) {
        resetCandidates();
        if (history == null) {
            return;
        }
        // Each result's text is kept in the core's order.
        for (JavaCandidateData d : IMCoreService.think(history.toString())) {
            mCandidatesList.add(d.m_text);
        }
    }

    public void prepareAppCompletions(CompletionInfo[] completions) {
        resetCandidates();
        if (completions == null) {
            return;
        }
        for (CompletionInfo info : completions) {
            // Completions without text are dropped, so list indexes can differ from the array's
            // indexes.
            if (info != null && info.getText() != null) {
                mCandidatesList.add(info.getText().toString());
            }
        }
    }

    /** Words chosen so far plus candidate position's text for the rest. */
    public String getCurrentFullSent(int position) {
        // A negative position reads candidate 0.
        JavaCandidateData d = IMCoreService.getCandString(position < 0 ? 0 : position);
        String active = getComposingStrActivePart();
        // Without a candidate, the composing text comes back with its separators removed; example:
        // ni'hao becomes nihao.
        return d == null ? getComposingStr().replace("'", "") : active + d.m_text;
    }
}

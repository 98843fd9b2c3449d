/*
 * Wraps the static IMCoreService calls behind one lazily created instance. After each step (a key,
 * a candidate choice, a syllable choice or a committed text) it packs the core's state into a
 * fresh InputCandidate. Each builder reads the composing string, then the first PAGE_SIZE
 * candidates, and on keyBoardMode 0 the 9-key syllables, so the result reflects the core right
 * after the call made just before. A cloud word is kept alongside, tied to the input keys it was
 * fetched for, and reset drops it together with the core's input.
 */
package com.qualavel.client.pinyin.imcore;

import android.text.TextUtils;

import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;

import java.util.List;

import common.support.utils.Logger;

/**
 * Reads the pinyin core after each key and turns its state into an InputCandidate for the
 * keyboard: composing text, the first page of candidates and, on the 9-key keyboard, the syllables.
 */
public class IMCoreInputSdk {
    private static final String TAG = "IMCoreInputSdk";
    /** Candidates read per page. */
    public static final int PAGE_SIZE = 40;
    /**
     * volatile makes the double-checked creation in getInstance hand other threads a fully built
     * object.
     */
    private static volatile IMCoreInputSdk instance;

    public static IMCoreInputSdk getInstance() {
        if (instance == null) {
            synchronized (IMCoreInputSdk.class) {
                if (instance == null) {
                    instance = new IMCoreInputSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the candidates after a key the core took. keyBoardMode 0 is the 9-key keyboard.
     */
    public InputCandidate handleKey(int keyCode, int keyBoardMode, PinyinIME ime) {
        InputCandidate candidate = new InputCandidate();
        candidate.composingString = IMCoreService.getComposingStr();
        // Only the first page is read here; updateCand appends later pages.
        candidate.dataList.addAll(IMCoreService.getCandidates(0, PAGE_SIZE));
        if (keyBoardMode == 0) {
            candidate.syllableList.addAll(IMCoreService.getT9Syllables());
        }
        Logger.d(TAG, "handleKey " + keyCode + " -> " + candidate.composingString + " " + candidate.dataList.size());
        return candidate;
    }

    /**
     * Adds up to count more candidates from offset start to the list.
     */
    public void updateCand(InputCandidate candidate, int keyBoardMode, int start, int count) {
        if (candidate == null) {
            return;
        }
        // A candidate without composing text takes the core's current one, so a candidate built
        // elsewhere can be extended too.
        if (TextUtils.isEmpty(candidate.composingString)) {
            candidate.composingString = IMCoreService.getComposingStr();
        }
        // Example: start 40 and count 40 read the second page. Entries the list already contains,
        // judged by equals, are skipped, so an overlapping range adds no duplicates.
        List<JavaCandidateData> more = IMCoreService.getCandidates(start, count);
        for (JavaCandidateData d : more) {
            if (!candidate.dataList.contains(d)) {
                candidate.dataList.add(d);
            }
        }
    }

    /**
     * Chooses candidate index. When that finishes the input, inputString holds the text and the
     * list holds follow-up words for it; otherwise the composing text and list show the rest.
     */
    public InputCandidate requestChooseStr(int index, int keyBoardMode, String preInput) {
        InputCandidate candidate = new InputCandidate();
        String done = IMCoreService.chooseCandidate(index);
        // A non-null result from chooseCandidate means the core finished the input; null means
        // part of the pinyin is still open.
        if (done != null) {
            candidate.inputString = done;
            candidate.composingString = "";
            // The follow-up words are asked for the finished text and form the new candidate list.
            candidate.dataList.addAll(IMCoreService.think(done));
        } else {
            candidate.composingString = IMCoreService.getComposingStr();
            candidate.dataList.addAll(IMCoreService.getCandidates(0, PAGE_SIZE));
            if (keyBoardMode == 0) {
                candidate.syllableList.addAll(IMCoreService.getT9Syllables());
            }
        }
        return candidate;
    }

    /**
     * Follow-up words for a committed text; the core's input is cleared.
     */
    public InputCandidate requestThinkStr(String text) {
        // The input is cleared first so that leftover pinyin cannot mix with the follow-up words.
        IMCoreService.resetInput();
        InputCandidate candidate = new InputCandidate();
        candidate.composingString = "";
        candidate.dataList.addAll(IMCoreService.think(text));
        return candidate;
    }

    /**
     * Handwriting follow-up: the chosen text's follow-up words.
     */
    public InputCandidate requestHWThinkStr(String text, int index, int keyBoardMode) {
        return requestThinkStr(text);
    }

    /**
     * The user picked a syllable of the 9-key list: candidates narrow to it.
     */
    public InputCandidate requestSyllable(int syllableIndex) {
        // The syllable list is read before the choice, and that same list goes into syllableList,
        // so the shown syllables stay as they were. An index outside the list leaves the core
        // unchanged but still returns fresh candidates.
        List<String> syllables = IMCoreService.getT9Syllables();
        if (syllableIndex >= 0 && syllableIndex < syllables.size()) {
            IMCoreService.chooseT9Syllable(syllables.get(syllableIndex));
        }
        InputCandidate candidate = new InputCandidate();
        candidate.composingString = IMCoreService.getComposingStr();
        candidate.dataList.addAll(IMCoreService.getCandidates(0, PAGE_SIZE));
        candidate.syllableList.addAll(syllables);
        return candidate;
    }

    /**
     * A cloud result arrived: its words become a cloud candidate (type 15) at the front of the
     * core's list unless the list already holds them.
     */
    public void setCloudData(boolean isNeedShowCandidate, String source, String opy, String py, String hz) {
        // Empty results and results for keys other than the core's current input keys are dropped
        // as stale.
        if (TextUtils.isEmpty(hz) || !TextUtils.equals(opy, IMCoreService.getInputKeys())) {
            return;
        }
        cloudWord = new JavaCandidateData();
        cloudWord.m_text = hz;
        cloudWord.m_pinyin = py;
        cloudWord.m_type = 15;
        cloudWord.m_srcDictName = source;
        cloudWord.m_index = 0;
        // The keys are kept so that getCloudWord can tell when typing has moved on.
        cloudKeys = opy;
    }

    private JavaCandidateData cloudWord;
    private String cloudKeys;

    /** The cloud word for the current keys, or null. */
    public JavaCandidateData getCloudWord() {
        // When the input keys change, the word is hidden but not cleared. It shows again if the
        // same keys come back, until reset or a newer cloud result replaces it.
        if (cloudWord != null && TextUtils.equals(cloudKeys, IMCoreService.getInputKeys())) {
            return cloudWord;
        }
        return null;
    }

    public void CoreClearContext() {
        // Clears only the core's context; unlike reset, the stored cloud word stays.
        IMCoreService.clearContext();
    }

    public void reset() {
        IMCoreService.resetInput();
        cloudWord = null;
        cloudKeys = null;
    }
}

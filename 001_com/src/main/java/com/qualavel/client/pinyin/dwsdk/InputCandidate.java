/*
 * Result of one key for the keyboard to show; every field starts empty rather than null, so
 * readers can use it without null checks.
 */
package com.qualavel.client.pinyin.dwsdk;

import com.lib.pinyincore.JavaCandidateData;

import java.util.ArrayList;
import java.util.List;

/**
 * What the keyboard shows after a key: the composing text, the candidate list, the T9 syllables
 * and, when a choice finished the input, the text to commit (inputString).
 */
public class InputCandidate {
    public String composingString = "";
    public String inputString = "";
    public List<JavaCandidateData> dataList = new ArrayList<>();
    public List<String> syllableList = new ArrayList<>();
}

// Stand-in for the native pinyin engine's Java entry (com.lib.pinyincore.IMCoreService): the
// engine keeps one input session. Keys go in through keyInput (letters a-z, T9 digits 2-9, ' and
// 1 as syllable break, 8 delete); the composing pinyin and the candidate list come out, looked up
// in the word table by PyEngine. Choosing a candidate that covers only the leading syllables fixes
// it and lists candidates for the rest; choosing the last part finishes the input. The stand-in
// has no native library, so it has no native call stack to report.
package com.lib.pinyincore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMCoreService {

    private static final int MAX_INPUT = 40;

    private static Context sContext;
    private static String sFolder = "";
    private static boolean sInit;
    private static JavaCloudClientAgent sCloudAgent;

    /** Typed letters (or T9 digits) not yet converted. */
    private static final StringBuilder sInput = new StringBuilder();
    /** Words already chosen for the leading part, and the keys they used. */
    private static final StringBuilder sFixedText = new StringBuilder();
    private static final List<String> sFixedKeys = new ArrayList<>();
    private static final List<String> sFixedWords = new ArrayList<>();
    private static final List<JavaCandidateData> sCands = new ArrayList<>();
    private static boolean sT9;
    /** Syllable the user picked for the leading T9 digits, or null. */
    private static String sT9Syllable;
    private static String sTextBeforeCursor = "";
    private static boolean sErrorCorrect = true;
    private static int sFuzzyType;
    private static String sAppName = "";
    private static final Map<String, List<String>> sAssociations = new HashMap<>();
    private static String sCommitted = "";

    /**
     * The engine's native call stack, added to crash reports; empty while no engine is loaded.
     */
    public static String getNativeCallStackStr() {
        return "";
    }

    /**
     * Loads the word table. The folder is where downloaded dictionaries are kept.
     */
    public static synchronized boolean coreInit(Context context, String folder, JavaCloudClientAgent agent) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (folder != null) {
            sFolder = folder;
        }
        sCloudAgent = agent;
        sInit = PyEngine.load(sContext);
        resetInput();
        return sInit;
    }

    public static synchronized void coreUnInit() {
        sInit = false;
        resetInput();
    }

    /** Keeps the learnt state; the table stand-in learns nothing, so there is nothing to write. */
    public static boolean coreSaveDict() {
        return sInit;
    }

    public static void coreSetAppName(String appName) {
        sAppName = appName == null ? "" : appName;
    }

    /** Folder (ending in /) holding the engine's dictionary files. */
    public static String getIMCoreFolder() {
        if (sFolder.isEmpty() && sContext != null) {
            sFolder = new File(sContext.getFilesDir(), "imcore").getAbsolutePath() + File.separator;
        }
        return sFolder;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static void setT9Mode(boolean t9) {
        if (sT9 != t9) {
            resetInput();
        }
        sT9 = t9;
    }

    public static void setTextBeforeCursor(String text) {
        sTextBeforeCursor = text == null ? "" : text;
    }

    public static String getTextBeforeCursor() {
        return sTextBeforeCursor;
    }

    public static void setOptions(boolean errorCorrect, int fuzzyType) {
        sErrorCorrect = errorCorrect;
        sFuzzyType = fuzzyType;
    }

    /**
     * Feeds one key. Returns false when the engine is not loaded, the key is not an input key or
     * the input is full.
     */
    public static synchronized boolean keyInput(int keyCode, int pressX, int pressY) {
        if (!sInit) {
            return false;
        }
        if (keyCode == 8) {
            if (sInput.length() > 0) {
                sInput.deleteCharAt(sInput.length() - 1);
                sT9Syllable = null;
            } else if (!sFixedKeys.isEmpty()) {
                // Deleting with nothing left to convert takes the last chosen word back.
                String keys = sFixedKeys.remove(sFixedKeys.size() - 1);
                String word = sFixedWords.remove(sFixedWords.size() - 1);
                sFixedText.setLength(Math.max(0, sFixedText.length() - word.length()));
                sInput.insert(0, keys);
            }
            update();
            return true;
        }
        char c = (char) keyCode;
        if (c >= 'A' && c <= 'Z') {
            c = (char) (c - 'A' + 'a');
        }
        boolean letter = c >= 'a' && c <= 'z';
        boolean digit = c >= '2' && c <= '9';
        boolean sep = c == '\'' || (c == '1' && sT9);
        if (!(letter && !sT9) && !(digit && sT9) && !sep) {
            return false;
        }
        if (sInput.length() + sFixedText.length() >= MAX_INPUT) {
            return false;
        }
        if (sep) {
            if (sInput.length() == 0 || sInput.charAt(sInput.length() - 1) == '\'') {
                return false;
            }
            c = '\'';
        }
        sCommitted = "";
        sInput.append(c);
        update();
        if (sCloudAgent != null && !sT9) {
            sCloudAgent.requestCloud(getComposingStr(), sInput.toString());
        }
        return true;
    }

    private static void update() {
        sCands.clear();
        if (sInput.length() == 0) {
            return;
        }
        List<JavaCandidateData> list = sT9 ? PyEngine.lookupT9(sInput.toString()) : PyEngine.lookupPinyin(sInput.toString());
        if (sT9 && sT9Syllable != null) {
            List<JavaCandidateData> filtered = new ArrayList<>();
            for (JavaCandidateData d : list) {
                if (d.m_pinyin.equals(sT9Syllable) || d.m_pinyin.startsWith(sT9Syllable + "'")) {
                    filtered.add(d);
                }
            }
            list = filtered;
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).m_index = i;
        }
        sCands.addAll(list);
    }

    /** The text being composed: chosen words followed by the segmented pinyin of the rest. */
    public static synchronized String getComposingStr() {
        StringBuilder sb = new StringBuilder(sFixedText);
        if (sInput.length() > 0) {
            if (sT9) {
                if (sT9Syllable != null) {
                    sb.append(sT9Syllable);
                    String rest = sInput.substring(Math.min(sInput.length(), PyEngine.toT9(sT9Syllable).length()));
                    if (!rest.isEmpty()) {
                        sb.append('\'').append(rest);
                    }
                } else if (!sCands.isEmpty()) {
                    // Shows the pinyin of the best candidate for the digits, then the digits it
                    // does not cover.
                    JavaCandidateData best = sCands.get(0);
                    sb.append(best.m_pinyin);
                    String digits = sInput.toString().replace("'", "");
                    if (best.m_matchLen < digits.length()) {
                        sb.append('\'').append(digits.substring(best.m_matchLen));
                    }
                } else {
                    sb.append(sInput);
                }
            } else {
                List<String> syl = PyEngine.segment(sInput.toString());
                for (int i = 0; i < syl.size(); i++) {
                    if (i > 0) {
                        sb.append('\'');
                    }
                    sb.append(syl.get(i));
                }
            }
        }
        return sb.toString();
    }

    /** The raw keys not yet converted. */
    public static synchronized String getInputKeys() {
        return sInput.toString();
    }

    public static synchronized int getCandCount() {
        return sCands.size();
    }

    public static synchronized JavaCandidateData getCandString(int index) {
        if (index < 0 || index >= sCands.size()) {
            return null;
        }
        return sCands.get(index);
    }

    public static synchronized List<JavaCandidateData> getCandidates(int from, int count) {
        List<JavaCandidateData> out = new ArrayList<>();
        for (int i = Math.max(0, from); i < sCands.size() && out.size() < count; i++) {
            out.add(sCands.get(i));
        }
        return out;
    }

    /**
     * Chooses a candidate. Returns the finished text when the input is fully converted (the
     * session is then empty), or null when keys remain and new candidates are listed for them.
     */
    public static synchronized String chooseCandidate(int index) {
        JavaCandidateData d = getCandString(index);
        if (d == null) {
            return null;
        }
        String keys = sInput.toString();
        int used = 0;
        int letters = 0;
        while (used < keys.length() && letters < d.m_matchLen) {
            if (keys.charAt(used) != '\'') {
                letters++;
            }
            used++;
        }
        while (used < keys.length() && keys.charAt(used) == '\'') {
            used++;
        }
        sFixedKeys.add(keys.substring(0, used));
        sFixedText.append(d.m_text);
        sFixedWords.add(d.m_text);
        sInput.delete(0, used);
        sT9Syllable = null;
        if (sInput.length() == 0) {
            String done = sFixedText.toString();
            resetInput();
            sCommitted = done;
            return done;
        }
        update();
        return null;
    }

    /** Syllables the leading T9 digits can spell. */
    public static synchronized List<String> getT9Syllables() {
        if (!sT9 || sInput.length() == 0) {
            return new ArrayList<>();
        }
        return PyEngine.t9Syllables(sInput.toString());
    }

    /** Fixes the syllable for the leading T9 digits and narrows the candidates to it. */
    public static synchronized boolean chooseT9Syllable(String syllable) {
        if (!sT9 || syllable == null) {
            return false;
        }
        sT9Syllable = syllable;
        update();
        return true;
    }

    /**
     * Follow-up words for a text: associations handed in by setCloudAssociativeResults first,
     * then table words that continue its last character.
     */
    public static synchronized List<JavaCandidateData> think(String text) {
        List<JavaCandidateData> out = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        List<String> words = new ArrayList<>();
        List<String> cloud = sAssociations.get(text);
        if (cloud == null && text.length() > 1) {
            cloud = sAssociations.get(text.substring(text.length() - 1));
        }
        if (cloud != null) {
            words.addAll(cloud);
        }
        for (String w : PyEngine.following(text, 20)) {
            if (!words.contains(w)) {
                words.add(w);
            }
        }
        for (String w : words) {
            JavaCandidateData d = new JavaCandidateData();
            d.m_text = w;
            d.m_type = 13;
            d.m_index = out.size();
            d.m_srcDictName = "think";
            out.add(d);
        }
        return out;
    }

    /** Stores predicted follow-up words by preceding text; returns how many sets were taken. */
    public static synchronized int setCloudAssociativeResults(JavaCloudAssociativeData[] data) {
        int n = 0;
        if (data == null) {
            return 0;
        }
        for (JavaCloudAssociativeData d : data) {
            if (d == null || d.m_precedingText == null || d.m_itemArr == null) {
                continue;
            }
            List<String> words = new ArrayList<>();
            for (JavaCloudAssociativeItem item : d.m_itemArr) {
                if (item != null && item.m_text != null) {
                    words.add(item.m_text);
                }
            }
            sAssociations.put(d.m_precedingText, words);
            n++;
        }
        return n;
    }

    /** Forgets the context (text before the cursor and the last commit). */
    public static synchronized void clearContext() {
        sTextBeforeCursor = "";
        sCommitted = "";
    }

    public static synchronized void resetInput() {
        sInput.setLength(0);
        sFixedText.setLength(0);
        sFixedKeys.clear();
        sCands.clear();
        sFixedWords.clear();
        sT9Syllable = null;
    }

    /** Converts the whole input to its best sentence, or null (used by the cloud agent). */
    static String[] bestSentence(String keys) {
        return PyEngine.sentence(PyEngine.segment(keys));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

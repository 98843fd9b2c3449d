// Stand-in for the native pinyin engine (com.lib.pinyincore): the lookup behind PinyinCore and
// IMCoreService. It loads a word table shipped with the app (res/raw/py_table, or assets
// py_table.txt; UTF-8 lines "pin'yin<TAB>词<TAB>frequency"), splits the typed letters into pinyin
// syllables and lists the table words that spell them: whole phrases first, then a sentence built
// from the longest words, then words for the leading syllables and single characters, each group
// ordered by frequency. T9 digit strings are matched against the words' key codes.
package com.lib.pinyincore;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PyEngine {

    static final String TABLE_RAW = "py_table";
    static final String TABLE_ASSET = "py_table.txt";
    private static final String T9_KEYS = "22233344455566677778889999";

    static final class Entry {
        final String[] syllables;
        final String word;
        final int freq;
        final String t9;

        Entry(String[] syllables, String word, int freq) {
            this.syllables = syllables;
            this.word = word;
            this.freq = freq;
            StringBuilder sb = new StringBuilder();
            for (String s : syllables) {
                sb.append(toT9(s));
            }
            this.t9 = sb.toString();
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();
    private static final Set<String> SYLLABLES = new HashSet<>();
    private static int maxSyllableLen = 6;

    private PyEngine() {
    }

    static synchronized boolean isLoaded() {
        return !ENTRIES.isEmpty();
    }

    /**
     * Loads the word table once. Returns false when the table is missing or empty.
     */
    static synchronized boolean load(Context context) {
        if (!ENTRIES.isEmpty()) {
            return true;
        }
        if (context == null) {
            return false;
        }
        InputStream in = null;
        try {
            int id = context.getResources().getIdentifier(TABLE_RAW, "raw", context.getPackageName());
            if (id != 0) {
                in = context.getResources().openRawResource(id);
            } else {
                in = context.getAssets().open(TABLE_ASSET);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\t");
                if (parts.length < 2) {
                    continue;
                }
                String[] syl = parts[0].trim().toLowerCase().split("'");
                int freq = 0;
                if (parts.length > 2) {
                    try {
                        freq = Integer.parseInt(parts[2].trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
                ENTRIES.add(new Entry(syl, parts[1].trim(), freq));
                for (String s : syl) {
                    SYLLABLES.add(s);
                    maxSyllableLen = Math.max(maxSyllableLen, s.length());
                }
            }
            reader.close();
        } catch (Exception e) {
            ENTRIES.clear();
            SYLLABLES.clear();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return !ENTRIES.isEmpty();
    }

    static synchronized void unload() {
        ENTRIES.clear();
        SYLLABLES.clear();
    }

    static String toT9(String letters) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < letters.length(); i++) {
            char c = letters.charAt(i);
            if (c >= 'a' && c <= 'z') {
                sb.append(T9_KEYS.charAt(c - 'a'));
            }
        }
        return sb.toString();
    }

    static boolean isSyllablePrefix(String s) {
        for (String syl : SYLLABLES) {
            if (syl.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits letters (separators ' kept as hard breaks) into syllables. Whole syllables are taken
     * longest first, with a step back when the rest cannot be split; a trailing part that only
     * starts a syllable is kept as the last, partial syllable.
     */
    static List<String> segment(String letters) {
        List<String> out = new ArrayList<>();
        for (String part : letters.split("'")) {
            if (part.isEmpty()) {
                continue;
            }
            List<String> seg = segmentPart(part, 0);
            if (seg == null) {
                // Not spellable: one letter at a time.
                seg = new ArrayList<>();
                for (int i = 0; i < part.length(); i++) {
                    seg.add(String.valueOf(part.charAt(i)));
                }
            }
            out.addAll(seg);
        }
        return out;
    }

    private static List<String> segmentPart(String s, int from) {
        if (from >= s.length()) {
            return new ArrayList<>();
        }
        int max = Math.min(s.length(), from + maxSyllableLen);
        for (int end = max; end > from; end--) {
            String syl = s.substring(from, end);
            if (SYLLABLES.contains(syl)) {
                List<String> rest = segmentPart(s, end);
                if (rest != null) {
                    rest.add(0, syl);
                    return rest;
                }
            }
        }
        String tail = s.substring(from);
        if (tail.length() <= maxSyllableLen && isSyllablePrefix(tail)) {
            List<String> last = new ArrayList<>();
            last.add(tail);
            return last;
        }
        return null;
    }

    /** Does the entry spell the first syllables of the input (the last input syllable may be partial)? */
    private static boolean matches(Entry e, List<String> input) {
        if (e.syllables.length > input.size()) {
            return false;
        }
        for (int i = 0; i < e.syllables.length; i++) {
            String in = input.get(i);
            boolean lastPartial = i == input.size() - 1;
            if (lastPartial ? !e.syllables[i].startsWith(in) : !e.syllables[i].equals(in)) {
                return false;
            }
        }
        return true;
    }

    private static int lettersOf(List<String> syl, int count) {
        int n = 0;
        for (int i = 0; i < count && i < syl.size(); i++) {
            n += syl.get(i).length();
        }
        return n;
    }

    private static List<Entry> sortedByFreq(List<Entry> list) {
        Collections.sort(list, (a, b) -> b.freq - a.freq);
        return list;
    }

    /** The best word for the leading syllables: most syllables first, then frequency. */
    private static Entry bestLeading(List<String> syl) {
        Entry best = null;
        for (Entry e : ENTRIES) {
            if (matches(e, syl)) {
                if (best == null || e.syllables.length > best.syllables.length
                        || (e.syllables.length == best.syllables.length && e.freq > best.freq)) {
                    best = e;
                }
            }
        }
        return best;
    }

    /**
     * A sentence for all syllables made of the longest words, or null when a syllable has no word.
     * The second element of the answer is the segmented pinyin.
     */
    static synchronized String[] sentence(List<String> syl) {
        StringBuilder hz = new StringBuilder();
        StringBuilder py = new StringBuilder();
        List<String> rest = new ArrayList<>(syl);
        while (!rest.isEmpty()) {
            Entry e = bestLeading(rest);
            if (e == null) {
                return null;
            }
            hz.append(e.word);
            for (int i = 0; i < e.syllables.length; i++) {
                if (py.length() > 0) {
                    py.append('\'');
                }
                py.append(e.syllables[i]);
            }
            rest = rest.subList(e.syllables.length, rest.size());
        }
        return new String[]{hz.toString(), py.toString()};
    }

    /**
     * Candidates for pinyin letters (a-z and ').
     */
    static synchronized List<JavaCandidateData> lookupPinyin(String letters) {
        List<JavaCandidateData> out = new ArrayList<>();
        List<String> syl = segment(letters);
        if (syl.isEmpty()) {
            return out;
        }
        Set<String> seen = new HashSet<>();
        int total = letters.replace("'", "").length();
        // 1. Whole phrases.
        List<Entry> whole = new ArrayList<>();
        for (Entry e : ENTRIES) {
            if (e.syllables.length == syl.size() && matches(e, syl)) {
                whole.add(e);
            }
        }
        // Words whose last syllable is typed in full come before those it only begins.
        final String lastTyped = syl.get(syl.size() - 1);
        Collections.sort(whole, (a, b) -> {
            boolean ea = a.syllables[a.syllables.length - 1].equals(lastTyped);
            boolean eb = b.syllables[b.syllables.length - 1].equals(lastTyped);
            if (ea != eb) {
                return ea ? -1 : 1;
            }
            return b.freq - a.freq;
        });
        for (Entry e : whole) {
            add(out, seen, e, total, 0);
        }
        // 2. A sentence of several words.
        if (syl.size() > 1) {
            String[] sent = sentence(syl);
            if (sent != null && !seen.contains(sent[0])) {
                JavaCandidateData d = new JavaCandidateData();
                d.m_text = sent[0];
                d.m_pinyin = sent[1];
                d.m_matchLen = total;
                d.m_type = 0;
                d.m_srcDictId = 1;
                d.m_srcDictName = "sentence";
                d.m_index = out.size();
                // A built sentence goes first only when no phrase spells all syllables.
                out.add(whole.isEmpty() ? 0 : out.size(), d);
                seen.add(sent[0]);
                reindex(out);
            }
        }
        // 3. Words for the leading syllables, longest first; single characters last.
        for (int k = syl.size() - 1; k >= 1; k--) {
            List<Entry> lead = new ArrayList<>();
            List<String> head = syl.subList(0, k);
            for (Entry e : ENTRIES) {
                if (e.syllables.length == k && matchesExact(e, head)) {
                    lead.add(e);
                }
            }
            for (Entry e : sortedByFreq(lead)) {
                add(out, seen, e, lettersOf(syl, k), 0);
            }
        }
        return out;
    }

    private static boolean matchesExact(Entry e, List<String> head) {
        for (int i = 0; i < e.syllables.length; i++) {
            if (!e.syllables[i].equals(head.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Candidates for T9 digits (2-9, ' as break): words whose key code equals the digits, then
     * words whose code starts the digits, then single characters whose code the digits start.
     */
    static synchronized List<JavaCandidateData> lookupT9(String digits) {
        List<JavaCandidateData> out = new ArrayList<>();
        String d = digits.replace("'", "");
        if (d.isEmpty()) {
            return out;
        }
        Set<String> seen = new HashSet<>();
        List<Entry> full = new ArrayList<>();
        List<Entry> lead = new ArrayList<>();
        List<Entry> partial = new ArrayList<>();
        for (Entry e : ENTRIES) {
            if (e.t9.equals(d)) {
                full.add(e);
            } else if (d.startsWith(e.t9)) {
                lead.add(e);
            } else if (e.syllables.length == 1 && e.t9.startsWith(d)) {
                partial.add(e);
            }
        }
        for (Entry e : sortedByFreq(full)) {
            add(out, seen, e, d.length(), 0);
        }
        Collections.sort(lead, (a, b) -> a.t9.length() != b.t9.length() ? b.t9.length() - a.t9.length() : b.freq - a.freq);
        for (Entry e : lead) {
            add(out, seen, e, e.t9.length(), 0);
        }
        for (Entry e : sortedByFreq(partial)) {
            add(out, seen, e, d.length(), 0);
        }
        return out;
    }

    /** Syllables a T9 digit string can start with, most common first. */
    static synchronized List<String> t9Syllables(String digits) {
        String d = digits.replace("'", "");
        Map<String, Integer> best = new HashMap<>();
        for (Entry e : ENTRIES) {
            String s = e.syllables[0];
            String code = toT9(s);
            if (d.startsWith(code) || code.startsWith(d)) {
                Integer f = best.get(s);
                if (f == null || f < e.freq) {
                    best.put(s, e.freq);
                }
            }
        }
        List<Map.Entry<String, Integer>> list = new ArrayList<>(best.entrySet());
        Collections.sort(list, (a, b) -> b.getValue() - a.getValue());
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Integer> m : list) {
            out.add(m.getKey());
        }
        return out;
    }

    /** The pinyin of a word from the table, or null. */
    static synchronized String pinyinOf(String word) {
        for (Entry e : ENTRIES) {
            if (e.word.equals(word)) {
                return join(e.syllables);
            }
        }
        return null;
    }

    /**
     * Follow-up words for a text: the rest of table words that continue the whole text (你好 ->
     * 吗 from 你好吗), then of those that continue its last character, each by frequency.
     */
    static synchronized List<String> following(String text, int max) {
        Set<String> out = new LinkedHashSet<>();
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }
        String[] prefixes = text.length() > 1 ? new String[]{text, text.substring(text.length() - 1)} : new String[]{text};
        for (String prefix : prefixes) {
            List<Entry> list = new ArrayList<>();
            for (Entry e : ENTRIES) {
                if (e.word.length() > prefix.length() && e.word.startsWith(prefix)) {
                    list.add(e);
                }
            }
            for (Entry e : sortedByFreq(list)) {
                out.add(e.word.substring(prefix.length()));
                if (out.size() >= max) {
                    return new ArrayList<>(out);
                }
            }
        }
        return new ArrayList<>(out);
    }

    static String join(String[] syl) {
        StringBuilder sb = new StringBuilder();
        for (String s : syl) {
            if (sb.length() > 0) {
                sb.append('\'');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    private static void add(List<JavaCandidateData> out, Set<String> seen, Entry e, int matchLen, int type) {
        if (!seen.add(e.word)) {
            return;
        }
        JavaCandidateData d = new JavaCandidateData();
        d.m_text = e.word;
        d.m_pinyin = join(e.syllables);
        d.m_matchLen = matchLen;
        d.m_type = type;
        d.m_srcDictId = 0;
        d.m_srcDictName = "py_table";
        d.m_index = out.size();
        out.add(d);
    }

    private static void reindex(List<JavaCandidateData> out) {
        for (int i = 0; i < out.size(); i++) {
            out.get(i).m_index = i;
        }
    }
}

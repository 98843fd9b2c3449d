// Stand-in for the native pinyin engine (com.lib.pinyincore.PinyinCore): the calls the keyboard
// makes on the engine besides key input: focusing a candidate (the composing text then shows it
// in place of the syllables it covers) and the text/emoji conversion, done with a small built-in
// table.
package com.lib.pinyincore;

import java.util.ArrayList;
import java.util.List;

public class PinyinCore {

    private static final String[][] EMOJI = {
            {"哈哈", "😄"}, {"开心", "😊"}, {"笑", "😀"}, {"哭", "😭"}, {"爱", "❤"}, {"喜欢", "😍"},
            {"生气", "😠"}, {"好", "👌"}, {"赞", "👍"}, {"谢谢", "🙏"}, {"再见", "👋"}, {"晚安", "🌙"},
            {"太阳", "☀"}, {"花", "🌹"}, {"猫", "🐱"}, {"狗", "🐶"}, {"吃饭", "🍚"}, {"咖啡", "☕"},
            {"生日", "🎂"}, {"礼物", "🎁"}, {"加油", "💪"}, {"睡觉", "😴"}, {"惊讶", "😮"}, {"害羞", "😳"}
    };

    /**
     * Composing text with candidate index shown for the syllables it covers.
     */
    public static String CoreChangeFocusCandidate(int index) {
        String composing = IMCoreService.getComposingStr();
        JavaCandidateData d = IMCoreService.getCandString(index);
        if (d == null || d.m_pinyin == null || d.m_pinyin.isEmpty()) {
            return composing;
        }
        String keys = IMCoreService.getInputKeys();
        String prefix = composing.substring(0, Math.max(0, composing.length() - composingPinyinLength(composing, keys)));
        String pinyin = composing.substring(prefix.length());
        // Drops as many syllables as the candidate spells.
        int syllables = d.m_pinyin.split("'").length;
        String[] parts = pinyin.split("'");
        StringBuilder rest = new StringBuilder();
        for (int i = syllables; i < parts.length; i++) {
            if (rest.length() > 0) {
                rest.append('\'');
            }
            rest.append(parts[i]);
        }
        return prefix + d.m_text + rest;
    }

    private static int composingPinyinLength(String composing, String keys) {
        // The pinyin part is everything after the chosen words (letters and ').
        int i = composing.length();
        while (i > 0) {
            char c = composing.charAt(i - 1);
            if ((c >= 'a' && c <= 'z') || c == '\'' || (c >= '0' && c <= '9')) {
                i--;
            } else {
                break;
            }
        }
        return composing.length() - i;
    }

    /** Replaces known words by emoji; the answer holds the converted text. */
    public static String[] CoreConvertTextToEmoji(String source) {
        return convert(source, 0, 1);
    }

    /** Replaces known emoji by words; the answer holds the converted text. */
    public static String[] CoreConvertEmojiToText(String source) {
        return convert(source, 1, 0);
    }

    private static String[] convert(String source, int from, int to) {
        if (source == null) {
            return new String[0];
        }
        String out = source;
        List<String> hits = new ArrayList<>();
        for (String[] pair : EMOJI) {
            if (out.contains(pair[from])) {
                out = out.replace(pair[from], pair[to]);
                hits.add(pair[to]);
            }
        }
        List<String> result = new ArrayList<>();
        result.add(out);
        result.addAll(hits);
        return result.toArray(new String[0]);
    }
}

/*
 * Holds two maps filled from one pair table, English mark to Chinese mark and the reverse, so each
 * pair converts both ways. The maps are filled on the first lookup, and a symbol without a pair is
 * returned unchanged.
 */
package com.qualavel.client.pinyin.keyboardsymbol;

import java.util.HashMap;
import java.util.Map;

/**
 * English and Chinese forms of the punctuation keys: on the Chinese keyboard a key labelled with
 * an English mark types the Chinese mark and back.
 */
public class EnKeyboardSymbol {
    private static final Map<String, String> EN_TO_CN = new HashMap<>();
    private static final Map<String, String> CN_TO_EN = new HashMap<>();

    public static synchronized void initSymbolMap() {
        // Filled only once: later calls see a non-empty map and return, and synchronized keeps two
        // first callers from filling it at the same time.
        if (!EN_TO_CN.isEmpty()) {
            return;
        }
        String[][] pairs = {{",", "，"}, {".", "。"}, {"?", "？"}, {"!", "！"}, {":", "："}, {";", "；"},
                {"(", "（"}, {")", "）"}, {"\\", "、"}, {"^", "……"}, {"_", "——"}, {"<", "《"}, {">", "》"}};
        for (String[] p : pairs) {
            EN_TO_CN.put(p[0], p[1]);
            CN_TO_EN.put(p[1], p[0]);
        }
    }

    public static String toChinese(String en) {
        initSymbolMap();
        String cn = EN_TO_CN.get(en);
        // Example: "," gives "，", and "@" has no pair so it comes back as "@". The two-character
        // "……" converts back to "^" in toEnglish.
        return cn == null ? en : cn;
    }

    public static String toEnglish(String cn) {
        initSymbolMap();
        String en = CN_TO_EN.get(cn);
        return en == null ? cn : en;
    }
}

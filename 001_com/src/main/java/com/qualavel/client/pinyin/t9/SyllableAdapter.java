package com.qualavel.client.pinyin.t9;

import java.util.Arrays;
import java.util.List;

/**
 * The 9-key keyboard's left column: the syllables the digits can spell, and, with nothing typed,
 * punctuation that is typed directly.
 */
public class SyllableAdapter {
    /** Entries of the column that are typed as they are. */
    public static final List<String> symbol = Arrays.asList("，", "。", "？", "！", "、", "：", "；", "…", "~", "@");
}

// Stand-in for the native pinyin engine (com.lib.pinyincore): one candidate as the engine hands it
// to Java.
package com.lib.pinyincore;

public class JavaCandidateData {
    /** Position of the candidate in the engine's current list. */
    public int m_index = -1;
    /** The candidate text. */
    public String m_text;
    /** Candidate kind: 0 word, 13 follow-up (think) word, 15 cloud word, 16 emoji. */
    public int m_type;
    /** Id and name of the dictionary the candidate came from. */
    public int m_srcDictId = -1;
    public String m_srcDictName = "";
    /** The pinyin the candidate spells, syllables joined with '. */
    public String m_pinyin = "";
    /** Number of typed letters the candidate consumes. */
    public int m_matchLen;
    public int m_pyType;
    public boolean m_isIntelligentCorrect;

    @Override
    public String toString() {
        return m_text;
    }
}

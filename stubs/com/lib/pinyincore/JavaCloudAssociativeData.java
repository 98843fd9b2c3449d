// Stand-in for the native pinyin engine (com.lib.pinyincore): predicted follow-up words for a
// preceding text.
package com.lib.pinyincore;

public class JavaCloudAssociativeData {
    public String m_precedingText;
    public JavaCloudAssociativeItem[] m_itemArr;
}

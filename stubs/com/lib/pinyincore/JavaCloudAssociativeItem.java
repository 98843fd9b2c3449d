// Stand-in for the native pinyin engine (com.lib.pinyincore): one predicted follow-up word.
package com.lib.pinyincore;

public class JavaCloudAssociativeItem {
    public String m_text;
    public int m_weight;

    public JavaCloudAssociativeItem() {
    }

    public JavaCloudAssociativeItem(String text, int weight) {
        m_text = text;
        m_weight = weight;
    }
}

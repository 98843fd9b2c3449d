// Stand-in for the native pinyin engine (com.lib.pinyincore): a cloud input result. The stand-in
// fills it locally (no network) with the best whole-sentence reading of the typed pinyin.
package com.lib.pinyincore;

public class Cloud {
    /** Number of the request this result answers (JavaCloudClientAgent.requestCloudInput). */
    public String counter;
    /** The typed pinyin the result covers, its segmented pinyin and the words. */
    public String opy;
    public String py;
    public String hz;
    /** An alternative reading. */
    public String opy1;
    public String py1;
    public String hz1;
    /** Result type; 0 is a plain sentence. */
    public int tp;
}
